/*
 * Builds the cloud-platform request that either cancels a pre-authorisation or refunds a UnionPay
 * debit-card order, chosen by actionFlag. The constructor fixes merchant, terminal, API name,
 * version and a timestamp. The caller supplies the account, refund amount and original order ID
 * through the setters.
 */
package com.evmetix.library.model.net;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 云平台银联记帐卡预授权撤销/退款
 */
public class ReqCloudRefund extends JsonTTPApiRequestModel {
	
	public String accountNo;//账户号

	public String payAccountNo;//支付账号  可选

	public String payChannel;//交易渠道  可选

	/**
	 * The amount is a string with no unit or decimal format applied here, so it must already be in
	 * the form the server expects.
	 */
	public String refundTxnAmt;//退款金额

	/**
	 * 0 cancels and 1 refunds per the note; any other string passes through unchecked.
	 */
	public String actionFlag;//0-撤销；1-退款
	
	public String refundOrderId;//原订单订单ID


	public ReqCloudRefund(String MerId,String TerID) {
		super();
		this.setMerId(MerId);
		this.setTerminalNo(TerID);
		this.setApiName("api_union_000104");
		this.setVersion("V1.0.0");
		Date curDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = formatter.format(curDate);
		// Writes the inherited field directly rather than through setTimeStamp, using the same
		// pattern as ReqCloudLock.
		this.timestamp = dateStr;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getPayAccountNo() {
		return payAccountNo;
	}

	public void setPayAccountNo(String payAccountNo) {
		this.payAccountNo = payAccountNo;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getRefundTxnAmt() {
		return refundTxnAmt;
	}

	public void setRefundTxnAmt(String refundTxnAmt) {
		this.refundTxnAmt = refundTxnAmt;
	}

	public String getActionFlag() {
		return actionFlag;
	}

	public void setActionFlag(String actionFlag) {
		this.actionFlag = actionFlag;
	}

	public String getRefundOrderId() {
		return refundOrderId;
	}

	public void setRefundOrderId(String refundOrderId) {
		this.refundOrderId = refundOrderId;
	}



}
