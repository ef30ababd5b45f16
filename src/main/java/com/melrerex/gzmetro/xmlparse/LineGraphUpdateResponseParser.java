package com.melrerex.gzmetro.xmlparse;

import com.melrerex.gzmetro.model.LinegraphUpdateResponse;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the line map image update answer into a LinegraphUpdateResponse.
 */
public class LineGraphUpdateResponseParser extends DefaultHandler {
	private LinegraphUpdateResponse response;

	@Override
	public void startDocument() throws SAXException {
		response = new LinegraphUpdateResponse();
	}

	public LinegraphUpdateResponse getResponse() {
		return response;
	}
}
