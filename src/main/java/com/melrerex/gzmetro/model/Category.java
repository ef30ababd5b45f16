/*
 * ORMLite maps each Category object to one row of category. A row holds Chinese and English names,
 * a type string, an image string, a parent id and a relate-id string. BaseModel supplies version,
 * last-modify time and status. getNameNotNull reads MetroApp.getAppUtil().isChinese() to choose
 * between the two names. The String setters turn null into "" to match the non-null columns.
 */
package com.melrerex.gzmetro.model;

import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "category")
public class Category extends BaseModel {

    public static final String DB_NAME = "category";

    /**
     * Device uses the same column name, category_id, for the category it belongs to.
     */
    public static final String FIELD_CATEGORY_ID = "category_id";
    public static final String FIELD_NAME_CN = "name_cn";
    public static final String FIELD_NAME_EN = "name_en";
    public static final String FIELD_CATEGORY_TYPE = "category_type";
    public static final String FIELD_IMAGE = "image";
    public static final String FIELD_PARENT_ID = "parent_id";
    public static final String FIELD_CATEGORY_RELATE_ID = "category_relate_id";

    /**
     * The primary key.
     */
    @DatabaseField(id = true, columnName = FIELD_CATEGORY_ID)
    private int categoryId;
    @DatabaseField(columnName = FIELD_NAME_CN, canBeNull = false)
    private String nameCN;
    @DatabaseField(columnName = FIELD_NAME_EN, canBeNull = false)
    private String nameEN;
    @DatabaseField(columnName = FIELD_CATEGORY_TYPE, canBeNull = false)
    private String categoryType;
    @DatabaseField(columnName = FIELD_IMAGE, canBeNull = false)
    private String image;
    /**
     * Starts at -1, so a category whose parent is never set is stored with parent_id -1.
     */
    @DatabaseField(columnName = FIELD_PARENT_ID, canBeNull = false)
    private int parentId = -1;
    /**
     * Starts as "" so the non-null column already has a value, while the other strings start as
     * null.
     */
    @DatabaseField(columnName = FIELD_CATEGORY_RELATE_ID, canBeNull = false)
    private String categoryRelateId = "";

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * A Chinese locale always gets nameCN. Any other locale gets nameEN, falling back to nameCN
     * when nameEN is null or "". Example: nameEN "" with nameCN set returns nameCN.
     */
    public String getNameNotNull() {
        boolean isChinese = MetroApp.getAppUtil().isChinese();
        if (!isChinese) {
            if (!TextUtils.isEmpty(nameEN)) {
                return nameEN;
            } else {
                return nameCN;
            }
        }
        return nameCN;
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

    public String getCategoryType() {
        return categoryType;
    }

    /**
     * categoryType is free text; a null argument is stored as "".
     */
    public void setCategoryType(String categoryType) {
        if (categoryType == null) {
            categoryType = "";
        }
        this.categoryType = categoryType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        if (image == null) {
            image = "";
        }
        this.image = image;
    }

    public int getParentId() {
        return parentId;
    }

    /**
     * Any int is stored; -1 is only the starting value.
     */
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getCategoryRelateId() {
        return categoryRelateId;
    }

    public void setCategoryRelateId(String categoryRelateId) {
        if (categoryRelateId == null) {
            categoryRelateId = "";
        }
        this.categoryRelateId = categoryRelateId;
    }
}
