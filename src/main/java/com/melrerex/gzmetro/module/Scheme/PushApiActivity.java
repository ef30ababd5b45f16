/*
 * Dispatches push and link intents. onCreate reads the launching URI's query, splits it with toMap
 * and picks a screen by the action parameter, passing partnerid and appid on where the target
 * needs them. Action 001 opens the main screen only when the time inside bizData is at most 30
 * minutes old. A missing query or action, bizData giving no map or time, a stale time, action 002
 * and unknown actions only close the screen. A launch without a URI opens the main screen. Each
 * branch finishes this activity.
 */
package com.melrerex.gzmetro.module.Scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.module.UnionMetro.PartnerCityLocalUtil;
import com.melrerex.gzmetro.module.UnionMetro.activity.UnionConsumeRecordActivity;
import com.melrerex.gzmetro.module.UnionMetro.activity.UnionPaywayManagerActivity;
import com.melrerex.gzmetro.module.UnionMetro.manager.beijing.BJQrCodeManager;
import com.melrerex.gzmetro.nps.NPSConsumeRecordActivity2;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class PushApiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            MLog.i("linswtest", data.toString());
            String query = data.getQuery();
            // isEmpty also closes on a query that is present but empty, unlike the null-only check
            // in ApplicationPortalActivity.
            if (TextUtils.isEmpty(query)) {
                finish();
            } else {
                Map<String, String> params = toMap(query);

                String partnerid = params.get("partnerid");
                String appid = params.get("appid");
                String action = params.get("action");
                String bizId = params.get("bizId");
                String bizData = params.get("bizData");
                if (TextUtils.isEmpty(action)) {
                    finish();
                } else {
                    switch (action) {
                        case "001":
                            Map<String, Object> map = JSONUtil.toMap(bizData);
                            if (map == null) {
                                finish();
                                return;
                            } else {
                                String time = (String) map.get("time");
                                if (TextUtils.isEmpty(time)) {
                                    finish();
                                    return;
                                } else {
                                    // Comparing against currentTimeMillis()/1000 treats timeLong
                                    // as seconds. Example: now 10,000 and time 8,000 give 2,000 >
                                    // 1,800 (30 × 60), so the push is dropped. A time of 9,000
                                    // gives 1,000 and proceeds. A future time gives a negative
                                    // difference and also proceeds.
                                    long timeLong = TimeUtils.getTimeLong(time);
                                    long l = System.currentTimeMillis() / 1000;
                                    if (l - timeLong > 30 * 60) {
                                        //大于30分钟不处理
                                        finish();
                                        return;
                                    } else {
                                        // The partner city is switched only when appid is present,
                                        // before the main screen is opened.
                                        if (!TextUtils.isEmpty(appid)) {
                                            PartnerCityLocalUtil.choosePartnerCity(appid);
                                        }
                                        Intent intent1 = new Intent(PushApiActivity.this, UIMainActivity.class);
                                        // CLEAR_TOP together with SINGLE_TOP reuses an existing
                                        // UIMainActivity in the task: activities above it are
                                        // cleared and the intent goes to its onNewIntent instead
                                        // of creating a new instance.
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent1.putExtra("page", 3);
                                        startActivity(intent1);
                                        finish();
                                    }
                                }
                            }
                            break;
                        // Action 002 is accepted but only closes the screen.
                        case "002":
                            finish();
                            break;
                        // Actions 003 and 004 share the payment-way manager as their target, which
                        // gets both partnerid and appid; either may be null if it is absent from
                        // the query.
                        case "003":
                        case "004":
                            Intent intent1 = new Intent(PushApiActivity.this, UnionPaywayManagerActivity.class);
                            intent1.putExtra("partnerid", partnerid);
                            intent1.putExtra("appid", appid);
                            startActivity(intent1);
                            finish();
                            break;
                        // Consume-record routing. One fixed appid goes to the NPS record screen
                        // with no extras. An appid that PartnerCityLocalUtil matches to beijing
                        // goes through BJQrCodeManager. Any other appid goes to the union record
                        // screen with partnerid and appid.
                        case "005":
                            if ("2018112000000201".equals(appid)) {
                                Intent intent2 = new Intent(PushApiActivity.this, NPSConsumeRecordActivity2.class);
                                startActivity(intent2);
                            } else if (PartnerCityLocalUtil.isTheCity("beijing", appid)) {
                                BJQrCodeManager.gotoSuplist(PushApiActivity.this);
                            } else {
                                Intent intent3 = new Intent(PushApiActivity.this, UnionConsumeRecordActivity.class);
                                intent3.putExtra("partnerid", partnerid);
                                intent3.putExtra("appid", appid);
                                startActivity(intent3);
                            }
                            finish();
                            break;
                        // Works like 005 but without the beijing branch, so a beijing appid here
                        // reaches the union record screen.
                        case "006":
                            if ("2018112000000201".equals(appid)) {
                                Intent intent2 = new Intent(PushApiActivity.this, NPSConsumeRecordActivity2.class);
                                startActivity(intent2);
                            } else {
                                Intent intent2 = new Intent(PushApiActivity.this, UnionConsumeRecordActivity.class);
                                intent2.putExtra("partnerid", partnerid);
                                intent2.putExtra("appid", appid);
                                startActivity(intent2);
                            }
                            finish();
                            break;
                        default:
                            finish();
                            break;
                    }
                }
            }
        } else {
            // With no URI, for example on a plain start of this activity, it falls back to the
            // main screen with default flags and no page extra.
            MLog.i("lswtest", "这里了");
            Intent intent1 = new Intent(PushApiActivity.this, UIMainActivity.class);
            startActivity(intent1);
            finish();
        }
    }

    /**
     * Same parsing as ApplicationPortalActivity.toMap. For example,
     * "action=005&appid=7&action=006" yields action "006", because the last repeated key wins.
     */
    public static Map<String, String> toMap(String str) {
        Map<String, String> json = new HashMap<>();
        String[] arrayStr = str.split("[&]");
        for (String cell : arrayStr) {
            String[] cellArray = cell.split("[=]");
            if (cellArray.length > 1) {
                json.put(cellArray[0], cellArray[1]);
            } else {
                if (!TextUtils.isEmpty(cellArray[0])) {
                    json.put(cellArray[0], "");
                }
            }
        }
        return json;
    }

   /**
    * Simple key-value holder. The constructor's key argument is stored in k and exposed through
    * getK and setK.
    */
   public static class Event{
          private String k;
          private String value;
        public Event(String key, String value) {
            this.k=key;
            this.value=value;
        }

        public String getK() {
            return k;
        }

        public void setK(String k) {
            this.k = k;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
