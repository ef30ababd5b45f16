/*
 * ORMLite maps each ContactInfo object to one row of contact_info. A row holds three website
 * strings, one weibo string and three phone-number strings. BaseModel supplies version,
 * last-modify time and status. Each of the seven String setters turns null into "", which matches
 * the non-null columns.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "contact_info")
public class ContactInfo extends BaseModel {

	public static final String DB_NAME = "contact_info";

	public static final String FIELD_CONTACT_ID = "contact_id";
	public static final String FIELD_WEBSITE1 = "website1";
	public static final String FIELD_WEBSITE2 = "website2";
	public static final String FIELD_WEBSITE3 = "website3";
	public static final String FIELD_WEIBO = "weibo";
	public static final String FIELD_PHONE_NUMBER1 = "phone_number1";
	public static final String FIELD_PHONE_NUMBER2 = "phone_number2";
	public static final String FIELD_PHONE_NUMBER3 = "phone_number3";

	/**
	 * The primary key; all seven string fields below start as null.
	 */
	@DatabaseField(id = true, columnName = FIELD_CONTACT_ID)
	private int contactId;
	@DatabaseField(columnName = FIELD_WEBSITE1, canBeNull = false)
	private String website1;
	@DatabaseField(columnName = FIELD_WEBSITE2, canBeNull = false)
	private String website2;
	@DatabaseField(columnName = FIELD_WEBSITE3, canBeNull = false)
	private String website3;
	@DatabaseField(columnName = FIELD_WEIBO, canBeNull = false)
	private String weibo;
	@DatabaseField(columnName = FIELD_PHONE_NUMBER1, canBeNull = false)
	private String phoneNumber1;
	@DatabaseField(columnName = FIELD_PHONE_NUMBER2, canBeNull = false)
	private String phoneNumber2;
	@DatabaseField(columnName = FIELD_PHONE_NUMBER3, canBeNull = false)
	private String phoneNumber3;

	/**
	 * Returns null until the field is set or loaded, since the field has no initializer.
	 */
	public String getPhoneNumber1() {
		return phoneNumber1;
	}

	/**
	 * Example: setPhoneNumber1(null) stores "", so a row written after this call always has a
	 * value in the column.
	 */
	public void setPhoneNumber1(String phoneNumber1) {
		if (phoneNumber1 == null) {
			phoneNumber1 = "";
		}
		this.phoneNumber1 = phoneNumber1;
	}

	public String getPhoneNumber2() {
		return phoneNumber2;
	}

	public void setPhoneNumber2(String phoneNumber2) {
		if (phoneNumber2 == null) {
			phoneNumber2 = "";
		}
		this.phoneNumber2 = phoneNumber2;
	}

	public String getWebsite1() {
		return website1;
	}

	/**
	 * Same null-to-"" rule as the phone setters.
	 */
	public void setWebsite1(String website1) {
		if (website1 == null) {
			website1 = "";
		}
        this.website1 = website1;
	}

	public String getWebsite2() {
		return website2;
	}

	public void setWebsite2(String website2) {
		if (website2 == null) {
			website2 = "";
		}
        this.website2 = website2;
	}

	public String getWeibo() {
		return weibo;
	}

	/**
	 * A null argument is stored as "".
	 */
	public void setWeibo(String weibo) {
		if (weibo == null) {
			weibo = "";
		}
		this.weibo = weibo;
	}

	public String getPhoneNumber3() {
		return phoneNumber3;
	}

	public void setPhoneNumber3(String phoneNumber3) {
		if (phoneNumber3 == null) {
			phoneNumber3 = "";
		}
		this.phoneNumber3 = phoneNumber3;
	}

	public String getWebsite3() {
		return website3;
	}

	public void setWebsite3(String website3) {
		if (website3 == null) {
			website3 = "";
		}
		this.website3 = website3;
	}

	public int getContactId() {
		return contactId;
	}

	/**
	 * Setting an existing contactId makes a later ORMLite update target that row.
	 */
	public void setContactId(int contactId) {
		this.contactId = contactId;
	}
}
