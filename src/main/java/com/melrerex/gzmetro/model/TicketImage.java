/*
 * Maps a row of the ticket_image table that links one image string to a ticket through the plain
 * int ticket_id column. Several rows can share a ticketId and are found by querying that column.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TicketImage.DB_NAME)
public class TicketImage extends BaseModel {

    public static final String DB_NAME = "ticket_image";

    public static final String FIELD_TICKET_IMAGE_ID = "ticket_image_id";
    public static final String FIELD_TICKET_ID = "ticket_id";
    public static final String FIELD_IMAGE = "image";

    @DatabaseField(columnName = FIELD_TICKET_IMAGE_ID, id = true)
    private int ticketImageId;
    /**
     * Not an ORMLite foreign field: only the number is stored, and the Ticket row is not loaded
     * with it.
     */
    @DatabaseField(columnName = FIELD_TICKET_ID, canBeNull = false)
    private int ticketId;
    @DatabaseField(columnName = FIELD_IMAGE, canBeNull = false)
    private String image;

    public int getTicketImageId() {
        return ticketImageId;
    }

    public void setTicketImageId(int ticketImageId) {
        this.ticketImageId = ticketImageId;
    }

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image == null ? "" : image;
    }
}
