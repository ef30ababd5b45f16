/*
 * Builds a map of nested maps from an XML data response while a SAX parser streams it, so the
 * caller can read a single HashMap once parsing ends. startElement records the open tag. When a
 * collection element opens, it creates an empty list under the collection's name. When an item
 * element opens, it appends an empty row map to its plural collection's list. characters then
 * converts each field's text and stores it in the newest row of the collection that parentTag
 * names, or in the top-level map for status, max_version and count. The fields curTag, parentTag
 * and the text buffer carry this state from one callback to the next. The handler therefore relies
 * on the SAX order of start, text and end events, and its result is read through getData after the
 * document ends.
 */
package com.melrerex.gzmetro.util.xmlparse;

import android.text.TextUtils;

import com.melrerex.gzmetro.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX DefaultHandler with no constructor of its own. All of its working state is created in
 * startDocument, so the parser must deliver that event before any element or text callback.
 * Otherwise startElement and characters would reach a null buffer and a null map.
 */
public class DataResponseParser extends DefaultHandler {

	/**
	 * The result of the parse. Each collection name maps to a List of HashMap rows, contact maps
	 * to one HashMap, and status, max_version and count map to Integer values. startDocument
	 * replaces it with a new map on every parse.
	 */
	private HashMap<String, Object> data;
	/**
	 * Name of the element most recently opened. It is cleared when an element closes.
	 */
	private String curTag;
	/**
	 * Holds the text seen since the last start or end tag. It is cleared in startElement and
	 * endElement, so text after a closing tag is not read under the closed tag name.
	 */
	private StringBuilder strBuilder;
	/**
	 * The collection element opened most recently, such as stations. Field text is routed by this
	 * name, not by the element that really encloses the field. It is only assigned when a
	 * collection opens, so after that collection closes, later field text is still routed to its
	 * parser. startDocument does not reset it.
	 */
	private String parentTag;

	/**
	 * Gives each parse a fresh result map and an empty text buffer, so rows from an earlier
	 * document never end up in the new map.
	 */
	@Override
	public void startDocument() throws SAXException {
		// Replacing the reference leaves a map that a caller already took from getData untouched,
		// and later parses do not add to it.
		data = new HashMap<String, Object>();
		strBuilder = new StringBuilder();
	}

	/**
	 * Leaves data exactly as the element callbacks built it, so getData returns the finished
	 * result after the parser returns.
	 */
	@Override
	public void endDocument() throws SAXException {
		MLog.empty();
	}

