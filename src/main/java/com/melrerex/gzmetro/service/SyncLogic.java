package com.melrerex.gzmetro.service;

import android.os.Handler;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.AppSettings;
import com.melrerex.gzmetro.define.ModelStatus;
import com.melrerex.gzmetro.model.Ad;
import com.melrerex.gzmetro.model.BaseModel;
import com.melrerex.gzmetro.model.EmergencyInfo;
import com.melrerex.gzmetro.model.FlowControlInfo;
import com.melrerex.gzmetro.model.MoreOption;
import com.melrerex.gzmetro.model.Poi;
import com.melrerex.gzmetro.model.PoiImage;
import com.melrerex.gzmetro.model.ServiceInfo;
import com.melrerex.gzmetro.model.StationScenery;
import com.melrerex.gzmetro.model.BusLine;
import com.melrerex.gzmetro.model.BusRelation;
import com.melrerex.gzmetro.model.BusStop;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.ContactInfo;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.FlowForcast;
import com.melrerex.gzmetro.model.LastTransferTime;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.PeripheralGuide;
import com.melrerex.gzmetro.model.Policy;
import com.melrerex.gzmetro.model.SafetyInfo;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.model.Ticket;
import com.melrerex.gzmetro.model.TicketImage;
import com.melrerex.gzmetro.model.TransferTime;
import com.melrerex.gzmetro.model.TravelTime;

import java.util.HashMap;
import java.util.List;

/**
 * 同步逻辑，把传入的数据插入到数据库，或者更新、删除本地数据
 */
public class SyncLogic {
	/**
	 * 同步分类
	 * 
	 * @param categories
	 */
	public static void syncCategories(List<HashMap<String, Object>> categories) {
		// Each entry gets a fresh Category, so no fields carry over between entries, and an empty
		// list makes no storage calls. Values are cast to their exact boxed types, so a Long where
		// an Integer is expected throws ClassCastException. A missing model_status throws
		// NullPointerException no later than the comparison below. Either failure ends the loop
		// with the earlier entries already applied.
		for (HashMap<String, Object> categoryValue : categories) {
			Category category = new Category();
			category.setCategoryId((Integer) categoryValue.get("category_id"));
			category.setCategoryRelateId((String) categoryValue
					.get("category_relate_id"));
			category.setParentId((Integer) categoryValue.get("parent_id"));
			category.setCategoryType((String) categoryValue.get("category_type"));
			category.setNameCN((String) categoryValue.get("name_cn"));
			category.setNameEN((String) categoryValue.get("name_en"));
			category.setImage((String) categoryValue.get("image"));
			category.setVersion((Integer) categoryValue.get("version"));
			// An absent key yields 0. Because the other branch unboxes a Long, the conditional has
			// type long, so a key that is present with a null value throws NullPointerException
			// instead of falling back.
			category.setLastModifyTime(categoryValue
					.containsKey("last_modify_time") ? (Long) categoryValue
					.get("last_modify_time") : 0);
			category.setStatus((Integer) categoryValue.get("model_status"));
			// Status 0 goes straight to delete without looking the row up first; any other value,
			// negatives included, takes the update-or-insert branch.
			if ((Integer) categoryValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteCategory(category);
			} else { // 更新或者插入
				// The row is matched on category_id only. If the same id appears twice in one
				// list, the first entry inserts and the second finds that row and takes the update
				// path.
				if (LogicControl.getCategoryWithId(category.getCategoryId())
						.isNotNull()) { // 更新
					LogicControl.updateCategory(category);
				} else { // 插入
					LogicControl.insertCategory(category);
				}
			}
		}
	}

	/**
	 * 同步地铁线路
	 * 
	 * @param lines
	 */
	public static void syncLines(List<HashMap<String, Object>> lines) {
		// Same flow as syncCategories: a fresh Line per entry, then delete on status 0 or
		// update-or-insert, with the same rules for the Integer and Long casts.
		for (HashMap<String, Object> lineValue : lines) {
			Line line = new Line();
			line.setColor((String) lineValue.get("color"));
			line.setAverageIntervalTime((Integer) lineValue
					.get("average_interval_time"));
			line.setLineCN((String) lineValue.get("name_cn"));
			line.setLineEN((String) lineValue.get("name_en"));
			line.setLineNo((String) lineValue.get("line_no"));
			line.setNumber((Integer) lineValue.get("number"));
			line.setVersion((Integer) lineValue.get("version"));
			line.setLastModifyTime(lineValue.containsKey("last_modify_time") ? (Long) lineValue
					.get("last_modify_time") : 0);
			line.setStatus((Integer) lineValue.get("model_status"));
			if ((Integer) lineValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteLine(line);
			} else { // 更新或者插入
				// The lookup uses the numeric number field, not the line_no string, so an entry
				// whose line_no text changes while number stays the same takes the update path for
				// that row.
				if (LogicControl.getLineWithNumber(line.getNumber())
						.isNotNull()) { // 更新
					LogicControl.updateLine(line);
				} else { // 插入
					LogicControl.insertLine(line);
				}
			}
		}
	}

	/**
	 * 同步站点
	 * 
	 * @param stations
	 */
	public static void syncStations(List<HashMap<String, Object>> stations) {
		// Coordinates, map position and angle are cast to Double, and open and transfer are cast
		// to Boolean, so the parser must supply exactly those boxed types; an Integer value for
		// map_x throws ClassCastException.
		for (HashMap<String, Object> stationValue : stations) {
			Station station = new Station();
			station.setAngle((Double) stationValue.get("map_angle"));
			station.setLatitude((Double) stationValue.get("latitude"));
			station.setLongitude((Double) stationValue.get("longitude"));
			station.setMapX((Double) stationValue.get("map_x"));
			station.setMapY((Double) stationValue.get("map_y"));
			station.setOpen((Boolean) stationValue.get("open"));
			station.setTransfer((Boolean) stationValue.get("transfer"));
			station.setNameCN((String) stationValue.get("name_cn"));
			station.setNameEN((String) stationValue.get("name_en"));
			station.setStationId((Integer) stationValue.get("station_id"));
			station.setStreetPic((String) stationValue.get("image"));
			station.setTransferInfo((String) stationValue.get("transfer_info"));
			station.setVersion((Integer) stationValue.get("version"));
			station.setLastModifyTime(stationValue.containsKey("last_modify_time") ? (Long) stationValue
					.get("last_modify_time") : 0);
			station.setStatus((Integer) stationValue.get("model_status"));
			if ((Integer) stationValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteStation(station);
			} else { // 更新或者插入
				// Matched on station_id alone; a station's line and order data arrive separately
				// as LineStation entries in syncLineStations.
				if (LogicControl.getStationWithId(station.getStationId())
						.isNotNull()) { // 更新
					LogicControl.updateStation(station);
				} else { // 插入
					LogicControl.insertStation(station);
				}
			}
		}
	}

