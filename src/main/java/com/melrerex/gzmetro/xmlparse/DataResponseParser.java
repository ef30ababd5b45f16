/*
 * Turns an XML response into nested Java collections through SAX callbacks. startDocument creates
 * the result map and a text buffer. startElement makes each section tag a new list in that map (a
 * single map for contact) and remembers it as parentTag, and each item tag appends an empty map to
 * its section's list. characters gathers text and uses curTag and parentTag to hand it to a
 * per-section method, which converts it and writes it into the newest item map found by getNode.
 * endElement clears curTag so text between tags is ignored, and getData hands the finished map to
 * the caller.
 */
package com.melrerex.gzmetro.xmlparse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * All parse state lives in instance fields that the callbacks share, so one instance can follow
 * only one parse at a time. startDocument resets data and the buffer but leaves curTag and
 * parentTag as the previous document left them.
 */
public class DataResponseParser extends DefaultHandler {
    /**
     * Name of the element most recently opened. It is cleared in endElement, so text after an
     * end tag is not taken as that element's value.
     */
    private String curTag;

    /**
     * Name of the section element opened most recently, such as lines or contact. It is set only
     * for section tags in startElement and is never cleared, so it still names a section after
     * that section's end tag. characters uses it to choose the field parser, and getNode uses it
     * as the key into data. Example: in <lines>…</lines><stations>, it holds lines until the
     * stations tag opens and then holds stations.
     */
    private String parentTag;

    /**
     * Text collected since the last start or end tag. Chunks are joined here rather than parsed
     * one by one, because a single value can arrive in pieces.
     */
    private  StringBuilder   strBuilder;

    /**
     * Result of the parse. Each section name maps to a List of item maps, except contact, which
     * maps to a single map. The keys status, max_version and count hold Integers at the top level.
     * Item values are Integer, Long, Double, Boolean or String, depending on the field. The same
     * key can have different types in different sections: number is an Integer in lines but a
     * String in entrances.
     */
    private HashMap<String, Object> data;

    /**
     * Builds a fresh map and buffer for each document, so a map obtained from getData after an
     * earlier parse is not changed by a later one. curTag and parentTag are not reset. Until the
     * first section tag opens, getNode looks up the old section name in the new empty map and gets
     * null, so any field text that arrives is dropped.
     */
    @Override
    public void startDocument() throws SAXException {
        data = new HashMap<String, Object>();
        strBuilder = new StringBuilder();
    }

    /**
     * Nothing needs finishing here, because every value is written as its text arrives. data is
     * complete as soon as the parser returns and can then be read through getData.
     */
    @Override
    public void endDocument() throws SAXException {
    }

