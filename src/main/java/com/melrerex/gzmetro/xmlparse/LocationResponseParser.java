/*
 * SAX handler that reads status, latitude and longitude into a flat map returned by getData; other
 * elements are ignored.
 */
package com.melrerex.gzmetro.xmlparse;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LocationResponseParser extends DefaultHandler{
	private String curTag;
	private HashMap<String, Object> data;
			
	public LocationResponseParser(){
		super();
	}

	@Override
	public void startDocument() throws SAXException {
		data=new HashMap<String, Object>();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing the tag keeps whitespace between elements from being parsed as a number.
		curTag = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		 curTag = localName;
		if (null==localName || localName.equals("")) {
			curTag = qName;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Each chunk is parsed on its own rather than added to earlier text, so a later chunk for
		// the same element replaces the stored value.
		String val=new String(ch, start, length);
		
		if("status".equals(curTag)){
			data.put("status", Integer.parseInt(val));
		}else if("latitude".equals(curTag)){
			// Coordinates are stored as Double values and status as an Integer.
			data.put("latitude", Double.parseDouble(val));
		}else if("longitude".equals(curTag)){
			data.put("longitude", Double.parseDouble(val));			
		}
	}

	public HashMap<String,Object> getData(){
		return data;
	}
	
}