	/**
	 * 同步站点线路
	 * 
	 * @param lineStations
	 */
	public static void syncLineStations(List<HashMap<String, Object>> lineStations) {
		// Each entry links one station to one line at the position given by order. station_code is
		// optional and becomes an empty string when its key is absent.
		for (HashMap<String, Object> lineStationValue : lineStations) {
			LineStation lineStation = new LineStation();
			lineStation.setLineNumber((Integer) lineStationValue.get("line_number"));
			lineStation.setOrder((Integer) lineStationValue.get("order"));
			lineStation.setStationId((Integer) lineStationValue.get("station_id"));
			lineStation.setStationCode(lineStationValue.containsKey("station_code") ? (String) lineStationValue.get("station_code") : "");
			lineStation.setVersion((Integer) lineStationValue.get("version"));
			lineStation.setLastModifyTime(lineStationValue.containsKey("last_modify_time") ? (Long) lineStationValue
					.get("last_modify_time") : 0);
			lineStation.setStatus((Integer) lineStationValue.get("model_status"));
			if ((Integer) lineStationValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteLineStationRelation(lineStation);
			} else { // 更新或者插入
				if (LogicControl.getRelation(lineStation.getLineNumber(), lineStation.getStationId())
						.isNotNull()) { // 更新
					LogicControl.updateLineStationRelation(lineStation);
				} else { // 插入
					LogicControl.insertLineStationRelation(lineStation);
				}
			}
		}
	}
	
	/**
	 * 同步设备
	 * 
	 * @param devices
	 */
	public static void syncDevices(List<HashMap<String, Object>> devices) {
		// Devices mix required and optional fields: ids, names and locations are read as given,
		// while the four coordinates fall back to 0 when their keys are absent.
		for (HashMap<String, Object> deviceValue : devices) {
			Device device = new Device();
			device.setCategoryId((Integer) deviceValue.get("category_id"));
			device.setDeviceId((Integer) deviceValue.get("device_id"));
			device.setLocationCN((String) deviceValue.get("location_cn"));
			device.setLocationEN((String) deviceValue.get("location_en"));
			device.setNameCN((String) deviceValue.get("name_cn"));
			device.setNameEN((String) deviceValue.get("name_en"));
			device.setStationId((Integer) deviceValue.get("station_id"));
			// The conditional has type double, so a missing key gives 0.0; a present key must
			// still hold a Double, since an Integer fails the cast.
			device.setLatitude(deviceValue.containsKey("latitude") ? (Double) deviceValue.get("latitude") : 0);
			device.setLongitude(deviceValue.containsKey("longitude") ? (Double)deviceValue.get("longitude"): 0);
			device.setBaiduLatitude(deviceValue.containsKey("baidu_latitude") ? (Double) deviceValue.get("baidu_latitude") : 0);
			device.setBaiduLongitude(deviceValue.containsKey("baidu_longitude") ? (Double) deviceValue.get("baidu_longitude") : 0);
			device.setVersion((Integer) deviceValue.get("version"));
			device.setLastModifyTime(deviceValue.containsKey("last_modify_time") ? (Long) deviceValue
					.get("last_modify_time") : 0);
			device.setStatus((Integer) deviceValue.get("model_status"));
			if ((Integer) deviceValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteDevice(device);
			} else { // 更新或者插入
				// Matched on device_id only; category_id and station_id are stored but play no
				// part in choosing update versus insert.
				if (LogicControl.getDeviceWithId(device.getDeviceId())
						.isNotNull()) { // 更新
					LogicControl.updateDevice(device);
				} else { // 插入
					LogicControl.insertDevice(device);
				}
			}
		}
	}

	/**
	 * 同步站点入口
	 * 
	 * @param enters
	 */
	public static void syncEntrances(List<HashMap<String, Object>> enters) {
		// Entrances take every coordinate as a required Double value, unlike syncDevices, which
		// defaults missing coordinates to 0.
		for (HashMap<String, Object> enterValue : enters) {
			Entrance enter = new Entrance();
			enter.setEntranceId((Integer) enterValue.get("entrance_id"));
			enter.setLatitude((Double) enterValue.get("latitude"));
			enter.setLetter((String) enterValue.get("letter"));
			enter.setLongitude((Double) enterValue.get("longitude"));
			enter.setNameCN((String) enterValue.get("name_cn")); // 中文名称
			enter.setNameEN((String) enterValue.get("name_en")); // 英文名称
			enter.setDescCN((String) enterValue.get("desc_cn"));
			enter.setDescEN((String) enterValue.get("desc_en"));
			// number is read as a String while order is an Integer, so the parser must deliver
			// these two keys with different types.
			enter.setNumber((String) enterValue.get("number"));
			enter.setOrder((Integer) enterValue.get("order"));
			enter.setOpen((Boolean) enterValue.get("open"));
			enter.setStationId((Integer) enterValue.get("station_id"));
			enter.setBaiduLatitude((Double) enterValue.get("baidu_latitude"));
			enter.setBaiduLongitude((Double) enterValue.get("baidu_longitude"));
			enter.setStreetPic((String) enterValue.get("image"));
			enter.setVersion((Integer) enterValue.get("version"));
			enter.setLastModifyTime(enterValue.containsKey("last_modify_time") ? (Long) enterValue.get("last_modify_time") : 0);
			enter.setStatus((Integer) enterValue.get("model_status"));
			if ((Integer) enterValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteEntrance(enter);
			} else { // 更新或者插入
				// Matched on entrance_id alone; station_id is stored on the entrance but does not
				// affect the lookup.
				if (LogicControl.getEntranceWithId(enter.getEntranceId())
						.isNotNull()) { // 更新
					LogicControl.updateEntrance(enter);
				} else { // 插入
					LogicControl.insertEntrance(enter);
				}
			}
		}
	}

