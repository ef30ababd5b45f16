/*
 * SAX handler that collects an update check response into a map, with status and force as Integers
 * and app_ver, update_url and prompt as Strings. startElement records the current element name,
 * and characters stores text only while that name matches one of the five fields. endElement
 * clears the name, so whitespace between elements is ignored. Call getData after parsing; it
 * returns null before startDocument runs.
 */
package com.melrerex.gzmetro.util.xmlparse;

import android.text.TextUtils;

import com.melrerex.gzmetro.util.MLog;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateResponseParser extends DefaultHandler {
    private HashMap<String, Object> data;
    private String curTag;

    @Override
    public void startDocument() throws SAXException {
        // A fresh map is made for each document, so reusing the handler does not carry fields
        // over.
        data = new HashMap<>();
    }

    @Override
    public void endDocument() throws SAXException {
        MLog.empty();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // localName is empty when the parser is not namespace-aware, so the qualified name is used
        // instead.
        curTag = localName;
        if (TextUtils.isEmpty(localName)) {
            curTag = qName;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        curTag = null;
        MLog.empty();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        String temp = new String(ch, start, length);
        if ("status".equals(curTag)) {
            // Non-numeric or padded text such as " 1" makes Integer.parseInt throw
            // NumberFormatException, which ends the parse.
            data.put("status", Integer.parseInt(temp));
        } else if ("app_ver".equals(curTag)) {
            appendText("app_ver", temp);
        } else if ("update_url".equals(curTag)) {
            appendText("update_url", temp);
        } else if ("force".equals(curTag)) {
            data.put("force", Integer.parseInt(temp));
        } else if ("prompt".equals(curTag)) {
            appendText("prompt", temp);
        }
    }

    /**
     * SAX may deliver one text node in several characters calls, so the chunks are joined; "1.2"
     * followed by ".3" is stored as "1.2.3".
     */
    private void appendText(String key, String temp) {
        Object prev = data.get(key);
        data.put(key, prev == null ? temp : prev + temp);
    }

    public HashMap<String, Object> getData() {
        return data;
    }
}
