/*
 * Maps one row of the ticket_price table: a start station id, an end station id and a price. There
 * is no key column and there are no setters, so the values only come from rows that ORMLite fills.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Fare between two stations, in yuan. The row has no id column; it is found by its two stations.
 */
@DatabaseTable(tableName = TicketPrice.DB_NAME)
public class TicketPrice extends BaseModel {

    public static final String DB_NAME = "ticket_price";

    public static final String FIELD_START_STATION_ID = "start_station_id";
    public static final String FIELD_END_STATION_ID = "end_station_id";
    public static final String FIELD_PRICE = "price";

    /**
     * The station pair stands in for a key. Lookups must match both columns.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_START_STATION_ID)
    private int startStationId;
    @DatabaseField(canBeNull = false, columnName = FIELD_END_STATION_ID)
    private int endStationId;
    /**
     * The price is a double, so fractional amounts can be stored. A row read by ORMLite always has
     * a value here, because the column is NOT NULL.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_PRICE)
    private double price;

    public int getStartStationId() {
        return startStationId;
    }

    public int getEndStationId() {
        return endStationId;
    }

    public double getPrice() {
        return price;
    }
}
