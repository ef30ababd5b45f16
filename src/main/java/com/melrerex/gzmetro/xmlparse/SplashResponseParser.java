/*
 * Collects the text of four known elements into a map, converting each value by its key, and
 * ignores every other element. The map is created anew for each parsed document.
 */
package com.melrerex.gzmetro.xmlparse;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the splash answer into a map: "status" and "version" as Integer, "image" as String and
 * "expired_time" as Long.
 */
public class SplashResponseParser extends DefaultHandler {
	private String curTag;
	private HashMap<String, Object> data;
	private StringBuilder stringBuilder;

	@Override
	public void startDocument() throws SAXException {
		data = new HashMap<String, Object>();
		stringBuilder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		curTag = localName;
		if (null == localName || localName.equals("")) {
			curTag = qName;
		}
		stringBuilder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		stringBuilder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String val = stringBuilder.toString().trim();
		if ("status".equals(curTag)) {
			// Non-numeric text for status, version or expired_time throws NumberFormatException
			// out of the parse.
			data.put("status", Integer.parseInt(val));
		} else if ("image".equals(curTag)) {
			data.put("image", val);
		} else if ("version".equals(curTag)) {
			data.put("version", Integer.parseInt(val));
		} else if ("expired_time".equals(curTag)) {
			data.put("expired_time", Long.parseLong(val));
		}
		// Clearing the tag stops a parent's end tag from re-reading the last child's text.
		curTag = null;
	}

	public HashMap<String, Object> getData() {
		// An element missing from the answer has no key in the map.
		return data;
	}
}
