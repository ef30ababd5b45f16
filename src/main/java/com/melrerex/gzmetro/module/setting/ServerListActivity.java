/*
 * Lets a user pick which set of backend domains the app uses, then ends the process. onCreate
 * first fills serverList from a built-in JSON list through getServerListTest. It then asks the
 * server for the APP.SETTING.ENV property, whose value replaces the list when present. A tap
 * writes the chosen entry's domains into CacheBaseUtil through setServer, clears the login info
 * and CacheUtil, sets the IS_CHANGE_SERVER flag and exits.
 */
package com.melrerex.gzmetro.module.setting;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.nps.SvrProps;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheBaseUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ServerListActivity extends BarBaseActivity {

    @BindView(R.id.lv_list)
    ListView listView;

    /**
     * ServerChooseAdapter holds this same list object, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ServerBean> serverList = new ArrayList<>();
    private ServerChooseAdapter adapter;

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_list);
        // setServer runs first so that the new domains are stored before clearUserinfo,
        // CacheUtil.clear and the process exit.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setServer(serverList.get(position));
            UserLoginInfoUtil.clearUserinfo();
            CacheUtil.clear();
            restartApp();
        });
        adapter = new ServerChooseAdapter(this,serverList);
        listView.setAdapter(adapter);

        // The built-in entries show at once. getServerList replaces them only when a successful
        // reply holds APP.SETTING.ENV, so without that property or a reply they stay.
        getServerListTest();
        getServerList();
    }

    /**
     * The flag has to be written before System.exit(0), since no code in this process runs after
     * it.
     */
    private void restartApp() {
        CacheBaseUtil.put("IS_CHANGE_SERVER",true);
        System.exit(0);
    }

    @Override
    protected String setTitle() {
        return "切换服务器地址";
    }

    @Override
    protected int backId() {
        return 0;
    }

    /**
     * Parses a fixed JSON array of three entries, keyed prd, dev and test, each with APP_COMMON,
     * APP_QRCODE, APP_ORDER and APP_H5 domains. It appends them with addAll, so a second call
     * would duplicate the rows.
     */
    public void getServerListTest(){
        serverList.addAll(JSONUtil.toArrayList(" [\n" +
                "    {\n" +
                "      \"key\": \"prd\",\n" +
                "      \"name\": \"生产\",\n" +
                "      \"domains\": [\n" +
                "        {\n" +
                "          \"key\": \"APP_COMMON\",\n" +
                "          \"value\": \"https://app.metro.example\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"key\": \"APP_QRCODE\",\n" +
                "          \"value\": \"https://qr.metro.example\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"key\": \"APP_ORDER\",\n" +
                "          \"value\": \"https://order.metro.example\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"key\": \"APP_H5\",\n" +
                "          \"value\": \"https://app.metro.example\"\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"key\": \"dev\",\n" +
                "      \"name\": \"开发\",\n" +
                "      \"domains\": [\n" +
                "        {\n" +
                "          \"key\": \"APP_COMMON\",\n" +
                "          \"value\": \"http://dev.vendor.example:82\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"key\": \"APP_QRCODE\",\n" +
                "          \"value\": \"http://dev.vendor.example:82\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"key\": \"APP_ORDER\",\n" +
                "          \"value\": \"http://dev.vendor.example:82\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"key\": \"APP_H5\",\n" +
                "          \"value\": \"http://dev.vendor.example:86\"\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"key\": \"test\",\n" +
                "      \"name\": \"内网测试\",\n" +
                "      \"domains\": [\n" +
                "        {\n" +
                "          \"key\": \"APP_COMMON\",\n" +
                "          \"value\": \"http://10.105.183.146\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"key\": \"APP_QRCODE\",\n" +
                "          \"value\": \"http://10.105.183.146\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"key\": \"APP_ORDER\",\n" +
                "          \"value\": \"http://10.105.183.146\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"key\": \"APP_H5\",\n" +
                "          \"value\": \"http://10.105.183.146\"\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  ]",ServerBean.class));
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests the APP.SETTING.ENV key at version latest and passes setToastError(false). The
     * reply is read as a JSON array of SvrProps. The entry keyed APP.SETTING.ENV carries, as a
     * string, a JSON array shaped like the built-in list, and that array replaces serverList.
     */
    public void getServerList() {
        String burl = ApiService.URL_GET_PROPS;
        Map<String, Object> params = new HashMap<>();
        params.put("keys", "APP.SETTING.ENV");
        params.put("version", "latest");

        new NoUtils.Builder().setToastError(false).send(burl, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                List<SvrProps> props = new Gson().fromJson(response, new TypeToken<List<SvrProps>>() {
                }.getType());
                // Each matching prop clears the list again, so if several share the key, the last
                // one wins.
                for (SvrProps prop : props) {
                    if ("APP.SETTING.ENV".equals(prop.getKey())){
                        serverList.clear();
                        serverList.addAll(JSONUtil.toArrayList(prop.getValue(), ServerBean.class));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Removes all four domain keys first, so a key the chosen entry omits ends up unset instead of
     * keeping the previous server's value. For example, an entry with only APP_COMMON and APP_H5
     * leaves KEY_APP_QRCODE and KEY_APP_ORDER absent. Domain keys other than these four are
     * ignored, and a null domains list leaves all four unset.
     */
    private void setServer(ServerBean serverBean) {

        MLog.i("dev_test","ServerBean:"+JSONUtil.toString(serverBean));

        CacheBaseUtil.remove("KEY_APP_COMMON");
        CacheBaseUtil.remove("KEY_APP_QRCODE");
        CacheBaseUtil.remove("KEY_APP_ORDER");
        CacheBaseUtil.remove("KEY_APP_H5");

        if (serverBean.getDomains() != null) {
            for (ServerBean.Data data : serverBean.getDomains()) {
                if ("APP_COMMON".equals(data.getKey())) {
                    CacheBaseUtil.put("KEY_APP_COMMON", data.getValue());
                }
                if ("APP_QRCODE".equals(data.getKey())) {
                    CacheBaseUtil.put("KEY_APP_QRCODE", data.getValue());
                }
                if ("APP_ORDER".equals(data.getKey())) {
                    CacheBaseUtil.put("KEY_APP_ORDER", data.getValue());
                }
                if ("APP_H5".equals(data.getKey())) {
                    CacheBaseUtil.put("KEY_APP_H5", data.getValue());
                }
            }
        }

        // Reads each key back after the writes, so the log shows what was actually stored.
        MLog.i("dev_test","KEY_APP_COMMON"+CacheBaseUtil.get("KEY_APP_COMMON"));
        MLog.i("dev_test","KEY_APP_QRCODE"+CacheBaseUtil.get("KEY_APP_QRCODE"));
        MLog.i("dev_test","KEY_APP_ORDER"+CacheBaseUtil.get("KEY_APP_ORDER"));
        MLog.i("dev_test","KEY_APP_H5"+CacheBaseUtil.get("KEY_APP_H5"));

    }
}
