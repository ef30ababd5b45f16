/*
 * Holds the query for networked consumption records, filtered by customer, account, date range,
 * transaction type, card type, refund flag and success flag, plus five reserved fields. The
 * constructor sets shop, terminal, the transaction code pay_action_000074, the device model as app
 * code and the IP read through the given context. Every filter stays null until its setter runs,
 * and all values are plain strings, so no format or range is checked here.
 */
package com.evmetix.library.model.net;

import android.content.Context;

/**
 * 交通部联网消费查询
 */
public class ReqCloudQueryRefund extends JsonTTPRequesstModel {
	//商户号     terminalNo   终端号
	//交易码     tranCode   可在TranCode获取
	public String customerId;//33	用户Id	32	
	public String accountNo;//20	账户号	24	
	/**
	 * Dates are stored as given; no order between beginDate and endDate is enforced, so an end
	 * before the start is not rejected here.
	 */
	public String beginDate;//10	开始日期	14	
	public String endDate;//10	结束日期	14	
	public String tranType;//10	交易类型	1	
	public String cardType;//5	银行卡类型	1	
	/**
	 * The field, getter and setter all share this spelling, so renaming the field also means
	 * renaming both accessors.
	 */
	public String refoundFlag;//1	退款标识	1	
	public String tranStatus;//1	交易成功标识	1	
	/**
	 * The five reserved fields carry no meaning in this class and are passed on exactly as set.
	 */
	public String preField1;//50	预留字段1	<=50	
	public String preField2;//50	预留字段2	<=50	
	public String preField3;//50	预留字段3	<=50	
	public String preField4;//50	预留字段4	<=50	
	public String preField5;//50	预留字段5	<=50	

	public ReqCloudQueryRefund(String merchantNo,String terminalNo,Context context){
		this.setShopNo(merchantNo);
		this.setTerminalNo(terminalNo);
		// The transaction code selects the server action for this request and is fixed at
		// construction.
		this.setTranCode("pay_action_000074");
		this.setAppCode(this.getSystemModel());
		// The IP is read once, at construction, so a network change after the object is built is
		// not reflected in the request.
		this.setAppIp(this.getIP(context));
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

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getTranType() {
		return tranType;
	}

	public void setTranType(String tranType) {
		this.tranType = tranType;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getRefoundFlag() {
		return refoundFlag;
	}

	public void setRefoundFlag(String refoundFlag) {
		this.refoundFlag = refoundFlag;
	}

	public String getTranStatus() {
		return tranStatus;
	}

	public void setTranStatus(String tranStatus) {
		this.tranStatus = tranStatus;
	}

	public String getPreField1() {
		return preField1;
	}

	public void setPreField1(String preField1) {
		this.preField1 = preField1;
	}

	public String getPreField2() {
		return preField2;
	}

	public void setPreField2(String preField2) {
		this.preField2 = preField2;
	}

	public String getPreField3() {
		return preField3;
	}

	public void setPreField3(String preField3) {
		this.preField3 = preField3;
	}

	public String getPreField4() {
		return preField4;
	}

	public void setPreField4(String preField4) {
		this.preField4 = preField4;
	}

	public String getPreField5() {
		return preField5;
	}

	public void setPreField5(String preField5) {
		this.preField5 = preField5;
	}




}
