/*
 * Care-mode home screen showing function entries in a two-column grid. getData first shows the
 * list cached under KEY_CARE_MAIN_LIST, then requests the list from the server; a non-empty reply
 * replaces and re-caches it. The more button toggles the chatbot and setting entries through
 * setStatus, which saves the state so the next launch restores it. The chatbot entry queries one
 * application and opens the first result through ModuleUrl. Exit clears the care-mode flag and
 * returns to UIMainActivity.
 */
package com.melrerex.gzmetro.module.Care.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.ModuleUrl;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.module.Care.adapter.CareGridMainAdapter;
import com.melrerex.gzmetro.module.Care.utils.CareSettingUtils;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.service.InterflowService;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：关怀版首页
 */
public class CareMainActivity extends VoiceBaseActivity {
    /**
     * Cache key for the function list as a JSON string, written only after a non-empty server
     * reply.
     */
    private static final String KEY_CARE_MAIN_LIST = "KEY_CARE_MAIN_LIST";
    /**
     * Cache key for the saved toggle state: true when the chatbot and setting entries are hidden.
     */
    private static final String KEY_CARE_MAIN_SETTING_CLOSE = "KEY_CARE_MAIN_SETTING_CLOSE";

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.ll_chatbot)
    LinearLayout llChatbot;
    @BindView(R.id.ll_setting)
    LinearLayout llSetting;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.ll_more)
    LinearLayout llMore;
    CareGridMainAdapter adapter;
    /**
     * Shared with the adapter by reference; every update clears and refills this list, then
     * notifies.
     */
    ArrayList<HomeMoreMenuBean.DataBean.FunAppcationBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_main);
        initView();
        getData();
        // INVISIBLE rather than GONE, so the back view keeps its space in the layout.
        findViewById(R.id.tv_back).setVisibility(View.INVISIBLE);
        InterflowService.getProps("APP.TRANSFER_DESCN");

    }

    private void initView() {
        rvList.setLayoutManager(new GridLayoutManager(baseActivity, 2));
        adapter = new CareGridMainAdapter(list, baseActivity, new CareGridMainAdapter.CareServiceListClick() {
            @Override
            public void onItemClickListern(int p) {
                // Negative positions are ignored; p is otherwise used directly as an index into
                // list.
                if (p < 0) return;

                ModuleUrl.goModuleUrl(baseActivity, list.get(p));

            }

            @Override
            public void onVoiceClickListern(String text) {
                tts(text);
            }
        });
        rvList.setAdapter(adapter);
        // The first setStatus call restores the last saved toggle state and also sets llMore's
        // tag, which onClick reads.
        setStatus(CacheUtil.getBoolean(KEY_CARE_MAIN_SETTING_CLOSE));
    }


    @OnClick({R.id.btn_exit_mode, R.id.ll_chatbot, R.id.ll_setting, R.id.ll_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_chatbot:
                //聊天机器人, 先获取url直接跳转
                getChatBotEnter();
                break;
            case R.id.ll_setting:
                Intent intent = new Intent(baseContext, CareSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_more:
                // A null tag counts as "1". Tag "1" (entries shown) gives open=true, which hides
                // them; tag "0" gives false, which shows them.
                boolean open = CommonUtils.equals(llMore.getTag() == null ? "1" : llMore.getTag().toString(), "1");
                setStatus(open);
                break;
            case R.id.btn_exit_mode:
                //返回到UIMainActivity
                CareSettingUtils.setIsCareMode(false);
                Intent intent1 = new Intent(baseActivity, UIMainActivity.class);
                startActivity(intent1);
                finish();
                break;
            default:
                MLog.empty();

        }
    }


    //获取聊天机器人的Url
    public void getChatBotEnter() {
        String url = ApiService.APP_QUERY_APPLICATIONS;
        Map<String, Object> map = new HashMap<>();
        // The request names a single application id; only the first entry of the reply is used.
        int[] intarr = {53};
        map.put("applicationids", intarr);
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("version", "6.0.1");
        map.put("type", "2");
        map.put("language", MetroApp.getAppUtil().getLanguageCode());
        // This request is sent without signing, unlike the default builder used in
        // getHomeFunctionData.
        NoUtils.Builder builder = new NoUtils.Builder().setNeedSign(false).setBizType("MetroHome").setSeedId("initHome");
        builder.send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                // The progress indicator opens on start and closes in onFinish.
                openProgress("");
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                closeProgress();
            }

            @Override
            public void onError(int what, ResponseData responseData) {
                super.onError(what, responseData);
                // Errors, failures, an empty body and an empty parsed list all show the same
                // toast.
                Toast.show(CareMainActivity.this, MetroApp.getAppInstance().getResources().getString(R.string.home_support_version));
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                Toast.show(CareMainActivity.this, MetroApp.getAppInstance().getResources().getString(R.string.home_support_version));
            }

            @Override
            public void onSucceed(int what, String javaBean) {
                super.onSucceed(what, javaBean);
                if (TextUtils.isEmpty(javaBean)) {
                    Toast.show(CareMainActivity.this, MetroApp.getAppInstance().getResources().getString(R.string.home_support_version));
                    return;
                }

                ArrayList<HomeMoreMenuBean.DataBean.FunAppcationBean> arrayList = JSONUtil.toArrayList(javaBean, HomeMoreMenuBean.DataBean.FunAppcationBean.class);
                if (arrayList == null || arrayList.size() == 0) {
                    Toast.show(CareMainActivity.this, MetroApp.getAppInstance().getResources().getString(R.string.home_support_version));
                    return;
                }

                // Opens the first returned entry the same way a grid item is opened.
                ModuleUrl.goModuleUrl(CareMainActivity.this, arrayList.get(0));

            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        // endMedia runs each time the screen returns to the foreground.
        endMedia();
    }

    @Override
    protected String setAutoPlayText() {
        return "欢迎使用广州地铁官方APP关怀版，请选择您要操作的功能";
    }

    @Override
    protected String setTitle() {
        return "关怀版";
    }

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected int backId() {
        return 0;
    }


    /**
     * open=true hides the two entries, labels the button "更多" and sets tag "0"; false shows them,
     * labels it "关闭" and sets tag "1". Each branch saves its state under
     * KEY_CARE_MAIN_SETTING_CLOSE.
     */
    private void setStatus(boolean open) {
        if (open) {
            llChatbot.setVisibility(View.GONE);
            llSetting.setVisibility(View.GONE);
            tvMore.setText("更多");
            llMore.setTag("0");
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_care_add);
            ivMore.setImageBitmap(bitmap);
            CacheUtil.put(KEY_CARE_MAIN_SETTING_CLOSE, true);
        } else {
            llChatbot.setVisibility(View.VISIBLE);
            llSetting.setVisibility(View.VISIBLE);
            tvMore.setText("关闭");
            llMore.setTag("1");
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_care_add);
            // The shown state uses the same icon drawn onto a new ARGB_8888 bitmap of equal size,
            // rotated 45 degrees.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            // The pivot uses integer division, so a 48x48 icon turns about (24, 24) and a 47-pixel
            // width gives 23.
            canvas.rotate(45f, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            canvas.drawBitmap(bitmap, 0, 0, null);
            ivMore.setImageBitmap(newBitmap);
            CacheUtil.put(KEY_CARE_MAIN_SETTING_CLOSE, false);
        }
    }

    private void getData() {
        // Cached entries are loaded first, so the grid has content before the server reply
        // arrives.
        setLocalData();
        getHomeFunctionData();
    }

    private void setLocalData() {
        list.clear();
        ArrayList<HomeMoreMenuBean.DataBean.FunAppcationBean> funAppcationBeans = JSONUtil.toArrayList(CacheUtil.get(KEY_CARE_MAIN_LIST), HomeMoreMenuBean.DataBean.FunAppcationBean.class);
        // An unparsable or empty cache leaves the list empty; the notify below still runs, so the
        // grid shows that.
        if (funAppcationBeans != null && funAppcationBeans.size() > 0) {
            list.addAll(funAppcationBeans);
        }
        adapter.notifyDataSetChanged();
    }


    public void getHomeFunctionData() {
        String url = ApiService.URL_HOME_MENU_MORE;
        Map<String, Object> map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("version", "6.0.1");
        map.put("showrange", 8);
        map.put("type", 0);
        map.put("language", MetroApp.getAppUtil().getLanguageCode());
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(url, map, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onSucceed(int what, String data) {
                super.onSucceed(what, data);
                ArrayList<HomeMoreMenuBean.DataBean.FunAppcationBean> array = JSONUtil.toArrayList(data, HomeMoreMenuBean.DataBean.FunAppcationBean.class);
                // A null or empty reply keeps the entries already shown and leaves the cache
                // unchanged.
                if (array != null && array.size() > 0) {
                    CacheUtil.put(KEY_CARE_MAIN_LIST, JSONUtil.toString(array));
                    list.clear();
                    list.addAll(array);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

}
