package com.evmetix.library.model.net;

/**
 * Detail of the card product query: the product list as the server's text.
 */
public class ResponseProductInfo {

    private String result_list;

    public String getResult_list() {
        return result_list;
    }
}