	/**
	 * Prepares the containers that field text is written into. A collection element puts a new
	 * empty list under its own name (a map for contact) and becomes parentTag. An item element
	 * appends an empty row to its plural collection and leaves parentTag alone. Any other element
	 * only becomes curTag, and its text is handled in characters.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// SAX passes an empty localName when the parser does not process namespaces, so the
		// qualified name is used instead. All later matching compares curTag with plain tag names,
		// so a prefixed qName would match none of them.
		curTag = localName;
		if (TextUtils.isEmpty(curTag)) {
			curTag = qName;
		}
		// Starts a new text run for this element, so a field's value never includes whitespace or
		// text that came before its start tag.
		strBuilder.setLength(0);

		// Collection elements are checked first. Opening a collection again replaces the list
		// stored under that name, so rows gathered from an earlier element with the same name are
		// dropped from data.
		if ("categorys".equals(curTag)) {
			data.put("categorys", new ArrayList<HashMap<String, Object>>());

			// From here on, field text goes to this collection's parser until another collection
			// element opens.
			parentTag = curTag;
		} else if ("lines".equals(curTag)) {
			data.put("lines", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("stations".equals(curTag)) {
			data.put("stations", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("line_stations".equals(curTag)) {
			data.put("line_stations", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("devices".equals(curTag)) {
			data.put("devices", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("entrances".equals(curTag)) {
			data.put("entrances", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("service_times".equals(curTag)) {
			data.put("service_times", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("ticket_prices".equals(curTag)) {
			data.put("ticket_prices", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("travel_times".equals(curTag)) {
			data.put("travel_times", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("flow_forcasts".equals(curTag)) {
			data.put("flow_forcasts", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("contact".equals(curTag)) {
			// contact holds one record rather than a list, so it gets a single map that
			// parseContact writes into directly. getNode returns null while parentTag is contact,
			// because this value is not a List.
			data.put("contact", new HashMap<String, Object>());

			parentTag = curTag;
		} else if ("tickets".equals(curTag)) {
			data.put("tickets", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("ticket_images".equals(curTag)) {
			data.put("ticket_images", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("policys".equals(curTag)) {
			data.put("policys", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("safetys".equals(curTag)) {
			data.put("safetys", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("bus_stops".equals(curTag)) {
			data.put("bus_stops", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("bus_lines".equals(curTag)) {
			data.put("bus_lines", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("bus_relations".equals(curTag)) {
			data.put("bus_relations", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("transfer_times".equals(curTag)) {
			data.put("transfer_times", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("service_devices".equals(curTag)) {
			data.put("service_devices", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("guides".equals(curTag)) {
			data.put("guides", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("last_transfers".equals(curTag)) {
			data.put("last_transfers", new ArrayList<HashMap<String, Object>>());

			parentTag = curTag;
		} else if ("category".equals(curTag)) {
			// Item elements each append a new empty row, and getNode always returns the last row,
			// so the fields that follow fill this row. If the plural collection has not opened
			// yet, data.get returns null and the instanceof test fails, so no row is added. The
			// item's fields then go to the parser and last row of whichever collection parentTag
			// names, if any.
			Object listObject = data.get("categorys");
			if (listObject instanceof List<?>) {
				// An unchecked cast. The instanceof test only proves a List, and the elements are
				// taken to be maps because only the collection branches above put lists into data.
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("line".equals(curTag)) {
			// Item tags are matched by name alone, whatever element encloses them. A line element
			// inside any collection still appends to the lines list, as long as that list exists.
			Object listObject = data.get("lines");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("station".equals(curTag)) {
			// Worked trace: for stations containing a station whose station_id is 12, the stations
			// start creates an empty list and sets parentTag. This branch adds one empty map, and
			// station_id then becomes curTag. characters sends 12 to parseStations, which stores
			// Integer 12 in that map.
			Object listObject = data.get("stations");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("line_station".equals(curTag)) {
			Object listObject = data.get("line_stations");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("device".equals(curTag)) {
			Object listObject = data.get("devices");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("entrance".equals(curTag)) {
			Object listObject = data.get("entrances");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("service_time".equals(curTag)) {
			Object listObject = data.get("service_times");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("ticket_price".equals(curTag)) {
			Object listObject = data.get("ticket_prices");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("travel_time".equals(curTag)) {
			Object listObject = data.get("travel_times");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("flow_forcast".equals(curTag)) {
			Object listObject = data.get("flow_forcasts");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("ticket".equals(curTag)) {
			Object listObject = data.get("tickets");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("ticket_image".equals(curTag)) {
			Object listObject = data.get("ticket_images");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("policy".equals(curTag)) {
			Object listObject = data.get("policys");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("safety".equals(curTag)) {
			Object listObject = data.get("safetys");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("bus_stop".equals(curTag)) {
			Object listObject = data.get("bus_stops");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("bus_line".equals(curTag)) {
			Object listObject = data.get("bus_lines");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("bus_relation".equals(curTag)) {
			Object listObject = data.get("bus_relations");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("transfer_time".equals(curTag)) {
			Object listObject = data.get("transfer_times");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("service_device".equals(curTag)) {
			Object listObject = data.get("service_devices");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("guide".equals(curTag)) {
			Object listObject = data.get("guides");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		} else if ("last_transfer".equals(curTag)) {
			Object listObject = data.get("last_transfers");
			if (listObject instanceof List<?>) {
				List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
				dataList.add(new HashMap<String, Object>());
			}
		}
	}

	/**
	 * Closing tags clear curTag and the text buffer, so text between elements is not read under
	 * the closed element.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		MLog.empty();
		curTag = null;
		strBuilder.setLength(0);
	}

	/**
	 * Receives the current element's text, which the parser may split across several calls, and
	 * converts it into the value stored for curTag. Each call appends its chunk and re-reads the
	 * whole buffer, so a later call overwrites the value an earlier one stored. Chunks Ab and c
	 * give a put of Ab and then Abc. Text that a branch parses as a number must be a plain number,
	 * or the NumberFormatException is thrown out of the handler.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The String constructor copies only the range that this call hands over in ch.
		strBuilder.append(new String(ch, start, length));
		// The full text since the last start or end tag, not just the newest chunk.
		String string = strBuilder.toString();

		// These three names are checked before parentTag, so an element with one of them is stored
		// at the top level of data even when it sits inside a collection row.
		if ("status".equals(curTag)) {
			// Stored as Integer, so text 0 gives status 0. Non-numeric text throws instead of
			// being kept as a string.
			data.put("status", Integer.parseInt(string));
		} else if ("max_version".equals(curTag)) {
			data.put("max_version", Integer.parseInt(string));
		} else if ("count".equals(curTag)) {
			data.put("count", Integer.parseInt(string));
		} else {
			// Every other tag goes to the parser for the collection that parentTag names, and each
			// parser ignores tags it does not list. Text of an item element itself, and whitespace
			// after an end tag while curTag is null, match no branch and are dropped.
			if ("categorys".equals(parentTag)) {
				parseCategories(string);
			} else if ("lines".equals(parentTag)) {
				parseLines(string);
			} else if ("stations".equals(parentTag)) {
				parseStations(string);
			} else if ("line_stations".equals(parentTag)) {
				parseLineStations(string);
			} else if ("devices".equals(parentTag)) {
				parseDevices(string);
			} else if ("entrances".equals(parentTag)) {
				parseEntrances(string);
			} else if ("service_times".equals(parentTag)) {
				parseServiceTimes(string);
			} else if ("ticket_prices".equals(parentTag)) {
				parseTicketPrices(string);
			} else if ("travel_times".equals(parentTag)) {
				parseTravelTimes(string);
			} else if ("flow_forcasts".equals(parentTag)) {
				parseFlowForCasts(string);
			} else if ("contact".equals(parentTag)) {
				// contact is dispatched like the collections, but its parser writes to the single
				// contact map instead of a row from getNode.
				parseContact(string);
			} else if ("tickets".equals(parentTag)) {
				parseTicket(string);
			} else if ("ticket_images".equals(parentTag)) {
				parseTicketImages(string);
			} else if ("policys".equals(parentTag)) {
				parsePolices(string);
			} else if ("safetys".equals(parentTag)) {
				parseSafeties(string);
			} else if ("bus_stops".equals(parentTag)) {
				parseBusStops(string);
			} else if ("bus_lines".equals(parentTag)) {
				parseBusLines(string);
			} else if ("bus_relations".equals(parentTag)) {
				parseBusRelations(string);
			} else if ("transfer_times".equals(parentTag)) {
				parseTransferTimes(string);
			} else if ("service_devices".equals(parentTag)) {
				parseServiceDevices(string);
			} else if ("guides".equals(parentTag)) {
				parseGuides(string);
			} else if ("last_transfers".equals(parentTag)) {
				parseLastTransfers(string);
			}
		}
	}

	/**
	 * Returns the row that field text should fill: the last map in the list stored under
	 * parentTag, since the newest item element appended it. With three rows it returns index 2. It
	 * returns null when parentTag is null, when it names the contact map, or when it names a list
	 * with no rows yet. Each caller checks for null and then skips the value.
	 */
	private HashMap<String, Object> getNode() {
		Object listObject = data.get(parentTag);
		if (listObject instanceof List<?>) {
			List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) listObject;
			// size minus one is the newest row. The size check keeps an empty list from asking for
			// index minus one.
			int dataCount = dataList.size();
			if (dataCount > 0) {
				return dataList.get(dataCount - 1);
			}
		}

