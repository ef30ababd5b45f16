/*
 * Turns a message response XML document, read through SAX, into nested maps: a top-level map holds
 * Integer status and max_version plus up to three lists (service_infos, flow_control_infos,
 * emergency_infos) of per-item maps. startElement creates a list when a container tag opens,
 * records that container in parentTag and appends an empty map for each item tag. characters then
 * routes text by parentTag to parseService, parseFlowControl or parseEmergency, which fill the
 * last map of the current list through getNode. curTag, parentTag and the text buffer carry state
 * between these callbacks, so one instance must handle one parse at a time, and getData returns
 * null until startDocument has run.
 */
package com.melrerex.gzmetro.xmlparse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Each item map is keyed by its child element names, and the parse methods choose whether each
 * value is an Integer, a Long or a String.
 */
public class MsgResponseParser extends DefaultHandler
{
    /**
     * Name of the most recently started element. endElement clears it, so text after a closing tag
     * is not taken as part of that element.
     */
    private String curTag;
    /**
     * Last container tag opened: service_infos, flow_control_infos or emergency_infos. No end tag
     * clears it, so it keeps pointing at the last container even after that container closes. It
     * selects both the list getNode reads and the parse method that characters calls.
     */
    private String parentTag;
    /**
     * Result map, created anew by startDocument. Top-level keys hold Integer status and
     * max_version, and each container key holds an ArrayList of HashMap items in document order.
     */
    private HashMap<String, Object> data;
    /**
     * Text of the current element gathered across characters calls, since SAX may split one
     * element's text into several chunks.
     */
    private StringBuilder stringBuilder;
   
    public MsgResponseParser()
    {
        
    }
    