	/**
	 * 同步运行时间
	 * 
	 * @param serviceTimes
	 */
	public static void syncServiceTimes(
			List<HashMap<String, Object>> serviceTimes) {
		// Each entry holds start and end times for one combination of station_id, to_station_id
		// and line_number; the times are stored as the strings received, with no parsing.
		for (HashMap<String, Object> serviceTimeValue : serviceTimes) {
			StationServiceTime serviceTime = new StationServiceTime();
			serviceTime.setEndTime((String) serviceTimeValue.get("end_time"));
			serviceTime.setLineNumber((Integer) serviceTimeValue
					.get("line_number"));
			serviceTime.setStartTime((String) serviceTimeValue
					.get("start_time"));
			serviceTime.setStationId((Integer) serviceTimeValue
					.get("station_id"));
			serviceTime.setToStationId((Integer) serviceTimeValue
					.get("to_station_id"));
			serviceTime.setVersion((Integer) serviceTimeValue.get("version"));
			serviceTime.setLastModifyTime(serviceTimeValue.containsKey("last_modify_time") ? (Long) serviceTimeValue
					.get("last_modify_time") : 0);
			serviceTime.setStatus((Integer) serviceTimeValue.get("model_status"));
			if ((Integer) serviceTimeValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteStationServiceTime(serviceTime);
			} else { // 更新或者插入
				// The row is matched on station_id, to_station_id and line_number together. The
				// same station with a different to_station_id or line is therefore a separate
				// record and is inserted rather than updated.
				if (LogicControl.getStationServiceTimeWithIdAndLine(
						serviceTime.getStationId(),
						serviceTime.getToStationId(),
						serviceTime.getLineNumber()).isNotNull()) { // 更新
					LogicControl.updateStationServiceTime(serviceTime);
				} else { // 插入
					LogicControl.insertStationServiceTime(serviceTime);
				}
			}
		}		
	}

	/**
	 * 同步列车时间
	 * 
	 * @param times
	 */
	public static void syncTravelTimes(List<HashMap<String, Object>> times) {
		// Each entry holds time and stop_time as Integers for a start and end station pair; no
		// unit conversion happens here.
		for (HashMap<String, Object> timeValue : times) {
			TravelTime time = new TravelTime();
			time.setStartStationId((Integer) timeValue.get("start_station_id"));
			time.setEndStationId((Integer) timeValue.get("end_station_id"));
			time.setStopTime((Integer) timeValue.get("stop_time"));
			time.setTime((Integer) timeValue.get("time"));
			time.setVersion((Integer) timeValue.get("version"));
			time.setLastModifyTime(timeValue.containsKey("last_modify_time") ? (Long) timeValue
					.get("last_modify_time") : 0);
			time.setStatus((Integer) timeValue.get("model_status"));
			if ((Integer) timeValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteTravelTime(time);
			} else { // 更新或者插入
				// Travel times have no id field of their own, so the lookup uses the start and end
				// station ids, passed in that order.
				if (LogicControl.getTravelTime(time.getStartStationId(), time.getEndStationId()).isNotNull()) {
					// 更新
					LogicControl.updateTravelTime(time);
				} else { // 插入
					LogicControl.insertTravelTime(time);
				}
			}
		}		
	}

	/**
	 * 同步客户联络信息
	 * 
	 * @param contactValue
	 */
	public static void syncContact(HashMap<String, Object> contactValue) {
		// Handles one contact record, not a list: hotlines, websites and weibo are copied.
		// model_status is stored on the object but never tested, so this method only ever updates
		// or inserts.
		ContactInfo contactInfo = new ContactInfo();
		contactInfo.setPhoneNumber1((String) contactValue.get("hotline1"));
		contactInfo.setPhoneNumber2((String) contactValue.get("hotline2"));
		contactInfo.setPhoneNumber3((String) contactValue.get("hotline3"));
		contactInfo.setWebsite1((String) contactValue.get("website1"));
		contactInfo.setWebsite2((String) contactValue.get("website2"));
		contactInfo.setWebsite3((String) contactValue.get("website3"));
		contactInfo.setWeibo((String) contactValue.get("weibo"));
		contactInfo.setVersion((Integer) contactValue.get("version"));
		contactInfo.setLastModifyTime(contactValue.containsKey("last_modify_time") ? (Long) contactValue
				.get("last_modify_time") : 0);
		contactInfo.setStatus((Integer) contactValue.get("model_status"));
		// Reading the stored record first lets the update reuse its id, so the incoming data goes
		// to that row instead of adding a second one.
		ContactInfo oldContactInfo = LogicControl.getContactInfo();
		if (oldContactInfo.isNotNull()) { // 更新信息
			contactInfo.setContactId(oldContactInfo.getContactId());
			LogicControl.updateContactInfo(contactInfo);
		} else { // 插入
			// With nothing stored yet, the first insert uses id 1.
			contactInfo.setContactId(1);
			LogicControl.insertContactInfo(contactInfo);
		}		
	}

	/**
	 * 同步客流预测信息
	 * 
	 * @param forcasts
	 */
	public static void syncFlowForcasts(List<HashMap<String, Object>> forcasts) {
		// Forecasts are matched on forcast_id. start_time and end_time are kept as strings and
		// desc as free text, with order used as given.
		for (HashMap<String, Object> forcastValue : forcasts) {
			FlowForcast flowForcast = new FlowForcast();
			flowForcast.setForcastId((Integer) forcastValue.get("forcast_id"));
			flowForcast.setStationId((Integer) forcastValue.get("station_id"));		
			flowForcast.setStartTime((String)forcastValue.get("start_time"));
			flowForcast.setEndTime((String)forcastValue.get("end_time"));
			flowForcast.setDesc((String)forcastValue.get("desc"));
			flowForcast.setOrder((Integer)forcastValue.get("order"));
			flowForcast.setVersion((Integer) forcastValue.get("version"));
			flowForcast.setLastModifyTime(forcastValue.containsKey("last_modify_time") ? (Long) forcastValue
					.get("last_modify_time") : 0);
			flowForcast.setStatus((Integer) forcastValue.get("model_status"));			
			if ((Integer) forcastValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteFlowForcast(flowForcast);
			} else { // 更新或者插入
				if (LogicControl.getFlowForcastWithId(flowForcast.getForcastId()).isNotNull()) {
					// 更新
					LogicControl.updateFlowForcast(flowForcast);
				} else { // 插入
					LogicControl.insertFlowForcast(flowForcast);
				}
			}
		}
	}

