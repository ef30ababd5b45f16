/*
 * SAX handler that collects one HomeMenuModel per menu element into the list that getData returns.
 * The menu start tag creates a model, its child elements' text fills its fields, and the menu end
 * tag appends it.
 */
package com.melrerex.gzmetro.xmlparse;

import com.melrerex.gzmetro.model.HomeMenuModel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HomemenuResponseParser extends DefaultHandler {
	private String curTag;
	private HomeMenuModel menu;
	private ArrayList<HomeMenuModel> menus;
	private StringBuilder text = new StringBuilder();

	public HomemenuResponseParser() {
		super();
	}

	@Override
	public void startDocument() throws SAXException {
		// menus is null until parsing starts, and each parse builds a new list.
		menus = new ArrayList<>();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		curTag = localName;
		// Clearing here gives each child element its own text; closing tags leave it alone, but
		// curTag is null then, so no setter runs.
		text.setLength(0);
		if (null == localName || localName.equals("")) {
			curTag = qName;
		}

		if ("menu".equals(curTag)) {
			menu = new HomeMenuModel();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
			// Both names are checked because either may be empty, depending on namespace support.
			if("menu".equals(localName)||"menu".equals(qName))
			{
				menus.add(menu);
			}
			curTag = null;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Chunks are accumulated per element. If text arrives in several calls, a setter receives
		// all the text read so far.
		text.append(ch, start, length);
		if ("home_menu_id".equals(curTag)) {
			// home_menu_id and version are parsed as integers, so non-numeric text throws
			// NumberFormatException.
			menu.setHome_menu_id(Integer.parseInt(text.toString()));
		} else if ("name".equals(curTag)) {
			menu.setName(text.toString());
		} else if ("image_path".equals(curTag)) {
			menu.setImage_path(text.toString());
		} else if ("image_size".equals(curTag)) {
			menu.setImage_size(text.toString());
		} else if ("menu_url".equals(curTag)) {
			menu.setMenu_url(text.toString());
		} else if ("desc".equals(curTag)) {
			menu.setDesc(text.toString());
		} else if ("model_status".equals(curTag)) {
		} else if ("last_modify_time".equals(curTag)) {
		} else if ("version".equals(curTag)) {
			menu.setVersion(Integer.parseInt(text.toString()));
		} 
	}

	public ArrayList<HomeMenuModel> getData() {
		return menus;
	}

}
