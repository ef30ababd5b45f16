/*
 * ORMLite-mapped row of the poi_image table linking an image, keyed by image_id, to a POI through
 * poi_id and holding its path string. setPath turns null into an empty string for the non-null
 * column.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * PoI图片实体类
 */
@DatabaseTable(tableName = "poi_image")
public class PoiImage extends BaseModel {

	public static final String DB_NAME = "poi_image";
	public static final String FIELD_IMAGE_ID = "image_id";
	public static final String FIELD_POI_ID = "poi_id";
	public static final String FIELD_PATH = "path";

	@DatabaseField(id = true, columnName = FIELD_IMAGE_ID)
	private int imageId;
	/**
	 * Holds the poiId of the owning Poi as a plain int. No foreign-key mapping is declared, so the
	 * link exists by value only.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_POI_ID)
	private int poiId;
	@DatabaseField(canBeNull = false, columnName = FIELD_PATH)
	private String path;

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getPoiId() {
		return poiId;
	}

	public void setPoiId(int poiId) {
		this.poiId = poiId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		if (path == null) {
			path = "";
		}
		this.path = path;
	}

}
