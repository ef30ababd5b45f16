/*
 * Answers route questions for a metro map from data fetched through LogicControl: which lines join
 * two stations, which way a train runs between them, the last service time, and which lines and
 * stations to show. getLineIds is the base for isSameLine and the direction lookup.
 * getLastServiceTime builds on the directions, getLineStationOrder and the time helpers
 * serviceTimeTransfer and serviceTimeCompare. Station lists are filtered by their open flag, and
 * filterNearbyStations relies on sortStations leaving the nearest station at the end of the list.
 * The only static state is the set of hidden line numbers.
 */
package com.melrerex.gzmetro.service;

import android.location.Location;

import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineDirection;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RoadMapService {
	/**
	 * Line numbers whose lines getOfficeLines removes from its result.
	 */
	public static Set<Integer> NO_DISPLAY_LINE_ID = new HashSet<Integer>() {
		{
		    add(3);
		    add(14);
		}
	};

	/**
	 * 获取同时经过两个站点的线路ID
	 * @param startStationId
	 * @param endStationId
	 */
	public static Set<Integer> getLineIds(int startStationId, int endStationId) {
		// Pairs every line entry of the start station with every entry of the end station; a
		// shared line is added once because the result is a set, and an empty set means no direct
		// line.
		Set<Integer> lineIds = new HashSet<Integer>();
		List<LineStation> sLineStation = LogicControl.getLineStationWithStationid(startStationId);
		List<LineStation> eLineStation = LogicControl.getLineStationWithStationid(endStationId);
		for (LineStation lineStartStation : sLineStation) {
			for (LineStation lineEndStation : eLineStation) {
				if(lineStartStation.getLineNumber() == lineEndStation.getLineNumber()){
					lineIds.add(lineStartStation.getLineNumber());
				}
			}
		}
		return lineIds;
	}
	
	/**
	 * 判断startStationId和endStationId是否通过同一条线路进行连接。
	 * @param startStationId
	 * @param endStationId
	 * @return
	 */
	public static boolean isSameLine(int startStationId, int endStationId){
		Set<Integer> lineIds = getLineIds(startStationId, endStationId);
		return lineIds.size() > 0;
	}
	
	/**
	 * 根据起始站ID和结束站ID判断线路的指示方向。
	 * @param startStationId
	 * @param endStationId
	 * @return
	 */
	public static List<LineDirection> getLineDirection(int startStationId, int endStationId){
		Set<Integer> lineIds = getLineIds(startStationId, endStationId);
		List<LineDirection> list = new ArrayList<LineDirection>();
		// One direction per shared line, in the set's iteration order, so the list is empty when
		// the stations share no line.
		for (Integer lineId : lineIds) {
			list.add(getLineDirection(lineId, startStationId, endStationId));
		}
		return list;
	}
	
	/**
	 * 获取一条地铁线中根据站点判断方向。
	 * @param lineId
	 * @param startStationId
	 * @param endStationId
	 * @return
	 */
	public static LineDirection getLineDirection(int lineId,  int startStationId, int endStationId){
		LineDirection direction = new LineDirection();
		direction.setLineId(lineId);
		// -1 marks a station not found among the line's relations and stays if that station never
		// appears.
		direction.setStartStationOrder(-1);
		direction.setEndStationOrder(-1);
		List<LineStation> lineStations = LogicControl.getRelationWithLineNumber(lineId);	
		ArrayList<Station> lineAllStation = new ArrayList<Station>();
		for (LineStation item : lineStations) {
			Station station = LogicControl.getStationWithId(item.getStationId());
			if (station != null) {
				if (station.getStationId() == startStationId) {
					direction.setStartStationOrder(item.getOrder());
				}
				if (station.getStationId() == endStationId) {
					direction.setEndStationOrder(item.getOrder());
				}
				lineAllStation.add(station);
			}
		}
		// Terminals are the first and last stations in the order the relation list is returned.
		// Example: start order 4 and end order 9 give start < end, so the train runs from the
		// first station to the last; equal orders, including both -1, take the else branch and
		// head toward the first station.
		if (lineAllStation.size() > 0) {
			// 判断车辆方向
			if (direction.getStartStationOrder() < direction.getEndStationOrder()) {
				direction.setStationId(lineAllStation.get(0).getStationId());
				direction.setToStationId(lineAllStation.get(lineAllStation.size() - 1).getStationId());
			}else {
				direction.setToStationId(lineAllStation.get(0).getStationId());
				direction.setStationId(lineAllStation.get(lineAllStation.size() - 1).getStationId());
			}
		}
		return direction;
	}

	/**
	 * 根据起始站和结束站获取末班车时间方法
	 * @param stationId
	 * @param toStationId
	 * @return
	 */
	public static String getLastServiceTime(int stationId, int toStationId) {
		// Stays null when no shared line or no qualifying service time is found.
		String lastTime = null;
		List<LineDirection> lineDirections = getLineDirection(stationId,
				toStationId);
		for (LineDirection drt : lineDirections) {
			List<StationServiceTime> serviceTimeList = LogicControl
					.getServiceTimeList(drt.getLineId(), stationId);

			for (StationServiceTime sst : serviceTimeList) {
				// Order of this entry's terminus on the line, or -1 when the terminus is not on
				// it.
				int order = getLineStationOrder(drt.getLineId(), sst.getToStationId());
				
				// The entry is updated in place, so the normalized form is both compared and
				// returned.
				sst.setEndTime(StringUtil.replaceDoubleByteColon(sst.getEndTime()));
				
				// An entry counts only if its terminus lies at or past the end station in the
				// travel direction. The first such entry is taken, and a later one replaces it only
				// if its time is later.
				if (((drt.getStartStationOrder() >= drt
								.getEndStationOrder() && drt.getEndStationOrder() >= order)
						|| (drt.getStartStationOrder() <= drt
								.getEndStationOrder() && drt.getEndStationOrder() <= order))
						&& (lastTime == null || RoadMapService.serviceTimeCompare(sst.getEndTime(), lastTime))
						) { 
					// Example: travelling from order 3 to order 8, a train ending at order 12
					// counts (8 <= 12) while one ending at order 6 does not; between counted times
					// 23:10 and 00:20 the latter wins, since it compares as 24:20.
					lastTime = sst.getEndTime();
				}
			}
		}
		
		return lastTime;
	}
	
	/**
	 * 获取营业中的线路信息
	 * @return
	 */
	public static List<Line> getOfficeLines(){
		List<Line> allLine = LogicControl.getAllLine();
		if (null != allLine) {
			// Walks backward so removing index i does not shift entries still to be checked; the
			// list LogicControl returned is changed in place.
			for (int i=allLine.size()-1; i>=0; i--) {
				Line line = allLine.get(i);
				if (NO_DISPLAY_LINE_ID.contains(line.getNumber())) {
					allLine.remove(i);
				}
			}
		}
		// A null source becomes an empty list so callers need no null check.
		return allLine==null ? new ArrayList<Line>() : allLine;
	}
	
	/**
	 * 比较时间大小，time>otherTime 返回true, 否则返回false
	 * @param time
	 * @param otherTime
	 * @return
	 */
	public static boolean serviceTimeCompare(String time, String otherTime){
		boolean greaterThan = false;
		if(time != null && otherTime != null){
			String timeA = serviceTimeTransfer(time);
			String timeB = serviceTimeTransfer(otherTime);
			// Plain string comparison after shifting early-morning hours, e.g. 25:30 against 23:45
			// returns true; a null on either side gives false.
			greaterThan = timeA.compareTo(timeB) > 0;
		}
		return greaterThan;
	}
	
	/**
	 * 把规定时间之前的凌晨时间转化为前一天的延续时间。如：01:30 转为 25:30
	 * @param time
	 * @return
	 */
	public static String serviceTimeTransfer(String time){
		// Hours below 3 count as the previous service day: 02:59 becomes 26:59, while 03:00 is
		// left unchanged.
		int serviceEndHour = 3;
		if(time != null && StringUtil.isHourMinuteTime(time)){
			String[] hm = time.split(":");
			if(Integer.valueOf(hm[0]) < serviceEndHour){
				hm[0] = String.valueOf((Integer.valueOf(hm[0])+24));
				time = new StringBuilder(hm[0]).append(":").append(hm[1]).toString();
			}
		}
		// Null or times failing the hour-minute check come back unchanged.
		return time;
	}
	
	/**
	 * 获取营业站点在其线路中的顺序
	 * @param lineId
	 * @param stationId
	 * @return
	 */
	public static int getLineStationOrder(Integer lineId, Integer stationId) {
		// Takes the order from the first relation of the station that lies on the given line, or
		// -1 when none does.
		int order = -1;
		List<LineStation> list = LogicControl
				.getLineStationWithStationid(stationId);
		for (LineStation item : list) {
			if (item.getLineNumber() == lineId) {
				order = item.getOrder();
				break;
			}
		}
		return order;
	}
	

	/**
	 * 获得线别+分支线车站信息
	 * @param lineId
	 * @return
	 */
	public static List<Station> getOfficeStations(int lineId) {
		ArrayList<Station> stations = new ArrayList<Station>();
		// Stations keep the order of the returned lines and of each line's relations, the first
		// occurrence of a station winning.
		List<Line> lines  = LogicControl.getMasterAndBranchLine(lineId);
		Set<Integer> key = new HashSet<Integer>(); // 防止重复车站
		for (Line l : lines) {
			List<LineStation> lineStations = LogicControl.getRelationWithLineNumber(l.getNumber());
			if (lineStations != null) {
				for (LineStation ls : lineStations) {
					if (!key.contains(ls.getStationId()) ) {
						// The id is recorded before the open check, so a closed or missing station
						// is also skipped when it reappears on a branch line.
						key.add(ls.getStationId());
						
						Station tmp = LogicControl.getStationWithId(ls.getStationId());
						if (tmp != null && tmp.isOpen()) {
							stations.add(tmp);
						}
					}
				}
			}
		}
		
		return stations;
	}
	
	/**
	 * 获取所有营业站点
	 * 
	 * @return
	 */
	public static List<Station> getAllOpenStation() {
		List<Station> allStation = LogicControl.getAllStation();
		if (allStation != null) {
			// Backward removal of closed stations, in place, for the same index reason as in
			// getOfficeLines.
			for (int i = allStation.size() - 1; i >= 0; i--) {
				Station station = allStation.get(i);
				if (!station.isOpen()) {
					allStation.remove(i);
				}
			}
		}
		return allStation == null ? new ArrayList<Station>() : allStation;
	}
	
	
	/**
	 * 根据用户的位置 计算出附近临近的地铁站
     * 1 按照与用户位置的距离进行排序（冒泡）
     * 2 从距离最近的站点中取出营业中的站点
     * 3 如果最近站点与最远候选站点的距离差大于500m，则去掉较远的站点
     * 4 返回剩下的第一个站点，没有站点时返回null
	 * @param location
	 * @return
	 */
	public static Station filterNearbyStations(Location location) {
		final int count = 1;  /** 候选临近站点数 */
		final float distance = 500; /** 如果最近站点与最远站点相差500以上的距离则只显示最近的那个站点 */
		
		// This list is reordered in place by sortStations.
		List<Station> allStations = LogicControl.getAllStation();        
        List<Station> nearArrayList = new ArrayList<Station>();   
        
        if(allStations != null && allStations.size() > 0 ) {
		 // 0 sort
			sortStations(allStations, location, count);
			
			//1 find
			//2 filter
			if (allStations.size() >= count) {
				for (int i = 0; i < count; i++) {
					// Reads from the end because sortStations moves the nearest stations there,
					// the very nearest last.
					Station station = allStations.get(allStations.size() - i - 1);
					if (station.isOpen()) {
						nearArrayList.add(station);
					}
				}
				
				// Returns null when the nearest station is closed; a farther open station is not
				// tried.
				if (nearArrayList.isEmpty()) {
					return null;
				}
				
				Station station = nearArrayList.get(0);
				
				Location locationClose = new Location("gps");
				locationClose.setLatitude(station.getLatitude());
				locationClose.setLongitude(station.getLongitude());
				
				float distanceClose =locationClose.distanceTo(location);
				
				Station farthestStation = nearArrayList.get(nearArrayList.size() - 1);
				
				Location locationFarthest = new Location("gps");
				locationFarthest.setLatitude(farthestStation.getLatitude());
				locationFarthest.setLongitude(farthestStation.getLongitude());
				
				float distanceFarthest = locationFarthest.distanceTo(location);
				
				// Compares the first collected station with the last; if the last lies more than
				// 500 metres farther from the user, it is dropped.
				if (distanceFarthest - distanceClose > distance) {
					nearArrayList.remove(nearArrayList.size() - 1);
				}
			} else {
				// Reached only when there are fewer stations than count; closed stations are kept
				// here.
				for (int i = 0; i < allStations.size(); i++) {
					Station station = allStations.get(allStations.size() - i - 1);
					nearArrayList.add(station);
				}	
			}
			return nearArrayList.get(0);
        }
        return null;
	}
	
	
	

	/**
	 * 按距离从远到近排序，只冒泡前count轮，最近的站点排在末尾
	 * @param allStations
	 * @param location
	 * @param count
	 */
	public static void sortStations(List<Station> allStations, Location location, int count) {
		if (allStations != null) {
			// Each pass carries the nearest remaining station to the end, so count passes place
			// the count nearest; end caps the passes at the list size.
			int end = allStations.size() > count ? count : allStations.size();
			for (int i = 0; i < end; i++) {		
				boolean unChange = true;
				for (int j = 0; j < allStations.size() - 1 - i; j++) {
					Station station = allStations.get(j);
					Location locationTmp = new Location("gps");
					locationTmp.setLatitude(station.getLatitude());
					locationTmp.setLongitude(station.getLongitude());				
					
					float  distance = locationTmp.distanceTo(location);
					
					Station station2 = allStations.get(j + 1);
					Location locationTmp2 = new Location("gps");
					locationTmp2.setLatitude(station2.getLatitude());
					locationTmp2.setLongitude(station2.getLongitude());
					
					float  distance2 = locationTmp2.distanceTo(location);
					
					// Swapping when the left station is nearer sorts far to near. Example with
					// distances 300, 100, 200 and count 1: 300 against 100 keeps order, 100
					// against 200 swaps, giving 300, 200, 100 with the nearest last.
					if (distance < distance2) {
						unChange = false;
						allStations.set(j, station2);
						allStations.set(j + 1, station);
					}
				}
				
				// A pass without a swap means the whole list is already ordered, so further passes
				// are skipped.
				if (unChange) {
					break;
				}
			}
		}
		
	}
}
