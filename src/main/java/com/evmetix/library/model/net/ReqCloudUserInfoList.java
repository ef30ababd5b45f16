/*
 * Builds the mobile POS request that lists a user's account information, with paging controls. The
 * constructor sets shop, terminal, the transaction code pay_action_000005, the device model and
 * the IP. The query flag, account, account type and paging values are filled by setters afterwards
 * and stay null otherwise.
 */
package com.evmetix.library.model.net;

import android.content.Context;

public class ReqCloudUserInfoList extends JsonTTPRequesstModel {
	//商户号     terminalNo   终端号
	//交易码     tranCode   可在TranCode获取
	
	//这是我们约定的
	public String queryFlag;//16	查询标志	1	
	public String customerId;//33	用户Id	32	
	public String accountNo;//20	账户号	22	
	/**
	 * Per its note, 1 selects the QR-code account and 2 the IC account; nothing here validates the
	 * value.
	 */
	public String queryType;//20	账户类型	1	//1：二维码账户；2：IC账户
	public String pageFlag;//16	翻页标志	1	
	/**
	 * Both paging values are strings. Per the notes, a begin position of 10 with a show number of
	 * 20 asks for up to 20 records following the first 10.
	 */
	public String turnPageBeginPos;//5	翻页开始位置	4	//返回这几笔后面的数据
	public String turnPageShowNum;//5	翻页充许返回最大笔数	4	//返回这个数字的数据
	
	public ReqCloudUserInfoList(String merchantNo, String terminalNo,
			Context context) {
		super();
		this.setShopNo(merchantNo);
		this.setTerminalNo(terminalNo);
		this.setTranCode("pay_action_000005");
		this.setAppCode(this.getSystemModel());
		this.setAppIp(this.getIP(context));
		
	}
	
	public String getQueryFlag() {
		return queryFlag;
	}

	public void setQueryFlag(String queryFlag) {
		this.queryFlag = queryFlag;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public String getPageFlag() {
		return pageFlag;
	}

	public void setPageFlag(String pageFlag) {
		this.pageFlag = pageFlag;
	}

	public String getTurnPageBeginPos() {
		return turnPageBeginPos;
	}

	public void setTurnPageBeginPos(String turnPageBeginPos) {
		this.turnPageBeginPos = turnPageBeginPos;
	}

	public String getTurnPageShowNum() {
		return turnPageShowNum;
	}

	public void setTurnPageShowNum(String turnPageShowNum) {
		this.turnPageShowNum = turnPageShowNum;
	}


}
