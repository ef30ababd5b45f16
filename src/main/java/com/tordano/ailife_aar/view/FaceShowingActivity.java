/*
 * Shows the signed-in customer's name, masked ID number, face picture and the two face-gate
 * switches, all read from the PCIEntrances singleton. The intent's type extra decides which switch
 * rows are visible. Toggling a switch sends the new state through NetRequestUtils. If the request
 * fails, the switch is put back without sending another request, because its listener is detached
 * while it is reset.
 */
package com.tordano.ailife_aar.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tordano.ailife_aar.PCIEntrances;
import com.tordano.ailife_aar.R;
import com.tordano.ailife_aar.tools.net.NetRequestLisener;
import com.tordano.ailife_aar.tools.net.NetRequestUtils;
import com.tordano.ailife_aar.tools.net.model.FaceDoorToggle;
import com.tordano.ailife_aar.tools.utils.BitmapFillet;
import com.tordano.ailife_aar.tools.utils.Utils;

/**
 * 客户自助查看人脸消息：
 * <p>
 * 1、头部，显示背景和头像。
 * 2、下方的两个，人脸闸门是否开启
 **/
public class FaceShowingActivity extends BaseView implements CompoundButton.OnCheckedChangeListener {
    //1、头像的显示
    private ImageView mIvFace;

    //2、APM按钮------智慧安检按钮
    private ToggleButton mSecurityButton, mApmButton;
    //3、客户类型
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_face_show);
        // initData must run first, because initView chooses the visible rows by mType.
        initData();
        initView();
    }

    /**
     * 初始化数据
     **/
    private void initData() {
        Intent intent = getIntent();
        mType = intent.getIntExtra("type", 0);
    }

    /**
     * 初始化View
     **/
    private void initView() {
        View v = findViewById(R.id.bg_face_showing);
        // 255 is the highest drawable alpha, so the header background is drawn fully opaque.
        v.getBackground().setAlpha(255);

        mIvFace = (ImageView) findViewById(R.id.face_img_iv);
        RelativeLayout rlSecurity = (RelativeLayout) findViewById(R.id.rl_security);
        RelativeLayout rlApm = (RelativeLayout) findViewById(R.id.rl_apm);
        mSecurityButton = (ToggleButton) findViewById(R.id.toggle_btn_one);
        mApmButton = (ToggleButton) findViewById(R.id.toggle_btn_two);

        TextView tvName = (TextView) findViewById(R.id.name_tv);
        TextView tvCert = (TextView) findViewById(R.id.id_info_content);
        //显示姓名
        tvName.setText(PCIEntrances.getInstance().getName());
        //隐藏身份证号码
        tvCert.setText(hideCertNo(PCIEntrances.getInstance().getCerId()));
        //头像
        mIvFace.setImageBitmap(strToImage(PCIEntrances.getInstance().getFaceImgStr()));
        //查看开关
        boolean securityFlag = PCIEntrances.getInstance().getSecurityDoorFlag();
        boolean apmFlag = PCIEntrances.getInstance().getApmDoorFlag();
        // The saved states are applied before the listeners are attached at the end of initView,
        // so loading them does not send a request.
        mSecurityButton.setChecked(securityFlag);
        mApmButton.setChecked(apmFlag);

        switch (mType) {
            case 0:
                rlSecurity.setVisibility(View.VISIBLE);
                rlApm.setVisibility(View.GONE);
                break;
            case 1:
                rlSecurity.setVisibility(View.GONE);
                rlApm.setVisibility(View.VISIBLE);
                break;
            case 2:
                rlSecurity.setVisibility(View.VISIBLE);
                rlApm.setVisibility(View.VISIBLE);
                break;
        }

        mSecurityButton.setOnCheckedChangeListener(this);
        mApmButton.setOnCheckedChangeListener(this);
    }

    //String ---> Bitmap
    public Bitmap strToImage(String bmMsg) {
        // The Base64 text is decoded to bytes and then to a bitmap; BitmapFactory returns null if
        // the bytes are not an image.
        byte[] input = Base64.decode(bmMsg, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
        //圆角弧度的矩形[圆角弧度30]
        return BitmapFillet.fillet(347120, bitmap, 30);
    }

    /**
     * 隐藏身份证号
     **/
    public String hideCertNo(String certNo) {
        //身份证号中间部分隐藏的规则（前 6 后 1）
        if (TextUtils.isEmpty(certNo) || "null".equals(certNo)) {
            return "未知";
        } else {
            // Keeps the first six characters and the last one, with eleven asterisks between, so
            // the result is always 18 characters; e.g. 123456789012345678 becomes
            // 123456***********8. The literal text "null" is treated as missing.
            return certNo.substring(0, 6) + "***********" + certNo.charAt(certNo.length() - 1);
        }
    }

    /**
     *-------------------------------------------toolBar的点击事件-------------------------------------------
     **/
    //后退按钮
    public void goBack(View view) {
        onBackPressed();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The view ID selects the label, and the label decides both the useType sent and which
        // button is reverted on error.
        int id = buttonView.getId();
        if (id == R.id.toggle_btn_one) {
            toggleFaceDoorStatus(isChecked, "智慧安检");
        } else if (id == R.id.toggle_btn_two) {
            toggleFaceDoorStatus(isChecked, "APM");
        }
    }

    /**
     * 人脸闸门--状态--开关
     **/
    private void toggleFaceDoorStatus(final boolean status, String items) {
        try {
            FaceDoorToggle faceDoorToggle = new FaceDoorToggle();
            faceDoorToggle.customerId = PCIEntrances.getInstance().getCustomerId();
            // A checked switch is sent as state "1" and an unchecked one as "0".
            if (status){
                faceDoorToggle.state = "1";
            }else {
                faceDoorToggle.state = "0";
            }
            // useType is "0" for the security gate and "1" for APM; onCheckedChanged only ever
            // passes these two labels.
            if("智慧安检".equals(items)){
                faceDoorToggle.useType = "0";
            }else if("APM".equals(items)){
                faceDoorToggle.useType = "1";
            }
            // The button is picked by the same label, so the error callback can revert the switch
            // that triggered this request.
            final ToggleButton button = "智慧安检".equals(items) ? mSecurityButton : mApmButton;
            NetRequestUtils.callNetRequestPost(faceDoorToggle.getJsonParams(), this, true, new NetRequestLisener() {
                @Override
                public void success(String result) {
                    Utils.print(" - 人脸闸门更改-请求成功："+result);
                    // The toast reflects the requested state. The switch stays where the user put
                    // it on success and is restored on error.
                    if (status) {
                        FaceShowingActivity.this.showToast("已开启");
                    } else {
                        FaceShowingActivity.this.showToast("已关闭");
                    }
                }

                @Override
                public void error(String resp_code, String error) {
                    Utils.print("人脸闸门更改-请求失败："+error);
                    //更改失败
                    button.setOnCheckedChangeListener(null);
                    button.setChecked(!status);
                    button.setOnCheckedChangeListener(FaceShowingActivity.this);
                    FaceShowingActivity.this.showToast(error);
                }
            });
        } catch (Exception e) {
            // If building or sending the request throws, a generic message is shown and the switch
            // stays in its new position.
            e.printStackTrace();
            FaceShowingActivity.this.showToast("切换失败");
        }
    }
}
