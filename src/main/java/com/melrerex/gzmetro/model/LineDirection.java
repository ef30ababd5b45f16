/*
 * Plain holder for one direction of travel on a line, relating a station to the station it goes to
 * and to the start and end stations with their orders. It carries no persistence annotations, and
 * every field is a boxed Integer that stays null until its setter runs.
 */
package com.melrerex.gzmetro.model;

/**
 * 
 * 站和站的方向
 */
public class LineDirection {
	private Integer lineId; // 线ID
	private Integer stationId; // 站ID
	private Integer toStationId; // 到达的站ID
	private Integer endStationId; // 终点站ID
	private Integer endStationOrder; // 终点站的顺序
	private Integer startStationId; // 起点站ID
	private Integer startStationOrder; // 起点站顺序

	/**
	 * Each getter returns the boxed value as stored, so unboxing the result into an int throws a
	 * NullPointerException when the matching setter was never called.
	 */
	public Integer getLineId() {
		return lineId;
	}

	public void setLineId(Integer lineId) {
		this.lineId = lineId;
	}

	public Integer getStationId() {
		return stationId;
	}

	public void setStationId(Integer stationId) {
		this.stationId = stationId;
	}

	public Integer getToStationId() {
		return toStationId;
	}

	public void setToStationId(Integer toStationId) {
		this.toStationId = toStationId;
	}

	public Integer getEndStationId() {
		return endStationId;
	}

	public void setEndStationId(Integer endStationId) {
		this.endStationId = endStationId;
	}

	public Integer getEndStationOrder() {
		return endStationOrder;
	}

	public void setEndStationOrder(Integer endStationOrder) {
		this.endStationOrder = endStationOrder;
	}

	public Integer getStartStationId() {
		return startStationId;
	}

	public void setStartStationId(Integer startStationId) {
		this.startStationId = startStationId;
	}

	public Integer getStartStationOrder() {
		return startStationOrder;
	}

	public void setStartStationOrder(Integer startStationOrder) {
		this.startStationOrder = startStationOrder;
	}

}
