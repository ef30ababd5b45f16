/*
 * Keeps the known cards in a CardPackage and forwards each wallet call to it, while the native
 * methods read and write card data in the native library. Lookups flatten per-type card groups
 * into plain lists, and state checks read CardPackage's state code.
 */
package com.evmetix.library;

import android.content.Context;

import com.evmetix.library.model.Card;
import com.evmetix.library.model.MapCard;
import com.evmetix.library.model.TransportationCard;

import java.util.ArrayList;

/**
 * The card wallet: the cards known in memory are kept in a CardPackage, the card data itself lives
 * in the native card library. The native methods are only reached while SDKConfig.cardSupported
 * is true, that is with the library loaded.
 */
class CardManage {

    private final Context context;

    /**
     * Not final because delete swaps in a new empty package; later calls then see no cards.
     */
    private CardPackage cardPackage = new CardPackage();

    CardManage(Context context) {
        this.context = context;
    }

    /**
     * Collects the cards of every MapCard that getCardsByType returns for the filter card into a
     * new list, which is empty when nothing matches.
     */
    final ArrayList<Card> queryCards(Card card) {
        ArrayList<Card> list = new ArrayList<Card>();
        for (MapCard mapCard : cardPackage.getCardsByType(card)) {
            list.addAll(mapCard.getCards());
        }
        return list;
    }

    final ArrayList<Card> getCards() {
        // Passes null as the filter card.
        return queryCards(null);
    }

    final ArrayList<Card> getDefaultCards() {
        return cardPackage.getDefaultCards();
    }

    final void saveCard(Card card) {
        cardPackage.saveCard(card);
    }

    /**
     * Stores through the same CardPackage.saveCard call as saveCard.
     */
    final void addCard(Card card) {
        cardPackage.saveCard(card);
    }

    /**
     * Forgets every card held in memory.
     */
    final void delete() {
        cardPackage = new CardPackage();
    }

    final int getCardStatus() {
        return cardPackage.getState();
    }

    /**
     * State 224 means no card data.
     */
    final boolean hasCardData() {
        return !cardPackage.isState224();
    }

    final boolean checkCardState() {
        return cardPackage.isState0();
    }

    final TransportationCard getTransportationCard(Card card) {
        return cardPackage.readTransportationCard();
    }

    final void createCard(Card card, byte[] cardData, byte[] randomKey) {
        cardPackage.createCard(card, cardData, randomKey);
    }

    /**
     * Passes a null random key, for requests made without a random key.
     */
    final void createCard(Card card, byte[] cardData) {
        cardPackage.createCard(card, cardData, null);
    }

    final void updateCardWithRandom(Card card, byte[] cardData, byte[] randomKey) throws Exception {
        cardPackage.updateCard(card, cardData, randomKey);
    }

    final void updateCard(Card card, byte[] cardData) throws Exception {
        cardPackage.updateCard(card, cardData, null);
    }

    /**
     * Cleaning writes the downloaded data through CardPackage.updateCard, the same call the update
     * methods use.
     */
    final void cleanCard(Card card, byte[] cardData, byte[] randomKey) throws Exception {
        cardPackage.updateCard(card, cardData, randomKey);
    }

    final void cleanCard(Card card, byte[] cardData) throws Exception {
        cardPackage.updateCard(card, cardData, null);
    }

    final void updateKey(Card card) {
        // The card must have an id; its bytes in the platform default charset go to the native
        // updateKey together with the shared CloudCard.device.
        updateKey(card.getId().getBytes(), CloudCard.device);
    }

    // 卡库接口
    native void setPackageName(byte[] appDocPath, byte[] timeFile);

    native int getHistoryCount();

    native byte[] getHistory();

    native boolean needDownload();

    native boolean hasPendingData();

    native int initCos(byte[] device);

    native byte[] getCosVer();

    /**
     * The overload without a random key is used when the request version is not 2.0.
     */
    native int update(byte[] cardData, byte[] randomKey);

    native int update(byte[] cardData);

    private native int updateKey(byte[] cardId, byte[] device);
}
