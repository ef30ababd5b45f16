/*
 * Keeps a route-search history as an XML file in the app cache, where each record is a
 * collectStation element under a historyStations root. init must run first because it sets the
 * shared filePath that every other method reads and writes. Each operation re-parses the file with
 * DOM through loadInit, edits the tree in memory and writes the whole document back with saveXML.
 * Empty files are recreated with an empty root, and addHistory keeps the count of records at 50 by
 * deleting one before appending.
 */
package com.melrerex.gzmetro.util;

import android.util.Xml;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.model.MyHistory;
import com.melrerex.gzmetro.model.Station;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xmlpull.v1.XmlSerializer;

public class MyHistoryUtils {

	/**
	 * Empty until init runs, so calls made before init resolve against a relative empty path.
	 */
	public static String filePath = "";
	private static final String COLLECT_SUCCESS = "收藏成功";
	private static final String COLLECT_ERR = "收藏失败";
	private static final String UPDATE_SUCCESS = "更新成功";

	/**
	 * Returns true only when the file did not exist and was created here, in which case it is
	 * seeded with an empty root; an existing file is left untouched and false is returned.
	 */
	public static boolean init() {
		boolean flag = false;
		filePath = MetroApp.getAppUtil().getCachePath() + "myHistory.xml";
		File file = new File(filePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
				flag = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (flag) {
			initXmlFile(file);
		}
		return flag;
	}

	/**
	 * Serializes the empty root into a string first and then writes it over the file, so the same
	 * call also wipes all records, which delAllSessionList relies on.
	 */
	private static void initXmlFile(File file) {
		XmlSerializer serialize = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serialize.setOutput(writer);
			serialize.startDocument("UTF-8", true);
			serialize.startTag("", "historyStations");
			serialize.endTag("", "historyStations");
			serialize.endDocument();
			OutputStream os = new FileOutputStream(file);
			OutputStreamWriter ow = new OutputStreamWriter(os);
			ow.write(writer.toString());
			ow.close();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file is missing or cannot be parsed. An IOException from opening the
	 * file is caught, and the parse that follows then fails and yields null.
	 */
	private static Document loadInit() {
		try {
			/**
			 * 异常处理 判断文件是否损坏，如果损坏则删除
			 */
			FileInputStream fileInputStream = new FileInputStream(filePath);
			int available;
			try {
				available = fileInputStream.available();
			} finally {
				fileInputStream.close();
			}
			// A zero-byte file cannot be parsed, so it is deleted and rebuilt by init before
			// parsing.
			if (available == 0) {
				File file = new File(filePath);
				if (file.exists()) {
					boolean flag = file.delete();
					if (flag) {
						init();
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new File(filePath));
			document.normalize();
			return document;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns UPDATE_SUCCESS when the pair already exists (only its time is refreshed),
	 * COLLECT_SUCCESS or COLLECT_ERR for a new record, and an empty string when the file cannot be
	 * loaded.
	 */
	public static String addHistory(Station start, Station end, String time) {

		String message = "";
		afreshFile();
		String startStationId = String.valueOf(start.getStationId());
		String endStationId = String.valueOf(end.getStationId());
		// Both a lookup and a write: on a match, queryHistoryById has already saved the refreshed
		// time.
		boolean isUpdate = queryHistoryById(startStationId, endStationId);
		if (isUpdate) {
			message = UPDATE_SUCCESS;
		} else {
			// 判断记录数量是否超过限制
			Document document = loadInit();
			if (null == document) {
				return "";
			} else {
				NodeList collStationList = document
						.getElementsByTagName("collectStation");
				// With exactly 50 records one is removed, and addHistoryStation reloads the file,
				// sees 49 and appends to reach 50 again; the document loaded here is not reused.
				if (collStationList.getLength() >= 50) {
					delHistory();
				}
			}
			MyHistory myHistory = new MyHistory();
			myHistory.setStartStationId(start.getStationId());
			myHistory.setEndStationId(end.getStationId());
			myHistory.setStartStation(start.getNameCN());
			myHistory.setEndStation(end.getNameCN());
			myHistory.setTime(time);

			boolean flag = addHistoryStation(myHistory);
			if (flag) {
				message = COLLECT_SUCCESS;
			} else {
				message = COLLECT_ERR;
			}

		}
		return message;
	}

	/**
	 * A null document from loadInit throws inside the try and is reported as false. Child order is
	 * startStationId, endStationId, startStation, endStation, time, and the index-based readers
	 * expect every record to hold exactly one of each.
	 */
	private static boolean addHistoryStation(MyHistory history) {
		boolean flag = true;
		try {
			Document document = loadInit();
			Element eltHistoryStation = document
					.createElement("collectStation");

			Element eltStartStationId = document
					.createElement("startStationId");
			Element eltStartStation = document
					.createElement("startStation");
			Element eltEndStationId = document
					.createElement("endStationId");
			Element eltEndStation = document
					.createElement("endStation");
			Element eltTime = document.createElement("time");

			Text startStationId = document.createTextNode(""
					+ history.getStartStationId());
			eltStartStationId.appendChild(startStationId);

			Text endStationId = document.createTextNode(""
					+ history.getEndStationId());
			eltEndStationId.appendChild(endStationId);

			Text startStation = document.createTextNode(history
					.getStartStation());
			eltStartStation.appendChild(startStation);

			Text endStation = document.createTextNode(history.getEndStation());
			eltEndStation.appendChild(endStation);

			Text time = document.createTextNode(history.getTime());
			eltTime.appendChild(time);

			eltHistoryStation.appendChild(eltStartStationId);
			eltHistoryStation.appendChild(eltEndStationId);
			eltHistoryStation.appendChild(eltStartStation);
			eltHistoryStation.appendChild(eltEndStation);
			eltHistoryStation.appendChild(eltTime);

			Element eltRoot = document.getDocumentElement();
			eltRoot.appendChild(eltHistoryStation);

			flag = saveXML(document, filePath);

		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * Overwrites the file with an empty root and then re-parses it, returning true only if the
	 * result loads and holds zero records.
	 */
	public static boolean delAllSessionList() {
		boolean flag = true;
		try {
			File file = new File(filePath);
			initXmlFile(file);
			Document document = loadInit();
			flag = document != null
					&& document.getElementsByTagName("collectStation").getLength() == 0;

		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	/**
	 * 先获取所有记录，得到最后一条的id，根据id进行删除
	 * @return
	 */
	private static boolean delHistory() {
		boolean flag = true;
		try {
			List<MyHistory> list = getAllHistorys();
			String startStationId = String.valueOf(list.get(list.size() - 1).getStartStationId());
			String endStartStationId = String.valueOf(list.get(list.size() - 1).getEndStationId());
			delHistoryById(startStationId, endStartStationId);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * Returns true even when no record matches; false only when an exception occurs, such as a
	 * null document.
	 */
	public static boolean delHistoryById(String startStationId, String endStationId) {
		boolean falg = true;
		Document document = loadInit();
		try {
			NodeList collectList = document
					.getElementsByTagName("collectStation");
			for (int i = 0; i < collectList.getLength(); i++) {
				// The i-th startStationId in the whole document is paired with the i-th
				// collectStation, which holds only while each record has one such child.
				String collstartStationId = document
						.getElementsByTagName("startStationId")
						.item(i).getFirstChild().getNodeValue();
				String collendStationId = document
						.getElementsByTagName("endStationId")
						.item(i).getFirstChild().getNodeValue();
				// Only the first matching record is removed and saved, so duplicate pairs would
				// need repeated calls.
				if (collstartStationId.equals(startStationId) && collendStationId.equals(endStationId)) {
					collectList.item(i).getParentNode().removeChild(collectList.item(i));
					saveXML(document, filePath);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			falg = false;
		}
		return falg;
	}

	/**
	 * Returns true only for a match, after writing the current time into that record's time
	 * element and saving the file.
	 */
	public static boolean queryHistoryById(String startStationId, String endStationId) {
		// 根据id判断是否存在这个站点
		boolean flag = false;
		Document document = loadInit();
		try {
			NodeList collectList = document
					.getElementsByTagName("collectStation");
			for (int i = 0; i < collectList.getLength(); i++) {
				String collstartStationId = document
						.getElementsByTagName("startStationId")
						.item(i).getFirstChild().getNodeValue();
				String collendStationId = document
						.getElementsByTagName("endStationId")
						.item(i).getFirstChild().getNodeValue();
				String time = DateTools.timestampToStr(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
				if (collstartStationId.equals(startStationId) && collendStationId.equals(endStationId)) {
					// 更新最后查询时间
					flag = !flag;
					document.getElementsByTagName("time").item(i)
							.getFirstChild().setNodeValue(time);
					saveXML(document, filePath);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public static List<MyHistory> getAllHistorys() {
		Document document = loadInit();
		List<MyHistory> list = new ArrayList<MyHistory>();
		try {
			NodeList collectList = document
					.getElementsByTagName("collectStation");
			// Walks records from last appended to first before the final sort; a parse failure
			// ends the loop and returns the records built so far.
			for (int i = collectList.getLength() - 1; i >= 0; i--) {
				MyHistory station = new MyHistory();

				String startStationId = document
						.getElementsByTagName("startStationId")
						.item(i).getFirstChild().getNodeValue();
				station.setStartStationId(Integer.parseInt(startStationId));

				String startStation = document
						.getElementsByTagName("startStation").item(i)
						.getFirstChild().getNodeValue();
				station.setStartStation(startStation);

				String endStationId = document
						.getElementsByTagName("endStationId").item(i)
						.getFirstChild().getNodeValue();
				station.setEndStationId(Integer.parseInt(endStationId));

				String endStation = document
						.getElementsByTagName("endStation").item(i)
						.getFirstChild().getNodeValue();
				station.setEndStation(endStation);

				String time = document.getElementsByTagName("time")
						.item(i).getFirstChild().getNodeValue();
				station.setTime(time);
				list.add(station);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The final order comes entirely from SortByTime, so the reverse walk above only affects
		// ties.
		Collections.sort(list, new SortByTime());
		return list;
	}

	/**
	 * 将xml文档写入到文件
	 * 
	 * @param document
	 * @param fileName
	 * @return
	 */
	private static boolean saveXML(Document document, String fileName) {
		boolean flag = true;
		try {
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(new File(fileName));
			transformer.transform(source, result);
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * Repairs a zero-length file by deleting it and letting init recreate it with an empty root.
	 */
	private static void afreshFile() {
		File file = new File(filePath);
		if (file.exists()) {
			if (file.length() == 0) {
				boolean flag = file.delete();
				if (flag) {
					init();
				}
			}
		}
	}

}
