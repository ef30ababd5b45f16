/*
 * ORMLite-mapped row of the more_option table: an option keyed by option_id, with Chinese and
 * English names, a display order and a link string. The text setters turn null into an empty
 * string, matching the columns' canBeNull = false.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * 更多信息实体类
 */
@DatabaseTable(tableName = "more_option")
public class MoreOption extends BaseModel {
	public static final String DB_NAME = "more_option";
	public static final String FIELD_OPTION_ID = "option_id";
	public static final String FIELD_NAME_CN = "name_cn";
	public static final String FIELD_NAME_EN = "name_en";
	public static final String FIELD_ORDER = "order";
	public static final String FIELD_LINK = "link";

	/**
	 * Declared with id = true rather than a generated id, so option_id is the primary key and its
	 * value is taken from the data.
	 */
	@DatabaseField(id = true, columnName = FIELD_OPTION_ID)
	private int optionId;
	@DatabaseField(canBeNull = false, columnName = FIELD_NAME_CN)
	private String nameCN;
	@DatabaseField(canBeNull = false, columnName = FIELD_NAME_EN)
	private String nameEN;
	@DatabaseField(columnName = FIELD_ORDER, canBeNull = false)
	private int order;
	@DatabaseField(canBeNull = false, columnName = FIELD_LINK)
	private String link;

	/**
	 * No-argument constructor that ORMLite uses to build instances when reading rows.
	 */
	public MoreOption() {
	}

	public int getOptionId() {
		return optionId;
	}

	public void setOptionId(int optionId) {
		this.optionId = optionId;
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

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		if (link == null) {
			link = "";
		}

		this.link = link;
	}

}
