package com.melrerex.gzmetro.fragment.pageview;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.define.Param;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.model.bean.UserCardTypeBean;
import com.melrerex.gzmetro.model.enumSet.ServerMsg;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSCodeData;
import com.melrerex.gzmetro.nps.OfflineData;
import com.melrerex.gzmetro.nps.QcOfflineUtils;
import com.melrerex.gzmetro.nps.RSAUtil;
import com.melrerex.gzmetro.nps.RequestData;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.nps.Sm2Utils;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.TipsUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UiHelper;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.melrerex.gzmetro.util.zxing.view.CodeUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPageMetroHealth extends BasePayPage {

    private NPSCodeData data;

    private Handler QCRHandler;

    private Bitmap bitmap;

    public Bitmap getBitmapQrcode() {
        // Each call builds a new bitmap and replaces the stored one.
        bitmap = CodeUtils.createQRCodeBitmapOcoc(getQrCodeStrT("800169240101000040120220581004232044440404003303797E920FCBFF7A32D242B0821786D6B2749E6CFE9428D089EE365C34730D789F1967804F1E9AA1BB4E65759178DC5E9033CAC2B198115E0345E0B73547BBC261410C378DE1A5D1227399215FF6D389AD6BA8D438F7AA2A8A9F3CAE7EB22CCD8B0000000000000000000000003B9B1FF00000000000003B9B1FF002205810100010040100271003C9AA69CF7D934F77B84D3938F747F1DDB72A6C0C825A61B2232D34D043597D346448C6E7000320012DB444EC00000000000000113031303327110100006441F5F76448C6E710001510F7C2DA7721140C18D407CBE51CE4FF2D0B3D514E3AEE07F375CB56792CA173BACE4687FEA7784FF4BF74E71F1BB87BC61DEBD0EF2B1C81EB8490D83076E23C"), 560, BitmapFactory.decodeResource(MetroApp.getAppInstance().getResources(), com.melrerex.gzmetro.R.drawable.icon_qrcode),0.16f);
        return bitmap;
    }

    /***
     * 获取QC二维码
     * @throws MetroQrCodeManager.QrCodeException
     */
    private String getQrCodeStr(String cardData) throws MetroQrCodeManager.QrCodeException {
        // A length other than 590 is only logged and shown as a toast, and generation still goes
        // on with the data as given.
        if (cardData.length() != 590) {
            MLog.i("mlog_metrocode", "cardData:" + cardData);
            Toast.show(mActivity, "行业数据出错,长度:" + cardData.length());
        }
        // The timestamp is appended as uppercase hex, e.g. 1700000000 becomes "6553F100", and the
        // signature covers card data plus this timestamp.
        String data = cardData + Integer.toHexString(Integer.valueOf(getTrueTimestamp())).toUpperCase(Locale.ENGLISH);
        String mPrivateKey = MetroSpUtils.getString(Param.KEY_USER_PRIVATE_KEY_NPS, "");
        //签名，失败时最多重试两次
        String sign = sign("01", CommonUtils.hexString2byte(data), mPrivateKey);
        // Signing returns an empty string on any exception, so empty means failure and triggers
        // another attempt, up to three in all.
        if (TextUtils.isEmpty(sign)) {
            sign = sign("01", CommonUtils.hexString2byte(data), mPrivateKey);
        }
        if (TextUtils.isEmpty(sign)) {
            sign = sign("01", CommonUtils.hexString2byte(data), mPrivateKey);
        }

        // The layout is data, then the fixed "15", then the hex signature; the signature may still
        // be empty if all three attempts failed.
        MLog.i("mlog_metrocode", data + "15" + sign);
        return data + "15" + sign;
    }

    /**
     * "01" selects SM2 and any other value selects RSA. Exceptions are logged and never thrown, so
     * callers only see an empty result.
     */
    private static String sign(String algorithm, byte[] data, String privateKey) {
        String encoderedData = "";
        try {
            if ("01".equals(algorithm)) {
                encoderedData = CommonUtils.byte2hexString(Sm2Utils.setSm2(data, privateKey));
            } else {
                byte[] specEncoderedData = RSAUtil.sign(data, privateKey);
                encoderedData = CommonUtils.byte2hexString(specEncoderedData);
            }
        } catch (Exception e) {
            MLog.exception(e);
        }
        return encoderedData;
    }

    private Dialog mProgressDialog;
    private Dialog payProgressDialog;
    private AlertDialog dialog;

    /**
     * 上传离线交易数据
     */
    private void uploadOfflineData() {
        // The pay progress dialog is hidden before the early returns, so it never stays open when
        // nothing is uploaded.
        UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
        if (!MetroApp.getAppUtil().isNetworkConnected()) {
            return;
        }
        String userid = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userid)) {
            return;
        }
        OfflineData offData = QcOfflineUtils.getOffData();
        if (offData == null || offData.getUserid() == null) {
            return;
        }

        JSONObject data = null;
        try {
            // The isUpload flag is removed so only the trade record goes to the server.
            JSONObject tmp = new JSONObject(JSONUtil.toString(offData));
            tmp.remove("isUpload");
            data = tmp;
        } catch (JSONException e) {
            MLog.exception(e);
        }

        Request request = NoUtils.createJsonObjectRequest(
                ApiService.URL_FINISH_TRADE_NPS, RequestMethod.POST);
        RequestData requestData = NoUtils.assembleRequest(data, false);
        request.setDefineRequestBodyForJson(requestData.getData());

        // The start time feeds the response time reported in both outcomes.
        long startReqTime = System.currentTimeMillis();

        CallServer.getInstance().request(2166, request, new SimpleResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("正在上传数据，请稍候", true);
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                Map<String, String> params = new HashMap<>();
                // Message 1005 is sent on both success and failure, before the response is
                // handled.
                sendEmptyMessage(QCRHandler, 1005);

                // The response is decrypted with the secret from the same request, so requestData
                // must stay the one built for this call.
                ResponseData resData = NoUtils.decryptJson(response.get(), requestData.isEncrypt(),
                        requestData.getSecret());
                ServerMsg serverMsg = ServerMsg.getEnumByKey(resData.getCode());

                switch (serverMsg) {
                    case 请求成功:
                        // The record is marked uploaded only on a success code; any other code
                        // keeps it for a retry.
                        QcOfflineUtils.changeOffData(true);
                        refreshCode(false);
                        params.put(UMengUtils.getStatus("nqrcode_offline_update"), "success");
                        clearPayway();
                        break;
                    default:
                        // Retry calls this method again, which shows a new dialog and overwrites
                        // the field. Each listener dismisses whatever the field holds at click
                        // time.
                        dialog = DialogUtils.showTipsDialog(mActivity,
                                TipsUtils.getOfflineUploadFailTitle(),
                                "交易数据上传失败，原因：" + resData.getMsg() + "。请联系车站工作人员处理。",
                                v -> {
                                    uploadOfflineData();
                                    dialog.dismiss();
                                },
                                v -> {
                                    sendEmptyMessage(QCRHandler, 1005);
                                    dialog.dismiss();
                                },
                                true,
                                "重试", "取消");
                        params.put(UMengUtils.getStatus("nqrcode_offline_update"), "fail");
                        params.put(UMengUtils.getFailReason("nqrcode_offline_update"), serverMsg.getKey());
                        break;
                }
                params.put(UMengUtils.getResponseTime("nqrcode_offline_update"),
                        String.valueOf(System.currentTimeMillis() - startReqTime));
                UMengUtils.onEvent("nqrcode_offline_update", params);

            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                sendEmptyMessage(QCRHandler, 1005);

                dialog = DialogUtils.showTipsDialog(mActivity,
                        TipsUtils.getOfflineUploadFailTitle(),
                        "网络错误,请重试",
                        v -> {
                            uploadOfflineData();
                            dialog.dismiss();
                        },
                        v -> {
                            sendEmptyMessage(QCRHandler, 1005);
                            dialog.dismiss();
                        },
                        true,
                        "重试", "取消.");

                Map<String, String> params = new HashMap<>();
                params.put(UMengUtils.getStatus("nqrcode_offline_update"), "fail");
                params.put(UMengUtils.getFailReason("nqrcode_offline_update"), UMengUtils.error(response));
                params.put(UMengUtils.getResponseTime("nqrcode_offline_update"),
                        String.valueOf(System.currentTimeMillis() - startReqTime));
                UMengUtils.onEvent("nqrcode_offline_update", params);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                UiHelper.safeShowOrDismissDialog(mProgressDialog, false);
            }
        });
    }

    //是否已同步票卡信息
    private boolean isCardSync = false;


    /***
     * 查询 supcount，记录是否存在 suprecord
     */
    private void suprecordcount(boolean toGetCode) {
        if (!MetroApp.getAppUtil().isNetworkConnected()) {
            return;
        }

        String userid = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userid)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        String url = ApiService.URL_SUPRECORDCOUNT;

        new NoUtils.Builder().setToastError(false).send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                // The progress dialog is shown only when this query leads to code generation;
                // onFinish hides it in every case.
                if (toGetCode) {
                    UiHelper.safeShowOrDismissDialog(payProgressDialog, true);
                }
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing "supcount" throws and is caught. Then the flag below is not stored
                    // and no code is fetched.
                    int transads = json.getInt("supcount");
                    if (transads > 0) {
                        setHasSuprecord(true);
                    } else {
                        setHasSuprecord(false);
                    }
                    // The flag is stored only after supcount parsed, and the code is fetched only
                    // after that.
                    OnWorkSpUtils.put("HAS_LOAD_SUP_COUNT", true);
                    if (toGetCode) {
                        getcodeData();
                    }
                } catch (JSONException e) {
                    MLog.exception(e);
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
            }
        });
    }

    /***
     * OCOC 模式下添加特殊的cardtype
     */
    private void addOcocCardType(Map<String, String> params) {
        if (!Define.IS_OCOC_MODE) {
            return;
        }

        String ococCardType = MetroQrCodeManager.getOcocCardType();

        if (TextUtils.isEmpty(ococCardType)) {
            return;
        }

        // While offline data is pending, the OCOC card type is only sent if it was already in use,
        // so a pending trip keeps its card type.
        if (QcOfflineUtils.hasOfflineData() && !MetroQrCodeManager.ococCardTypeInUse()) {
            return;
        }

        // The type is marked in use before it is added, so later calls keep sending it even with
        // offline data pending.
        MetroQrCodeManager.setOcocCardTypeInUse();

        params.put("cardtype", ococCardType);
    }

    /***
     * 是否使用多维票卡
     *
     * @param params
     * @return true 参数中带有 logicno
     */
    private boolean isMultipleCardType(Map<String, String> params) {
        if (!Define.IS_MUTIPLE_CARD) {
            return false;
        }
        String logicno = params.get("logicno");
        // True only in multiple card mode and when params already hold a non-empty logicno.
        return !TextUtils.isEmpty(logicno);
    }

    /***
     * 判断是否需要切换
     * @return true 需要切换
     *    false 不需要切换
     */
    private boolean needSwitchCardTpye(Map<String, String> params) {
        if (!Define.IS_MUTIPLE_CARD) {
            return false;
        }
        //获取当前选中的卡
        UserCardTypeBean selectCardType = MetroQrCodeManager.getMultipleSelectCardType();
        String needSwitchNpsCardType = selectCardType.getNpsCardType();
        // With no card type on the selected card, the default depends on OCOC mode.
        if (TextUtils.isEmpty(needSwitchNpsCardType)) {
            if (MetroQrCodeManager.isOcocType()) {
                needSwitchNpsCardType = "30313033";
            } else {
                needSwitchNpsCardType = "0101";
            }
        }

        //当前使用的与选中的都是默认票卡类型时无需切换
        String initNpsCardType = MetroQrCodeManager.getMultipleInUseCardType().getNpsCardType();
        // An empty value and both default types count as the same default card, so moving between
        // them never asks for a switch.
        if (TextUtils.isEmpty(initNpsCardType)
                || CommonUtils.equals(initNpsCardType, "30313033")
                || CommonUtils.equals(initNpsCardType, "0101")) {
            if (CommonUtils.equals(needSwitchNpsCardType, "30313033")
                    || CommonUtils.equals(needSwitchNpsCardType, "0101")) {
                return false;
            }
        }

        // The in-use type equals the selected one, so no switch is needed. The card type and logic
        // number are put into params so the code is generated for this card.
        if (CommonUtils.equals(MetroQrCodeManager.getMultipleInUseCardType().getNpsCardType(), needSwitchNpsCardType)) {
            //把参数添加进去
            params.put("cardtype", needSwitchNpsCardType);
            params.put("logicno", selectCardType.getLogicNo());
            MLog.i("lsw_test", "使用多维票卡生码" + needSwitchNpsCardType);
            return false;
        } else {
            //判断是不是当前有行程
            if (QcOfflineUtils.isUpload()) {
                if (isCardSync) {
                    MLog.i("lswtest", "切换2");
                    MLog.i("lswtest", "当前选中:" + JSONUtil.toString(MetroQrCodeManager.getMultipleSelectCardType()));
                    MLog.i("lswtest", "全部票卡内容:" + JSONUtil.toString(MetroQrCodeManager.getMultipleCardData()));
                    MLog.i("lswtest", "需要切换的票卡:" + needSwitchNpsCardType);
                    //确认后请求切换验证接口
                    String finalNeedSwitchNpsCardType = needSwitchNpsCardType;
                    DialogUtils.Builder builder = new DialogUtils.Builder(mActivity)
                            .setContent("确定从当前使用的【" + MetroQrCodeManager.getMultipleInUseCardType().getNpsCardName() + "】切换为【" + MetroQrCodeManager.getMultipleSelectCardType().getNpsCardName() + "】？")
                            .setShowNoBtn(true)
                            .setNoStr("取消")
                            .setOkStr("确认")
                            .setOkClickListener(view -> requestSwitchCard(finalNeedSwitchNpsCardType, MetroQrCodeManager.getMultipleLogicNo(finalNeedSwitchNpsCardType)));
                    builder.create();
                    // True tells the caller not to generate a code now; the switch request only
                    // runs if the user confirms.
                    return true;
                } else {
                    //去获取票卡信息
                    getUserCardList();
                }
            } else {
                //弹窗提示用户，行程没有结束，需要先结束行程
                DialogUtils.Builder builder = new DialogUtils.Builder(mActivity)
                        .setContent("您的【" + MetroQrCodeManager.getMultipleInUseCardType().getNpsCardName() + "】行程尚未结束，请确认完成行程后才使用其他票种乘车");
                builder.create();
            }
            return true;
        }
    }

}
