/*
 * Collects the user's name and ID number, either typed or read from a photo of the ID card front,
 * then moves on to the face guide screen. The camera button starts CameraActivity writing to a
 * fixed file, and onActivityResult passes that file to idCardVerifyPic. idCardVerifyPic runs
 * recognition on a worker thread and fills the fields on the UI thread. Recognition failures are
 * posted as CODE_ERROR messages through the CommonHandler built in initData, and handPunchMessage
 * turns such messages into a toast. Both recognized and typed values are stored in the
 * PCIEntrances singleton.
 */
package com.tordano.ailife_aar.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synenor.ocr.ui.camera.CameraActivity;
import com.tordano.ailife_aar.PCIEntrances;
import com.tordano.ailife_aar.R;
import com.tordano.ailife_aar.tools.config.Config;
import com.tordano.ailife_aar.tools.net.model.IdCardInfo;
import com.tordano.ailife_aar.tools.net.model.IdVerificationReq;
import com.tordano.ailife_aar.tools.utils.ImageFactory;
import com.tordano.ailife_aar.tools.utils.Utils;
import com.tordano.ailife_aar.tools.utils.face.HttpUtil;
import com.tordano.ailife_aar.tools.utils.sFtp.CommonHandler;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IdVerificationActivity extends BaseView {

    private EditText mEtCertNum;
    private EditText mEtName;
    /**
     * Request code matched in onActivityResult; CODE_ERROR is the message what value used for
     * recognition failures.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    private static final int CODE_ERROR = 17;

    private CommonHandler mHandler;

    /**
     * Only CODE_ERROR is handled here: it stops the loading view started by idCardVerifyPic and
     * shows the failure text followed by a retake prompt.
     */
    @Override
    public void handPunchMessage(Message msg) {
        super.handPunchMessage(msg);
        switch (msg.what) {
            case CODE_ERROR:
                stopLoading();
                showToast(msg.obj + ", 请重新拍照！");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_verification_activity);
        initView();
        initData();
    }

    private void initView() {
        mEtCertNum = (EditText) findViewById(R.id.et_certNum);
        mEtName = (EditText) findViewById(R.id.et_name);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText("身份验证");
        iv_left_funtion = (RelativeLayout) findViewById(R.id.iv_left_funtion);
        iv_left_funtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IdVerificationActivity.this.onBackPressed();
                IdVerificationActivity.this.finish();
            }
        });
        (findViewById(R.id.btn_photo)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IdVerificationActivity.this, CameraActivity.class);
                // The camera writes to the same file that getSaveFile returns in onActivityResult,
                // so the result path is recomputed there rather than read from the returned
                // intent.
                intent.putExtra("outputFilePath", getSaveFile(getApplication()).getAbsolutePath());
                intent.putExtra("contentType", "IDCardFront");
                IdVerificationActivity.this.startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        });
    }

    /**
     * Both fields must be non-empty. Their text is then saved to PCIEntrances, overwriting any
     * values stored by recognition, before FaceGuideActivity opens; the ID number gets no other
     * check here.
     */
    public void btnNext(View view) {
        if (TextUtils.isEmpty(mEtCertNum.getText()) || TextUtils.isEmpty(mEtName.getText())) {
            showToast("姓名或身份证不能为空, 请手动输入或进行拍照识别！");
        } else {
            String input_name = mEtName.getText().toString();
            String input_cerId = mEtCertNum.getText().toString();
            PCIEntrances.getInstance().setName(input_name);
            PCIEntrances.getInstance().seCerId(input_cerId);
            startTargetActivity(FaceGuideActivity.class, null, false);
        }
    }

    private void initData() {
        // mHandler must exist before sendMsg is called; onCreate sets it right after initView,
        // before any camera result can arrive.
        mHandler = new CommonHandler(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recognition starts only for a successful result with this request code and a non-null
        // intent carrying a non-empty contentType; a cancelled capture does nothing.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                String filePath = getSaveFile(getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    System.out.println(filePath);
                    idCardVerifyPic(filePath);
                }
            }

        }
    }

    /**
     * Fixed pic.jpg in the app's private files directory; each capture overwrites the previous
     * one.
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

    /**
     * Shows loading, then on a new thread compresses and encodes the photo and posts it with
     * customer and merchant identifiers. On success it fills the form and stops loading on the UI
     * thread; other outcomes go to sendMsg.
     */
    public void idCardVerifyPic(final String filePath) {
        showLoading();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The captured file's path is passed as both path arguments to ImageFactory,
                    // and the file at that path is then read back as Base64.
                    ImageFactory.compressAndGetImage(filePath, filePath, 100, false);
                    System.out.println("pic length -  " + new File(filePath).length());
                    String picStr = Utils.getImgBase64(filePath);
                    IdVerificationReq req = new IdVerificationReq();
                    req.customerId = PCIEntrances.getInstance().getCustomerId();
                    Map<String, String> reqParam = new HashMap<>(10);
                    // Base64 text can contain characters such as + and / that URLEncoder escapes,
                    // so the image is URL-encoded as UTF-8 before going into the form map.
                    picStr = URLEncoder.encode(picStr, "utf-8");
                    reqParam.put("apiName", "metro_cloud_000002");
                    reqParam.put("frontPhoto", picStr); // 要转格式
                    reqParam.put("backPhoto", "");
                    reqParam.put("customerId", PCIEntrances.getInstance().getCustomerId());
                    reqParam.put("terminalNo", Config.terminalNo);
                    reqParam.put("shopNo", Config.merchantNum);
                    // The sign comes from a request object that has only customerId set.
                    reqParam.put("sign", req.getParamSign());

                        JSONObject results = HttpUtil.sendPost(Config.requestUrl, reqParam);
                        if (results != null && !TextUtils.isEmpty(results.toString())) {
                            Gson gson = new Gson();
                            final IdCardInfo idCardInfo = gson.fromJson(results.toString
                                    (), IdCardInfo.class);
                            // "000000" marks success; the returned name and cert id are written to
                            // the fields and to PCIEntrances inside runOnUiThread, because views
                            // may only be touched on the UI thread.
                            if (idCardInfo.getResp_code().equals("000000")) {
                                final IdCardInfo.ResponseDetailBean bean = idCardInfo
                                        .getResponse_detail();
                                final String name = bean.getName();
                                final String certId = idCardInfo.getResponse_detail().getCertid();
                                IdVerificationActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEtName.setText(name);
                                        mEtCertNum.setText(certId);
                                        PCIEntrances.getInstance().setName(name);
                                        PCIEntrances.getInstance().seCerId(certId);
                                        IdVerificationActivity.this.showToast("上传成功");
                                        IdVerificationActivity.this.stopLoading();
                                    }
                                });
                            } else {
                                // A non-success response passes the server's resp_msg on. A null
                                // or empty result, or any exception such as a JSON or encoding
                                // failure, sends the generic recognition-failed text.
                                sendMsg(idCardInfo.getResp_msg());
                            }
                        } else {
                            sendMsg("识别失败");
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                    sendMsg("识别失败");
                }

            }
        };
        new Thread(runnable).start();
    }

    /**
     * Message.obtain takes a pooled Message; what is CODE_ERROR and obj carries the text, in the
     * form that the CODE_ERROR case of handPunchMessage reads.
     */
    private void sendMsg(String message) {
        Message msg = Message.obtain();
        msg.what = CODE_ERROR;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }
}
