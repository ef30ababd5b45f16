/*
 * Collects a SAX stream into a QueryResult: startDocument creates the result with its route list
 * attached, characters gathers each element's text, and endElement turns the text of station_id
 * and min_length into integers.
 */
package com.melrerex.gzmetro.xmlparse;

import com.melrerex.gzmetro.roadmap.RoadMapQuerier;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a route found by the server: each "station_id" element is the next station of the
 * route, in order, and "min_length" its length. The result is marked as a network search.
 */
public class SearchRouteResponseParser extends DefaultHandler {
	private String curTag;
	private StringBuilder stringBuilder;
	private RoadMapQuerier.QueryResult queryResult;
	private List<Integer> route;

	@Override
	public void startDocument() throws SAXException {
		stringBuilder = new StringBuilder();
		route = new ArrayList<Integer>();
		queryResult = new RoadMapQuerier.QueryResult();
		// The list is attached before parsing, so station ids added later appear in the result in
		// document order.
		queryResult.setRoute(route);
		queryResult.setFromNetWorkSearch(true);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		curTag = localName;
		// Without namespace support the local name is empty, so the qualified name is used
		// instead.
		if (null == localName || localName.equals("")) {
			curTag = qName;
		}
		// Text may arrive across several characters calls; clearing here keeps only the current
		// element's text.
		stringBuilder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		stringBuilder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String val = stringBuilder.toString().trim();
		if ("station_id".equals(curTag)) {
			route.add(Integer.parseInt(val));
		} else if ("min_length".equals(curTag)) {
			queryResult.setMinLength(Integer.parseInt(val));
		}
		curTag = null;
	}

	public RoadMapQuerier.QueryResult getQueryResult() {
		return queryResult;
	}
}
