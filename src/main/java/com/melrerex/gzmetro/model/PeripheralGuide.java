/*
 * ORMLite-mapped row of the peripheral_guide table describing a place near a station, tied to a
 * station, an entrance and a category, with names in two languages, an order, and display and
 * landmark flags. getName and getNameNotNull pick the name by the app language through
 * MetroApp.getAppUtil().isChinese(), falling back to the Chinese name when the English one is
 * empty. getFirstLetter derives an index letter from that name and caches it. entranceIdList and
 * FirstLetter carry no @DatabaseField, so they exist only in memory.
 */
package com.melrerex.gzmetro.model;

import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.util.FirstLetterUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 线路站周边导引实体类
 */

@DatabaseTable(tableName = "peripheral_guide")
public class PeripheralGuide extends BaseModel implements Serializable {
	private static final long serialVersionUID = -4631470207759135798L;
	public static final String DB_NAME = "peripheral_guide";
	public static final String FIELD_GUIDE_ID = "guide_id";
	public static final String FIELD_STATION_ID = "station_id";
	public static final String FIELD_ENTRANCE_ID = "entrance_id";
	public static final String FIELD_CATEGORY_ID = "category_id";
	public static final String FIELD_NAME_CN = "name_cn";
	public static final String FIELD_NAME_EN = "name_en";
	public static final String FIELD_ORDER = "guide_order";
	public static final String FIELD_GUIDE_RELATE_ID = "guide_relate_id";
	public static final String FIELD_IS_DISPLAY = "is_display";
	public static final String FIELD_IS_LANDMAARK = "is_landmark";

	/**
	 * guide_id is the primary key, taken from the data (id = true, not a generated id).
	 */
	@DatabaseField(id = true, columnName = FIELD_GUIDE_ID)
	private int guideId;
	/**
	 * Defaults to an empty string, so a new object already satisfies canBeNull = false for this
	 * column.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_GUIDE_RELATE_ID)
	private String guideRelateId = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_STATION_ID)
	private int stationId;
	@DatabaseField(canBeNull = false, columnName = FIELD_ENTRANCE_ID)
	private int entranceId;
	@DatabaseField(canBeNull = false, columnName = FIELD_CATEGORY_ID)
	private int categoryId;
	@DatabaseField(canBeNull = false, columnName = FIELD_NAME_CN)
	private String nameCN;
	@DatabaseField(canBeNull = false, columnName = FIELD_NAME_EN)
	private String nameEN;
	@DatabaseField(canBeNull = false, columnName = FIELD_ORDER)
	private int order;
	// 是否显示
	@DatabaseField(canBeNull = false, columnName = FIELD_IS_DISPLAY)
	private int display;
	@DatabaseField(canBeNull = false, columnName = FIELD_IS_LANDMAARK)
	private int landmark;
	// 一个线路站可能会有多个出口
	private List<Integer> entranceIdList;// 出口ID列表
	/**
	 * 首字母
	 */
	private String FirstLetter;

	public List<Integer> getEntranceIdList() {
		return entranceIdList;
	}

	public void setEntranceIdList(List<Integer> entranceIdList) {
		this.entranceIdList = entranceIdList;
	}

	/**
	 * Creates the list on the first add. Duplicates are kept, and a list passed in through
	 * setEntranceIdList is appended to in place.
	 */
	public void addEntranceIdList(int entranceId) {
		if (entranceIdList == null) {
			entranceIdList = new ArrayList<Integer>();
		}
		entranceIdList.add(entranceId);
	}

	/**
	 * Computes the letter from the trimmed display name on the first call and then keeps it. The
	 * cache is refilled only when empty, so a later change of name or language does not change the
	 * result. A null name makes trim throw.
	 */
	public String getFirstLetter() {
		if (TextUtils.isEmpty(FirstLetter)) {
			FirstLetter = FirstLetterUtil.getFirstLetter(getName().trim());
		}
		return FirstLetter;
	}

	/**
	 * In English mode, an empty or null English name falls back to nameCN, so the result is either
	 * nameCN or a non-empty nameEN.
	 */
	public String getName() {
		return MetroApp.getAppUtil().isChinese() ? nameCN : (TextUtils.isEmpty(nameEN) ? nameCN : nameEN);
	}

	public int getGuideId() {
		return guideId;
	}

	public void setGuideId(int guideId) {
		this.guideId = guideId;
	}

	public String getGuideRelateId() {
		return guideRelateId;
	}

	public void setGuideRelateId(String guideRelateId) {
		if (guideRelateId == null) {
			guideRelateId = "";
		}
		this.guideRelateId = guideRelateId;
	}

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public int getEntranceId() {
		return entranceId;
	}

	public void setEntranceId(int entranceId) {
		this.entranceId = entranceId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getNameNotNull() {
		// 根据语言选择取相应语言
		return MetroApp.getAppUtil().isChinese() ? nameCN : (TextUtils.isEmpty(nameEN) ? nameCN : nameEN);
	}

	public String getNameCN() {
		return nameCN;
	}

	public void setNameCN(String nameCN) {
		if (nameCN == null) {
			nameCN = "";
		}
		this.nameCN = nameCN;
	}

	public String getNameEN() {
		return nameEN;
	}

	public void setNameEN(String nameEN) {
		if (nameEN == null) {
			nameEN = "";
		}
		this.nameEN = nameEN;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public int getLandmark() {
		return landmark;
	}

	public void setLandmark(int landmark) {
		this.landmark = landmark;
	}

}
