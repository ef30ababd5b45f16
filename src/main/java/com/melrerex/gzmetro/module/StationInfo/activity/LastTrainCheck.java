/*
 * Given a start and an end station id on different lines, picks the last-train transfer record
 * from the start station whose destination segment covers the end station, choosing the one with
 * the latest last time. It then expands that record's route text into an ordered list of station
 * names. Missing transfer stations are filled in from the cached "APP.TRANSFER_DESCN" data. Each
 * adjacent pair is then checked for a line that joins it. The flow is onMain → findLastTranser →
 * calLastTranser → setLineView. Three static lists are shared by every instance: one keeps each
 * record from being checked twice, and two collect ids of records whose stations or connecting
 * lines could not be resolved.
 */
package com.melrerex.gzmetro.module.StationInfo.activity;

import android.text.TextUtils;

import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.LastTransferTime;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.module.StationInfo.model.TransferLine;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.service.RoadMapUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaviro.secluded.MetroPower;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastTrainCheck {

	// 方向
	private String direct;

	// 起点站
	private Station startStation;
	// 终点站
	private Station endStation;
	private ArrayList<TransferLine> transferLineList = new ArrayList<TransferLine>();

	/**
	 * Route value meaning the record lists no intermediate stations; the station list is then just
	 * the start and end names.
	 */
	private final String NO_ROUTE = "——";
	/**
	 * Transfer ids already checked, shared across instances, so a record reached from several
	 * station pairs is processed only once while this list lives.
	 */
	public static ArrayList<Integer> idList = new ArrayList<Integer>();
	/**
	 * Ids of records whose route names a station that cannot be found by name; each id is added at
	 * most once.
	 */
	public static ArrayList<Integer> erroridStationList = new ArrayList<>();
	/**
	 * Ids of records where an adjacent station pair has no coloured line between them and is not
	 * an outside transfer; each id is added at most once.
	 */
	public static ArrayList<Integer> erroridTrainsList = new ArrayList<>();

	public LastTrainCheck(){
	}
	/**
	 * Both ids are resolved first; if either station is null the check stops and nothing is
	 * recorded.
	 */
	public void onMain(int startId,int endId){
		startStation = LogicControl.getStationWithId(startId);
		endStation = LogicControl.getStationWithId(endId);
		if (startStation.isNull() || endStation.isNull()) {
			return;
		}
		findLastTranser();
	}

	/**
	 * 直接查找路线
	 */
	private void findLastTranser() {
		LastTransferTime transer = null;
		// 判断是否同条线
		boolean isSameLine = RoadMapUtils.isSameLine(startStation.getStationId(), endStation.getStationId());
		// Stations on a common line never get a transfer record, so transer stays null and
		// setLineView is not reached.
		if (!isSameLine) {
			transer = calLastTranser();

			if (transer != null) {
				// 设置线号
				transer.setLineNumber(-1);
			}
		}
		// 设置线路图
		if (transer != null) {
			// Returning here before setLineView is what makes each transfer id checked only once.
			if(idList.contains(transer.getTransferId()))
				return;
			idList.add(transer.getTransferId());
			setLineView(transer);
		}
	}

	private void setLineView(LastTransferTime transer) {
		if (transer == null)
			return;
		String route = transer.getRoute();
		// An empty route produces no station list and records no errors.
		if (!TextUtils.isEmpty(route)) {
			// 始发站到终点站之间的站点
			ArrayList<String> stationList = new ArrayList<String>();
			if (CommonUtils.equals(NO_ROUTE, route)) {
				stationList.add(startStation.getNameCN());
				stationList.add(endStation.getNameCN());
			} else {

				// The route is split on either "-" or "→". Pieces ending in "方向" (direction) are
				// remembered in direct, and only pieces that resolve to a station are kept.
				// Example: "A-B→C方向" gives A and B if both exist, and direct becomes "C方向".
				if (MetroPower.indexOf(route, "-") > 0 || MetroPower.indexOf(route, "→") > 0) {
					String[] split = route.split("[-→]");
					ArrayList<String> stations = new ArrayList<>(Arrays.asList(split));
					for (String station : stations) {
						if (TextUtils.isEmpty(station))
							continue;
						Station stationWithName = LogicControl.getStationWithName(station);
						if (station.endsWith("方向"))
							direct = station;
						if (stationWithName.isNotNull())
							stationList.add(station);
					}
				} else {
					// With no separator the whole route is taken as one name, even if no station
					// has it; the pair loop below will then flag it.
					stationList.add(route);
				}

				if(stationList.size() > 0) {
					// 将起点站名字放进去
					if (!CommonUtils.equals(stationList.get(0), startStation.getNameCN())) {
						stationList.add(0, startStation.getNameCN());
					}

					// A direction entry can still land last if a station is named that way; it is
					// moved out of the list into direct so it is not treated as a stop.
					if (stationList.get(stationList.size() - 1).endsWith("方向")) {
						direct = stationList.remove(stationList.size() - 1);
					}

					// 将终点站名字放进去
					if (!stationList.contains(endStation.getNameCN())) {
						stationList.add(endStation.getNameCN());
					}
				}
			}

			// 根据换乘描述数据补全相邻站点之间缺失的换乘站
			for (int i = 0; i < stationList.size(); i++) {

				// The size is re-read every pass because transfer stations inserted below grow the
				// list during the loop.
				if (stationList.size() <= (i + 1))
					break;
				// 这里处理中间线路信息
				String sn = stationList.get(i);
				String fn = stationList.get(i + 1);

				// 取得站点信息
				Station startStation1 = LogicControl.getStationWithName(sn);
				Station endStation1 = LogicControl.getStationWithName(fn);

				// 如果在该线网中找不到该站点的情况
				if (startStation1.isNull()) {
					System.out.println("末班车id:" + transer.getTransferId() + ",站点不存在:" + sn);
					if(!erroridStationList.contains(transer.getTransferId())){
						erroridStationList.add(transer.getTransferId());
					}
					continue;
				} else if (endStation1.isNull()) {
					if(!erroridStationList.contains(transer.getTransferId())){
						erroridStationList.add(transer.getTransferId());
					}
					System.out.println("末班车id:" + transer.getTransferId() + ",站点不存在:" + fn);
					continue;
				} else {
					// 从缓存获取换乘数据
					try {
						// Each "data" entry is an array whose first two items are station ids,
						// read here as a from-station and a transfer station. Example: list [A, C]
						// and an entry [A, B], where B shares a line with C, becomes [A, B, C].
						// The next pass then pairs B with C.
						String json = CacheUtil.get("APP.TRANSFER_DESCN");
						JSONObject object = new JSONObject(json);
						JSONArray array = object.optJSONArray("data");
						for (int ii = 0; ii < array.length(); ii++) {
							JSONArray jsonArray = (JSONArray) array.get(ii);
							// 当前站的换乘对应
							if (((Integer) jsonArray.get(0)).intValue() == startStation1.getStationId()) {
								if (((Integer) jsonArray.get(1)).intValue() != endStation1.getStationId()) {
									// 换乘站需与下一站同线
									boolean isOk = isStaionInSameLine(((Integer) jsonArray.get(1)).intValue(), endStation1.getStationId());
									if (isOk && !stationList.contains(LogicControl.getStationWithId(((Integer) jsonArray.get(1)).intValue()).getNameCN())) {
										stationList.add(i + 1, LogicControl.getStationWithId(((Integer) jsonArray.get(1)).intValue()).getNameCN());
									}
								}
							}
						}
						// Second scan, from the next station's side: its transfer partner is
						// inserted before it if that partner shares a line with the current
						// station. The contains check keeps a station from being inserted twice.
						for (int ii = 0; ii < array.length(); ii++) {
							JSONArray jsonArray = (JSONArray) array.get(ii);
							// 下一站的换乘对应
							if (((Integer) jsonArray.get(0)).intValue() == endStation1.getStationId()) {
								if (((Integer) jsonArray.get(1)).intValue() != startStation1.getStationId()) {
									// 换乘站需与当前站同线
									boolean isOk = isStaionInSameLine(((Integer) jsonArray.get(1)).intValue(), startStation1.getStationId());
									if (isOk && !stationList.contains(LogicControl.getStationWithId(((Integer) jsonArray.get(1)).intValue()).getNameCN())) {
										stationList.add(i + 1, LogicControl.getStationWithId(((Integer) jsonArray.get(1)).intValue()).getNameCN());
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Second walk over the finished list: i advances by hand, either when a pair is
			// skipped or at the end of each pair.
			ArrayList<TransferLine> transferLines = new ArrayList<TransferLine>();
			for (int i = 0; i < stationList.size();) {

				if (i == 0) {
					Station station = LogicControl.getStationWithName(stationList.get(0));
					transferLines.add(new TransferLine(station, null, null));
				}

				String sn = stationList.get(i);
				String fn;
				if ((i + 1) < stationList.size()) {
					fn = stationList.get(i + 1);
				} else {
					break;
				}

				// 取得站点信息
				Station fromStation = LogicControl.getStationWithName(sn);
				Station toStation = LogicControl.getStationWithName(fn);

				// Pairs with an unresolvable name were already flagged above, so they are skipped
				// silently here.
				if (fromStation.isNull() || toStation.isNull()) {
					i++;
					continue;
				}

				// 取得换乘信息
				Line line = RoadMapUtils.getLineWithStation2(fromStation, toStation);

				// Only for the last pair, when a direction is known, the line is replaced by one
				// shared by fromStation and the station matching the direction name without "方向".
				// If several lines match, the last one found in loop order wins.
				if (i == stationList.size() - 2 && !TextUtils.isEmpty(direct)) {
					// 仅在倒数第二站时按方向修正所乘线路
					List<LineStation> sstations = LogicControl.getLineStationWithStationid(fromStation.getStationId());
					Station stationLikeName = LogicControl.getStationLikeName(direct.replace("方向", ""));
					if (stationLikeName != null) {
						List<LineStation> dstations2 = LogicControl.getLineStationWithStationid(stationLikeName.getStationId());
						if (sstations.size() > 0 && dstations2.size() > 0) {
							for (LineStation ls : sstations) {
								for (LineStation ls2 : dstations2) {
									if (ls.getLineNumber() == ls2.getLineNumber()) {
										line = LogicControl.getLineWithNumber(ls.getLineNumber());
									}
								}
							}
						}
					}
				}

				Station current = LogicControl.getStationWithName(stationList.get(i));
				Station next = null;
				if (i + 1 < stationList.size()) {
					next = LogicControl.getStationWithName(stationList.get(i + 1));
				}
				// 站外换乘时不需要线路数据
				boolean needReturn = (next != null && current.isNotNull() && next.isNotNull() && RoadMapUtils.isOutsideTransfer(current.getStationId(), next.getStationId()));

				// A line with an empty colour is treated as no line joining the pair; outside
				// transfers are exempt because they need no line.
				if (TextUtils.isEmpty(line.getColor()) && !needReturn) {
					if (!erroridTrainsList.contains(transer.getTransferId())) {
						erroridTrainsList.add(transer.getTransferId());
					}
					System.out.println("末班车id:" + transer.getTransferId() + ",stationList:" + JSONUtil.toString(stationList) + ",无法找到换乘数据:" + fromStation.getName() + "-" + toStation.getName());
				}
				i++;
			}

		}
	}

	/**
	 * True as soon as the two stations share any line number; false when either has no line
	 * relations.
	 */
	private boolean isStaionInSameLine(int s1, int s2) {
		List<LineStation> s1s = LogicControl.getRelationWithStationId(s1);
		List<LineStation> s2s = LogicControl.getRelationWithStationId(s2);
		if (s1s == null || s1s.size() == 0 || s2s == null || s2s.size() == 0)
			return false;
		for (LineStation ls1 : s1s) {
			for (LineStation ls2 : s2s) {
				if (ls1.getLineNumber() == ls2.getLineNumber()) {
					return true;
				}
			}
		}
		return false;
	}
	/**
     * 计算查找换乘
     *
     */
    private LastTransferTime calLastTranser() {
        ArrayList<LastTransferTime> tmpList = new ArrayList<LastTransferTime>();
        // 查找终点站所属线路
        List<LineStation> endls = LogicControl.getRelationWithStationId(endStation.getStationId());
        // 从数据得到起点站的换乘数据
        List<LastTransferTime> t = LogicControl.getLastTransferTimeWithArgs(-1, startStation.getStationId(), -1);
        // 去除不符合的换乘
        if (t != null) {
            for (int i = 0; i < t.size(); i++) {
                LastTransferTime temp = t.get(i);
                for (int j = 0; j < endls.size(); j++) {
                    LineStation endLineStation = endls.get(j);
                    if (endLineStation.getLineNumber() == temp.getDestLineNumber()) {

                        Station startStation1 = LogicControl.getStationWithId(temp.getDestStartId());
                        Station endStation1 = LogicControl.getStationWithId(temp.getDestEndId());

                        // 查找该站点属于那些线路
                        List<LineStation> startls = LogicControl.getRelationWithStationId(startStation1.getStationId());
                        List<LineStation> endls2 = LogicControl.getRelationWithStationId(endStation1.getStationId());

                        // -2 marks "not on the destination line"; if a station is listed on that
                        // line more than once, the last order found is used.
                        int startOrder = -2;
                        int endOrder = -2;

                        for (int m = 0; m < startls.size(); m++) {
                            LineStation startStation2 = startls.get(m);
                            if (startStation2.getLineNumber() == temp.getDestLineNumber()) {
                                startOrder = startStation2.getOrder();
                            }
                        }
                        for (int m = 0; m < endls2.size(); m++) {
                            LineStation endStation2 = endls2.get(m);
                            if (endStation2.getLineNumber() == temp.getDestLineNumber()) {
                                endOrder = endStation2.getOrder();
                            }
                        }

                        if (startOrder == -2 || endOrder == -2) {
                            continue;
                        }

                        int currentOrder = endLineStation.getOrder();

                        if (startOrder < endOrder) {
                            if ((currentOrder >= startOrder) && (currentOrder <= endOrder)) {
                                tmpList.add(temp);
                            }
                        } else if (endOrder < startOrder) {
                            if ((currentOrder >= endOrder) && (currentOrder <= startOrder)) {
                                tmpList.add(temp);
                            }
                        } else {
                            if (startOrder == currentOrder) {
                                tmpList.add(temp);
                            }
                        }

                    }
                }
            }
        }

        LastTransferTime transfer = null;
        // 取最晚的班次
        for (int m = 0; m < tmpList.size(); m++) {
            LastTransferTime temp = tmpList.get(m);
            // 若为数据中全角转为半角
            if (temp.getLastTime().contains("："))
                temp.setLastTime(temp.getLastTime().replaceAll("：", ":"));

            if (transfer == null || temp.getLastTime().compareTo(transfer.getLastTime()) > 0) {
                transfer = temp;
            }
        }

        return transfer;
    }

}