	/**
	 * 同步票价
	 * 
	 * @param tickets
	 */
	public static void syncTickets(List<HashMap<String, Object>> tickets) {
		// Ticket text comes in Chinese and English pairs. The image is stored as the sample after
		// the status is set; this order does not affect the branch, because the test below reads
		// model_status from the map directly.
		for (HashMap<String, Object> ticketValue : tickets) {
			Ticket ticket = new Ticket();
			ticket.setBuyCN((String)ticketValue.get("buy_desc_cn"));
			ticket.setBuyEN((String)ticketValue.get("buy_desc_en"));
			ticket.setNameCN((String)ticketValue.get("name_cn"));
			ticket.setNameEN((String)ticketValue.get("name_en"));
			ticket.setPriceCN((String)ticketValue.get("price_desc_cn"));
			ticket.setPriceEN((String)ticketValue.get("price_desc_en"));
			ticket.setUsageCN((String)ticketValue.get("usage_cn"));
			ticket.setUsageEN((String)ticketValue.get("usage_en"));
			ticket.setOrder((Integer)ticketValue.get("order"));
			ticket.setTicketId((Integer) ticketValue.get("ticket_id"));
			ticket.setVersion((Integer) ticketValue.get("version"));
			ticket.setLastModifyTime(ticketValue.containsKey("last_modify_time") ? (Long) ticketValue
					.get("last_modify_time") : 0);
			ticket.setStatus((Integer) ticketValue.get("model_status"));
			ticket.setSample((String) ticketValue.get("image"));
			if ((Integer) ticketValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteTicket(ticket);
			} else { // 更新或者插入
				if (LogicControl.getTicketWithId(ticket.getTicketId()).isNotNull()) {	
					LogicControl.updateTicket(ticket);
				} else {
					LogicControl.insertTicket(ticket);
				}
			}
		}		
	}

	/**
	 * 同步票价图像
	 * 
	 * @param ticketImages
	 */
	public static void syncTicketImages(List<HashMap<String, Object>> ticketImages) {
		// Ticket images read no version key, unlike every other list synced above; only the id,
		// ticket id, image, last_modify_time and status come from the map.
		for (HashMap<String, Object> ticketImageValue : ticketImages) {
			TicketImage ticketImage = new TicketImage();
			ticketImage.setTicketImageId((Integer) ticketImageValue.get("ticket_image_id"));
			ticketImage.setTicketId((Integer)ticketImageValue.get("ticket_id"));		
			ticketImage.setImage((String)ticketImageValue.get("image"));
			ticketImage.setLastModifyTime(ticketImageValue.containsKey("last_modify_time") ? (Long) ticketImageValue
					.get("last_modify_time") : 0);
			ticketImage.setStatus((Integer) ticketImageValue.get("model_status"));			
			if ((Integer) ticketImageValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteTicketImage(ticketImage);
			} else { // 更新或者插入
				// Matched on ticket_image_id; ticket_id is stored but does not take part in the
				// lookup.
				if (LogicControl.getTicketImageWithId(ticketImage.getTicketImageId()).isNotNull()) {
					// 更新
					LogicControl.updateTicketImage(ticketImage);
				} else { // 插入
					LogicControl.insertTicketImage(ticketImage);
				}
			}
		}		
	}

	/**
	 * 更新政策与规定
	 * 
	 * @param policys
	 */
	public static void syncPolicys(List<HashMap<String, Object>> policys) {
		// The wire key title is stored as the policy's name; content is copied as received.
		for (HashMap<String, Object> policyValue : policys) {
			Policy policy = new Policy();
			policy.setPolicyId((Integer) policyValue.get("policy_id"));
			policy.setName((String) policyValue.get("title"));
			policy.setContent((String) policyValue.get("content"));
			policy.setVersion((Integer) policyValue.get("version"));
			policy.setLastModifyTime(policyValue.containsKey("last_modify_time") ? (Long) policyValue
					.get("last_modify_time") : 0);
			policy.setStatus((Integer) policyValue.get("model_status"));
			if ((Integer) policyValue.get("model_status") == 0) { // 直接删除
				LogicControl.deletePolicy(policy);
			} else { // 更新或者插入
				if (LogicControl.getPolicyWithId(policy.getPolicyId()).isNotNull()) {
					// 更新
					LogicControl.updatePolicy(policy);
				} else { // 插入
					LogicControl.insertPolicy(policy);
				}
			}
		}
	}

	/**
	 * 更新安全常识
	 * 
	 * @param safeties
	 */
	public static void syncSafeties(List<HashMap<String, Object>> safeties) {
		for (HashMap<String, Object> safetyValue : safeties) {
			SafetyInfo safety = new SafetyInfo();
			safety.setContent((String) safetyValue.get("content"));
			safety.setSafetyId((Integer) safetyValue.get("safety_id"));
			safety.setTitle((String) safetyValue.get("title"));
			safety.setVersion((Integer) safetyValue.get("version"));
			// image and media are optional and become empty strings when their keys are absent; a
			// present key with a non-String value throws ClassCastException.
			safety.setImage(safetyValue.containsKey("image") ? (String) safetyValue.get("image") : "");
			safety.setMedia(safetyValue.containsKey("media") ? (String) safetyValue.get("media") : "");
			safety.setLastModifyTime(safetyValue.containsKey("last_modify_time") ? (Long) safetyValue
					.get("last_modify_time") : 0);
			safety.setStatus((Integer) safetyValue.get("model_status"));
			if ((Integer) safetyValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteSafetyInfo(safety);
			} else { // 更新或者插入
				if (LogicControl.getSafetyInfoWithId(safety.getSafetyId()).isNotNull()) {
					// 更新
					LogicControl.updateSafetyInfo(safety);
				} else { // 插入
					LogicControl.insertSafetyInfo(safety);
				}
			}
		}		
	}

	/**
	 * 更新公交站点
	 * 
	 * @param busStops
	 */
	public static void syncBusStops(List<HashMap<String, Object>> busStops) {
		// bus_line_info is stored as a single string on the stop, while the pairing of stop ids
		// with line ids arrives separately through syncBusRelations.
		for (HashMap<String, Object> busStopValue : busStops) {
			BusStop busStop = new BusStop();
			busStop.setBusStopId((Integer)busStopValue.get("bus_stop_id"));
			busStop.setEntranceId((Integer)busStopValue.get("entrance_id"));
			busStop.setNameCN((String)busStopValue.get("name_cn"));
			busStop.setNameEN((String)busStopValue.get("name_en"));
			busStop.setBusLine((String)busStopValue.get("bus_line_info"));
			busStop.setVersion((Integer) busStopValue.get("version"));
			busStop.setLastModifyTime(busStopValue.containsKey("last_modify_time") ? 
					(Long) busStopValue.get("last_modify_time") : 0);
			busStop.setStatus((Integer) busStopValue.get("model_status"));
			if ((Integer) busStopValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteBusStop(busStop);
			} else { // 更新或者插入
				// Matched on bus_stop_id; entrance_id is stored but not used in the lookup.
				if (LogicControl.getBusStopWithId(busStop.getBusStopId()).isNotNull()) {
					// 更新
					LogicControl.updateBusStop(busStop);
				} else { // 插入
					LogicControl.insertBusStop(busStop);
				}
			}
		}		
	}

