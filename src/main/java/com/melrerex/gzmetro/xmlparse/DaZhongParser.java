/*
 * Reads a business list from an XML stream with a pull parser into DaZhongBuz objects. A business
 * start tag begins a new object, each known child tag sets one field from its text, and the
 * business end tag adds the object to the list. Unknown tags are passed over.
 */
package com.melrerex.gzmetro.xmlparse;

import android.util.Xml;

import com.melrerex.gzmetro.model.DaZhongBuz;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class DaZhongParser {
	public static final String FLAG="DianPingParser";
	/**
	 * 解析输入流， 得到DianPing对象集合
	 */
	public static List<DaZhongBuz> getBuzs(InputStream inStream)throws Exception
	{
		
		List<DaZhongBuz> daList = null;
		DaZhongBuz buz=null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(inStream, "UTF-8"); // 设置输入流 并指明编码方式
		
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
		 
		 switch (eventType) {
		 case XmlPullParser.START_DOCUMENT:
		         // The parser starts at START_DOCUMENT, so the list is always created; with no
		         // business elements an empty list is returned.
		         daList = new ArrayList<>();
		                     break;
		 case XmlPullParser.START_TAG:
		               String name = parser.getName();
		                     if ("business".equals(name)) {
		                       // The field tags below write into this object, so they are expected
		                       // inside a business element.
		                       buz = new DaZhongBuz();
		                     } else if ("business_id".equals(name)) {
		                    	 // nextText returns the element's text and leaves the parser on
		                    	 // its end tag, which parser.next() then moves past. Non-numeric
		                    	 // text in a numeric field throws, and getBuzs passes that to its
		                    	 // caller.
		                    	 buz.setBusiness_id(Integer.parseInt(parser.nextText()));
		                     } else if ("name".equals(name)) {
		                             buz.setName(parser.nextText());
		                     } else if ("address".equals(name)) {
		                             buz.setAddress(parser.nextText());
		                     } else if ("photo_url".equals(name)) {
		                             buz.setPhoto_url(parser.nextText());
		                     } else if ("s_photo_url".equals(name)) {
		                             buz.setS_photo_url(parser.nextText());
		                     } else if ("rating_img_url".equals(name)) {
		                             buz.setRating_img_url(parser.nextText());
		                     } else if ("rating_s_img_url".equals(name)) {
		                             buz.setRating_s_img_url(parser.nextText());
		                     } else if ("business_url".equals(name)) {
		                             buz.setBusiness_url(parser.nextText());
		                     } else if ("categories".equals(name)) {
		                    	 	 // Steps to the first child of categories and keeps only its
		                    	 	 // text, as a single-item list; an empty element gives an empty list.
		                    	 	 parser.nextTag();
		                    	 	 List<String> topc=new ArrayList<>();
		                    	 	 if (parser.getEventType() == XmlPullParser.START_TAG) topc.add(parser.nextText());
		                             buz.setCategories(topc);
		                     } else if ("telephone".equals(name)) {
		                             buz.setTelephone(parser.nextText());
		                     }else if ("avg_rating".equals(name)) {
		                    	 // Parsed as a float; for example, "4.5" becomes 4.5f.
		                    	 buz.setAvg_rating(Float.parseFloat(parser.nextText()));
		                     }
		                     
		                     break;
		 case XmlPullParser.END_TAG:
		         if ("business".equals(parser.getName())) {
		                     // The object filled by the child tags is added once, at its own
		                     // closing tag.
		                     daList.add(buz);
		                     }
		                     break; }
		 eventType = parser.next();
		}
		
		return daList;
		
	}

}
