/*
 * Builds a map from a POI response read through SAX: Integer status and max_version at the top
 * level, plus a pois list and a poi_images list of per-item maps. startElement creates a list when
 * pois or poi_images opens and records it in parentTag, then appends an empty map for each poi or
 * poi_image tag. characters sends field text to parsePoi or parsePoiImage according to parentTag,
 * and both write into the newest map that getNode finds in the current list. These callbacks share
 * curTag, parentTag and the buffer, so one instance handles one document at a time.
 */
package com.melrerex.gzmetro.xmlparse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PoiResponseParser extends DefaultHandler
{
    private String curTag;
    /**
     * Last opened container, pois or poi_images. It is kept after the container closes, so it
     * decides which list and which parse method receive fields until the other container opens.
     */
    private String parentTag;
    private HashMap<String, Object> data;
    private StringBuilder stringBuilder;
   
    public PoiResponseParser()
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
        
        // Opening a container again replaces its list, which leaves earlier items out of data.
        if ("pois".equals(curTag))
        {
            data.put("pois", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        } else if ("poi_images".equals(curTag))
        {
            data.put("poi_images", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("poi".equals(curTag))
        {
            // Items are appended only when their container list already exists, so a poi or
            // poi_image before its container adds no map.
            Object obj = data.get("pois");
            if (null != obj && obj instanceof List)
            {
                List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) obj;
                list.add(new HashMap<String, Object>());
            }
        } else if ("poi_image".equals(curTag))
        {
            Object obj = data.get("poi_images");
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
        // Text after this end tag is not stored because no field matches a null curTag. The buffer
        // is cleared at the next start tag instead.
        curTag = null;
    }
    
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        // Each chunk is appended, and the full text so far is parsed again and stored over the
        // prior value, so chunks "12" and "3" under poi_id store 12 and then 123.
        stringBuilder.append(new String(ch, start, length));
        String value = stringBuilder.toString();
        
        // These two are matched before parentTag, so they reach the top-level map even when found
        // inside a poi.
        if ("status".equals(curTag))
        {
            data.put("status", Integer.parseInt(value));
        } else if ("max_version".equals(curTag))
        {
            data.put("max_version", Integer.parseInt(value));
        }
        else if ("pois".equals(parentTag))
        {
            // Only a container tag sets parentTag, so text before pois or poi_images opens is
            // ignored unless it is status or max_version.
            parsePoi(value);
        } else if ("poi_images".equals(parentTag))
        {
            parsePoiImage(value);
        }
    }
    
    /**
     * Fills the newest poi map. poi_id, version, category_id, station_id, entrance_id and
     * model_status are Integer; the four coordinates are Double; last_modify_time is Long;
     * inside_station is Boolean; names, descriptions, addresses, open and close times, tel, image
     * and thumbnail stay String.
     */
    private void parsePoi(String value)
    {
        if ("poi_id".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("poi_id", Integer.parseInt(value));
        }

        else if ("version".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("version", Integer.parseInt(value));
        }

        else if ("name_cn".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("name_cn", value);
        }

        else if ("name_en".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("name_en", value);
        }

        else if ("category_id".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("category_id", Integer.parseInt(value));
        }

        else if ("station_id".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("station_id", Integer.parseInt(value));
        }

        else if ("entrance_id".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("entrance_id", Integer.parseInt(value));
        }

        else if ("open_time".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("open_time", value);
        }

        else if ("close_time".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("close_time", value);
        }

        else if ("tel".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("tel", value);
        }

        else if ("desc_cn".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("desc_cn", value);
        }

        else if ("desc_en".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("desc_en", value);
        }

        else if ("address_cn".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("address_cn", value);
        }

        else if ("address_en".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("address_en", value);
        }

        else if ("inside_station".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            // Any non-zero integer counts as inside the station, so "1" or "2" gives true and "0"
            // gives false, while non-numeric text throws NumberFormatException.
            if (null != node) node.put("inside_station", Integer.parseInt(value) != 0);
        }

        else if ("latitude".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            // The latitude and longitude pair and the baidu_ pair are stored as separate Double
            // entries, and this code does not derive either pair from the other.
            if (null != node) node.put("latitude", Double.parseDouble(value));
        }

        else if ("longitude".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("longitude", Double.parseDouble(value));
        }

        else if ("baidu_latitude".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("baidu_latitude", Double.parseDouble(value));
        }

        else if ("baidu_longitude".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("baidu_longitude", Double.parseDouble(value));
        }

        else if ("image".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("image", value);
        }

        else if ("thumbnail".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("thumbnail", value);
        }

        else if ("last_modify_time".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("last_modify_time", Long.parseLong(value));
        }

        else if ("model_status".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("model_status", Integer.parseInt(value));
        }
    }
    
    /**
     * Fills the newest poi_image map: poi_image_id, poi_id, poi_image, model_status and version
     * are Integer, and last_modify_time is Long.
     */
    private void parsePoiImage(String value)
    {
        if ("poi_image_id".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("poi_image_id", Integer.parseInt(value));
        }

        else if ("poi_id".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("poi_id", Integer.parseInt(value));
        }

        else if ("poi_image".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            // poi_image is also the item tag, so whitespace right after an item's start tag
            // arrives with curTag poi_image. The blank check skips that text, which would
            // otherwise reach Integer.parseInt and throw.
            if (null != node && value.trim().length() > 0) node.put("poi_image", Integer.parseInt(value));
        }

        else if ("model_status".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("model_status", Integer.parseInt(value));
        }

        else if ("last_modify_time".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("last_modify_time", Long.parseLong(value));
        }

        else if ("version".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("version", Integer.parseInt(value));
        }
    }

    
    /**
     * Returns the last map in the list named by parentTag, for example the third poi after three
     * poi start tags. It returns null if no container has opened or its list is empty.
     */
    @SuppressWarnings("unchecked")
    private HashMap<String, Object> getNode()
    {
        Object object = data.get(parentTag);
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
     * Returns the live result map, which is null before startDocument and replaced by a new one on
     * the next parse.
     */
    public HashMap<String, Object> getData()
    {
        return data;
    }
}