	/**
	 * 更新公交线路
	 * 
	 * @param busLines
	 */
	public static void syncBusLines(List<HashMap<String, Object>> busLines) {
		// Bus lines carry start and end names in both languages and are matched on bus_line_id
		// below.
		for (HashMap<String, Object> busLineValue : busLines) {
			BusLine busLine = new BusLine();
			busLine.setBusLineId((Integer)busLineValue.get("bus_line_id"));
			busLine.setEndCN((String)busLineValue.get("end_cn"));
			busLine.setEndEN((String)busLineValue.get("end_en"));
			busLine.setNameCN((String)busLineValue.get("name_cn"));
			busLine.setNameEN((String)busLineValue.get("name_en"));
			busLine.setStartCN((String)busLineValue.get("start_cn"));
			busLine.setStartEN((String)busLineValue.get("start_en"));
			busLine.setVersion((Integer) busLineValue.get("version"));
			busLine.setLastModifyTime(busLineValue.containsKey("last_modify_time") ? 
					(Long) busLineValue.get("last_modify_time") : 0);
			busLine.setStatus((Integer) busLineValue.get("model_status"));
			if ((Integer) busLineValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteBusLine(busLine);
			} else { // 更新或者插入
				if (LogicControl.getBusLineWithId(busLine.getBusLineId()).isNotNull()) {
					// 更新
					LogicControl.updateBusLine(busLine);
				} else { // 插入
					LogicControl.insertBusLine(busLine);
				}
			}
		}		
	}

	/**
	 * 更新公交站点的关系
	 * 
	 * @param busRelations
	 */
	public static void syncBusRelations(List<HashMap<String, Object>> busRelations) {
		// A relation has no id field: it consists of a bus_line_id and bus_stop_id pair plus
		// version data, and that object is all the delete call receives.
		for (HashMap<String, Object> busRelationValue : busRelations) {
			BusRelation busRelation = new BusRelation();
			busRelation.setBusLineId((Integer)busRelationValue.get("bus_line_id"));
			busRelation.setBusStopId((Integer)busRelationValue.get("bus_stop_id"));
			busRelation.setVersion((Integer) busRelationValue.get("version"));
			busRelation.setLastModifyTime(busRelationValue.containsKey("last_modify_time") ? 
					(Long) busRelationValue.get("last_modify_time") : 0);
			busRelation.setStatus((Integer) busRelationValue.get("model_status"));
			if ((Integer) busRelationValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteBusRelation(busRelation);
			} else { // 不检查是否已存在，直接插入
		    	LogicControl.insertBusRelation(busRelation);
			}
		}		
	}

	/**
	 * 更新车站换乘时间
	 * 
	 * @param transferTimes
	 */
	public static void syncTransferTimes(List<HashMap<String, Object>> transferTimes) {
		// Transfer times are matched on the start, end and via station ids together, so the same
		// start and end pair through a different via station is a separate record.
		for (HashMap<String, Object> transferTimeValue : transferTimes) {
			TransferTime transferTime = new TransferTime();
			transferTime.setStartStationId((Integer)transferTimeValue.get("start_station_id"));
			transferTime.setEndStationId((Integer)transferTimeValue.get("end_station_id"));
			transferTime.setViaStationId((Integer)transferTimeValue.get("via_station_id"));
			transferTime.setTime((Integer)transferTimeValue.get("time"));
			transferTime.setVersion((Integer) transferTimeValue.get("version"));
			transferTime.setLastModifyTime(transferTimeValue.containsKey("last_modify_time") ? 
					(Long) transferTimeValue.get("last_modify_time") : 0);
			transferTime.setStatus((Integer) transferTimeValue.get("model_status"));			
			if ((Integer) transferTimeValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteTransferTime(transferTime);
			} else { // 更新或者插入
				if (LogicControl.getTransferTimeWithId(transferTime.getStartStationId(), 
						transferTime.getEndStationId(), transferTime.getViaStationId()).isNotNull()) {
					// 更新
					LogicControl.updateTransferTime(transferTime);
				} else { // 插入
					LogicControl.insertTransferTime(transferTime);
				}
			}
		}		
	}
	
	/**
	 * 更新特殊服务设备
	 * 
	 * @param serviceDevices
	 */
	public static void syncServiceDevices(List<HashMap<String, Object>> serviceDevices) {
		// Service devices are matched on service_device_id; category_id and station_id are stored
		// but do not affect the branch.
		for (HashMap<String, Object> serviceDeviceValue : serviceDevices) {
			ServiceDevice serviceDevice = new ServiceDevice();
			serviceDevice.setCategoryId((Integer)serviceDeviceValue.get("category_id"));
			serviceDevice.setContentCN((String)serviceDeviceValue.get("content_cn"));
			serviceDevice.setContentEN((String)serviceDeviceValue.get("content_en"));
			serviceDevice.setLocationCN((String)serviceDeviceValue.get("location_cn"));
			serviceDevice.setLocationEN((String)serviceDeviceValue.get("location_en"));
			serviceDevice.setNameCN((String)serviceDeviceValue.get("name_cn"));
			serviceDevice.setNameEN((String)serviceDeviceValue.get("name_en"));
			serviceDevice.setProviderCN((String)serviceDeviceValue.get("provider_cn"));
			serviceDevice.setProviderEN((String)serviceDeviceValue.get("provider_en"));
			serviceDevice.setProviderContact((String)serviceDeviceValue.get("provider_contact"));
			serviceDevice.setServiceDeviceId((Integer) serviceDeviceValue.get("service_device_id"));
			serviceDevice.setStationId((Integer) serviceDeviceValue.get("station_id"));
			serviceDevice.setVersion((Integer) serviceDeviceValue.get("version"));
			serviceDevice.setLastModifyTime(serviceDeviceValue.containsKey("last_modify_time") ? 
					(Long) serviceDeviceValue.get("last_modify_time") : 0);
			serviceDevice.setStatus((Integer) serviceDeviceValue.get("model_status"));
			if ((Integer) serviceDeviceValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteServiceDevice(serviceDevice);
			} else { // 更新或者插入
				if (LogicControl.getServiceDeviceWithId(serviceDevice.getServiceDeviceId()).isNotNull()) {
					// 更新
					LogicControl.updateServiceDevice(serviceDevice);
				} else { // 插入
					LogicControl.insertServiceDevice(serviceDevice);
				}
			}
		}
	}

