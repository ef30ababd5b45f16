package com.melrerex.gzmetro.fragment.pageview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.NewStationChooseActivity;
import com.melrerex.gzmetro.broadcastreceiver.ScreenShotListenManager;
import com.melrerex.gzmetro.define.Action;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.define.Param;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.fragment.Manager.TicketTypeManager;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.model.bean.PayFunctionBean;
import com.melrerex.gzmetro.model.bean.UserCardTypeBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSCodeData;
import com.melrerex.gzmetro.nps.NPSPayWayBean;
import com.melrerex.gzmetro.nps.PaywayManagerActivity;
import com.melrerex.gzmetro.nps.SelfUpdateCountBean;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.umeng.OnEventClickListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PayPageMetroHealth extends BasePayPage{

	private ImageView qrcodeImage;
    private ViewGroup vg_qrcode_content;
	private LinearLayout llPayway;
	private TextView tvSignName;
	private ImageView ivSignLogo;
	private TextView tvRefreshQrCode;
	private TextView tempCode_tv;
	List<NPSPayWayBean.DatasBean> signTypeList;


	private final FrameLayout statusContainer;
	private final LinearLayout llQrcodeSpace;
	private LinearLayout llCardTypeAdd;

	private boolean isOpenTempQRCode = false;

	private final LinearLayout function_1, function_2, function_3, function_4;
	private ImageView function_1_img, function_2_img, function_3_img, function_4_img;
	private TextView function_1_tv, function_2_tv, function_3_tv, function_4_tv;


	public boolean isQrShow = false;

	private Dialog payProgressDialog;

	private String againTimsetamp;

	private final ScreenShotListenManager screenShotListenManager;
	private NPSCodeData data;
	private String timsetamp;

    private TextView stateText;
	private boolean isClickRefresh = false;

	/**
	 * 显示二维码
	 * 
	 * @param localImageUrl
	 */
	private void showQrcodeLayout(String localImageUrl) {
		// The status area and the QR area are swapped together; the QR area is only re-shown when
		// the status container exists.
		if(statusContainer!=null){
			statusContainer.removeAllViews();
			statusContainer.setVisibility(View.GONE);
			llQrcodeSpace.setVisibility(View.VISIBLE);
		}

		this.vg_qrcode_content.setVisibility(View.VISIBLE);

		/*---------------------临时二维码------------------------*/
		tempCode_tv.setOnClickListener(new OnEventClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				// Status "1" opens the temporary code flow, "3" and "4" show their own tips, and
				// anything else, including an empty value, gets the generic exception toast.
				String cardtype = SpUtil.getString("is_open_qcr_mtr","");
				// Taken before the branch so tempQrcodeDialog measures the gap from this click.
				againTimsetamp = getTrueTimestamp();
				if("1".equals(cardtype)) {
					tempQrcodeDialog();
				}else if("4".equals(cardtype)){
					tostDialog(mActivity.getResources().getString(R.string.pay_id_abnormal_message));
				}else if("3".equals(cardtype)){
					tostDialog(mActivity.getResources().getString(R.string.pay_unbinding_message));
				}else {
					Toast.show(mActivity, mActivity.getResources().getString(R.string.pay_qrcode_exception_message));
				}
			}
		});

		tvRefreshQrCode.setOnClickListener(new OnEventClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				// Set before refreshing so the refresh can tell it came from the user.
				isClickRefresh = true;
				refreshCode(true);
			}
		});

		//手动刷新
		qrcodeImage.setOnClickListener(new OnEventClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				isClickRefresh = true;
				refreshCode(true);
			}
		});

		payway = getPayway(localImageUrl);
		// A literal "null" string counts the same as no default channel.
		if(TextUtils.isEmpty(payway)|| "null".equals(payway)){  //没有选择默认的通道
			llPayway.setVisibility(View.GONE);
		}else {
			llPayway.setVisibility(View.VISIBLE);

			// If several entries share the channel, the last match sets the name.
			for (NPSPayWayBean.DatasBean bean : signTypeList){
				if(CommonUtils.equals(payway,bean.getChannel())){
					tvSignName.setText(bean.getName());
				}
			}
			// Channel codes "1", "2" and "10" have logos; any other channel leaves the logo as it
			// was.
			if("1".equals(payway)){
				ivSignLogo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_pay_alipay));
			}else if("2".equals(payway)){
				ivSignLogo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_pay_wechat));
			}else if("10".equals(payway)){
				ivSignLogo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_ecny_logo));
			}
		}
	}

	private void initProgressDialog(){
		payProgressDialog = new Dialog(mActivity, R.style.customProgressDialog);
		// Back can dismiss the progress dialog, but a touch outside cannot.
		payProgressDialog.setCancelable(true);
		payProgressDialog.setCanceledOnTouchOutside(false);
		final View view = View.inflate(mActivity, R.layout.progress_dialog_view, null);
		payProgressDialog.setContentView(view);
	}

	private String payway;

	/**
	 * Static, so every instance shares this value.
	 */
	private static String ticketCode = "01";

	private void addFunctionView(PayFunctionBean functionBean){
		//页面已销毁时不再处理
		if (mActivity.isDestroyed()){
			return;
		}
		if(functionBean != null && functionBean.getDatas() != null){
                List<PayFunctionBean.DatasBean> list = functionBean.getDatas();
                // Entries with ishome 0 are removed in place from the bean's own list; i is
                // stepped back after each removal so the element that shifts into slot i is not
                // skipped.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getIshome() == 0){
                        list.remove(i);
                        i--;
                    }
                }

                // Only the first four remaining entries map to the four slots; anything past index
                // 3 is ignored.
                for (int i = 0; i < list.size(); i++) {
                    PayFunctionBean.DatasBean bean = list.get(i);
                    if (i == 0){
                        if (bean.getIshome() == 1) {
                            function_1.setVisibility(View.VISIBLE);
                            Glide.with(mActivity).load(bean.getPicurl()).into(function_1_img);
                            function_1_tv.setText(bean.getName());
                            function_1.setTag(R.id.image_data, bean);
                        }else {
                            function_1.setVisibility(View.GONE);
                        }
                    }else if(i == 1){
                        if (bean.getIshome() == 1) {
                            function_2.setVisibility(View.VISIBLE);
                            Glide.with(mActivity).load(bean.getPicurl()).into(function_2_img);
                            function_2_tv.setText(bean.getName());
                            function_2.setTag(R.id.image_data, bean);
                        }else {
                            function_2.setVisibility(View.GONE);
                        }
                    }else if(i == 2){
                        if (bean.getIshome() == 1) {
                            function_3.setVisibility(View.VISIBLE);
                            Glide.with(mActivity).load(bean.getPicurl()).into(function_3_img);
                            function_3_tv.setText(bean.getName());
                            function_3.setTag(R.id.image_data, bean);
                        }else {
                            function_3.setVisibility(View.GONE);
                        }
                    }else if(i == 3){
                        if (bean.getIshome() == 1) {
                            function_4.setVisibility(View.VISIBLE);
                            Glide.with(mActivity).load(bean.getPicurl()).into(function_4_img);
                            function_4_tv.setText(bean.getName());
                            function_4.setTag(R.id.image_data, bean);
                        }else {
                            function_4.setVisibility(View.GONE);
                        }
                    }
                }

		}
	}

	private void functionClick(PayFunctionBean.DatasBean datasBean) {
		if (datasBean != null) {
			// A module URL of "#" marks an entry that is not open yet; it only shows a toast.
			if("#".equals(datasBean.getModuleurl())){
				Toast.show(MetroApp.getAppInstance(),mActivity.getResources().getString(R.string.pay_coming_soon));
				return;
			}

			if(datasBean.getApptype() == 1){
				Action.set("ACTION_TO_MULTIPLE");
			}
			HomeMoreMenuBean.DataBean.FunAppcationBean appcationBean = new HomeMoreMenuBean.DataBean.FunAppcationBean();
			appcationBean.setName("" + datasBean.getName());
			appcationBean.setApptype(datasBean.getApptype());
			appcationBean.setNeedlogin(datasBean.isNeedlogin());
			appcationBean.setModuleurl("" + datasBean.getModuleurl());
			appcationBean.setPicurl("" + datasBean.getPicurl());

			((UIMainActivity)mActivity).handleMenuClick(appcationBean);
		}
	}

	private void initListener() {

		// The sync flag and action are stored before the page opens; when no multiple-ticket URL
		// is cached, the buy-ticket entry is used.
		llCardTypeAdd.setOnClickListener(view -> {
			OnWorkSpUtils.put("NEED_SYNC_MUL_CARD_DATA", true);
			Action.set("ACTION_TO_MULTIPLE");
			String multUrl = MetroQrCodeManager.getMultipleTicketEnterUrl();
			String current = TextUtils.isEmpty(multUrl) ? TicketTypeManager.getBuyTicketEnter() : multUrl;
			BrowserUtil.gotoUrl(mActivity, current);
		});

		if (llPayway != null) {
			//设置切换通道的监听.
			llPayway.setOnClickListener(new OnEventClickListener() {
				@Override
				public void onClick(View v) {
					super.onClick(v);
					Intent intent = new Intent(mActivity, PaywayManagerActivity.class);
					mActivity.startActivity(intent);
				}
			});
		}

		// Screenshots only raise the alert while the code is on screen.
		screenShotListenManager.setListener(path -> {
			if(isQrShow){
				alertScreenShot();
			}
		});

		function_1.setOnClickListener(new OnEventClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				if(!MetroApp.getAppUtil().isNetworkConnected()){
					noNetWordDialog();
					return;
				}
				PayFunctionBean.DatasBean bean = (PayFunctionBean.DatasBean) v.getTag(R.id.image_data);
				functionClick(bean);
			}
		});

		function_2.setOnClickListener(new OnEventClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				if(!MetroApp.getAppUtil().isNetworkConnected()){
					noNetWordDialog();
					return;
				}
				PayFunctionBean.DatasBean bean = (PayFunctionBean.DatasBean) v.getTag(R.id.image_data);
				functionClick(bean);
			}
		});

		function_3.setOnClickListener(new OnEventClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				if(!MetroApp.getAppUtil().isNetworkConnected()){
					noNetWordDialog();
					return;
				}
				PayFunctionBean.DatasBean bean = (PayFunctionBean.DatasBean) v.getTag(R.id.image_data);
				functionClick(bean);
			}
		});

		function_4.setOnClickListener(new OnEventClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				PayFunctionBean.DatasBean bean = (PayFunctionBean.DatasBean) v.getTag(R.id.image_data);
				functionClick(bean);
			}
		});
	}

	private void tostDialog(String message){
		aDialog = DialogUtils.showTipsDialog(mActivity,"",message);
	}

	private void tostDialog(String title, String message){
		aDialog = DialogUtils.showTipsDialog(mActivity,title,message);
	}


	private void openState(String cardType) {

        // Set first so a code outside "0" to "4" still shows the open-state text.
        stateText.setText(mActivity.getResources().getString(R.string.pay_immediately_open_state));
	    if ("0".equals(cardType)) {
            stateText.setText(mActivity.getResources().getString(R.string
                    .pay_immediately_open_state));
        }else if("1".equals(cardType)){
            stateText.setText(MetroQrCodeManager.OCOC_BUTTON());
        }else if ("2".equals(cardType)){
            stateText.setText(mActivity.getResources().getString(R.string
                    .pay_signing_state));
        }else if ("3".equals(cardType)){
            stateText.setText(mActivity.getResources().getString(R.string
                    .pay_unbind_state));
        }else if ("4".equals(cardType)){
            stateText.setText(mActivity.getResources().getString(R.string
                    .pay_id_abnormal_message));
        }
    }

	private void clearCacheCardData() {
        data = null;
        CacheUtil.remove("qrcode_data_json_cr");
        CacheUtil.remove("qrcode_data_json_nps");
    }

	private void CacheCardjson(String code,String json){
        // Code "02" has its own cache key; every other code shares the nps key.
        if ("02".equals(code)){
            CacheUtil.put("qrcode_data_json_cr",json);
        }else {
            CacheUtil.put("qrcode_data_json_nps",json);
        }

    }

	private String getCacheCardjson(String code){
        if ("02".equals(code)){
            return CacheUtil.get("qrcode_data_json_cr");
        }
        return CacheUtil.get("qrcode_data_json_nps");
    }

	/*-------------------------------临时二维码弹窗----------------------------------*/
	private void tempQrcodeDialog(){
		// Without card data there is no status or update time to check.
		if(data == null){
			Toast.show(mActivity, mActivity.getResources().getString(R.string.pay_qrcode_exception_message));
			return;
		}

        boolean isBole = false;
        String message = "进出闸信息不完整，请按下一步输入您上次出站车站。";
        String btnText = mActivity.getResources().getString(R.string.pay_next_step);
        // Status "01" means no entry record, so the 20-minute check is skipped and the button asks
        // for the entry station.
        if("01".equals(data.getCardStatus())){
            btnText = "补录进闸车站";
            message = "您本次车程无进闸信息，需补录进闸车站后方可出闸。如有疑问，请咨询车站工作人员。";
        }else{
            timsetamp = data.getTicketupdatetime();
            if(!TextUtils.isEmpty(timsetamp) && !TextUtils.isEmpty(againTimsetamp)){
                long cardTime = TimeUtils.getTimeLong(timsetamp, "yyyy-MM-dd HH:mm:ss");
                // Both sides are taken as seconds; 1200 seconds is 20 minutes. Example: ticket
                // update at 10:00:00 and a click at 10:15:00 give 900, which blocks the self-help
                // flow.
                long distanceInSecond = Long.parseLong(againTimsetamp)- cardTime;
                if(distanceInSecond < 1200){ //两次获取的二维码时间小于20分钟 .
                    btnText = mActivity.getResources().getString(R.string.pay_next_step);
                    message = "乘车码在本站20分钟内已进闸使用，请立即咨询车站工作人员。";
                    isBole = true;
                }else {
                    btnText = mActivity.getResources().getString(R.string.pay_next_step);
                }
            }
        }

		// The self-help count is only checked when the flow is not already blocked by the
		// 20-minute rule.
		if (!isBole){
			List<SelfUpdateCountBean> listBea = new ArrayList<>();
			Calendar myCal = Calendar.getInstance();
			int month = myCal.get(Calendar.MONTH) + 1;
			int day = myCal.get(Calendar.DAY_OF_MONTH);

			String content = "";
			String json = MetroSpUtils.getString("key_self_help_count", "");
			if(!TextUtils.isEmpty(json)){
				Gson gson = new Gson();
				listBea = gson.fromJson(json, new TypeToken<List<SelfUpdateCountBean>>(){}.getType());
				if(listBea != null && listBea.size() > 0){
					for (SelfUpdateCountBean selfBean : listBea){
						// A record from an earlier month clears the whole stored list and ends the
						// scan, so a new month starts from zero.
						if(month > selfBean.getMonth()){
							MetroSpUtils.remove("key_self_help_count");
							break;
						}
						// Three or more stored records, or any record dated today, blocks
						// self-help; with three records this is true on the first entry.
						if (listBea.size() >= 3 || day == selfBean.getDay()) {
							content = "您已超出自助补录出站次数，请联系车站工作人员处理。";
							break;
						}
					}
				}

				if (!TextUtils.isEmpty(content)) {
					Toast.show(mActivity,  content);
					return;
				}
			}
		}

        // With isBole set, the dialog still shows, but its OK button starts nothing.
        showTipsDialog(message, btnText, "关闭", isBole);

    }

	private AlertDialog aDialog;

    private void exitStationSuccess(){
        final View exitView = View.inflate(MetroApp.getAppInstance(), R.layout.pay_enter_success_tip, null);
        TextView titleView = exitView.findViewById(R.id.pay_tips_title);
        titleView.setText(R.string.pay_temp_exit_success_tips_title);

        TextView closeView = exitView.findViewById(R.id.pay_enter_success_close);
        CheckBox hitView = exitView.findViewById(R.id.pay_tips_checkbox);
        hitView.setVisibility(View.GONE);


        // The success view replaces the QR area; closing it removes the view and hands the layout
        // back to ticketUIControl.
        if(statusContainer!=null) {
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.VISIBLE);
            llQrcodeSpace.setVisibility(View.GONE);
            statusContainer.addView(exitView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusContainer.removeView(exitView);
                ticketUIControl();
            }
        });

    }

    private void showTipsDialog(String msg, String leftBtn, String rightBtn, boolean isBole){
        new DialogUtils.Builder(mActivity)
                .setContent(msg).setShowNoBtn(true)
                .setNoStr(rightBtn)
                .setOkStr(leftBtn)
                .setOkClickListener(v -> {
                    // data can be cleared by clearCacheCardData while the dialog is open.
                    if(data == null){
                        return;
                    }

                    if(!isBole){
                        Intent intent = new Intent(mActivity, NewStationChooseActivity.class);
                        intent.putExtra("codeType", data.getCardStatus());
                        intent.putExtra("forNpsTemp",true);
                        intent.putExtra("ticketCode",ticketCode);
                        if(Define.IS_MUTIPLE_CARD){
                            // For multiple cards, an empty NPS card type falls back to a fixed
                            // value chosen by isOcocType.
                            UserCardTypeBean cardTypeBean = MetroQrCodeManager.getMultipleSelectCardType();
                            String npsCard = cardTypeBean.getNpsCardType();
                            if (TextUtils.isEmpty(npsCard)) {
                                if (MetroQrCodeManager.isOcocType()) {
                                    npsCard = "30313033";
                                } else {
                                    npsCard = "0101";
                                }
                            }
                            intent.putExtra("cardtype", npsCard);
                            intent.putExtra("logicno",cardTypeBean.getLogicNo());
                        }
                        mActivity.startActivity(intent);
                        // Set only after the station picker has been started.
                        isOpenTempQRCode = true;
                    }
                })
                .create();

    }

    public String getQrCodeStrT(String mTicketID){  //临时二维码规则
	    String BARCODE_TYPE = "01";
        // The payload is the ticket ID plus the current time in seconds as uppercase hex. Example:
        // 1700000000 s gives "6553F100".
        String timeTemp = mTicketID + Integer.toHexString(getTrueTimestamp("s")).toUpperCase(Locale.ENGLISH);
        String keyStr = CacheUtil.get(Param.KEY_USER_PRIVATE_KEY_NPS);
        // "15" sits between the payload and a signature computed over the payload's hex bytes with
        // the stored NPS user key.
        return timeTemp + "15" + sign(BARCODE_TYPE,
                CommonUtils.hexString2byte(timeTemp), keyStr);
    }

}
