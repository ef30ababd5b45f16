/*
 * Holds the request for a mobile POS transaction history: date range, page number and page size,
 * request type, card code and user ID. The constructor fixes only app ID, terminal and API name.
 * Unlike the sibling requests that derive hard_sign from a Context, this class takes it as a
 * finished string through setHard_sign.
 */
package com.evmetix.library.model.net;

/**
 * 交通部流动POS获取查询流水
 */
public class RequestCloudQueryList extends JsonRequestModel {
	
	public String begin_date;// 开始日期
	public String end_date;// 结束日期
	/**
	 * Page and count are strings and are not checked here, so zero, negative or non-numeric values
	 * are passed on as given.
	 */
	public String page;// 页数
	public String count;// 每页条数
	public String card_code_id;// 请求类型
	public String card_code;// 流动pos芯片卡唯一标示
	public String user_id;// 服务器返回的用户id
	public String hard_sign;// 加密

	public RequestCloudQueryList(String app_id, String terminal_no) {
		super();
		this.app_id = app_id;
		this.terminal_no = terminal_no;
		this.api_name = "cloud_card_query_list";
	}

	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCard_code_id() {
		return card_code_id;
	}

	public void setCard_code_id(String card_code_id) {
		this.card_code_id = card_code_id;
	}

	public String getCard_code() {
		return card_code;
	}

	public void setCard_code(String card_code) {
		this.card_code = card_code;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getHard_sign() {
		return hard_sign;
	}

	/**
	 * The value is stored as given; no signature is computed here.
	 */
	public void setHard_sign(String hard_sign) {
		this.hard_sign = hard_sign;
	}
	
	
}