    /**
     * Handles three kinds of tag. A section tag starts a new container in data and becomes
     * parentTag. An item tag appends an empty map to its section's list. Any other tag only
     * becomes curTag, so that characters can match it as a field name. Item tags are routed by
     * their own name, while field text is routed by parentTag, so an item must sit inside the
     * section it belongs to for its fields to reach it.
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        curTag = localName;
        // localName is empty when the parser is not namespace-aware, so the qualified name is used
        // instead. With a prefixed tag the prefix stays in qName, and because every comparison
        // below is exact, no branch would match such a tag.
        if (localName == null || localName.equals("")) {
            curTag = qName;
        }

        // Clearing here keeps the text of the previously opened element out of the new element's
        // value. End tags clear the buffer as well.
        strBuilder.setLength(0);

        // Each section tag replaces whatever was already stored under its key. A second categorys
        // element in the same document therefore discards the items collected from the first one.
        // parentTag is assigned only in these section branches.
        if ("categorys".equals(curTag)) {
            data.put("categorys", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("lines".equals(curTag)) {
            data.put("lines", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("stations".equals(curTag)) {
            data.put("stations", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("line_stations".equals(curTag)) {
            data.put("line_stations", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("devices".equals(curTag)) {
            data.put("devices", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("entrances".equals(curTag)) {
            data.put("entrances", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("service_times".equals(curTag)) {
            data.put("service_times", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("ticket_prices".equals(curTag)) {
            data.put("ticket_prices", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("travel_times".equals(curTag)) {
            data.put("travel_times", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("flow_forcasts".equals(curTag)) {
            data.put("flow_forcasts", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("contact".equals(curTag)) {
            // contact is the only section that holds one map instead of a list. Fields go straight
            // into that map through parseContact, and getNode returns null for it. A repeated
            // contact element replaces the earlier map rather than merging into it.
            data.put("contact", new HashMap<String, Object>());
            parentTag = curTag;
        }
        else if ("tickets".equals(curTag)) {
            data.put("tickets", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("ticket_images".equals(curTag)) {
            data.put("ticket_images", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("policys".equals(curTag)) {
            data.put("policys", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("safetys".equals(curTag)) {
            data.put("safetys", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        /***公交站点***/
        else if ("bus_stops".equals(curTag)) {
            data.put("bus_stops", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        /*** 公交线路*/
        else if ("bus_lines".equals(curTag)) {
            data.put("bus_lines", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        /***公交线路、站点关联*/
        else if ("bus_relations".equals(curTag)) {
            data.put("bus_relations", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("transfer_times".equals(curTag)) {
            data.put("transfer_times", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("service_devices".equals(curTag)) {
            data.put("service_devices", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("guides".equals(curTag)) {
            data.put("guides", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("last_transfers".equals(curTag)) {
            data.put("last_transfers", new ArrayList<HashMap<String, Object>>());
            parentTag = curTag;
        }
        else if ("category".equals(curTag)) {
            Object catsObj = data.get("categorys");
            if(catsObj !=null&&catsObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> catLst = (List<HashMap<String, Object>>)catsObj;
                // The map is appended before any of its fields arrive, so the last element of the
                // list is the item currently open. Example: after the second <category> tag the
                // list holds two maps, and later fields go into the second.
                catLst.add(new HashMap<String, Object>());
            }
        }
        else if("line".equals(curTag)){
            Object linesObj = data.get("lines");
            if(linesObj !=null&&linesObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> linesLst = (List<HashMap<String, Object>>)linesObj;
                linesLst.add(new HashMap<String, Object>());
            }
        }
        else if("station".equals(curTag)){
            Object stationsObj = data.get("stations");
            if(stationsObj !=null&&stationsObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> stationsLst = (List<HashMap<String, Object>>)stationsObj;
                stationsLst.add(new HashMap<String, Object>());
            }
        }
        else if("line_station".equals(curTag)){
            Object lineStationsObj = data.get("line_stations");
            if(lineStationsObj !=null&&lineStationsObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)lineStationsObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        else if("device".equals(curTag)){
            Object devicesObj = data.get("devices");
            if(devicesObj !=null&&devicesObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)devicesObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        else if("entrance".equals(curTag)){
            Object entsObj = data.get("entrances");
            if(entsObj !=null&&entsObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)entsObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        else if("service_time".equals(curTag)){
            Object stObj = data.get("service_times");
            if(stObj !=null&&stObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)stObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        else if("ticket_price".equals(curTag)){
            Object tkPriceObj = data.get("ticket_prices");
            if(tkPriceObj !=null&&tkPriceObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)tkPriceObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        else if("travel_time".equals(curTag)){
            Object tvtmObj = data.get("travel_times");
            if(tvtmObj !=null&&tvtmObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)tvtmObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        else if("flow_forcast".equals(curTag)){
            Object ffObj = data.get("flow_forcasts");
            if(ffObj !=null&&ffObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)ffObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        else if("ticket".equals(curTag)){
            Object tkObj = data.get("tickets");
            if(tkObj !=null&&tkObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)tkObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        else if("ticket_image".equals(curTag)){
            Object tkImgObj = data.get("ticket_images");
            if(tkImgObj !=null&&tkImgObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)tkImgObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        else if("policy".equals(curTag)){
            Object policysObj = data.get("policys");
            if(policysObj !=null&&policysObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)policysObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        else if("safety".equals(curTag)){
            Object safetysObj = data.get("safetys");
            if(safetysObj !=null&&safetysObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)safetysObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        /***公交站...**/
        else if("bus_stop".equals(curTag)){
            Object busStopsObj = data.get("bus_stops");
            if(busStopsObj !=null&&busStopsObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)busStopsObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        /***公交线路...**/
        else if("bus_line".equals(curTag)){
            Object busLinesObj = data.get("bus_lines");
            if(busLinesObj !=null&&busLinesObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)busLinesObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        /***公交线路、站点关联...**/
        else if("bus_relation".equals(curTag)){
            Object busRelationsObj = data.get("bus_relations");
            if(busRelationsObj !=null&&busRelationsObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)busRelationsObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        else if("transfer_time".equals(curTag)){
            Object transferTimesObj = data.get("transfer_times");
            if(transferTimesObj !=null&&transferTimesObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)transferTimesObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        else if("service_device".equals(curTag)){
            Object serviceDevicesObj = data.get("service_devices");
            if(serviceDevicesObj !=null&&serviceDevicesObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)serviceDevicesObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        else if("guide".equals(curTag)){
            Object guidesObj = data.get("guides");
            if(guidesObj !=null&&guidesObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)guidesObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }
        else if("last_transfer".equals(curTag)){
            Object lastTransfersObj = data.get("last_transfers");
            if(lastTransfersObj !=null&&lastTransfersObj instanceof  List){
                @SuppressWarnings("unchecked")
                List<HashMap<String, Object>> unionLst = (List<HashMap<String, Object>>)lastTransfersObj;
                unionLst.add(new HashMap<String, Object>());
            }
        }


    }

    /**
     * Setting curTag to null makes any text after a closing tag fail every field match in
     * characters, because each comparison has the form constant.equals(curTag), and equals(null)
     * is false. parentTag is left untouched, so closing a section does not end that section for
     * dispatch.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        if (localName == null || localName.equals("")) {
        }
        curTag = null;
        // startElement clears the buffer as well, so text is only ever gathered between a tag and
        // the next tag of either kind.
        strBuilder.setLength(0);
    }

    /**
     * Can be called more than once for a single run of text. Each call re-parses the whole
     * buffered text and overwrites the same key, so the last call for an element leaves the
     * complete value. Example: a version of 123 delivered as 12 and then 3 is stored first as 12
     * and then replaced by 123.
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

        // Only the slice from start for length chars belongs to this call. The array may hold
        // other characters outside that range.
        strBuilder.append(new String(ch, start , length));
        // Everything seen since the last start or end tag. Numeric fields are parsed from this
        // whole text on every call. Integer.parseInt and Long.parseLong throw NumberFormatException
        // on anything but digits with an optional sign, even surrounding whitespace.
        // Double.parseDouble trims whitespace first. The exception leaves the SAX callback and
        // ends the parse.
        String value = strBuilder.toString();
        // status, max_version and count are checked before parentTag. These three names therefore
        // land at the top level of data wherever they appear, even inside a section item.
        if ("status".equals(curTag)) {
            data.put("status", Integer.parseInt(value));
        }
        else if ("max_version".equals(curTag)) {
            data.put("max_version", Integer.parseInt(value));
        }
        else if ("count".equals(curTag)) {
            data.put("count", Integer.parseInt(value));
        }
        else if ("categorys".equals(parentTag)) {
            parseCategories(value);
        }
        else if ("lines".equals(parentTag)) {
            parseLines(value);
        }
        else if ("stations".equals(parentTag)) {
            parseStations(value);
        }
        else if ("line_stations".equals(parentTag)) {
            parseLineStations(value);
        }
        else if ("devices".equals(parentTag)) {
            parseDevices(value);
        }
        else if ("entrances".equals(parentTag)) {
            parseEntrances(value);
        }
        else if ("service_times".equals(parentTag)) {
            parseServiceTimes(value);
        }
        else if ("ticket_prices".equals(parentTag)) {
            parseTicketPrices(value);
        }
        else if ("travel_times".equals(parentTag)) {
            parseTravelTimes(value);
        }
        else if ("flow_forcasts".equals(parentTag)) {
            parseFlowForCasts(value);
        }
        else if ("contact".equals(parentTag)) {
            // Contact text goes through its own parser, because the contact section is a single
            // map rather than a list of items.
            parseContact(value);
        }
        else if ("tickets".equals(parentTag)) {
            parseTicket(value);
        }
        else if ("ticket_images".equals(parentTag)) {
            parseTicketImages(value);
        }
        else if ("policys".equals(parentTag)) {
            parsePolices(value);
        }
        else if ("safetys".equals(parentTag)) {
            parseSafeties(value);
        }
        /***公交站点***/
        else if ("bus_stops".equals(parentTag)) {
            parseBusStops(value);
        }
        /*** 公交线路*/
        else if ("bus_lines".equals(parentTag)) {
            parseBusLines(value);
        }
        /***公交线路、站点关联*/
        else if ("bus_relations".equals(parentTag)) {
            parseBusRelations(value);
        }
        else if ("transfer_times".equals(parentTag)) {
            parseTransferTimes(value);
        }
        else if ("service_devices".equals(parentTag)) {
            parseServiceDevices(value);
        }
        else if ("guides".equals(parentTag)) {
            parseGuides(value);
        }
        else if ("last_transfers".equals(parentTag)) {
            parseLastTransfers(value);
        }
    }

    /**Get current xml item object,such as category,station.... */
    private HashMap<String,Object> getNode(){
        // Looks up the section named by parentTag and returns its last map, the item most recently
        // opened. It returns null when that value is not a List, as for the contact map, or when
        // the list is empty because a field appeared before any item tag. Every caller checks for
        // null and then skips the field.
        Object objItem = data.get(parentTag);
        HashMap<String, Object> type = null;
        if(objItem!=null&&objItem instanceof List){
            @SuppressWarnings("unchecked")
            List<HashMap<String,Object>> itemLst = (List<HashMap<String,Object>>)objItem;
            int size = itemLst.size();
            // get(size - 1) is valid only for a non-empty list. This check keeps an empty section
            // from throwing IndexOutOfBoundsException.
            if(size>0){
                type = itemLst.get(size-1);
            }

        }
        return type;
    }
    //parse category
    private void parseCategories(String value) {
        // Each branch matches one field name, converts the text and stores it under the same key
        // in the current category map. Ids, version and model_status become Integer,
        // last_modify_time becomes Long, and the other fields stay String. When the parser reports
        // no text for an element, its key is never put, so readers must expect missing keys.
        HashMap<String, Object> cat = null;
        if ("category_id".equals(curTag)) {
            cat = getNode();
            if (cat != null) {
                // Integer.parseInt accepts values from -2147483648 to 2147483647. An id such as
                // 3000000000 throws NumberFormatException and ends the parse.
                cat.put("category_id", Integer.parseInt(value));
            }
        } else if ("parent_id".equals(curTag)) {
            cat = getNode();
            if (cat != null) {
                cat.put("parent_id", Integer.parseInt(value));
            }
        } else if ("category_relate_id".equals(curTag)) {
            cat = getNode();
            if (cat != null) {
                // category_relate_id and category_type stay as String, so any text is accepted
                // here, including non-digits.
                cat.put("category_relate_id", value);
            }
        } else if ("category_type".equals(curTag)) {
            cat = getNode();
            if (cat != null) {
                cat.put("category_type", value);
            }
        } else if ("name_cn".equals(curTag)) {
            cat = getNode();
            if (cat != null) {
                cat.put("name_cn", value);
            }
        } else if ("name_en".equals(curTag)) {
            cat = getNode();
            if (cat != null) {
                cat.put("name_en", value);
            }
        } else if ("image".equals(curTag)) {
            cat = getNode();
            if (cat != null) {
                cat.put("image", value);
            }
        } else if ("version".equals(curTag)) {
            cat = getNode();
            if (cat != null) {
                cat.put("version", Integer.parseInt(value));
            }
        }
        else if ("last_modify_time".equals(curTag)) {
            cat = getNode();
            if (cat != null) {
                // Parsed with Long.parseLong, so values past the int range, such as 1400000000000,
                // are kept. The value is boxed as a Long, so a reader must cast it to Long, not to
                // Integer.
                cat.put("last_modify_time", Long.parseLong(value));
            }
        }
        else if ("model_status".equals(curTag)) {
            cat = getNode();
            if (cat != null) {
                // model_status is an Integer in every section, so a reader can test it the same
                // way whichever list it comes from.
                cat.put("model_status", Integer.parseInt(value));
            }
        }

    }

    /**
     * Fills the current line map. number, version, average_interval_time and model_status become
     * Integer, and last_modify_time becomes Long. color and line_no stay as text, so a color such
     * as #FF0000 is stored exactly as written and its meaning is left to the reader.
     */
    private void parseLines(String value) {
        HashMap<String, Object> type = null;
        if ("number".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("number", Integer.parseInt(value));
            }
        } else if ("name_cn".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("name_cn", value);
            }
        } else if ("name_en".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("name_en", value);
            }
        } else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("color".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("color", value);
            }
        } else if ("average_interval_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("average_interval_time", Integer.parseInt(value));
            }
        }
        else if ("line_no".equals(curTag)) {
            type = getNode();
            if (type != null) {
                // line_no is kept as a String while number is parsed, so the two keys have
                // different types in the same map.
                type.put("line_no", value);
            }
        } else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }

    }

    /**
     * Stores coordinates and map placement as Double and the open and transfer flags as Boolean.
     * Text fields such as image and transfer_info are kept verbatim.
     */
    private void parseStations(String value) {
        HashMap<String, Object> type = null;
        if ("station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("station_id", Integer.parseInt(value));
            }
        } else if ("name_cn".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("name_cn", value);
            }
        } else if ("name_en".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("name_en", value);
            }
        } else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("latitude".equals(curTag)) {
            type = getNode();
            if (type != null) {
                // Double.parseDouble trims surrounding whitespace and accepts forms such as 23.12,
                // -1e3 or NaN, which makes the coordinate fields the least strict in this class.
                type.put("latitude", Double.parseDouble(value));
            }
        } else if ("longitude".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("longitude", Double.parseDouble(value));
            }
        }
        else if ("baidu_latitude".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("baidu_latitude", Double.parseDouble(value));
            }
        }
        else if ("baidu_longitude".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("baidu_longitude", Double.parseDouble(value));
            }
        }
        else if ("map_x".equals(curTag)) {
            type = getNode();
            if (type != null) {
                // map_x, map_y and map_angle are Doubles, so a whole number such as 120 is stored
                // as 120.0.
                type.put("map_x", Double.parseDouble(value));
            }
        }
        else if ("map_y".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("map_y", Double.parseDouble(value));
            }
        }
        else if ("map_angle".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("map_angle", Double.parseDouble(value));
            }
        }
        else if ("open".equals(curTag)) {
            type = getNode();
            if (type != null) {
                // Any non-zero number counts as true: 1 and 2 both give true, and 0 gives false.
                // Text that is not an integer, such as true, throws NumberFormatException.
                type.put("open", Integer.parseInt(value)==0?false:true);
            }
        } else if ("transfer".equals(curTag)) {
            type = getNode();
            if (type != null) {
                // Follows the same rule as open, so the map holds a Boolean rather than the
                // original number.
                type.put("transfer", Integer.parseInt(value)==0?false:true);
            }
        } else if ("image".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("image", value);
            }
        } else if ("transfer_info".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("transfer_info", value);
            }
        } else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }
    }



    /**
     * Links a line to a station. line_number, station_id and order are all Integers, so comparing
     * order values puts 2 before 10, whereas comparing them as Strings would put 10 first.
     */
    private void parseLineStations(String value) {
        HashMap<String, Object> type = null;
        if ("line_number".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("line_number", Integer.parseInt(value));
            }
        } else if ("station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("station_id", Integer.parseInt(value));
            }
        } else if ("order".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("order", Integer.parseInt(value));
            }
        } else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        }else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }
    }

    /**
     * Uses the same coordinate handling as stations, with category_id and station_id as Integers.
     * location_cn and location_en stay as text.
     */
    private void parseDevices(String value) {
        HashMap<String, Object> type = null;
        if ("device_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("device_id", Integer.parseInt(value));
            }
        } else if ("category_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("category_id", Integer.parseInt(value));
            }
        } else if ("name_cn".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("name_cn", value);
            }
        } else if ("name_en".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("name_en", value);
            }
        } else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("station_id", Integer.parseInt(value));
            }
        } else if ("location_cn".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("location_cn", value);
            }
        } else if ("location_en".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("location_en", value);
            }
        } else if ("latitude".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("latitude", Double.parseDouble(value));
            }
        } else if ("longitude".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("longitude", Double.parseDouble(value));
            }
        }
        else if ("baidu_latitude".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("baidu_latitude", Double.parseDouble(value));
            }
        }
        else if ("baidu_longitude".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("baidu_longitude", Double.parseDouble(value));
            }
        }
        else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }

    }

    /**
     * Unlike lines, number is stored here as a String, while order is an Integer and letter is
     * text. The open flag gives the same Boolean as in stations: 0 is false and any other integer
     * is true.
     */
    private void parseEntrances(String value) {
        HashMap<String, Object> type = null;
        if ("entrance_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("entrance_id", Integer.parseInt(value));
            }
        } else if ("station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("station_id", Integer.parseInt(value));
            }
        } else if ("name_cn".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("name_cn", value);
            }
        } else if ("name_en".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("name_en", value);
            }
        } else if ("desc_cn".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("desc_cn", value);
            }
        } else if ("desc_en".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("desc_en", value);
            }
        } else if ("letter".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("letter", value);
            }
        }
        else if ("number".equals(curTag)) {
            type = getNode();
            if (type != null) {
                // Kept as text, so a value with letters or leading zeros, such as 01, survives
                // exactly as written.
                type.put("number", value);
            }
        }
        else if ("order".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("order", Integer.parseInt(value));
            }
        }
        else if ("latitude".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("latitude", Double.parseDouble(value));
            }
        }
        else if ("longitude".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("longitude", Double.parseDouble(value));
            }
        }
        else if ("baidu_latitude".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("baidu_latitude", Double.parseDouble(value));
            }
        }
        else if ("baidu_longitude".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("baidu_longitude", Double.parseDouble(value));
            }
        }
        else if ("open".equals(curTag)) {
            type = getNode();
            if (type != null) {
                // The != 0 form gives the same result as the ternary used for stations.
                type.put("open", Integer.parseInt(value)!=0);
            }
        }
        else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        }
        else if ("image".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("image", value);
            }
        }
        else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }
    }

    /**
     * start_time and end_time are stored as raw strings with no time parsing, so whatever format
     * the response uses passes through unchanged. station_id, line_number and to_station_id are
     * Integers.
     */
    private void parseServiceTimes(String value) {
        HashMap<String, Object> type = null;
        if ("station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("station_id", Integer.parseInt(value));
            }
        } else if ("line_number".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("line_number", Integer.parseInt(value));
            }
        } else if ("to_station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("to_station_id", Integer.parseInt(value));
            }
        } else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("start_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("start_time", value);
            }
        } else if ("end_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("end_time", value);
            }
        } else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }
    }

    /**
     * price is a Double, so 2.5 and 2 both parse, the second as 2.0. The two station ids are
     * Integers.
     */
    private void parseTicketPrices(String value) {
        HashMap<String, Object> type = null;
        if ("start_station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("start_station_id", Integer.parseInt(value));
            }
        } else if ("end_station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("end_station_id", Integer.parseInt(value));
            }
        } else if ("price".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("price", Double.parseDouble(value));
            }
        } else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }
    }

    /**
     * time and stop_time are Integers taken exactly as written, with no unit conversion in this
     * code. A fractional value such as 2.5 throws NumberFormatException.
     */
    private void parseTravelTimes(String value) {
        HashMap<String, Object> type = null;
        if ("start_station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("start_station_id", Integer.parseInt(value));
            }
        } else if ("end_station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("end_station_id", Integer.parseInt(value));
            }
        } else if ("time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("time", Integer.parseInt(value));
            }
        } else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("stop_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("stop_time", Integer.parseInt(value));
            }
        } else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }
    }

    /**
     * forcast_id, station_id and order are Integers. start_time, end_time and desc are kept as
     * text.
     */
    private void parseFlowForCasts(String value) {
        HashMap<String, Object> type = null;
        if ("forcast_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("forcast_id", Integer.parseInt(value));
            }
        } else if ("station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("station_id", Integer.parseInt(value));
            }
        } else if ("start_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("start_time", value);
            }
        } else if ("end_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("end_time", value);
            }
        } else if ("desc".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("desc", value);
            }
        } else if ("order".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("order", Integer.parseInt(value));
            }
        } else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }
    }

    /**
     * Writes into the single contact map that startElement stored, rather than using getNode,
     * which only handles lists. Hotlines, websites and weibo are text, while version,
     * last_modify_time and model_status are numeric, as in the other sections.
     */
    private void parseContact(String value) {
        Object itemObj = data.get("contact");
        HashMap<String, Object> type = null;
        // The lookup returns null only when parentTag still names contact from an earlier
        // document. In that case the field is dropped.
        if(itemObj !=null&&itemObj instanceof HashMap){
            type = (HashMap<String, Object>)itemObj;

            if ("hotline1".equals(curTag)) {
                type.put("hotline1", value);
            } else if ("hotline2".equals(curTag)) {
                type.put("hotline2", value);
            } else if ("hotline3".equals(curTag)) {
                type.put("hotline3", value);
            } else if ("website1".equals(curTag)) {
                type.put("website1", value);
            } else if ("website2".equals(curTag)) {
                type.put("website2", value);
            } else if ("website3".equals(curTag)) {
                type.put("website3", value);
            } else if ("weibo".equals(curTag)) {
                type.put("weibo", value);
            } else if ("version".equals(curTag)) {
                type.put("version", Integer.parseInt(value));
            } else if ("last_modify_time".equals(curTag)) {
                type.put("last_modify_time", Long.parseLong(value));
            } else if ("model_status".equals(curTag)) {
                type.put("model_status", Integer.parseInt(value));
            }

        }
    }

    /**
     * The two-language description fields price_desc, buy_desc and usage are all stored as text.
     * order and version are Integers.
     */
    private void parseTicket(String value) {
        HashMap<String, Object> ticket = null;
        if ("ticket_id".equals(curTag)) {
            ticket = getNode();
            if (ticket != null) {
                ticket.put("ticket_id", Integer.parseInt(value));
            }
        } else if ("name_cn".equals(curTag)) {
            ticket = getNode();
            if (ticket != null) {
                ticket.put("name_cn", value);
            }
        } else if ("name_en".equals(curTag)) {
            ticket = getNode();
            if (ticket != null) {
                ticket.put("name_en", value);
            }
        } else if ("price_desc_cn".equals(curTag)) {
            ticket = getNode();
            if (ticket != null) {
                ticket.put("price_desc_cn", value);
            }
        } else if ("price_desc_en".equals(curTag)) {
            ticket = getNode();
            if (ticket != null) {
                ticket.put("price_desc_en", value);
            }
        }
        else if ("buy_desc_cn".equals(curTag)) {
            ticket = getNode();
            if (ticket != null) {
                ticket.put("buy_desc_cn", value);
            }
        }
        else if ("buy_desc_en".equals(curTag)) {
            ticket = getNode();
            if (ticket != null) {
                ticket.put("buy_desc_en", value);
            }
        }
        else if ("usage_cn".equals(curTag)) {
            ticket = getNode();
            if (ticket != null) {
                ticket.put("usage_cn", value);
            }
        } else if ("usage_en".equals(curTag)) {
            ticket = getNode();
            if (ticket != null) {
                ticket.put("usage_en", value);
            }
        }
        else if ("order".equals(curTag)) {
            ticket = getNode();
            if (ticket != null) {
                ticket.put("order", Integer.parseInt(value));
            }
        }
        else if ("image".equals(curTag)) {
            ticket = getNode();
            if (ticket != null) {
                ticket.put("image", value);
            }
        }
        else if ("version".equals(curTag)) {
            ticket = getNode();
            if (ticket != null) {
                ticket.put("version", Integer.parseInt(value));
            }
        }
        else if ("last_modify_time".equals(curTag)) {
            ticket = getNode();
            if (ticket != null) {
                ticket.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            ticket = getNode();
            if (ticket != null) {
                ticket.put("model_status", Integer.parseInt(value));
            }
        }
    }

    /**
     * ticket_id is an Integer here, the same type parseTicket gives it, so records in the two
     * lists can be matched by equal Integer values.
     */
    private void parseTicketImages(String value) {
        HashMap<String,Object> type = null;
        if ("ticket_image_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("ticket_image_id", Integer.parseInt(value));
            }
        } else if ("ticket_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("ticket_id", Integer.parseInt(value));
            }
        } else if ("image".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("image", value);
            }
        } else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }
    }

    /**
     * title and content are stored as text. Because characters rebuilds the value from the whole
     * buffer, long content delivered across several callbacks is still stored complete.
     */
    private void parsePolices(String value) {
        HashMap<String,Object> type = null;
        if ("policy_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("policy_id", Integer.parseInt(value));
            }
        } else if ("title".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("title", value);
            }
        } else if ("content".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("content", value);
            }
        } else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }
    }

    /**
     * Adds media and image text keys to the title and content pair that policies also use.
     */
    private void parseSafeties(String value) {
        HashMap<String,Object> type = null;
        if ("safety_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("safety_id", Integer.parseInt(value));
            }
        } else if ("title".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("title", value);
            }
        } else if ("content".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("content", value);
            }
        } else if ("media".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("media", value);
            }
        } else if ("image".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("image", value);
            }
        } else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }
    }

    //parse bus station ...
    private void parseBusStops(String  value){
        // entrance_id is an Integer, the same type as in parseEntrances, so a stop can be matched
        // to an entrance by value. bus_line_info is free text.
        HashMap<String,Object> type = null;
        if ("bus_stop_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("bus_stop_id", Integer.parseInt(value));
            }
        } else if ("name_cn".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("name_cn", value);
            }
        } else if ("name_en".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("name_en", value);
            }
        } else if ("bus_line_info".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("bus_line_info", value);
            }
        } else if ("entrance_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("entrance_id", Integer.parseInt(value));
            }
        } else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }
    }
    //parse bus lines
    private  void parseBusLines(String value){
        // Only bus_line_id and the three shared numeric fields are parsed. The start and end names
        // in both languages stay as text.
        HashMap<String,Object> type = null;
        if ("bus_line_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("bus_line_id", Integer.parseInt(value));
            }
        } else if ("name_cn".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("name_cn", value);
            }
        } else if ("name_en".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("name_en", value);
            }
        } else if ("start_cn".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("start_cn", value);
            }
        } else if ("start_en".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("start_en", value);
            }
        } else if ("end_cn".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("end_cn", value);
            }
        } else if ("end_en".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("end_en", value);
            }
        }
        else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }

    }

    //parse bus relations
    private void parseBusRelations(String value){
        // A relation record holds only the two ids plus the shared fields, so its map has no name
        // keys.
        HashMap<String,Object> type = null;
        if ("bus_line_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("bus_line_id", Integer.parseInt(value));
            }
        } else if ("bus_stop_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("bus_stop_id", Integer.parseInt(value));
            }
        }  else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }

    }

    //parse transfer times
    private  void   parseTransferTimes(String value){
        // All three station ids and time are Integers. A via_station_id that is not an integer
        // ends the parse, the same as any other numeric field.
        HashMap<String,Object> type = null;
        if ("start_station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("start_station_id", Integer.parseInt(value));
            }
        } else if ("end_station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("end_station_id", Integer.parseInt(value));
            }
        } else if ("via_station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("via_station_id", Integer.parseInt(value));
            }
        } else if ("time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("time", Integer.parseInt(value));
            }
        } else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }
    }

    //parse service devices..
    private void parseServiceDevices(String value){
        // Most service device fields are text, including the provider and content fields in both
        // languages. Only the three ids and the shared fields are numeric.
        HashMap<String,Object> type = null;
        if ("service_device_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("service_device_id", Integer.parseInt(value));
            }
        } else if ("station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("station_id", Integer.parseInt(value));
            }
        } else if ("category_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("category_id", Integer.parseInt(value));
            }
        } else if ("name_cn".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("name_cn", value);
            }
        } else if ("name_en".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("name_en", value);
            }
        } else if ("location_cn".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("location_cn", value);
            }
        }
        else if ("location_en".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("location_en", value);
            }
        }
        else if ("provider_cn".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("provider_cn", value);
            }
        }
        else if ("provider_en".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("provider_en", value);
            }
        }
        else if ("provider_contact".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("provider_contact", value);
            }
        }
        else if ("content_cn".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("content_cn", value);
            }
        }
        else if ("content_en".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("content_en", value);
            }
        }
        else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }

    }

    /**
     * is_display and is_landmark are stored as Integer, unlike open and transfer in stations,
     * which become Boolean, so readers compare them with numbers.
     */
    private  void parseGuides(String value){
        HashMap<String,Object> type = null;
        if ("guide_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("guide_id", Integer.parseInt(value));
            }
        } else if ("station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("station_id", Integer.parseInt(value));
            }
        } else if ("category_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("category_id", Integer.parseInt(value));
            }
        } else if ("entrance_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("entrance_id", Integer.parseInt(value));
            }
        } else if ("name_cn".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("name_cn", value);
            }
        } else if ("name_en".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("name_en", value);
            }
        }
        else if ("order".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("order", Integer.parseInt(value));
            }
        }
        else if ("is_display".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("is_display", Integer.parseInt(value));
            }
        }
        else if ("is_landmark".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("is_landmark", Integer.parseInt(value));
            }
        }
        else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }
    }

    /**
     * last_time and route are text. line_number, dest_line_number, dest_start_id and dest_end_id
     * are Integers.
     */
    private  void parseLastTransfers(String value){
        HashMap<String,Object> type = null;
        if ("transfer_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("transfer_id", Integer.parseInt(value));
            }
        } else if ("line_number".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("line_number", Integer.parseInt(value));
            }
        } else if ("station_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("station_id", Integer.parseInt(value));
            }
        }
        else if ("dest_line_number".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("dest_line_number", Integer.parseInt(value));
            }
        }
        else if ("dest_start_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("dest_start_id", Integer.parseInt(value));
            }
        }
        else if ("dest_end_id".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("dest_end_id", Integer.parseInt(value));
            }
        }
        else if ("last_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_time", value);
            }
        }
        else if ("route".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("route", value);
            }
        }
        else if ("version".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("version", Integer.parseInt(value));
            }
        } else if ("last_modify_time".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("last_modify_time", Long.parseLong(value));
            }
        } else if ("model_status".equals(curTag)) {
            type = getNode();
            if (type != null) {
                type.put("model_status", Integer.parseInt(value));
            }
        }
    }

    /**
     * Returns the map itself, not a copy, so changes made by the caller stay visible in the
     * handler until the next startDocument replaces it. Before any parse has started it is null.
     */
    public HashMap<String, Object> getData() {
        return data;
    }

}
