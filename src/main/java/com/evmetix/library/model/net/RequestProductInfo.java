/*
 * Request model for the "cloud_card_type_download" API: the constructor sets the inherited app_id,
 * terminal_no and api_name. card_type, card_code and area_id stay null until their setters are
 * called, and no value is checked here.
 */
package com.evmetix.library.model.net;

public class RequestProductInfo extends JsonRequestModel {
    public String card_type;
    public String card_code;
    public String area_id;

    public RequestProductInfo(String app_id, String terminal_no){
        this.app_id = app_id;
        this.terminal_no = terminal_no;
        this.api_name = "cloud_card_type_download";

    }

    public String getArea_id() {
        return area_id;
    }

    public String getCard_code() {
        return card_code;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }
    public void setCard_code(String card_code) {
        this.card_code = card_code;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }
}
