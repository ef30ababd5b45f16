/*
 * Collects the service times of one line, kept sorted by the position that each entry's target
 * station has relative to a given station. The positions come from LogicControl.getRelation, which
 * addTime queries for both the new entry and each existing one.
 */
package com.melrerex.gzmetro.model;

import com.melrerex.gzmetro.db.LogicControl;

import java.util.ArrayList;

public class LineStationServiceTime {
	// 线路
	private Line line;

	// 按站顺序排列的服务时间
	private ArrayList<StationServiceTime> list;

	public LineStationServiceTime(Line line, StationServiceTime stationServiceTime) {
		this.line = line;
		list = new ArrayList<StationServiceTime>();
		list.add(stationServiceTime);
	}

	/**
	 * Inserts the new entry before the first one with a larger position, so equal positions land
	 * after existing entries. Otherwise it appends, and it recreates the list if setList(null)
	 * cleared it.
	 */
	public void addTime(StationServiceTime time,int stationId) {
		if (list == null) { // 创建list
			list = new ArrayList<StationServiceTime>();
		}

		// 作顺序比较；大的在后面
		for (int i = 0; i < list.size(); i++) {

			LineStation stationOrderBean = LogicControl.getRelation(stationId, list.get(i).getToStationId());

			int order = stationOrderBean.getOrder();

			stationOrderBean = LogicControl.getRelation(stationId, time.getToStationId());
			int orderOther = stationOrderBean.getOrder();

			// 插入到第一个顺序比它大的站前面
			if (orderOther < order) { // 开始插入
				list.add(i, time);
				return;
			}
		}

		// 在列表最后
		list.add(time);
	}

	public Line getLine() {
		return line;
	}

	public void setLine(Line line) {
		this.line = line;
	}

	public ArrayList<StationServiceTime> getList() {
		return list;
	}

	public void setList(ArrayList<StationServiceTime> list) {
		this.list = list;
	}
}