	/**
	 * 更新景点或者特色的信息
	 * 
	 * @param guides
	 */
	public static void syncGuides(List<HashMap<String, Object>> guides) {
		for (HashMap<String, Object> guideValue : guides) {
			PeripheralGuide guide = new PeripheralGuide();
			guide.setCategoryId((Integer)guideValue.get("category_id"));
			guide.setEntranceId((Integer)guideValue.get("entrance_id"));
			guide.setGuideId((Integer)guideValue.get("guide_id"));
			guide.setNameCN((String)guideValue.get("name_cn"));
			guide.setNameEN((String)guideValue.get("name_en"));
			guide.setOrder((Integer)guideValue.get("order"));
			// is_display and is_landmark default to 1 when absent, so a guide sent without these
			// flags gets 1 for both. Present values must be Integer, so a Boolean flag throws
			// ClassCastException.
			guide.setDisplay(guideValue.containsKey("is_display") ? ((Integer) guideValue.get("is_display")) : 1);
			guide.setLandmark(guideValue.containsKey("is_landmark") ? ((Integer) guideValue.get("is_landmark")) : 1);
			guide.setStationId((Integer)guideValue.get("station_id"));
			guide.setVersion((Integer) guideValue.get("version"));
			guide.setLastModifyTime(guideValue.containsKey("last_modify_time") ? 
					(Long) guideValue.get("last_modify_time") : 0);
			guide.setStatus((Integer) guideValue.get("model_status"));
			if ((Integer) guideValue.get("model_status") == 0) { // 直接删除
				LogicControl.deletePeripheralGuide(guide);
			} else { // 更新或者插入
				if (LogicControl.getPeripheralGuideWithId(guide.getGuideId()).isNotNull()) {
					// 更新
					LogicControl.updatePeripheralGuide(guide);
				} else { // 插入
					LogicControl.insertPeripheralGuide(guide);
				}
			}
		}		
	}

	/**
	 * 更新末班车换乘时间
	 * 
	 * @param lastTransfers
	 */
	public static void syncLastTransfers(List<HashMap<String, Object>> lastTransfers) {
		// Entries are matched on transfer_id alone, even though each also names a line_number, a
		// station_id and a dest_line_number with dest_start_id and dest_end_id.
		for (HashMap<String, Object> lastTransferValue : lastTransfers) {
			LastTransferTime lastTransferTime = new LastTransferTime();
			lastTransferTime.setDestEndId((Integer)lastTransferValue.get("dest_end_id"));
			lastTransferTime.setDestLineNumber((Integer)lastTransferValue.get("dest_line_number"));
			lastTransferTime.setDestStartId((Integer)lastTransferValue.get("dest_start_id"));
			// last_time and route are strings copied without parsing.
			lastTransferTime.setLastTime((String)lastTransferValue.get("last_time"));
			lastTransferTime.setLineNumber((Integer)lastTransferValue.get("line_number"));
			lastTransferTime.setRoute((String)lastTransferValue.get("route"));
			lastTransferTime.setStationId((Integer)lastTransferValue.get("station_id"));
			lastTransferTime.setTransferId((Integer)lastTransferValue.get("transfer_id"));
			lastTransferTime.setVersion((Integer) lastTransferValue.get("version"));
			lastTransferTime.setLastModifyTime(lastTransferValue.containsKey("last_modify_time") ? 
					(Long) lastTransferValue.get("last_modify_time") : 0);
			lastTransferTime.setStatus((Integer) lastTransferValue.get("model_status"));
			if ((Integer) lastTransferValue.get("model_status") == 0) { // 直接删除
				LogicControl.deleteLastTransferTime(lastTransferTime);
			} else { // 更新或者插入
				if (LogicControl.getLastTransferTimeWithId(lastTransferTime.getTransferId()).isNotNull()) {
					// 更新
					LogicControl.updateLastTransferTime(lastTransferTime);
				} else { // 插入
					LogicControl.insertLastTransferTime(lastTransferTime);
				}
			}
		}
	}

	// ---------------------------------------------------------------------------------------
	// Messages, POIs, splash, sceneries, options and ads of the older XML interfaces
	// (MetroService, OperationNoticeView). Their parsers hand each entry over as a
	// HashMap<String, Object>; model_status 0 deletes the row, any other value updates an
	// existing row or inserts a new one.
	// ---------------------------------------------------------------------------------------

	/**
	 * 同步服务信息
	 */
	public static void syncServiceInfos(List<?> infos, Handler handler) {
		// These methods take List<?> and cast each element with asMap, then read numbers through
		// toInt and toLong. A missing key, a null or a non-numeric value therefore gives 0 instead
		// of throwing, and a time parsed as an Integer is widened, so Integer 1500 becomes 1500L.
		for (Object item : infos) {
			HashMap<String, Object> value = asMap(item);
			ServiceInfo info = new ServiceInfo();
			info.setMessageId(toInt(value.get("msg_id")));
			info.setCategoryId(toInt(value.get("category_id")));
			info.setTitle((String) value.get("title"));
			info.setContent((String) value.get("content"));
			info.setTime(toLong(value.get("time")));
			info.setExpiredTime(toLong(value.get("expired_time")));
			info.setPush(toInt(value.get("is_push")));
			// line_number and station_id are strings here, unlike the numeric ids in the tables
			// above, so a numeric value under these keys throws ClassCastException.
			info.setLineNumber((String) value.get("line_number"));
			info.setStationId((String) value.get("station_id"));
			info.setStartTime(toLong(value.get("start_time")));
			info.setEndTime(toLong(value.get("end_time")));
			info.setOperator((String) value.get("operator"));
			// setBase must run before the status test on the next line, since it is the only step
			// that fills version, last_modify_time and status for this object.
			setBase(info, value);
			// Status is compared with ModelStatus.STATUS_DELETE rather than a literal, and a
			// missing model_status has already become STATUS_NORMAL in setBase before this test.
			if (info.getStatus() == ModelStatus.STATUS_DELETE) {
				com.melrerex.gzmetro.logic.LogicControl.deleteServiceInfo(info);
			} else if (com.melrerex.gzmetro.logic.LogicControl.getServiceInfoWithId(info.getMessageId()) != null) {
				com.melrerex.gzmetro.logic.LogicControl.updateServiceInfo(info);
			} else {
				com.melrerex.gzmetro.logic.LogicControl.insertServiceInfo(info);
			}
		}
	}

