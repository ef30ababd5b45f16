/*
 * ORMLite-mapped row of the road_map table that stores a road_map_result string for a pair of
 * start and end station strings. Its setters store values as given, null included, although all
 * three columns are declared canBeNull = false.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "road_map")
public class RoadMapModel extends BaseModel {
	public static final String DB_NAME = "road_map";
	public static final String FIELD_START_STATION = "start_station";
	public static final String FIELD_END_STATION = "end_station";
	public static final String FIELD_ROAD_MAP = "road_map_result";

	@DatabaseField(columnName = FIELD_START_STATION, canBeNull = false)
	private String startStation;
	@DatabaseField(columnName = FIELD_END_STATION, canBeNull = false)
	private String endEtation;
	/**
	 * The route result is kept as an opaque string, and nothing here parses it.
	 */
	@DatabaseField(columnName = FIELD_ROAD_MAP, canBeNull = false)
	private String roadMap;

	public String getStartStation() {
		return startStation;
	}

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	public String getEndEtation() {
		return endEtation;
	}

	public void setEndEtation(String endEtation) {
		this.endEtation = endEtation;
	}

	public String getRoadMap() {
		return roadMap;
	}

	public void setRoadMap(String roadMap) {
		this.roadMap = roadMap;
	}

}
