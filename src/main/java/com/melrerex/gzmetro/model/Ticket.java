/*
 * Maps one row of the ORMLite table named by DB_NAME to a ticket record. The record holds Chinese
 * and English names, price, purchase and usage texts, a sample string and an int order value. The
 * public FIELD_ constants are the column names bound in the annotations, so query code can refer
 * to columns by the same strings. Each String setter turns null into an empty string, so values
 * written through setters suit the canBeNull = false columns. A String field that is never set
 * stays null.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Ticket.DB_NAME)
public class Ticket extends BaseModel {

    public static final String DB_NAME = "ticket";

    public static final String FIELD_ORDER = "order";
    public static final String FIELD_TICKET_ID = "ticket_id";
    public static final String FIELD_NAME_CN = "name_cn";
    public static final String FIELD_NAME_EN = "name_en";
    public static final String FIELD_SAMPLE = "sample";
    public static final String FIELD_PRICE_CN = "price_desc_cn";
    public static final String FIELD_PRICE_EN = "price_desc_en";
    public static final String FIELD_BUY_CN = "buy_desc_cn";
    public static final String FIELD_BUY_EN = "buy_desc_en";
    public static final String FIELD_USAGE_CN = "usage_cn";
    public static final String FIELD_USAGE_EN = "usage_en";

    /**
     * id = true without generatedId means ORMLite takes the key from this field as set, so callers
     * must assign a unique ticketId before creating a row. TicketImage rows refer back to it
     * through a column with the same name.
     */
    @DatabaseField(columnName = FIELD_TICKET_ID, id = true)
    private int ticketId;
    @DatabaseField(columnName = FIELD_NAME_CN, canBeNull = false)
    private String nameCN;
    @DatabaseField(columnName = FIELD_NAME_EN, canBeNull = false)
    private String nameEN;
    @DatabaseField(columnName = FIELD_SAMPLE, canBeNull = false)
    private String sample;
    /**
     * LONG_STRING stores the text in a column type meant for long strings rather than a
     * width-limited VARCHAR; the other five description columns use it too.
     */
    @DatabaseField(columnName = FIELD_PRICE_CN, canBeNull = false, dataType = DataType.LONG_STRING)
    private String priceCN;
    @DatabaseField(columnName = FIELD_PRICE_EN, canBeNull = false, dataType = DataType.LONG_STRING)
    private String priceEN;
    @DatabaseField(columnName = FIELD_BUY_CN, canBeNull = false, dataType = DataType.LONG_STRING)
    private String buyCN;
    @DatabaseField(columnName = FIELD_BUY_EN, canBeNull = false, dataType = DataType.LONG_STRING)
    private String buyEN;
    @DatabaseField(columnName = FIELD_USAGE_CN, canBeNull = false, dataType = DataType.LONG_STRING)
    private String usageCN;
    @DatabaseField(columnName = FIELD_USAGE_EN, canBeNull = false, dataType = DataType.LONG_STRING)
    private String usageEN;
    /**
     * A primitive int, so the column always gets a value, 0 when never set.
     */
    @DatabaseField(columnName = FIELD_ORDER, canBeNull = false)
    private int order;

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public String getNameCN() {
        return nameCN;
    }

    public void setNameCN(String nameCN) {
        // Example: setNameCN(null) stores "", so getNameCN then returns an empty string rather
        // than null.
        this.nameCN = nameCN == null ? "" : nameCN;
    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN == null ? "" : nameEN;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample == null ? "" : sample;
    }

    public String getPriceCN() {
        return priceCN;
    }

    public void setPriceCN(String priceCN) {
        this.priceCN = priceCN == null ? "" : priceCN;
    }

    public String getPriceEN() {
        return priceEN;
    }

    public void setPriceEN(String priceEN) {
        this.priceEN = priceEN == null ? "" : priceEN;
    }

    public String getBuyCN() {
        return buyCN;
    }

    public void setBuyCN(String buyCN) {
        this.buyCN = buyCN == null ? "" : buyCN;
    }

    public String getBuyEN() {
        return buyEN;
    }

    public void setBuyEN(String buyEN) {
        this.buyEN = buyEN == null ? "" : buyEN;
    }

    public String getUsageCN() {
        return usageCN;
    }

    public void setUsageCN(String usageCN) {
        this.usageCN = usageCN == null ? "" : usageCN;
    }

    public String getUsageEN() {
        return usageEN;
    }

    public void setUsageEN(String usageEN) {
        this.usageEN = usageEN == null ? "" : usageEN;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