	/**
	 * 同步紧急通告
	 */
	public static void syncEmergencyInfos(List<?> infos, Handler handler) {
		// Emergency entries take the msg_id key as their emergency id; affected lines and stations
		// arrive as single strings, and delay_time stays a string.
		for (Object item : infos) {
			HashMap<String, Object> value = asMap(item);
			EmergencyInfo info = new EmergencyInfo();
			info.setEmergencyId(toInt(value.get("msg_id")));
			info.setTitle((String) value.get("title"));
			info.setContent((String) value.get("content"));
			info.setLines((String) value.get("emergency_lines"));
			info.setStations((String) value.get("emergency_stations"));
			info.setDelayTime((String) value.get("delay_time"));
			// publish_time and expired_time go through toLong, so absent values become 0.
			info.setPublishTime(toLong(value.get("publish_time")));
			info.setExpiredTime(toLong(value.get("expired_time")));
			info.setPush(toInt(value.get("is_push")));
			setBase(info, value);
			if (info.getStatus() == ModelStatus.STATUS_DELETE) {
				com.melrerex.gzmetro.logic.LogicControl.deleteEmergencyInfo(info);
			} else if (com.melrerex.gzmetro.logic.LogicControl.getEmergencyInfoWithId(info.getEmergencyId()) != null) {
				com.melrerex.gzmetro.logic.LogicControl.updateEmergencyInfo(info);
			} else {
				com.melrerex.gzmetro.logic.LogicControl.insertEmergencyInfo(info);
			}
		}
	}

	/**
	 * 同步客流控制信息
	 */
	public static void syncFlowControlInfos(List<?> infos, Handler handler) {
		// Flow control entries are keyed by msg_id like the other messages. station_id is
		// converted to an int here, rather than kept as a string as in syncServiceInfos.
		for (Object item : infos) {
			HashMap<String, Object> value = asMap(item);
			FlowControlInfo info = new FlowControlInfo();
			info.setMessageId(toInt(value.get("msg_id")));
			info.setStationId(toInt(value.get("station_id")));
			info.setControlTitle((String) value.get("title"));
			info.setControlDesc((String) value.get("control_desc"));
			info.setControlType((String) value.get("control_type"));
			info.setControlStart(toLong(value.get("control_start")));
			info.setControlEnd(toLong(value.get("control_end")));
			info.setPublishTime(toLong(value.get("publish_time")));
			info.setExpiredTime(toLong(value.get("expired_time")));
			// Only an is_push value equal to 1 sets the flag. A value of 0 or 2, a missing key or
			// a non-number all give false, since toInt maps the last two to 0.
			info.setPush(toInt(value.get("is_push")) == 1);
			setBase(info, value);
			if (info.getStatus() == ModelStatus.STATUS_DELETE) {
				com.melrerex.gzmetro.logic.LogicControl.deleteFlowControlInfo(info);
			} else if (com.melrerex.gzmetro.logic.LogicControl.getFlowControlInfoWithId(info.getMessageId()) != null) {
				com.melrerex.gzmetro.logic.LogicControl.updateFlowControlInfo(info);
			} else {
				com.melrerex.gzmetro.logic.LogicControl.insertFlowControlInfo(info);
			}
		}
	}

	/**
	 * 同步周边POI
	 */
	public static void syncPois(List<?> pois) {
		// POI entries convert every id through toInt, so a missing station_id or entrance_id
		// becomes 0 instead of throwing.
		for (Object item : pois) {
			HashMap<String, Object> value = asMap(item);
			Poi poi = new Poi();
			poi.setPoiId(toInt(value.get("poi_id")));
			poi.setNameCN((String) value.get("name_cn"));
			poi.setNameEN((String) value.get("name_en"));
			poi.setCategoryId(toInt(value.get("category_id")));
			poi.setStationId(toInt(value.get("station_id")));
			poi.setEntranceId(toInt(value.get("entrance_id")));
			poi.setOpenTime((String) value.get("open_time"));
			poi.setCloseTime((String) value.get("close_time"));
			poi.setTel((String) value.get("tel"));
			poi.setDescriptionCN((String) value.get("desc_cn"));
			poi.setDescriptionEN((String) value.get("desc_en"));
			poi.setAddressCN((String) value.get("address_cn"));
			poi.setAddressEN((String) value.get("address_en"));
			// inside_station becomes true only for 1, by the same rule as is_push in
			// syncFlowControlInfos.
			poi.setInside(toInt(value.get("inside_station")) == 1);
			poi.setLatitude(toDouble(value.get("latitude")));
			poi.setLongitude(toDouble(value.get("longitude")));
			poi.setBaiduLatitude(toDouble(value.get("baidu_latitude")));
			poi.setBaiduLongitude(toDouble(value.get("baidu_longitude")));
			poi.setThumbnail((String) value.get("thumbnail"));
			setBase(poi, value);
			if (poi.getStatus() == ModelStatus.STATUS_DELETE) {
				com.melrerex.gzmetro.logic.LogicControl.deletePoi(poi);
			} else if (com.melrerex.gzmetro.logic.LogicControl.getPoiWithPoiId(poi.getPoiId()) != null) {
				com.melrerex.gzmetro.logic.LogicControl.updatePoi(poi);
			} else {
				com.melrerex.gzmetro.logic.LogicControl.insertPoi(poi);
			}
		}
	}

	/**
	 * 同步周边POI图片
	 */
	public static void syncPoiImage(List<?> poiImages) {
		// Images link to a POI through poi_id but are matched on their own poi_image_id below.
		for (Object item : poiImages) {
			HashMap<String, Object> value = asMap(item);
			PoiImage poiImage = new PoiImage();
			poiImage.setImageId(toInt(value.get("poi_image_id")));
			poiImage.setPoiId(toInt(value.get("poi_id")));
			Object path = value.get("poi_image");
			// String.valueOf turns a number into text, so Integer 42 becomes "42". The null check
			// keeps a missing path as null instead of the text "null" that String.valueOf(Object)
			// gives for null.
			poiImage.setPath(path == null ? null : String.valueOf(path));
			setBase(poiImage, value);
			if (poiImage.getStatus() == ModelStatus.STATUS_DELETE) {
				com.melrerex.gzmetro.logic.LogicControl.deletePoiImage(poiImage);
			} else if (com.melrerex.gzmetro.logic.LogicControl.getPoiImageWithId(poiImage.getImageId()) != null) {
				com.melrerex.gzmetro.logic.LogicControl.updatePoiImage(poiImage);
			} else {
				com.melrerex.gzmetro.logic.LogicControl.insertPoiImage(poiImage);
			}
		}
	}

