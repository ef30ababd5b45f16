/*
 * ORMLite-mapped row of the line_route table describing one stored journey between two stations:
 * its route string, transfer count, total time, price and per-segment times. Rows come either from
 * ORMLite through the no-argument constructor or from the full constructor, which also sets the
 * version, lastModifyTime and status fields inherited from BaseModel. The display helpers derive
 * text from the stored ints: price is divided by 100, and times pass through timeToString, which
 * rounds to whole minutes. Per-segment times are parsed from a dash-separated string on first use
 * and cached.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "line_route")
public class LineRoute extends BaseModel {
	public static final String DB_NAME = "line_route";
	public static final String START_STATION_ID = "start_station_relate_id";
	public static final String END_STATION_ID = "end_station_relate_id";
	public static final String LINE_ROUTE = "line_route";
	public static final String TRANSFER_NUMBER = "transfer_number";
	public static final String USE_TIME = "use_time";
	public static final String ADJACENT_STATION_USE_TIME = "adjacent_station_use_time";
	public static final String PRICE = "price";
	public static final String TRANSFER_LINE = "transfer_line";
	public static final String TRANSFER_INFO = "transfer_info";
	public static final String IS_LAST = "is_last";
	public static final String ROUTE_TYPE = "route_type";

	@DatabaseField(columnName = START_STATION_ID, canBeNull = false)
	private String start_station_relate_id;
	@DatabaseField(columnName = END_STATION_ID, canBeNull = false)
	private String end_station_relate_id;
	@DatabaseField(columnName = LINE_ROUTE, canBeNull = false)
	private String line_route;
	@DatabaseField(columnName = TRANSFER_NUMBER, canBeNull = false)
	private int transfer_number;
	@DatabaseField(columnName = USE_TIME, canBeNull = false)
	private int use_time;
	@DatabaseField(columnName = PRICE, canBeNull = false)
	private int price;
	@DatabaseField(columnName = ADJACENT_STATION_USE_TIME, canBeNull = false)
	private String adjacent_station_use_time;
	@DatabaseField(columnName = TRANSFER_LINE, canBeNull = false)
	private String transfer_line;
	@DatabaseField(columnName = TRANSFER_INFO, canBeNull = false)
	private String transfer_info;
	@DatabaseField(columnName = IS_LAST, canBeNull = false)
	private int is_last;

	@DatabaseField(columnName = ROUTE_TYPE, canBeNull = false)
	private String route_type;

	public String getRoute_type() {
		return route_type;
	}

	private List<Integer> adjacentStationUseTime = null;

	public LineRoute() {
	}

	public LineRoute(String start_station_relate_id, String end_station_relate_id, String line_route, int transfer_number, int use_time,
			int price, String adjacent_station_use_time, String transfer_line, String transfer_info, int is_last, String route_type,
			int version, long lastModifyTime, int status) {
		super();
		this.start_station_relate_id = start_station_relate_id;
		this.end_station_relate_id = end_station_relate_id;
		this.line_route = line_route;
		this.transfer_number = transfer_number;
		this.use_time = use_time;
		this.price = price;
		this.adjacent_station_use_time = adjacent_station_use_time;
		this.transfer_line = transfer_line;
		this.transfer_info = transfer_info;
		this.is_last = is_last;
		this.route_type = route_type;
		this.version = version;
		this.lastModifyTime = lastModifyTime;
		this.status = status;
	}

	public String getStart_station_relate_id() {
		return start_station_relate_id;
	}

	public String getEnd_station_relate_id() {
		return end_station_relate_id;
	}

	public String getLine_route() {
		return line_route;
	}

	public int getTransfer_number() {
		return transfer_number;
	}

	public int getUse_time() {
		return use_time;
	}

	public String getAdjacent_station_use_time() {
		return adjacent_station_use_time;
	}

	public int getPrice() {
		return price;
	}

	public String getTransfer_line() {
		return transfer_line;
	}

	public String getTransfer_info() {
		return transfer_info;
	}

	public int getIs_last() {
		return is_last;
	}

	/**
	 * Integer division drops the fractional part, so a price of 350 gives "3" and 99 gives "0".
	 */
	public String getPriceToString() {
		return String.valueOf(price / 100);
	}

	/**
	 * Formats the price with two decimals, so 350 gives "3.50" and 0 gives "0.00".
	 */
	public String getPriceToStringWithZero() {
		double priceValue = price / 100.0;
		DecimalFormat df1 = new DecimalFormat("0.00");
		return df1.format(priceValue);
	}

	public String getUseTimeToSring() {
		return timeToString(use_time);
	}

	/**
	 * Returns the time of segment orderEnd, counted from 1, from the dash-separated string; for
	 * example "120-150-90" with orderEnd 2 picks 150, shown as "3". An orderEnd past the last
	 * segment gives an empty string. orderEnd must be at least 1, and a null string or a
	 * non-numeric part makes the first call throw.
	 */
	public String getAdjacentStationUseTimeToString(int orderEnd) {
		if (adjacentStationUseTime == null) {
			adjacentStationUseTime = new ArrayList<Integer>();
			String[] adj = adjacent_station_use_time.split("-");
			for (String time : adj) {
				adjacentStationUseTime.add(Integer.valueOf(time));
			}
		}
		orderEnd--; // 序号从1开始，列表下标从0开始，所以减一
		if (adjacentStationUseTime.size() > orderEnd) {
			return timeToString(adjacentStationUseTime.get(orderEnd));
		}
		return "";
	}

	/**
	 * Same lookup and cache as getAdjacentStationUseTimeToString, but returns the raw value, and 0
	 * when orderEnd is past the last segment.
	 */
	public int getAdjacentStationUseTime(int orderEnd) {
		if (adjacentStationUseTime == null) {
			adjacentStationUseTime = new ArrayList<Integer>();
			String[] adj = adjacent_station_use_time.split("-");
			for (String time : adj) {
				adjacentStationUseTime.add(Integer.valueOf(time));
			}
		}
		orderEnd--; // 序号从1开始，列表下标从0开始，所以减一
		if (adjacentStationUseTime.size() > orderEnd) {
			return adjacentStationUseTime.get(orderEnd);
		}
		return 0;
	}

	/**
	 * Splits the value by 60 and adds a minute only when the remainder exceeds 20: 150 is 2 and
	 * 30, giving "3", while 140 is 2 and 20, giving "2".
	 */
	public String timeToString(int time) {
		int minuteInt = time / 60;
		int scond = time % 60;
		if (scond > 20) {
			minuteInt += 1;
		}

		return minuteInt + "";

	}
}