		return null;
	}

	/**
	 * Fills the current category row. category_id, parent_id, version and model_status become
	 * Integer, and last_modify_time becomes Long. category_relate_id, category_type, the two names
	 * and image stay String. A repeated field element in the same row overwrites the earlier
	 * value.
	 */
	private void parseCategories(String string) {
		if ("category_id".equals(curTag)) {
			HashMap<String, Object> category = getNode();
			if (category != null) {
				category.put("category_id", Integer.parseInt(string));
			}
		} else if ("parent_id".equals(curTag)) {
			HashMap<String, Object> category = getNode();
			if (category != null) {
				category.put("parent_id", Integer.parseInt(string));
			}
		} else if ("category_relate_id".equals(curTag)) {
			HashMap<String, Object> category = getNode();
			if (category != null) {
				category.put("category_relate_id", string);
			}
		} else if ("category_type".equals(curTag)) {
			HashMap<String, Object> category = getNode();
			if (category != null) {
				category.put("category_type", string);
			}
		} else if ("name_cn".equals(curTag)) {
			HashMap<String, Object> category = getNode();
			if (category != null) {
				category.put("name_cn", string);
			}
		} else if ("name_en".equals(curTag)) {
			HashMap<String, Object> category = getNode();
			if (category != null) {
				category.put("name_en", string);
			}
		} else if ("image".equals(curTag)) {
			HashMap<String, Object> category = getNode();
			if (category != null) {
				category.put("image", string);
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> category = getNode();
			if (category != null) {
				category.put("version", Integer.parseInt(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> category = getNode();
			if (category != null) {
				// Parsed as Long, so values above 2147483647 that Integer.parseInt would reject
				// are still accepted. The same holds for last_modify_time in every parser below.
				category.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> category = getNode();
			if (category != null) {
				category.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current line row. number, version, average_interval_time and model_status are
	 * Integer, last_modify_time is Long, and the names, color and line_no are String. number is
	 * numeric here, unlike the number field of entrance rows, which stays text.
	 */
	private void parseLines(String string) {
		if ("number".equals(curTag)) {
			HashMap<String, Object> line = getNode();
			if (line != null) {
				line.put("number", Integer.parseInt(string));
			}
		} else if ("name_cn".equals(curTag)) {
			HashMap<String, Object> line = getNode();
			if (line != null) {
				line.put("name_cn", string);
			}
		} else if ("name_en".equals(curTag)) {
			HashMap<String, Object> line = getNode();
			if (line != null) {
				line.put("name_en", string);
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> line = getNode();
			if (line != null) {
				line.put("version", Integer.parseInt(string));
			}
		} else if ("color".equals(curTag)) {
			HashMap<String, Object> line = getNode();
			if (line != null) {
				// color is stored exactly as sent. No conversion to a color value happens here.
				line.put("color", string);
			}
		} else if ("average_interval_time".equals(curTag)) {
			HashMap<String, Object> line = getNode();
			if (line != null) {
				line.put("average_interval_time", Integer.parseInt(string));
			}
		} else if ("line_no".equals(curTag)) {
			HashMap<String, Object> line = getNode();
			if (line != null) {
				line.put("line_no", string);
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> line = getNode();
			if (line != null) {
				line.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> line = getNode();
			if (line != null) {
				line.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current station row. Latitude, longitude, their baidu_ variants, map_x, map_y and
	 * map_angle are parsed as Double. open and transfer become Boolean, and the ids, version and
	 * model_status become Integer. Readers of the map must cast to these exact wrapper types.
	 */
	private void parseStations(String string) {
		if ("station_id".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				station.put("station_id", Integer.parseInt(string));
			}
		} else if ("name_cn".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				station.put("name_cn", string);
			}
		} else if ("name_en".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				station.put("name_en", string);
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				station.put("version", Integer.parseInt(string));
			}
		} else if ("latitude".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				// Double.parseDouble accepts both integer and decimal text, so both 23 and 23.5
				// are stored as Double.
				station.put("latitude", Double.parseDouble(string));
			}
		} else if ("longitude".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				station.put("longitude", Double.parseDouble(string));
			}
		} else if ("baidu_latitude".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				station.put("baidu_latitude", Double.parseDouble(string));
			}
		} else if ("baidu_longitude".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				station.put("baidu_longitude", Double.parseDouble(string));
			}
		} else if ("map_x".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				station.put("map_x", Double.parseDouble(string));
			}
		} else if ("map_y".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				station.put("map_y", Double.parseDouble(string));
			}
		} else if ("map_angle".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				station.put("map_angle", Double.parseDouble(string));
			}
		} else if ("open".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				// Any nonzero integer counts as true: 1 and 2 both give true, 0 gives false. Text
				// such as true is not numeric and throws.
				station.put("open", Integer.parseInt(string) != 0 ? true : false);
			}
		} else if ("transfer".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				station.put("transfer", Integer.parseInt(string) != 0 ? true : false);
			}
		} else if ("image".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				station.put("image", string);
			}
		} else if ("transfer_info".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				station.put("transfer_info", string);
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				station.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> station = getNode();
			if (station != null) {
				station.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current line_station row, which links a line to a station through line_number,
	 * station_id and order, all Integer, alongside version, last_modify_time and model_status.
	 * station_code stays String even when it looks numeric.
	 */
	private void parseLineStations(String string) {
		if ("line_number".equals(curTag)) {
			HashMap<String, Object> lineStation = getNode();
			if (lineStation != null) {
				lineStation.put("line_number", Integer.parseInt(string));
			}
		} else if ("station_id".equals(curTag)) {
			HashMap<String, Object> lineStation = getNode();
			if (lineStation != null) {
				lineStation.put("station_id", Integer.parseInt(string));
			}
		} else if ("order".equals(curTag)) {
			HashMap<String, Object> lineStation = getNode();
			if (lineStation != null) {
				lineStation.put("order", Integer.parseInt(string));
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> lineStation = getNode();
			if (lineStation != null) {
				lineStation.put("version", Integer.parseInt(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> lineStation = getNode();
			if (lineStation != null) {
				lineStation.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> lineStation = getNode();
			if (lineStation != null) {
				lineStation.put("model_status", Integer.parseInt(string));
			}
		} else if ("station_code".equals(curTag)) {
			HashMap<String, Object> lineStation = getNode();
			if (lineStation != null) {
				lineStation.put("station_code", string);
			}
		}
	}

	/**
	 * Fills the current device row. Its tags overlap with station tags such as the names and
	 * coordinates, and they reach this parser only because parentTag is devices. The same element
	 * name therefore lands in different rows depending on the collection opened last.
	 */
	private void parseDevices(String string) {
		if ("device_id".equals(curTag)) {
			HashMap<String, Object> device = getNode();
			if (device != null) {
				device.put("device_id", Integer.parseInt(string));
			}
		} else if ("category_id".equals(curTag)) {
			HashMap<String, Object> device = getNode();
			if (device != null) {
				device.put("category_id", Integer.parseInt(string));
			}
		} else if ("name_cn".equals(curTag)) {
			HashMap<String, Object> device = getNode();
			if (device != null) {
				device.put("name_cn", string);
			}
		} else if ("name_en".equals(curTag)) {
			HashMap<String, Object> device = getNode();
			if (device != null) {
				device.put("name_en", string);
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> device = getNode();
			if (device != null) {
				device.put("version", Integer.parseInt(string));
			}
		} else if ("station_id".equals(curTag)) {
			HashMap<String, Object> device = getNode();
			if (device != null) {
				device.put("station_id", Integer.parseInt(string));
			}
		} else if ("location_cn".equals(curTag)) {
			HashMap<String, Object> device = getNode();
			if (device != null) {
				device.put("location_cn", string);
			}
		} else if ("location_en".equals(curTag)) {
			HashMap<String, Object> device = getNode();
			if (device != null) {
				device.put("location_en", string);
			}
		} else if ("latitude".equals(curTag)) {
			HashMap<String, Object> device = getNode();
			if (device != null) {
				device.put("latitude", Double.parseDouble(string));
			}
		} else if ("longitude".equals(curTag)) {
			HashMap<String, Object> device = getNode();
			if (device != null) {
				device.put("longitude", Double.parseDouble(string));
			}
		} else if ("baidu_latitude".equals(curTag)) {
			HashMap<String, Object> device = getNode();
			if (device != null) {
				device.put("baidu_latitude", Double.parseDouble(string));
			}
		} else if ("baidu_longitude".equals(curTag)) {
			HashMap<String, Object> device = getNode();
			if (device != null) {
				device.put("baidu_longitude", Double.parseDouble(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> device = getNode();
			if (device != null) {
				device.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> device = getNode();
			if (device != null) {
				device.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current entrance row. letter and number stay String, while order, the ids, version
	 * and model_status are Integer. The four coordinates are Double, and open becomes a Boolean by
	 * the same nonzero test used for stations.
	 */
	private void parseEntrances(String string) {
		if ("entrance_id".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				entrance.put("entrance_id", Integer.parseInt(string));
			}
		} else if ("station_id".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				entrance.put("station_id", Integer.parseInt(string));
			}
		} else if ("name_cn".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				entrance.put("name_cn", string);
			}
		} else if ("name_en".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				entrance.put("name_en", string);
			}
		} else if ("desc_cn".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				entrance.put("desc_cn", string);
			}
		} else if ("desc_en".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				entrance.put("desc_en", string);
			}
		} else if ("letter".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				entrance.put("letter", string);
			}
		} else if ("number".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				// Kept as text, unlike number in line rows, so a value with letters or leading
				// zeros survives unchanged.
				entrance.put("number", string);
			}
		} else if ("order".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				entrance.put("order", Integer.parseInt(string));
			}
		} else if ("latitude".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				entrance.put("latitude", Double.parseDouble(string));
			}
		} else if ("longitude".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				entrance.put("longitude", Double.parseDouble(string));
			}
		} else if ("baidu_latitude".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				entrance.put("baidu_latitude", Double.parseDouble(string));
			}
		} else if ("baidu_longitude".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				entrance.put("baidu_longitude", Double.parseDouble(string));
			}
		} else if ("open".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				// Same rule as for stations: 0 gives false and any other integer gives true. The
				// value is boxed to Boolean when put.
				entrance.put("open", Integer.parseInt(string) != 0);
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				entrance.put("version", Integer.parseInt(string));
			}
		} else if ("image".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				entrance.put("image", string);
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				entrance.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> entrance = getNode();
			if (entrance != null) {
				entrance.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current service_time row. station_id, line_number, to_station_id, version and
	 * model_status are Integer, and start_time and end_time are kept as the raw text without being
	 * parsed into a time type.
	 */
	private void parseServiceTimes(String string) {
		if ("station_id".equals(curTag)) {
			HashMap<String, Object> serviceTime = getNode();
			if (serviceTime != null) {
				serviceTime.put("station_id", Integer.parseInt(string));
			}
		} else if ("line_number".equals(curTag)) {
			HashMap<String, Object> serviceTime = getNode();
			if (serviceTime != null) {
				serviceTime.put("line_number", Integer.parseInt(string));
			}
		} else if ("to_station_id".equals(curTag)) {
			HashMap<String, Object> serviceTime = getNode();
			if (serviceTime != null) {
				serviceTime.put("to_station_id", Integer.parseInt(string));
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> serviceTime = getNode();
			if (serviceTime != null) {
				serviceTime.put("version", Integer.parseInt(string));
			}
		} else if ("start_time".equals(curTag)) {
			HashMap<String, Object> serviceTime = getNode();
			if (serviceTime != null) {
				// The time text is stored as sent, so its format is whatever the response uses.
				serviceTime.put("start_time", string);
			}
		} else if ("end_time".equals(curTag)) {
			HashMap<String, Object> serviceTime = getNode();
			if (serviceTime != null) {
				serviceTime.put("end_time", string);
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> serviceTime = getNode();
			if (serviceTime != null) {
				serviceTime.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> serviceTime = getNode();
			if (serviceTime != null) {
				serviceTime.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current ticket_price row for a start and end station pair. The station ids are
	 * Integer, and price is a Double so that fractional values keep their fraction: text 2.5 is
	 * stored as 2.5.
	 */
	private void parseTicketPrices(String string) {
		if ("start_station_id".equals(curTag)) {
			HashMap<String, Object> ticketPrice = getNode();
			if (ticketPrice != null) {
				ticketPrice.put("start_station_id", Integer.parseInt(string));
			}
		} else if ("end_station_id".equals(curTag)) {
			HashMap<String, Object> ticketPrice = getNode();
			if (ticketPrice != null) {
				ticketPrice.put("end_station_id", Integer.parseInt(string));
			}
		} else if ("price".equals(curTag)) {
			HashMap<String, Object> ticketPrice = getNode();
			if (ticketPrice != null) {
				ticketPrice.put("price", Double.parseDouble(string));
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> ticketPrice = getNode();
			if (ticketPrice != null) {
				ticketPrice.put("version", Integer.parseInt(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> ticketPrice = getNode();
			if (ticketPrice != null) {
				ticketPrice.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> ticketPrice = getNode();
			if (ticketPrice != null) {
				ticketPrice.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current travel_time row for a start and end station pair. time and stop_time are
	 * parsed as Integer, so whole numbers are required and text such as 2.5 throws rather than
	 * being rounded.
	 */
	private void parseTravelTimes(String string) {
		if ("start_station_id".equals(curTag)) {
			HashMap<String, Object> travalTime = getNode();
			if (travalTime != null) {
				travalTime.put("start_station_id", Integer.parseInt(string));
			}
		} else if ("end_station_id".equals(curTag)) {
			HashMap<String, Object> travalTime = getNode();
			if (travalTime != null) {
				travalTime.put("end_station_id", Integer.parseInt(string));
			}
		} else if ("time".equals(curTag)) {
			HashMap<String, Object> travalTime = getNode();
			if (travalTime != null) {
				travalTime.put("time", Integer.parseInt(string));
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> travalTime = getNode();
			if (travalTime != null) {
				travalTime.put("version", Integer.parseInt(string));
			}
		} else if ("stop_time".equals(curTag)) {
			HashMap<String, Object> travalTime = getNode();
			if (travalTime != null) {
				travalTime.put("stop_time", Integer.parseInt(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> travalTime = getNode();
			if (travalTime != null) {
				travalTime.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> travalTime = getNode();
			if (travalTime != null) {
				travalTime.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current flow_forcast row from forcast_id, station_id, the start_time and end_time
	 * text, desc, order and the shared version, last_modify_time and model_status fields.
	 */
	private void parseFlowForCasts(String string) {
		if ("forcast_id".equals(curTag)) {
			HashMap<String, Object> flowForCast = getNode();
			if (flowForCast != null) {
				flowForCast.put("forcast_id", Integer.parseInt(string));
			}
		} else if ("station_id".equals(curTag)) {
			HashMap<String, Object> flowForCast = getNode();
			if (flowForCast != null) {
				flowForCast.put("station_id", Integer.parseInt(string));
			}
		} else if ("start_time".equals(curTag)) {
			HashMap<String, Object> flowForCast = getNode();
			if (flowForCast != null) {
				flowForCast.put("start_time", string);
			}
		} else if ("end_time".equals(curTag)) {
			HashMap<String, Object> flowForCast = getNode();
			if (flowForCast != null) {
				flowForCast.put("end_time", string);
			}
		} else if ("desc".equals(curTag)) {
			HashMap<String, Object> flowForCast = getNode();
			if (flowForCast != null) {
				flowForCast.put("desc", string);
			}
		} else if ("order".equals(curTag)) {
			HashMap<String, Object> flowForCast = getNode();
			if (flowForCast != null) {
				flowForCast.put("order", Integer.parseInt(string));
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> flowForCast = getNode();
			if (flowForCast != null) {
				flowForCast.put("version", Integer.parseInt(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> flowForCast = getNode();
			if (flowForCast != null) {
				flowForCast.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> flowForCast = getNode();
			if (flowForCast != null) {
				flowForCast.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Writes straight into the single contact map instead of using getNode. If contact has not
	 * opened in this document, data holds no HashMap under that key and the text is dropped. The
	 * hotline, website and weibo values are String, version and model_status are Integer, and
	 * last_modify_time is Long.
	 */
	private void parseContact(String string) {
		Object dataObject = data.get("contact");
		if (dataObject instanceof HashMap<?, ?>) {
			// An unchecked cast. The keys are assumed to be String because startElement creates
			// this map as a HashMap of String to Object.
			HashMap<String, Object> contact = (HashMap<String, Object>) dataObject;
			if ("hotline1".equals(curTag)) {
				contact.put("hotline1", string);
			} else if ("hotline2".equals(curTag)) {
				contact.put("hotline2", string);
			} else if ("hotline3".equals(curTag)) {
				contact.put("hotline3", string);
			} else if ("website1".equals(curTag)) {
				contact.put("website1", string);
			} else if ("website2".equals(curTag)) {
				contact.put("website2", string);
			} else if ("website3".equals(curTag)) {
				contact.put("website3", string);
			} else if ("weibo".equals(curTag)) {
				contact.put("weibo", string);
			} else if ("version".equals(curTag)) {
				contact.put("version", Integer.parseInt(string));
			} else if ("last_modify_time".equals(curTag)) {
				contact.put("last_modify_time", Long.parseLong(string));
			} else if ("model_status".equals(curTag)) {
				contact.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current ticket row with paired _cn and _en text for the name, price description,
	 * buying description and usage. ticket_id, order, version and model_status are Integer, image
	 * is text, and last_modify_time is Long.
	 */
	private void parseTicket(String string) {
		if ("ticket_id".equals(curTag)) {
			HashMap<String, Object> ticket = getNode();
			if (ticket != null) {
				ticket.put("ticket_id", Integer.parseInt(string));
			}
		} else if ("name_cn".equals(curTag)) {
			HashMap<String, Object> ticket = getNode();
			if (ticket != null) {
				ticket.put("name_cn", string);
			}
		} else if ("name_en".equals(curTag)) {
			HashMap<String, Object> ticket = getNode();
			if (ticket != null) {
				ticket.put("name_en", string);
			}
		} else if ("price_desc_cn".equals(curTag)) {
			HashMap<String, Object> ticket = getNode();
			if (ticket != null) {
				ticket.put("price_desc_cn", string);
			}
		} else if ("price_desc_en".equals(curTag)) {
			HashMap<String, Object> ticket = getNode();
			if (ticket != null) {
				ticket.put("price_desc_en", string);
			}
		} else if ("buy_desc_cn".equals(curTag)) {
			HashMap<String, Object> ticket = getNode();
			if (ticket != null) {
				ticket.put("buy_desc_cn", string);
			}
		} else if ("buy_desc_en".equals(curTag)) {
			HashMap<String, Object> ticket = getNode();
			if (ticket != null) {
				ticket.put("buy_desc_en", string);
			}
		} else if ("usage_cn".equals(curTag)) {
			HashMap<String, Object> ticket = getNode();
			if (ticket != null) {
				ticket.put("usage_cn", string);
			}
		} else if ("usage_en".equals(curTag)) {
			HashMap<String, Object> ticket = getNode();
			if (ticket != null) {
				ticket.put("usage_en", string);
			}
		} else if ("order".equals(curTag)) {
			HashMap<String, Object> ticket = getNode();
			if (ticket != null) {
				ticket.put("order", Integer.parseInt(string));
			}
		} else if ("image".equals(curTag)) {
			HashMap<String, Object> ticket = getNode();
			if (ticket != null) {
				ticket.put("image", string);
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> ticket = getNode();
			if (ticket != null) {
				ticket.put("version", Integer.parseInt(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> ticket = getNode();
			if (ticket != null) {
				ticket.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> ticket = getNode();
			if (ticket != null) {
				ticket.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current ticket_image row. ticket_id is stored as Integer, the same type that
	 * ticket rows use under that key, so the two values compare equal with equals when the numbers
	 * match.
	 */
	private void parseTicketImages(String string) {
		if ("ticket_image_id".equals(curTag)) {
			HashMap<String, Object> ticketImage = getNode();
			if (ticketImage != null) {
				ticketImage.put("ticket_image_id", Integer.parseInt(string));
			}
		} else if ("ticket_id".equals(curTag)) {
			HashMap<String, Object> ticketImage = getNode();
			if (ticketImage != null) {
				ticketImage.put("ticket_id", Integer.parseInt(string));
			}
		} else if ("image".equals(curTag)) {
			HashMap<String, Object> ticketImage = getNode();
			if (ticketImage != null) {
				ticketImage.put("image", string);
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> ticketImage = getNode();
			if (ticketImage != null) {
				ticketImage.put("version", Integer.parseInt(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> ticketImage = getNode();
			if (ticketImage != null) {
				ticketImage.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> ticketImage = getNode();
			if (ticketImage != null) {
				ticketImage.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current policy row. title and content are kept as String. If the parser splits a
	 * long content value across several characters calls, each call puts the whole buffer again,
	 * so the row ends up with the full text.
	 */
	private void parsePolices(String string) {
		if ("policy_id".equals(curTag)) {
			HashMap<String, Object> policy = getNode();
			if (policy != null) {
				policy.put("policy_id", Integer.parseInt(string));
			}
		} else if ("title".equals(curTag)) {
			HashMap<String, Object> policy = getNode();
			if (policy != null) {
				policy.put("title", string);
			}
		} else if ("content".equals(curTag)) {
			HashMap<String, Object> policy = getNode();
			if (policy != null) {
				policy.put("content", string);
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> policy = getNode();
			if (policy != null) {
				policy.put("version", Integer.parseInt(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> policy = getNode();
			if (policy != null) {
				policy.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> policy = getNode();
			if (policy != null) {
				policy.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current safety row. title, content, media and image are stored as text, and
	 * safety_id, version and model_status are Integer.
	 */
	private void parseSafeties(String string) {
		if ("safety_id".equals(curTag)) {
			HashMap<String, Object> safety = getNode();
			if (safety != null) {
				safety.put("safety_id", Integer.parseInt(string));
			}
		} else if ("title".equals(curTag)) {
			HashMap<String, Object> safety = getNode();
			if (safety != null) {
				safety.put("title", string);
			}
		} else if ("content".equals(curTag)) {
			HashMap<String, Object> safety = getNode();
			if (safety != null) {
				safety.put("content", string);
			}
		} else if ("media".equals(curTag)) {
			HashMap<String, Object> safety = getNode();
			if (safety != null) {
				safety.put("media", string);
			}
		} else if ("image".equals(curTag)) {
			HashMap<String, Object> safety = getNode();
			if (safety != null) {
				safety.put("image", string);
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> safety = getNode();
			if (safety != null) {
				safety.put("version", Integer.parseInt(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> safety = getNode();
			if (safety != null) {
				safety.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> safety = getNode();
			if (safety != null) {
				safety.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current bus_stop row. bus_stop_id and entrance_id are parsed as Integer, while
	 * bus_line_info and the names stay as text.
	 */
	private void parseBusStops(String string) {
		if ("bus_stop_id".equals(curTag)) {
			HashMap<String, Object> busStop = getNode();
			if (busStop != null) {
				busStop.put("bus_stop_id", Integer.parseInt(string));
			}
		} else if ("name_cn".equals(curTag)) {
			HashMap<String, Object> busStop = getNode();
			if (busStop != null) {
				busStop.put("name_cn", string);
			}
		} else if ("name_en".equals(curTag)) {
			HashMap<String, Object> busStop = getNode();
			if (busStop != null) {
				busStop.put("name_en", string);
			}
		} else if ("bus_line_info".equals(curTag)) {
			HashMap<String, Object> busStop = getNode();
			if (busStop != null) {
				busStop.put("bus_line_info", string);
			}
		} else if ("entrance_id".equals(curTag)) {
			HashMap<String, Object> busStop = getNode();
			if (busStop != null) {
				busStop.put("entrance_id", Integer.parseInt(string));
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> busStop = getNode();
			if (busStop != null) {
				busStop.put("version", Integer.parseInt(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> busStop = getNode();
			if (busStop != null) {
				busStop.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> busStop = getNode();
			if (busStop != null) {
				busStop.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current bus_line row with bus_line_id, paired _cn and _en names, and the start and
	 * end text in both languages, plus the shared version fields.
	 */
	private void parseBusLines(String string) {
		if ("bus_line_id".equals(curTag)) {
			HashMap<String, Object> busLine = getNode();
			if (busLine != null) {
				busLine.put("bus_line_id", Integer.parseInt(string));
			}
		} else if ("name_cn".equals(curTag)) {
			HashMap<String, Object> busLine = getNode();
			if (busLine != null) {
				busLine.put("name_cn", string);
			}
		} else if ("name_en".equals(curTag)) {
			HashMap<String, Object> busLine = getNode();
			if (busLine != null) {
				busLine.put("name_en", string);
			}
		} else if ("start_cn".equals(curTag)) {
			HashMap<String, Object> busLine = getNode();
			if (busLine != null) {
				busLine.put("start_cn", string);
			}
		} else if ("start_en".equals(curTag)) {
			HashMap<String, Object> busLine = getNode();
			if (busLine != null) {
				busLine.put("start_en", string);
			}
		} else if ("end_cn".equals(curTag)) {
			HashMap<String, Object> busLine = getNode();
			if (busLine != null) {
				busLine.put("end_cn", string);
			}
		} else if ("end_en".equals(curTag)) {
			HashMap<String, Object> busLine = getNode();
			if (busLine != null) {
				busLine.put("end_en", string);
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> busLine = getNode();
			if (busLine != null) {
				busLine.put("version", Integer.parseInt(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> busLine = getNode();
			if (busLine != null) {
				busLine.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> busLine = getNode();
			if (busLine != null) {
				busLine.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current bus_relation row, which holds only bus_line_id and bus_stop_id, both
	 * Integer, plus version, last_modify_time and model_status. The ids use the same types as in
	 * bus_line and bus_stop rows.
	 */
	private void parseBusRelations(String string) {
		if ("bus_line_id".equals(curTag)) {
			HashMap<String, Object> busRelation = getNode();
			if (busRelation != null) {
				busRelation.put("bus_line_id", Integer.parseInt(string));
			}
		} else if ("bus_stop_id".equals(curTag)) {
			HashMap<String, Object> busRelation = getNode();
			if (busRelation != null) {
				busRelation.put("bus_stop_id", Integer.parseInt(string));
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> busRelation = getNode();
			if (busRelation != null) {
				busRelation.put("version", Integer.parseInt(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> busRelation = getNode();
			if (busRelation != null) {
				busRelation.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> busRelation = getNode();
			if (busRelation != null) {
				busRelation.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current transfer_time row. start_station_id, end_station_id, via_station_id and
	 * time are all parsed as Integer, so each must be whole-number text.
	 */
	private void parseTransferTimes(String string) {
		if ("start_station_id".equals(curTag)) {
			HashMap<String, Object> transferTime = getNode();
			if (transferTime != null) {
				transferTime.put("start_station_id", Integer.parseInt(string));
			}
		} else if ("end_station_id".equals(curTag)) {
			HashMap<String, Object> transferTime = getNode();
			if (transferTime != null) {
				transferTime.put("end_station_id", Integer.parseInt(string));
			}
		} else if ("via_station_id".equals(curTag)) {
			HashMap<String, Object> transferTime = getNode();
			if (transferTime != null) {
				transferTime.put("via_station_id", Integer.parseInt(string));
			}
		} else if ("time".equals(curTag)) {
			HashMap<String, Object> transferTime = getNode();
			if (transferTime != null) {
				transferTime.put("time", Integer.parseInt(string));
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> transferTime = getNode();
			if (transferTime != null) {
				transferTime.put("version", Integer.parseInt(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> transferTime = getNode();
			if (transferTime != null) {
				transferTime.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> transferTime = getNode();
			if (transferTime != null) {
				transferTime.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current service_device row. The ids are Integer, and the name, location, provider
	 * and content fields are kept as paired _cn and _en text. provider_contact is a single String.
	 */
	private void parseServiceDevices(String string) {
		if ("service_device_id".equals(curTag)) {
			HashMap<String, Object> serviceDevice = getNode();
			if (serviceDevice != null) {
				serviceDevice.put("service_device_id", Integer.parseInt(string));
			}
		} else if ("station_id".equals(curTag)) {
			HashMap<String, Object> serviceDevice = getNode();
			if (serviceDevice != null) {
				serviceDevice.put("station_id", Integer.parseInt(string));
			}
		} else if ("category_id".equals(curTag)) {
			HashMap<String, Object> serviceDevice = getNode();
			if (serviceDevice != null) {
				serviceDevice.put("category_id", Integer.parseInt(string));
			}
		} else if ("name_cn".equals(curTag)) {
			HashMap<String, Object> serviceDevice = getNode();
			if (serviceDevice != null) {
				serviceDevice.put("name_cn", string);
			}
		} else if ("name_en".equals(curTag)) {
			HashMap<String, Object> serviceDevice = getNode();
			if (serviceDevice != null) {
				serviceDevice.put("name_en", string);
			}
		} else if ("location_cn".equals(curTag)) {
			HashMap<String, Object> serviceDevice = getNode();
			if (serviceDevice != null) {
				serviceDevice.put("location_cn", string);
			}
		} else if ("location_en".equals(curTag)) {
			HashMap<String, Object> serviceDevice = getNode();
			if (serviceDevice != null) {
				serviceDevice.put("location_en", string);
			}
		} else if ("provider_cn".equals(curTag)) {
			HashMap<String, Object> serviceDevice = getNode();
			if (serviceDevice != null) {
				serviceDevice.put("provider_cn", string);
			}
		} else if ("provider_en".equals(curTag)) {
			HashMap<String, Object> serviceDevice = getNode();
			if (serviceDevice != null) {
				serviceDevice.put("provider_en", string);
			}
		} else if ("provider_contact".equals(curTag)) {
			HashMap<String, Object> serviceDevice = getNode();
			if (serviceDevice != null) {
				serviceDevice.put("provider_contact", string);
			}
		} else if ("content_cn".equals(curTag)) {
			HashMap<String, Object> serviceDevice = getNode();
			if (serviceDevice != null) {
				serviceDevice.put("content_cn", string);
			}
		} else if ("content_en".equals(curTag)) {
			HashMap<String, Object> serviceDevice = getNode();
			if (serviceDevice != null) {
				serviceDevice.put("content_en", string);
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> serviceDevice = getNode();
			if (serviceDevice != null) {
				serviceDevice.put("version", Integer.parseInt(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> serviceDevice = getNode();
			if (serviceDevice != null) {
				serviceDevice.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> serviceDevice = getNode();
			if (serviceDevice != null) {
				serviceDevice.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current guide row. station_id, category_id, entrance_id, order, version and
	 * model_status are Integer, and the names are String.
	 */
	private void parseGuides(String string) {
		if ("guide_id".equals(curTag)) {
			HashMap<String, Object> guide = getNode();
			if (guide != null) {
				guide.put("guide_id", Integer.parseInt(string));
			}
		} else if ("station_id".equals(curTag)) {
			HashMap<String, Object> guide = getNode();
			if (guide != null) {
				guide.put("station_id", Integer.parseInt(string));
			}
		} else if ("category_id".equals(curTag)) {
			HashMap<String, Object> guide = getNode();
			if (guide != null) {
				guide.put("category_id", Integer.parseInt(string));
			}
		} else if ("entrance_id".equals(curTag)) {
			HashMap<String, Object> guide = getNode();
			if (guide != null) {
				guide.put("entrance_id", Integer.parseInt(string));
			}
		} else if ("name_cn".equals(curTag)) {
			HashMap<String, Object> guide = getNode();
			if (guide != null) {
				guide.put("name_cn", string);
			}
		} else if ("name_en".equals(curTag)) {
			HashMap<String, Object> guide = getNode();
			if (guide != null) {
				guide.put("name_en", string);
			}
		} else if ("order".equals(curTag)) {
			HashMap<String, Object> guide = getNode();
			if (guide != null) {
				guide.put("order", Integer.parseInt(string));
			}
		} else if ("is_display".equals(curTag)) {
			HashMap<String, Object> guide = getNode();
			if (guide != null) {
				// is_display and is_landmark stay Integer and are not turned into Boolean the way
				// open is for stations, so text 1 is stored as the number 1.
				guide.put("is_display", Integer.parseInt(string));
			}
		} else if ("is_landmark".equals(curTag)) {
			HashMap<String, Object> guide = getNode();
			if (guide != null) {
				guide.put("is_landmark", Integer.parseInt(string));
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> guide = getNode();
			if (guide != null) {
				guide.put("version", Integer.parseInt(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> guide = getNode();
			if (guide != null) {
				guide.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> guide = getNode();
			if (guide != null) {
				guide.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Fills the current last_transfer row. transfer_id, line_number, station_id and the three
	 * dest_ fields are Integer, while last_time and route are kept as the text received.
	 */
	private void parseLastTransfers(String string) {
		if ("transfer_id".equals(curTag)) {
			HashMap<String, Object> lastTransfer = getNode();
			if (lastTransfer != null) {
				lastTransfer.put("transfer_id", Integer.parseInt(string));
			}
		} else if ("line_number".equals(curTag)) {
			HashMap<String, Object> lastTransfer = getNode();
			if (lastTransfer != null) {
				lastTransfer.put("line_number", Integer.parseInt(string));
			}
		} else if ("station_id".equals(curTag)) {
			HashMap<String, Object> lastTransfer = getNode();
			if (lastTransfer != null) {
				lastTransfer.put("station_id", Integer.parseInt(string));
			}
		} else if ("dest_line_number".equals(curTag)) {
			HashMap<String, Object> lastTransfer = getNode();
			if (lastTransfer != null) {
				lastTransfer.put("dest_line_number", Integer.parseInt(string));
			}
		} else if ("dest_start_id".equals(curTag)) {
			HashMap<String, Object> lastTransfer = getNode();
			if (lastTransfer != null) {
				lastTransfer.put("dest_start_id", Integer.parseInt(string));
			}
		} else if ("dest_end_id".equals(curTag)) {
			HashMap<String, Object> lastTransfer = getNode();
			if (lastTransfer != null) {
				lastTransfer.put("dest_end_id", Integer.parseInt(string));
			}
		} else if ("last_time".equals(curTag)) {
			HashMap<String, Object> lastTransfer = getNode();
			if (lastTransfer != null) {
				lastTransfer.put("last_time", string);
			}
		} else if ("route".equals(curTag)) {
			HashMap<String, Object> lastTransfer = getNode();
			if (lastTransfer != null) {
				lastTransfer.put("route", string);
			}
		} else if ("version".equals(curTag)) {
			HashMap<String, Object> lastTransfer = getNode();
			if (lastTransfer != null) {
				lastTransfer.put("version", Integer.parseInt(string));
			}
		} else if ("last_modify_time".equals(curTag)) {
			HashMap<String, Object> lastTransfer = getNode();
			if (lastTransfer != null) {
				lastTransfer.put("last_modify_time", Long.parseLong(string));
			}
		} else if ("model_status".equals(curTag)) {
			HashMap<String, Object> lastTransfer = getNode();
			if (lastTransfer != null) {
				lastTransfer.put("model_status", Integer.parseInt(string));
			}
		}
	}

	/**
	 * Returns the map that the handler itself fills, not a copy. It is complete only after the
	 * parse ends, and it is null if startDocument has never run on this instance.
	 */
	public HashMap<String, Object> getData() {
		return data;
	}

}
