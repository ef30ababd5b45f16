package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = HomeMenuModel.DB_NAME)
public class HomeMenuModel extends BaseModel implements Serializable {
	/**
	 * name 菜单名称,image_path 菜单图片地址, image_size 图片文件大小, menu_url 菜单URL地址,
	 * desc 菜单描述
	 */
	private static final long serialVersionUID = -6115074753655101904L;
	public static final String DB_NAME = "home_menu";
	public static final String FIELD_HOME_MENU_ID = "home_menu_id";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_IMAGE_PATH = "image_path";
	public static final String FIELD_IMAGE_SIZE = "image_size";
	public static final String FIELD_MENU_URL = "menu_url";
	public static final String FIELD_DESC = "desc";

	// 菜单id
	@DatabaseField(id = true, columnName = FIELD_HOME_MENU_ID)
	private int home_menu_id;

	// 菜单名称
	@DatabaseField(canBeNull = false, columnName = FIELD_NAME)
	private String name;

	// 菜单图片地址
	@DatabaseField(canBeNull = false, columnName = FIELD_IMAGE_PATH)
	private String image_path;

	// 图片文件大小
	@DatabaseField(canBeNull = false, columnName = FIELD_IMAGE_SIZE)
	private String image_size;

	// 菜单URL地址
	@DatabaseField(canBeNull = false, columnName = FIELD_MENU_URL)
	private String menu_url;

	// 菜单描述
	@DatabaseField(canBeNull = false, columnName = FIELD_DESC)
	private String desc;

	/**
	 * @return the home_menu_id
	 */
	public int getHome_menu_id() {
		return home_menu_id;
	}

	/**
	 * @param home_menu_id
	 *            the home_menu_id to set
	 */
	public void setHome_menu_id(int home_menu_id) {
		this.home_menu_id = home_menu_id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the image_path
	 */
	public String getImage_path() {
		return image_path;
	}

	/**
	 * @param image_path
	 *            the image_path to set
	 */
	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	/**
	 * @return the image_size
	 */
	public String getImage_size() {
		return image_size;
	}

	/**
	 * @param image_size
	 *            the image_size to set
	 */
	public void setImage_size(String image_size) {
		this.image_size = image_size;
	}

	/**
	 * @return the menu_url
	 */
	public String getMenu_url() {
		return menu_url;
	}

	/**
	 * @param menu_url
	 *            the menu_url to set
	 */
	public void setMenu_url(String menu_url) {
		this.menu_url = menu_url;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc
	 *            the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

}