    @Override
    public void startDocument() throws SAXException
    {
        // A new map for each document leaves a map returned by getData from an earlier parse as it
        // was, instead of mixing the new results into it.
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
        // Without namespace processing a SAX parser may report an empty localName, so the
        // qualified name is used instead. Every tag check below compares against curTag.
        curTag = localName;
        if (null == localName || localName.equals(""))
        {
            curTag = qName;
        }
        
        // Clearing here drops any text, such as whitespace, gathered between the previous tag and
        // this one, so the new element's value starts empty.
        stringBuilder.setLength(0);
        
        // A container tag puts a fresh list under its own name. If the same container appears
        // twice, the second put replaces the list and the items gathered under the first are no
        // longer in data.
        if ("service_infos".equals(curTag))
        {
            data.put("service_infos", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        } else if ("flow_control_infos".equals(curTag))
        {
            data.put("flow_control_infos", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        } else if ("emergency_infos".equals(curTag))
        {
            data.put("emergency_infos", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("service_info".equals(curTag))
        {
            // An item tag adds a map only when its container list already exists, so an item seen
            // before its container adds nothing.
            Object obj = data.get("service_infos");
            if (null != obj && obj instanceof List)
            {
                List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) obj;
                list.add(new HashMap<String, Object>());
            }
        } else if ("flow_control_info".equals(curTag))
        {
            Object obj = data.get("flow_control_infos");
            if (null != obj && obj instanceof List)
            {
                List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) obj;
                list.add(new HashMap<String, Object>());
            }
        } else if ("emergency_info".equals(curTag))
        {
            Object obj = data.get("emergency_infos");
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
        // parentTag is left alone here, so fields of later items still route to the same container
        // until another container tag opens.
        curTag = null;
        stringBuilder.setLength(0);
    }
    
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        // SAX may call characters several times for one element. Each call appends the chunk and
        // stores the whole text so far again, so chunks "20" and "0" store 20 and then 200 under
        // status.
        stringBuilder.append(new String(ch, start, length));
        String value = stringBuilder.toString();
        
        // status and max_version are checked before parentTag, so they go to the top-level map
        // even when they appear inside an item.
        if ("status".equals(curTag))
        {
            // Integer.parseInt throws NumberFormatException on empty or non-numeric text, and it
            // is not caught, so the parse stops. Because curTag is reset at element end, text after
            // a closing tag is not added to that element's value.
            data.put("status", Integer.parseInt(value));
        } else if ("max_version".equals(curTag))
        {
            data.put("max_version", Integer.parseInt(value));
        }
        // service
        else if ("service_infos".equals(parentTag))
        {
            // Any other tag under a container goes to that container's field parser, and tags it
            // does not recognise are ignored.
            parseService(value);
        } else if ("flow_control_infos".equals(parentTag))
        {
            parseFlowControl(value);
        } else if ("emergency_infos".equals(parentTag))
        {
            parseEmergency(value);
        }
    }
    
    /**
     * Fills the last service item. msg_id, category_id, time, is_push, start_time, end_time,
     * version and model_status become Integer; expired_time and last_modify_time become Long;
     * title, content, line_number, station_id and operator stay String. Each branch fetches the
     * node again, and when no item exists yet the null node means the value is dropped.
     */
    private void parseService(String value)
    {
        if ("msg_id".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("msg_id", Integer.parseInt(value));
        } else if ("category_id".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("category_id", Integer.parseInt(value));
        }

        else if ("title".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("title", value);
        } else if ("content".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("content", value);
        }

        else if ("time".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("time", Integer.parseInt(value));
        } else if ("expired_time".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("expired_time", Long.parseLong(value));
        }

        else if ("is_push".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("is_push", Integer.parseInt(value));
        }

        else if ("line_number".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("line_number", value);
        } else if ("station_id".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("station_id", value);
        }

        else if ("start_time".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("start_time", Integer.parseInt(value));
        } else if ("end_time".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("end_time", Integer.parseInt(value));
        }

        else if ("operator".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("operator", value);
        }

        else if ("version".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("version", Integer.parseInt(value));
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
     * Fills the last flow control item. Unlike the service parser, it parses station_id as an
     * Integer; title, control_desc and control_type stay String, and expired_time and
     * last_modify_time are Long.
     */
    private void parseFlowControl(String value)
    {
        if ("msg_id".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("msg_id", Integer.parseInt(value));
        }

        else if ("version".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("version", Integer.parseInt(value));
        }

        else if ("station_id".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("station_id", Integer.parseInt(value));
        }

        else if ("title".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("title", value);
        }

        else if ("control_desc".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("control_desc", value);
        }

        else if ("control_type".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("control_type", value);
        }

        else if ("control_start".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("control_start", Integer.parseInt(value));
        }

        else if ("control_end".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("control_end", Integer.parseInt(value));
        }

        else if ("publish_time".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("publish_time", Integer.parseInt(value));
        }

        else if ("expired_time".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("expired_time", Long.parseLong(value));
        }

        else if ("is_push".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("is_push", Integer.parseInt(value));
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
     * Fills the last emergency item. emergency_lines, emergency_stations and delay_time are kept
     * as raw strings, expired_time and last_modify_time are Long, and the other numeric fields are
     * Integer.
     */
    private void parseEmergency(String value)
    {
        if ("msg_id".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("msg_id", Integer.parseInt(value));
        }

        else if ("category_id".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("category_id", Integer.parseInt(value));
        }

        else if ("title".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("title", value);
        }

        else if ("content".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("content", value);
        }

        else if ("version".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("version", Integer.parseInt(value));
        }

        else if ("emergency_lines".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("emergency_lines", value);
        }

        else if ("emergency_stations".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("emergency_stations", value);
        }

        else if ("delay_time".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("delay_time", value);
        }

        else if ("publish_time".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("publish_time", Integer.parseInt(value));
        }

        else if ("expired_time".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("expired_time", Long.parseLong(value));
        }
        
        else if ("last_modify_time".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("last_modify_time", Long.parseLong(value));
        }

        else if ("is_push".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("is_push", Integer.parseInt(value));
        }

        else if ("model_status".equals(curTag))
        {
            HashMap<String, Object> node = getNode();
            if (null != node) node.put("model_status", Integer.parseInt(value));
        }
    }
    
    /**
     * Returns the most recently appended item in the list under parentTag. It returns null when no
     * container has opened, when the key holds no list, or when the list is empty. For example,
     * after two service_info start tags under service_infos, size is 2 and index 1, the second
     * item, is returned.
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
     * Returns the live map, not a copy. It is null before the first startDocument and is replaced,
     * not cleared, when another document is parsed.
     */
    public HashMap<String, Object> getData()
    {
        return data;
    }
}
