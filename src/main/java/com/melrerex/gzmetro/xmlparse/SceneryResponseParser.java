/*
 * Reads a scenery response parsed through SAX into a map holding Integer status and max_version
 * and a stations list with one map per station element. startElement creates the list on stations
 * and appends an empty map on each station, and characters writes each recognised child field into
 * the newest map that getNode returns. The callbacks share curTag and the text buffer, so one
 * instance parses one document at a time.
 */
package com.melrerex.gzmetro.xmlparse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SceneryResponseParser extends DefaultHandler
{
    /**
     * Name of the element whose text is being read, from localName, or from qName when localName
     * is empty. It is null once an end tag is seen.
     */
    private String curTag;
    private HashMap<String, Object> data;
    private StringBuilder stringBuilder;
   
    public SceneryResponseParser()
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
        
        // A repeated stations element replaces the list, dropping the stations collected before
        // it.
        if ("stations".equals(curTag))
        {
            data.put("stations", new ArrayList<HashMap<String, Object>>());
        } else if ("station".equals(curTag))
        {
            // A station outside any stations element adds no map, and its fields are discarded
            // since getNode returns null.
            Object obj = data.get("stations");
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
        // The buffer is left as it is; the next startElement clears it before new text is
        // gathered.
        curTag = null;
    }
    
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        // The accumulated text is parsed again on every call and overwrites the entry. For
        // example, "4" then "2" store 4, then 42. curTag is cleared at end tags, so text after a
        // closing tag is not stored.
        stringBuilder.append(new String(ch, start, length));
        String value = stringBuilder.toString();
        
        if ("status".equals(curTag))
        {
            data.put("status", Integer.parseInt(value));
        } else if ("max_version".equals(curTag))
        {
            data.put("max_version", Integer.parseInt(value));
        } else if ("image".equals(curTag))
        {
            // image, name_cn and name_en are stored as String; station_id, scenery_id,
            // entrance_id, model_status and version as Integer; last_modify_time as Long.
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("image", value);
        } else if ("station_id".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("station_id", Integer.parseInt(value));
        } else if ("scenery_id".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("scenery_id", Integer.parseInt(value));
        } else if ("entrance_id".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("entrance_id", Integer.parseInt(value));
        } else if ("name_cn".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("name_cn", value);
        } else if ("name_en".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("name_en", value);
        } else if ("model_status".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("model_status", Integer.parseInt(value));
        } else if ("last_modify_time".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("last_modify_time", Long.parseLong(value));
        } else if ("version".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("version", Integer.parseInt(value));
        }
    }
    
    /**
     * Returns the last station map, or null when stations has not opened or holds no station yet.
     */
    @SuppressWarnings("unchecked")
    private HashMap<String, Object> getNode()
    {
        Object object = data.get("stations");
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
     * Returns the live map, which is null before startDocument and replaced at the start of each
     * new parse.
     */
    public HashMap<String, Object> getData()
    {
        return data;
    }
}
