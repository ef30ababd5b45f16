/*
 * SAX handler that turns an ads response into one HashMap: "status" as an Integer and "ads" as a
 * list with one HashMap per ad element. Element names come from localName, or from qName when that
 * is empty. Each ad field goes into the last ad map added, found through getNode, so fields land
 * in the ad currently open. Read getData after parsing; it is null before startDocument.
 */
package com.melrerex.gzmetro.xmlparse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdResponseParser extends DefaultHandler {
    private String curTag;
    private String parentTag;
    /**
     * Recreated by each startDocument, so a reused handler drops earlier results.
     */
    private HashMap<String, Object> data;
    private StringBuilder stringBuilder;

    public AdResponseParser() {
        super();
    }

    @Override
    public void startDocument() throws SAXException {
        data = new HashMap<>();
        stringBuilder = new StringBuilder();
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Clearing the tag keeps whitespace between elements from being read as field text.
        curTag = null;
        stringBuilder.setLength(0);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        curTag = localName;
        if (null == localName || localName.equals("")) {
            curTag = qName;
        }

        // Each element's text starts empty at its start tag.
        stringBuilder.setLength(0);

        if ("ads".equals(curTag)) {
            // A new ads element replaces any earlier list, and parentTag becomes the key that
            // getNode reads.
            data.put("ads", new ArrayList<>());
            parentTag = curTag;
        }else if("ad".equals(curTag)) {
            // An ad before any ads element finds no list and is not recorded.
            Object hash = data.get("ads");
            if (null != hash && hash instanceof List) {
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> trees = (List<HashMap<String, Object>>) hash;
                trees.add(new HashMap<>());
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Text may come in several chunks, so each call reparses everything read so far and
        // overwrites the value. For example, "12" split into "1" and "2" stores 1 and then 12.
        // Non-numeric text in a numeric field throws NumberFormatException out of the parse.
        stringBuilder.append(new String(ch, start, length));
        String val = stringBuilder.toString();

        if ("status".equals(curTag)) {
            data.put("status", Integer.parseInt(val));
        } else if ("ad_id".equals(curTag)) {
            HashMap<String, Object> node = getNode();
            if(null != node){
                node.put("ad_id", Integer.parseInt(val));
            }
        } else if ("start_time".equals(curTag)) {
            HashMap<String, Object> node = getNode();
            if(null != node){
                node.put("start_time", Integer.parseInt(val));
            }
        } else if ("expired_time".equals(curTag)) {
            HashMap<String, Object> node = getNode();
            if(null != node){
                node.put("expired_time", Integer.parseInt(val));
            }
        }else if("image".equals(curTag)){
            HashMap<String, Object> node = getNode();
            if(null != node){
                node.put("image", val);
            }
        } else if ("url".equals(curTag)) {
            HashMap<String, Object> node = getNode();
            if(null != node){
                node.put("url", val);
            }
        } else if ("order".equals(curTag)) {
            HashMap<String, Object> node = getNode();
            if(null != node){
                node.put("order", Integer.parseInt(val));
            }
        } else if ("model_status".equals(curTag)) {
            HashMap<String, Object> node = getNode();
            if(null != node){
                node.put("model_status", Integer.parseInt(val));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, Object> getNode(){
        // While parentTag is still null, this lookup gives null and the field is skipped.
        Object node = data.get(parentTag);
        if(null != node && node instanceof List){
            List<HashMap<String, Object>> trees = (List<HashMap<String, Object>>) node;
            int size = trees.size();
            if(size>0){
                // The most recently opened ad is the one whose fields are being read.
                return trees.get(size-1);
            }
        }
        return null;
    }

    public HashMap<String, Object> getData() {
        return data;
    }
}
