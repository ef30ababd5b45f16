/*
 * First step of identity registration: a form for name, ID number, sex and ID validity period.
 * Each validity TextView keeps its chosen Calendar in the view tag; pickDate and setDate write it
 * and getDate formats it. On the next button, checkData validates the fields in order and copies
 * them into identifyData. That object is then saved under "identify_data" through the application
 * context and read back by IdentifyIdcardActivity; a failed check shows its message as a toast
 * instead.
 */
package com.melrerex.gzmetro.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.IdentifyData;
import com.melrerex.gzmetro.util.IDCardUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdentifyInfomationActivity extends ActivityController {

    private Button btn_next;
    private TextView tv_validity_start;
    private TextView tv_validity_end;
    private CheckBox cb_forever;
    private EditText et_name;
    private EditText et_idcard;
    private RadioButton rb_male;

    /**
     * One instance per screen, overwritten field by field on each successful checkData.
     */
    private IdentifyData identifyData = new IdentifyData();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_infomation);

        StatusBarUtil.setStatusBarColor(this, R.color.metro_red);

        initUI();
    }

    private void initUI() {

        btn_next = (Button) findViewById(R.id.btn_next);
        tv_validity_start = (TextView) findViewById(R.id.tv_validity_start);
        tv_validity_end = (TextView) findViewById(R.id.tv_validity_end);
        cb_forever = (CheckBox) findViewById(R.id.cb_forever);
        et_name = (EditText) findViewById(R.id.et_name);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        et_idcard = (EditText) findViewById(R.id.et_idcard);
        rb_male = (RadioButton) findViewById(R.id.rb_male);


        tv_validity_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate((TextView) view, false);
            }
        });

        tv_validity_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate((TextView) view, true);

            }
        });

        cb_forever.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Ticking shows "永久" in both fields, which gets past the prompt-text check in
                // checkData. Unticking fills both with their tagged date, or with today when none
                // was picked, and tags that default.
                if (checked) {
                    tv_validity_end.setText("永久");
                    tv_validity_start.setText("永久");
                } else {
                    setDate(tv_validity_end);
                    setDate(tv_validity_start);
                }
            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String result = checkData();
                if ("success".equals(result)) {

                    Context mContext = MetroApp.getAppInstance();
                    SpUtil.putObject(mContext, "identify_data", identifyData);

                    startActivity(new Intent(IdentifyInfomationActivity.this, IdentifyIdcardActivity.class));

                } else {
                    Toast.show(IdentifyInfomationActivity.this, result);
                }

            }
        });
    }

    /**
     * Returns the sentinel "success" when every check passes, otherwise the message for the first
     * failure. Checks run in order: name present, ID number present, ID number valid per
     * IDCardUtils.isIDCard, validity filled.
     */
    private String checkData() {
        String result;
        if (TextUtils.isEmpty(et_name.getText())) {
            result = "请您输入本人姓名";

        } else if (TextUtils.isEmpty(et_idcard.getText())) {
            result = "请您输入身份证号";

        } else if (!IDCardUtils.isIDCard(et_idcard.getText().toString().trim())) {
            result = "请您输入有效的身份证号";

        } else if ("有效期从".equals(tv_validity_start.getText().toString()) || "有效期至".equals(tv_validity_end.getText().toString())) {
            result = "请填写有效期";

        } else {
            // With the permanent box ticked, both dates are stored empty and idcardType is 1,
            // which IdentifyCheckActivity uploads as validumlimit Y. Otherwise the tagged dates
            // are stored as yyyyMMdd and the type is 2. Sex is 1 for male and 2 otherwise.
            identifyData.setIdcardBegintime(cb_forever.isChecked() ? "" : getDate(tv_validity_start));
            identifyData.setIdcardEndtime(cb_forever.isChecked() ? "" : getDate(tv_validity_end));
            identifyData.setSex(rb_male.isChecked() ? 1 : 2);
            identifyData.setIdcardType(cb_forever.isChecked() ? 1 : 2);
            identifyData.setUserId(et_idcard.getText().toString().trim());
            identifyData.setUserName(et_name.getText().toString().trim());

            result = "success";
        }

        return result;

    }

    private void pickDate(final TextView textView, final boolean isEnd) {
        // The dialog opens on the field's previously chosen date, or today if none.
        Calendar date = (Calendar) textView.getTag();
        if (date == null) {
            date = Calendar.getInstance();
        }
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar date = Calendar.getInstance();
                // DatePicker months are 0-based like Calendar's, so they pass through unchanged.
                date.set(year, monthOfYear, dayOfMonth);

                Calendar startDate = (Calendar) tv_validity_start.getTag();
                Calendar endDate = (Calendar) tv_validity_end.getTag();
                // An end date at or before the tagged start is rejected, and so is a start after
                // the tagged end. On rejection the field's tag and text keep their old value.
                if (startDate != null && isEnd && date.getTimeInMillis() <= startDate.getTimeInMillis()) {
                    Toast.show(IdentifyInfomationActivity.this, "结束日期不能早于开始日期");

                } else if (endDate != null && !isEnd && date.after(endDate)) {
                    Toast.show(IdentifyInfomationActivity.this, "开始日期不能晚于结束日期");

                } else {
                    textView.setTag(date);
                    setDate(textView);
                }
            }
        }, year, month, day);

        pickerDialog.show();
    }


    /**
     * Calendar.MONTH is 0-based, so 1 is added for display: MONTH 2 with day 5 shows as 3月5日 after
     * the year.
     */
    private void setDate(TextView textView) {
        Calendar date = (Calendar) textView.getTag();
        if (date == null) {
            date = Calendar.getInstance();
            textView.setTag(date);
        }
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        textView.setText(year + "年" + month + "月" + day + "日");
    }


    /**
     * Returns the tagged Calendar as an eight-digit yyyyMMdd string with zero-padded month and
     * day, or an empty string when no date is tagged.
     */
    private String getDate(View view) {

        String result;

        if (view.getTag() != null) {
            Calendar date = (Calendar) view.getTag();
            SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd");
            String timestamp = timestampFormat.format(date.getTime());
            result = timestamp;
        } else {
            result = "";
        }

        return result;
    }

    /**
     * Returns 0 when the lower-cased id matches an 18-character pattern and 1 otherwise. The
     * pattern is two digits 1–9, four digits, a year 19xx or 20xx, month 01–12, day 01–31, three
     * digits and a final digit or x. Lower-casing first lets an upper-case X match too.
     */
    private int validator(String id) {
        {
            id = id.toLowerCase();
            String regex = "[1-9]{2}[0-9]{4}(19|20)[0-9]{2}((0[1-9]{1})|(1[0-2]{1}))((0[1-9]{1})|([1-2]{1}[0-9]{1}|(3[0-1]{1})))[0-9]{3}[0-9x]{1}";
            Pattern pat = Pattern.compile(regex);
            Matcher mat = pat.matcher(id);
            boolean flag = mat.matches();
            if (flag) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
