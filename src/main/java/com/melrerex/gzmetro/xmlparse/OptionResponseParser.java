/*
 * Collects an options response read through SAX into a map holding Integer status and max_version
 * and an options list of per-option maps. startElement creates the list on the options tag and
 * appends an empty map on each option tag, and characters writes each recognised field into the
 * newest map that getNode returns. curTag and the text buffer carry state between these callbacks,
 * so the handler serves one parse at a time.
 */
package com.melrerex.gzmetro.xmlparse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OptionResponseParser extends DefaultHandler
{
    /**
     * Tag whose text is being read, taken from the qualified name when localName is empty. It is
     * null between an end tag and the next start tag.
     */
    private String curTag;
    private HashMap<String, Object> data;
    private StringBuilder stringBuilder;
   
    public OptionResponseParser()
    {
        
    }
    
    @Override
    public void startDocument() throws SAXException
    {
        data = new HashMap<String, Object>();
        stringBuilder  = new StringBuilder();
    }
    
    @Override
    public void endDocument() throws SAXException 
    {
    
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void startElement(String namespaceURI, String localName, String qName,
            Attributes atts) throws SAXException
    {
        curTag = localName;
        if (null == localName || localName.equals(""))
        {
            curTag = qName;
        }
        
        stringBuilder.setLength(0);
        
        // A second options element replaces the list, so items collected under the first are
        // dropped from data.
        if ("options".equals(curTag))
        {
            data.put("options", new ArrayList<HashMap<String, Object>>());
        } else if ("option".equals(curTag))
        {
            // An option before any options element adds nothing, and its fields are then discarded
            // because getNode finds no list.
            Object obj = data.get("options");
            if (null != obj && obj instanceof List)
            {
                List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) obj;
                list.add(new HashMap<String, Object>());
            }
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException
    {
        // The buffer is not cleared here; startElement clears it before the next element's text is
        // gathered.
        curTag = null;
    }
    
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        // The accumulated text is parsed again on each call and overwrites the entry, so chunks
        // "1" and "5" store 1, then 15. curTag is cleared at end tags, so text after a closing
        // tag is not stored.
        stringBuilder.append(new String(ch, start, length));
        String value = stringBuilder.toString();
        
        if ("status".equals(curTag))
        {
            data.put("status", Integer.parseInt(value));
        } else if ("max_version".equals(curTag))
        {
            data.put("max_version", Integer.parseInt(value));
        } else if ("option_id".equals(curTag))
        {
            // option_id, order, version and model_status are stored as Integer, last_modify_time
            // as Long, and name_cn, name_en and link as String.
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("option_id", Integer.parseInt(value));
        } else if ("name_cn".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("name_cn", value);
        } else if ("name_en".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("name_en", value);
        } else if ("order".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("order", Integer.parseInt(value));
        } else if ("link".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("link", value);
        } else if ("version".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("version", Integer.parseInt(value));
        } else if ("last_modify_time".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("last_modify_time", Long.parseLong(value));
        } else if ("model_status".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("model_status", Integer.parseInt(value));
        }
    }
    
    /**
     * Returns the last option map, or null when the options list is absent or still empty.
     */
    @SuppressWarnings("unchecked")
    private HashMap<String, Object> getNode()
    {
        Object object = data.get("options");
        if (null != object && object instanceof List)
        {
            int size = ((List<HashMap<String, Object>>)object).size();
            if (size > 0)
            {
                return ((List<HashMap<String, Object>>) object).get(size - 1);
            }
        }
        
        return null;
    }
    
    /**
     * Returns the live result map. It is null until startDocument runs and is swapped for a new
     * map on each parse.
     */
    public HashMap<String, Object> getData()
    {
        return data;
    }
}
