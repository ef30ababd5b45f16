/*
 * Handles an incoming link and opens the payway manager screen with a partnerid and appid, or the
 * main screen when the link has no query. The query is parsed by toMap; if either id is missing,
 * the partner city chosen locally supplies both. Each forwarding branch finishes this activity, so
 * it does not stay on the back stack.
 */
package com.melrerex.gzmetro.module.UnionMetro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.module.UnionMetro.PartnerCityLocalUtil;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.MLog;

import java.util.HashMap;
import java.util.Map;

public class UnionMetroPaywayScheme extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String scName = intent.getScheme();
         String url = intent.getDataString();

        Uri uri = intent.getData();
        if(uri!=null) {
            MLog.i("linswtest", uri.toString());
            String weburl = uri.toString();
            String urlqq = uri.getScheme();
            String host = uri.getHost();
            int port = uri.getPort();
            String getPath = uri.getPath();
            String path = uri.getEncodedPath();
            String query = uri.getQuery();
            String pid = uri.getQueryParameter("tool_id");


            // A link with no query string carries no partner data, so the main screen opens
            // instead.
            if (TextUtils.isEmpty(query)) {
                Intent i = new Intent(this, UIMainActivity.class);
                startActivity(i);
                finish();
            } else {
                Map<String, String> map = toMap(query);
                String partnerid = map.get("partnerid");
                String appid = map.get("appid");

                // Both ids must be present; if either is missing, both are taken from the locally
                // chosen partner city, keeping the pair consistent.
                if (TextUtils.isEmpty(partnerid) || TextUtils.isEmpty(appid)) {
                    PartnerCity partnerCity = PartnerCityLocalUtil.getPartnerCityChoose();
                    Intent i = new Intent(this, UnionPaywayManagerActivity.class);
                    i.putExtra("partnerid", partnerCity.getPartnerid());
                    i.putExtra("appid", partnerCity.getAppid());
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(UnionMetroPaywayScheme.this, UnionPaywayManagerActivity.class);
                    i.putExtra("partnerid", partnerid);
                    i.putExtra("appid", appid);
                    startActivity(i);
                    finish();
                }
            }
        }
    }

    /**
     * Splits on & and then on =, keeping only the text between the first and second =. For
     * example, "partnerid=a&appid=b&x" gives partnerid→a, appid→b and x→"". Values are not
     * URL-decoded, a later duplicate key overwrites an earlier one, and empty segments, as in
     * "a=1&&b=2", are skipped.
     */
    public static Map<String,String> toMap(String srcPath) {
        Map<String, String> map = new HashMap<>();
        String[] params = srcPath.split("[&]");
        for (String param : params) {
            String[] kv = param.split("[=]");
            if (kv.length > 1) {
                map.put(kv[0], kv[1]);
            } else if (!TextUtils.isEmpty(kv[0])) {
                map.put(kv[0], "");
            }
        }
        return map;
    }



}
