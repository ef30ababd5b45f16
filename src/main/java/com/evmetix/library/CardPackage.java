/*
 * Keeps a serializable wallet of cards grouped by card type, mapping each type to a MapCard that
 * holds that type's cards and one default card. Creating or updating a card first calls a native
 * routine with the caller's random and system-date bytes and the shared CloudCard.device. Only a
 * zero result lets the card be added to its group and made that type's default. Card data and card
 * state are also read from native code through CloudCard.device, while the listing methods walk
 * the in-memory map.
 */
package com.evmetix.library;

import android.text.TextUtils;

import com.evmetix.library.model.Card;
import com.evmetix.library.model.MapCard;
import com.evmetix.library.model.TransportationCard;
import com.evmetix.library.model.net.JsonRequestModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *          卡包管理
 */
public class CardPackage implements Serializable
{
	private static final long serialVersionUID = -6760054277511660060L;

	//临时存放
	private static byte[] buffer=null;

	// 卡片集合,key=卡类型,value=卡对象集合
	private HashMap<String, MapCard> cards = new HashMap<String, MapCard>();

	/**
	 * 读取地铁卡信息
	 */
	protected final TransportationCard readTransportationCard ()
	{
		// Stays null when the native query returns no data, so callers must check for null before
		// using the card.
		TransportationCard result=null;
		CardUtils.print("Device:"+CardUtils.toHexString(CloudCard.device));
		byte[] data = query(CloudCard.device);
		if(data==null){
			CardUtils.printLog("查询卡信息：query is null");
		}else {
			CardUtils.printLog("query:"+CardUtils.toHexString(data));
			result=new TransportationCard();
			result.setData(data);
		}
		return result;
	}

	/**
	 * 保存卡并设为该卡类型的默认卡
	 */
	protected final void saveCard (final Card index)
	{
		 // Reuses the type's existing group or starts a new one. The put afterwards stores a newly
		 // created group, and each later save of the same type makes the latest card the default.
		 MapCard currCard=cards.get(index.getCardType());
	     if(currCard==null){
	    	 currCard=new MapCard(index.getCardType());
	     }
	     currCard.addCard(index);
	     currCard.setDefault(index);
		 cards.put(index.getCardType(), currCard);
	}

	/**
	 * 初始化卡
	 */
	protected final void createCard (final Card index, byte[] random, byte[] systemdate)
	{
		// Card type and code must both be non-empty. The check runs before any native call, so an
		// invalid card never reaches the library.
		if(index==null||TextUtils.isEmpty(index.getCardType())||TextUtils.isEmpty(index.getCardCode())){
			throw new NullPointerException("Card异常");
		}

		int result=-999;

		//这边调库
		if("2.0".endsWith(JsonRequestModel.ver)){
			result=create(random,systemdate,CloudCard.device);
		}else{
			result=create(random);
		}

		// Any non-zero native result throws before the map is touched, so a failed create leaves
		// the wallet unchanged. The code is appended to the message.
		if (result != 0)
		{
			throw new NullPointerException("生成卡信息失败" + String.valueOf(result));
		}
		MapCard currCard=cards.get(index.getCardType());
	     if(currCard==null){
	    	 currCard=new MapCard(index.getCardType());
	     }
	     currCard.addCard(index);
	     currCard.setDefault(index);
		 cards.put(index.getCardType(), currCard);

	}


	/**
	 * 返回卡状态
	 */
	 protected final int getState( )
	 {
		 //这边调库
	   return state(CloudCard.device);
	 }

	/**
	 * 根据卡种获取所有卡信息集合，card为null时返回全部
	 */
	protected final ArrayList<MapCard> getCardsByType (Card card)
	{
		
		ArrayList<MapCard> list = new ArrayList<MapCard>();
		if(cards!=null){
			for (Map.Entry<String, MapCard> entry : cards.entrySet())
			{
				try
				{
					if (null != card)
					{
						// This check sits inside the loop, so a filter type that is not exactly
						// four characters throws once per entry. Each throw is caught below, and
						// the call returns an empty list instead of failing.
						if (card.getCardType() == null || card.getCardType().length() != 4) throw new NullPointerException("card.getCardType() is null");
						if (card.getCardType().equals(entry.getKey()))
						{
							list.add(entry.getValue());
						}
					}else {
						list.add(entry.getValue());
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else {
			CardUtils.printLog("map为空");
		}
		return list;
	}

	/**
	 * 更新卡
	 *
	 * @param index
	 * @throws Exception 
	 */
	protected final void updateCard (final Card index, byte[] random, byte[] systemdate) throws Exception
	{
		if (index == null || TextUtils.isEmpty(index.getCardType()) || TextUtils.isEmpty(index.getCardCode()))
		{
			   throw new NullPointerException("Card异常");
		}
		int result=-999;
		// Chooses the native variant by the same version test as createCard.
		if("2.0".endsWith(JsonRequestModel.ver)){
			result=update(random,systemdate,CloudCard.device);
		}else{
			result=update(random);
		}

		if (result != 0) throw new NullPointerException("生成卡信息失败："+result);
		
		 MapCard currCard=cards.get(index.getCardType());
	     if(currCard==null){
	    	 currCard=new MapCard(index.getCardType());
	     }
	     // Unlike saving and creating, this replaces the card through updataCard instead of adding
	     // it, then marks it as the default.
	     currCard.updataCard(index);
	     currCard.setDefault(index);
		 cards.put(index.getCardType(), currCard);

	}

	 
	 protected final boolean  isState203(){
		 return 203==state(CloudCard.device);

	 }
	
	protected final boolean isState0(){
		return 0==state(CloudCard.device);

	}
		
	protected final boolean isState193Or194(){
		// state is called twice here, so each comparison uses a separate native read.
		return 193==state(CloudCard.device)||194==state(CloudCard.device);
	}
	
	protected final boolean isState224(){
		return 224==state(CloudCard.device);
	}
	

	
	/**
	 * 获取卡包中所有默认的卡
	 */
	protected final ArrayList<Card> getDefaultCards ()
	{
		
		ArrayList<Card> list = new ArrayList<Card>();
		if(cards!=null){
			for (Map.Entry<String, MapCard> entry : cards.entrySet())
			{
				try
				{
					// An exception while reading one group's default is printed and that group is
					// skipped, so the list can be shorter than the number of types.
					Card c=entry.getValue().getDefault();
					list.add(c);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else {
			CardUtils.printLog("map为空");
		}
		return list;
	}

	//软件内部使用
	private native int state (byte[] device);
	private native byte[] query (byte[] device);
	private native int update (byte[] cardAt);
	private native int create (byte[] cardAt);
	
	private native int create (byte[] cardAt, byte[] request,byte[] device);
	private native int update (byte[] cardAt, byte[] request,byte[] device);
	
}
