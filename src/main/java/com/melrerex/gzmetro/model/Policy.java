/*
 * Maps one row of the policy table to an object through ORMLite. The row has an integer key, a
 * title and a long body text.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One passenger rule or policy text (政策与规定). The title is read through getName.
 */
@DatabaseTable(tableName = Policy.DB_NAME)
public class Policy extends BaseModel {

    public static final String DB_NAME = "policy";

    public static final String FIELD_POLICY_ID = "policy_id";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_CONTENT = "content";

    /**
     * The primary key is taken as set on the object, not generated by the database.
     */
    @DatabaseField(columnName = FIELD_POLICY_ID, id = true)
    private int policyId;
    /**
     * The Java field is called name but is bound to the title column. Queries must therefore use
     * FIELD_TITLE, not "name".
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_TITLE)
    private String name;
    /**
     * DataType.LONG_STRING stores the body as long text rather than a length-limited string
     * column, so long policy texts fit.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_CONTENT, dataType = DataType.LONG_STRING)
    private String content;

    public int getPolicyId() {
        return policyId;
    }

    public void setPolicyId(int policyId) {
        this.policyId = policyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
