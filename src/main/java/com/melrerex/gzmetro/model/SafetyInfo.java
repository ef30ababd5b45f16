/*
 * Maps one row of the safety_info table through ORMLite annotations. safetyId is the primary key,
 * and the remaining text columns are declared NOT NULL, with content stored as a long-text column.
 * The setters replace a null argument with an empty string, so values passed through them satisfy
 * those NOT NULL constraints when the object is persisted.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "safety_info")
public class SafetyInfo extends BaseModel {

	public static final String DB_NAME = "safety_info";
	public static final String FIELD_SAFETY_ID = "safety_id";
	public static final String FIELD_TITLE = "title";
	public static final String FIELD_CONTENT = "content";
	public static final String FIELD_MEDIA = "media";
	public static final String FIELD_IMAGE = "image";
	public static final String FIELD_CATEGORY_ID = "category_id";

	/**
	 * Because of id = true, this is the primary key, and ORMLite lookups, updates and deletes by
	 * id go through this value.
	 */
	@DatabaseField(columnName = FIELD_SAFETY_ID, id = true)
	private int safetyId;

	@DatabaseField(columnName = FIELD_TITLE, canBeNull = false)
	private String title;

	/**
	 * DataType.LONG_STRING stores the text in a long-text column rather than the default
	 * length-limited string column.
	 */
	@DatabaseField(columnName = FIELD_CONTENT, canBeNull = false, dataType = DataType.LONG_STRING)
	private String content;

	@DatabaseField(columnName = FIELD_MEDIA, canBeNull = false)
	private String media;

	@DatabaseField(columnName = FIELD_IMAGE, canBeNull = false)
	private String image;

	public SafetyInfo() {
		super();
	}

	public int getSafetyId() {
		return safetyId;
	}

	public void setSafetyId(int id) {
		this.safetyId = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		if (null == title) {
			title = "";
		}

		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		if (null == content) {
			content = "";
		}

		this.content = content;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		if (null == media) {
			media = "";
		}

		this.media = media;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		if (null == image) {
			image = "";
		}

		this.image = image;
	}

}
