/*
 * Shows the signed-in user's saved trips in a vertical list loaded from the server, and lets each
 * row be edited, deleted, opened for navigation or have its reminder switched. initData needs a
 * login; without one it opens the login screen, and onActivityResult reloads on success or closes
 * this screen on cancel. Each successful load, delete or reminder change writes the trip list to
 * TravelSpUtils storage and restarts TravelRemindService so it reads the stored trips again. tList
 * is shared by the adapter and all callbacks, and each change to it is followed by
 * notifyDataSetChanged.
 */
package com.melrerex.gzmetro.module.SmartTravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.module.SmartTravel.Contract;
import com.melrerex.gzmetro.module.SmartTravel.adapter.TravelListAdapter;
import com.melrerex.gzmetro.module.SmartTravel.model.LocationBean;
import com.melrerex.gzmetro.module.SmartTravel.model.TravelBean;
import com.melrerex.gzmetro.module.SmartTravel.service.TravelRemindService;
import com.melrerex.gzmetro.module.SmartTravel.utils.TravelSpUtils;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists the user's saved trips.
 */
public class TravelListActivity extends BarBaseActivity {
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    /**
     * Rows shown by the adapter; callback positions index into this list.
     */
    ArrayList<TravelBean> tList = new ArrayList<>();
    TravelListAdapter adapter;
    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return "出行";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_travel);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvList.setLayoutManager(manager);
        // Each callback gets an adapter position and looks the trip up in tList.
        adapter = new TravelListAdapter(tList, new TravelListAdapter.TravelListClick() {
            @Override
            public void onItemClickListener(int position) {
                MLog.empty();
            }

            @Override
            public void onEdit(int position) {
                TravelBean bean = tList.get(position);
                Intent intent =
                        new Intent(
                                TravelListActivity.this,
                                LineSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("travel_data", bean);
                intent.putExtras(bundle);
                // A SUCCESS result for Contract.FOR_LINE makes onActivityResult reload the whole
                // list.
                startActivityForResult(intent, Contract.FOR_LINE);
            }

            @Override
            public void onDelete(int pos) {
                DialogUtils.showTipsDialog(TravelListActivity.this, getString(R.string.dialog_tips), "确认删除此行程？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The delete request is sent only from the confirm button; the
                                // cancel button has a null listener.
                                deleteTravel(pos);
                            }
                        }, null, true, "删除", "取消");

            }

            @Override
            public void onNavigation(int position) {
                TravelBean bean = tList.get(position);
                Intent intent =
                        new Intent(
                                TravelListActivity.this,
                                LineSearchActivity.class);
                Bundle bundle = new Bundle();

                // Start and end are rebuilt from the trip's stored coordinates and names, with an
                // empty fourth argument. The "navigation" flag is set, and the screen is started
                // without a result, so returning from it does not reload.
                bundle.putParcelable("start",
                        new LocationBean(bean.getStartLatitude(), bean.getStartLongitude(), bean.getStartLocation(), ""));
                bundle.putParcelable("end",
                        new LocationBean(bean.getEndLatitude(), bean.getEndLongitude(), bean.getEndLocation(), ""));
                bundle.putString("flag", "navigation");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onChangeRemind(int pos, int isRemind) {
                editTravel(pos, isRemind);
            }
        });
        rvList.setAdapter(adapter);
        initData();
    }

    /**
     * Sends the user id and trip id. On success the trip is removed locally, and the remaining
     * list is stored and the reminder service restarted; the progress dialog opens on start and
     * closes in onFinish.
     */
    private void deleteTravel(final int pos) {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("tripId", tList.get(pos).getTripId());

        new NoUtils.Builder().send(ApiService.URL_DEL_TRIP_LIST, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("");
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                // Removing before serialising keeps the deleted trip out of the stored copy that
                // the reminder service reads.
                tList.remove(pos);
                adapter.notifyDataSetChanged();
                TravelSpUtils.setTravel(JSONUtil.toString(tList));
                // Restart the reminder service so it picks up the remaining trips
                restartRemindService();
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                closeProgress();
            }
        });
    }

    private void initData() {
        // Without a login the list is left untouched and the login screen is started; its result
        // decides whether to reload or close.
        if (!UserLoginInfoUtil.isLogined()) {
            startActivityForResult(
                    new Intent(TravelListActivity.this, LoginActivity.class),
                    Code.Request.LOGIN);
            return;
        }
        // Clearing before the request stops a reload (after login or editing) from adding the
        // fetched trips on top of the old ones.
        tList.clear();
        adapter.notifyDataSetChanged();
        // The user id goes through the builder and no parameter map is sent.
        new NoUtils.Builder().setUserid(UserLoginInfoUtil.getUserId()).send(ApiService.URL_GET_TRIP_LIST, null, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("");
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                List<TravelBean> list = new Gson().fromJson(response, new TypeToken<List<TravelBean>>() {
                }.getType());
                // A null or empty result stores nothing and leaves the service alone, so the list
                // stays as cleared above. A non-empty one is stored as the raw response text
                // rather than re-serialised.
                if (list != null && list.size() > 0) {
                    TravelSpUtils.setTravel(response);
                    // Restart the reminder service so it picks up the stored trips
                    restartRemindService();
                    tList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                closeProgress();
            }
        });
    }

    /**
     * The request carries every field of the trip, not only the reminder flag, together with the
     * new isRemind value.
     */
    private void editTravel(int pos, int isRemind) {
        TravelBean bean = tList.get(pos);
        // Setting the flag on the bean first is what puts the new value into the map at the
        // isRemind entry below.
        bean.setIsRemind(isRemind);

        Map<String, Object> map = new HashMap<>();
        map.put("tripId", bean.getTripId());
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("time", bean.getTime());
        map.put("startLongitude", bean.getStartLongitude());
        map.put("startLatitude", bean.getStartLatitude());
        map.put("startLocation", bean.getStartLocation());
        map.put("endLongitude", bean.getEndLongitude());
        map.put("endLatitude", bean.getEndLatitude());
        map.put("endLocation", bean.getEndLocation());
        map.put("step", bean.getStep());
        map.put("distance", bean.getDistance());
        map.put("duration", bean.getDuration());
        map.put("remark", bean.getRemark());
        map.put("isRemind", bean.getIsRemind());
        new NoUtils.Builder().send(ApiService.URL_EDIT_TRIP_LIST, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("");
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                tList.get(pos).setIsRemind(isRemind);
                adapter.notifyDataSetChanged();
                // The whole list is serialised again so the stored copy matches the changed
                // reminder flag.
                TravelSpUtils.setTravel(JSONUtil.toString(tList));
                // Restart the reminder service so it picks up the changed trips
                restartRemindService();
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                closeProgress();
            }
        });
    }

    /**
     * Stops the reminder service if it runs and starts it again, so it reads the stored trips anew.
     */
    private void restartRemindService() {
        // The running service is looked up by the name string. It is stopped only if found and
        // then always started, so after each call exactly one fresh start has happened.
        if (CommonUtils.isServiceExisted(this, "TravelRemindService")) {
            stopService(new Intent(this, TravelRemindService.class));
        }
        startService(new Intent(this, TravelRemindService.class));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login or a successful return from the line search reloads the list. A
        // cancelled login closes this screen, since the list cannot load without a user; other
        // results are ignored.
        if (requestCode == Code.Request.LOGIN && resultCode==Code.Result.SUCCESS){
            initData();
        } else if (requestCode == Contract.FOR_LINE && resultCode == Code.Result.SUCCESS) {
            initData();
        }else if (requestCode==Code.Request.LOGIN && resultCode==Code.Result.CANCEL){
            finish();
        }
    }
}
