package com.evmetix.library.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The cards of one card type and which of them is the default.
 */
public class MapCard implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String cardType;
    private final ArrayList<Card> cards = new ArrayList<Card>();
    private Card defaultCard;

    public MapCard(String cardType) {
        this.cardType = cardType;
    }

    /**
     * A card with the id of one already held replaces it.
     */
    public void addCard(Card card) {
        int index = indexOf(card);
        if (index >= 0) {
            cards.set(index, card);
        } else {
            cards.add(card);
        }
    }

    /**
     * Replaces the card with the same id, or adds it when there is none.
     */
    public void updataCard(Card card) {
        addCard(card);
    }

    public void setDefault(Card card) {
        defaultCard = card;
    }

    public Card getDefault() {
        return defaultCard;
    }

    public ArrayList<Card> getCards() {
        return cards;
    }

    private int indexOf(Card card) {
        for (int i = 0; i < cards.size(); i++) {
            String id = cards.get(i).getId();
            if (id != null && id.equals(card.getId())) {
                return i;
            }
        }
        return -1;
    }
}