	/**
	 * 同步开机广告：保存图片地址、版本和过期时间，图片由MetroService下载
	 */
	public static void syncSplash(HashMap<String, Object> data) {
		// The splash data is kept in the app-wide AppSettings object reached through
		// MetroApp.getAppUtil(), not in a table.
		AppSettings settings = MetroApp.getAppUtil().appSettings;
		settings.splashPath = (String) data.get("image");
		// A missing version gives 0 and a missing expired_time gives 0L, while a missing image
		// leaves splashPath null.
		settings.splashVersion = toInt(data.get("version"));
		settings.splashExpired = toLong(data.get("expired_time"));
		// persistSave runs after all three assignments, so the saved settings hold the new path,
		// version and expiry together.
		MetroApp.getAppUtil().persistSave();
	}

	/**
	 * 同步车站风景
	 */
	public static void syncScenery(List<?> sceneries) {
		// Sceneries are matched on scenery_id through getStationScenery, which takes the id
		// directly; the image value becomes the stored path.
		for (Object item : sceneries) {
			HashMap<String, Object> value = asMap(item);
			StationScenery scenery = new StationScenery();
			scenery.setSceneryId(toInt(value.get("scenery_id")));
			scenery.setStationId(toInt(value.get("station_id")));
			scenery.setEntranceId(toInt(value.get("entrance_id")));
			scenery.setNameCN((String) value.get("name_cn"));
			scenery.setNameEN((String) value.get("name_en"));
			scenery.setPath((String) value.get("image"));
			setBase(scenery, value);
			if (scenery.getStatus() == ModelStatus.STATUS_DELETE) {
				com.melrerex.gzmetro.logic.LogicControl.deleteStationScenery(scenery);
			} else if (com.melrerex.gzmetro.logic.LogicControl.getStationScenery(scenery.getSceneryId()) != null) {
				com.melrerex.gzmetro.logic.LogicControl.updateStationScenery(scenery);
			} else {
				com.melrerex.gzmetro.logic.LogicControl.insertStationScenery(scenery);
			}
		}
	}

	/**
	 * 同步“更多”选项
	 */
	public static void syncOptions(List<?> options) {
		// Options carry a link string and an order used as given; the branch below uses option_id.
		for (Object item : options) {
			HashMap<String, Object> value = asMap(item);
			MoreOption option = new MoreOption();
			option.setOptionId(toInt(value.get("option_id")));
			option.setNameCN((String) value.get("name_cn"));
			option.setNameEN((String) value.get("name_en"));
			option.setOrder(toInt(value.get("order")));
			option.setLink((String) value.get("link"));
			setBase(option, value);
			if (option.getStatus() == ModelStatus.STATUS_DELETE) {
				com.melrerex.gzmetro.logic.LogicControl.deleteMoreOption(option);
			} else if (com.melrerex.gzmetro.logic.LogicControl.getMoreOptionWithId(option.getOptionId()) != null) {
				com.melrerex.gzmetro.logic.LogicControl.updateMoreOption(option);
			} else {
				com.melrerex.gzmetro.logic.LogicControl.insertMoreOption(option);
			}
		}
	}

	/**
	 * 同步广告
	 */
	public static void syncAds(List<?> ads) {
		for (Object item : ads) {
			HashMap<String, Object> value = asMap(item);
			Ad ad = new Ad();
			ad.setAdId(toInt(value.get("ad_id")));
			ad.setStartTime(toLong(value.get("start_time")));
			// start_time and expired_time are read as longs through toLong, so a missing one
			// becomes 0.
			ad.setExpiredTime(toLong(value.get("expired_time")));
			ad.setPath((String) value.get("image"));
			ad.setUrl((String) value.get("url"));
			ad.setOrder(toInt(value.get("order")));
			// Ads do not call setBase, so version and last_modify_time keep whatever a new Ad
			// holds; only the status is read, with the same default for a missing key.
			ad.setStatus(value.containsKey("model_status") ? toInt(value.get("model_status")) : ModelStatus.STATUS_NORMAL);
			if (ad.getStatus() == ModelStatus.STATUS_DELETE) {
				com.melrerex.gzmetro.logic.LogicControl.deleteAd(ad);
			} else if (com.melrerex.gzmetro.logic.LogicControl.getAdWithId(ad.getAdId()) != null) {
				com.melrerex.gzmetro.logic.LogicControl.updateAd(ad);
			} else {
				com.melrerex.gzmetro.logic.LogicControl.insertAd(ad);
			}
		}
	}

	/**
	 * Casts one element of the untyped lists. Only the HashMap class is checked at run time, so a
	 * non-map element throws ClassCastException here, while wrong key or value types surface later
	 * at the reads that cast them.
	 */
	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> asMap(Object item) {
		return (HashMap<String, Object>) item;
	}

	/**
	 * Fills the fields that every BaseModel has. An absent model_status defaults to STATUS_NORMAL,
	 * but a key that is present with a null value goes through toInt and yields 0 rather than that
	 * default.
	 */
	private static void setBase(BaseModel model, HashMap<String, Object> value) {
		model.setVersion(toInt(value.get("version")));
		model.setLastModifyTime(toLong(value.get("last_modify_time")));
		model.setStatus(value.containsKey("model_status") ? toInt(value.get("model_status")) : ModelStatus.STATUS_NORMAL);
	}

	/**
	 * Any Number is accepted, so Integer, Long and Double all work: Double 3.9 truncates to 3, and
	 * Long 4294967297L keeps only its low 32 bits, giving 1. null, strings and other types give 0.
	 */
	private static int toInt(Object value) {
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/**
	 * Widens Integer values and truncates Double ones, so Double 2.5 gives 2; anything that is not
	 * a Number, including null, gives 0.
	 */
	private static long toLong(Object value) {
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	/**
	 * Integer and Long become their double value, so Long 7 gives 7.0; anything that is not a
	 * Number gives 0.0.
	 */
	private static double toDouble(Object value) {
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}
}
