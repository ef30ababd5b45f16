/*
 * Lets the user pick a place and returns it to the caller as a LocationBean under the key POINT.
 * Each edit to the search box restarts a one-second timer. When the timer fires, the handler runs
 * an AMap keyword search for Guangzhou and swaps the history list for the results list, and
 * onPoiSearched then refills poiList. Picking a result also adds it to the front of a history of
 * up to ten entries, stored as JSON through TravelSpUtils, which onCreate loads into the history
 * list. For logged-in users, pList mirrors the server's collected points and is used to mark, add
 * and remove favourites.
 */
package com.melrerex.gzmetro.module.SmartTravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.model.MetroLocation;
import com.melrerex.gzmetro.module.SmartTravel.Contract;
import com.melrerex.gzmetro.module.SmartTravel.adapter.HistoryPointAdapter;
import com.melrerex.gzmetro.module.SmartTravel.adapter.MapSearchAdapter;
import com.melrerex.gzmetro.module.SmartTravel.adapter.RecyclerViewClick;
import com.melrerex.gzmetro.module.SmartTravel.model.CollectionPoint;
import com.melrerex.gzmetro.module.SmartTravel.model.LocationBean;
import com.melrerex.gzmetro.module.SmartTravel.model.MapPoint;
import com.melrerex.gzmetro.module.SmartTravel.utils.TravelSpUtils;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PoiSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    public static final String POINT = "point";
    /**
     * Used both as the Message.what for debounced searches and as the request code for the login
     * screen. onActivityResult uses it to spot the return from login.
     */
    private static final int INPUT_KEY = 1001;
    @BindView(R.id.tv_choose_collection)
    TextView tvCollection;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.rv_list_history)
    RecyclerView rvHistoryList;
    @BindView(R.id.et_search)
    EditText etSearch;
    ArrayList<MapPoint> poiList = new ArrayList<>();
    ArrayList<LocationBean> hList = new ArrayList<>();
    MapSearchAdapter adapter;
    HistoryPointAdapter hAdapter;
    Timer timer;
    private MetroLocation personLocation;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private PoiResult poiResult; // poi返回的结果
    private int flag = 0; // 起点flag=1 终点flag=2
    /**
     * Collected points loaded from the server. A search result counts as collected only when its
     * latitude and longitude exactly equal those of an entry here.
     */
    ArrayList<CollectionPoint> pList = new ArrayList<>();


    /**
     * The Handler is created with the activity on the main thread, so messages posted from the
     * timer thread are handled there and may touch views. The null checks skip the view updates
     * once the lists are no longer bound.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == INPUT_KEY) {
                doSearchQuery(String.valueOf(msg.obj));
                if (rvHistoryList != null)
                    rvHistoryList.setVisibility(View.GONE);
                if (rvList != null)
                    rvList.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search);
        Intent intent = getIntent();
        // Without extras, flag stays 0; getInt also returns 0 when the key is absent.
        if (intent != null && intent.getExtras() != null) {
            flag = intent.getExtras().getInt("map_search_flag");

        }
        if (flag == Contract.MAP_START_POINT) {
            etSearch.setHint("输入起点");
        } else if (flag == Contract.MAP_END_POINT) {
            etSearch.setHint("输入终点");
        } else if (flag == Contract.MAP_COLLECT_POINT) {
            etSearch.setHint("输入地点");
            // When the user is picking a point to collect, the shortcut to the collections list is
            // hidden.
            tvCollection.setVisibility(View.GONE);
        } else {
            etSearch.setHint("输入地点");
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvHistoryList.setLayoutManager(layoutManager);

        // History entries are already LocationBeans, so a tap returns the stored item as it is and
        // leaves the saved history unchanged.
        hAdapter = new HistoryPointAdapter(hList, this, new RecyclerViewClick() {
            @Override
            public void OnItemClickListener(int position) {
                if (position < 0) return;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable(POINT, hList.get(position));
                intent.putExtras(bundle);
                setResult(Code.Result.SUCCESS, intent);
                finish();
            }
        });
        rvHistoryList.setAdapter(hAdapter);

        // 历史记录
        String st = TravelSpUtils.getString("key_point_history", "");
        // Gson gives null for an empty history string, hence the null check before copying into
        // hList.
        List<LocationBean> locationBeanList = new Gson().fromJson(st, new TypeToken<List<LocationBean>>() {
        }.getType());
        hList.clear();
        if (locationBeanList != null)
            hList.addAll(locationBeanList);
        hAdapter.notifyDataSetChanged();

        // The list callbacks do two jobs: a tap returns the point and closes the screen, while
        // collect, unCollect and isCollect work against pList.
        adapter = new MapSearchAdapter(poiList, this, new MapSearchAdapter.MapSearchListern() {
            @Override
            public void onItemClickListern(int position) {
                if (position < 0) return;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The POI's location text is used as the address of the returned point.
                LocationBean locationBean = new LocationBean(poiList.get(position).getLatitude(), poiList.get(position).getLongitude(), poiList.get(position).getTitle(), "", poiList.get(position).getLocation());
                locationBean.setAddress(poiList.get(position).getLocation());
                bundle.putParcelable(POINT, locationBean);
                intent.putExtras(bundle);

                // 保存历史记录
                String st = TravelSpUtils.getString("key_point_history", "");
                List<LocationBean> locationBeanList = new Gson().fromJson(st, new TypeToken<List<LocationBean>>() {
                }.getType());
                if (locationBeanList == null)
                    locationBeanList = new ArrayList<>();
                // The newest pick goes first and duplicates are kept. Only the first ten entries
                // are written back; for example, an eleventh pick drops the oldest entry.
                locationBeanList.add(0, locationBean);
                if (locationBeanList.size() > 10)
                    TravelSpUtils.put("key_point_history", JSONUtil.toString(locationBeanList.subList(0, 10)));
                else
                    TravelSpUtils.put("key_point_history", JSONUtil.toString(locationBeanList));
                setResult(Code.Result.SUCCESS, intent);
                finish();
            }

            @Override
            public void collect(MapPoint point) {
                if (!UserLoginInfoUtil.isLogined()) {
                    // Login is started with INPUT_KEY so that onActivityResult can reload pList
                    // after it succeeds. The collect tap itself is not replayed.
                    startActivityForResult(new Intent(PoiSearchActivity.this, LoginActivity.class), INPUT_KEY);
                    return;
                }
                addCollection(point);
            }

            @Override
            public void unCollect(MapPoint point) {
                if (!UserLoginInfoUtil.isLogined()) {
                    startActivityForResult(new Intent(PoiSearchActivity.this, LoginActivity.class), INPUT_KEY);
                    return;
                }
                // Finds the server id by exact coordinate match. With no match, locationId stays
                // empty and no request is sent.
                String locationId = "";
                for (CollectionPoint point1 : pList) {
                    if (point1.getLatitude() == point.getLatitude() && point1.getLongitude() == point.getLongitude()) {
                        locationId = point1.getLocationId();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(locationId)) {
                    delCollection(locationId);
                }

            }

            @Override
            public boolean isCollect(MapPoint point) {
                for (CollectionPoint point1 : pList) {
                    if (point1.getLatitude() == point.getLatitude() && point1.getLongitude() == point.getLongitude())
                        return true;
                }
                return false;
            }
        });
        rvList.setAdapter(adapter);

        // Clearing the box cancels any pending search, empties the results and shows the history
        // again. Any other edit restarts the debounce timer.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                MLog.empty();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                MLog.empty();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || editable.toString().length() <= 0) {
                    if (timer != null)
                        timer.cancel();
                    rvHistoryList.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.GONE);
                    poiList.clear();
                    adapter.notifyDataSetChanged();
                } else
                    setTimer(editable.toString());
            }
        });
        syncLocation();
        // 初始化收藏点列表
        initCollectionPoint();
    }

    /**
     * Debounces input. Each call cancels the previous Timer and schedules a new one, so a search
     * runs only for text left unchanged for one second. The task runs on the timer's own thread,
     * hence the hop through the handler. A fresh Timer is needed because a cancelled Timer accepts
     * no new tasks.
     */
    private void setTimer(String s) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = INPUT_KEY;
                msg.obj = s;
                handler.sendMessage(msg);
            }
        };
        if (timer == null)
            timer = new Timer();
        else {
            timer.cancel();
            timer = new Timer();
        }

        timer.schedule(task, 1000);
    }

    /**
     * Returns at once when logged out, leaving pList unchanged. Otherwise it empties pList before
     * the request and refills it from the response, then redraws so the favourite marks follow.
     */
    private void initCollectionPoint() {
        if (!UserLoginInfoUtil.isLogined()) {
            return;
        }
        pList.clear();
        new NoUtils.Builder().
                setUserid(UserLoginInfoUtil.getUserId()).
                send(ApiService.URL_GET_COLLECTION_LOCATION, null, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                    }

                    @Override
                    public void onSucceed(int what, String body) {
                        super.onSucceed(what, body);
                        // The body is parsed as a JSON array of CollectionPoint. A null or empty
                        // result leaves pList empty.
                        List<CollectionPoint> points = new Gson().fromJson(body, new TypeToken<List<CollectionPoint>>() {
                        }.getType());
                        if (points != null && points.size() > 0) {
                            pList.addAll(points);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                    }
                });

    }

    /**
     * The local entry is removed only after the server call succeeds.
     */
    private void delCollection(String locationId) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userid", UserLoginInfoUtil.getUserId());
        paramsMap.put("locationId", locationId);
        new NoUtils.Builder().
                send(ApiService.URL_DEL_COLLECTION_LOCATION, paramsMap, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        openProgress("");
                    }

                    @Override
                    public void onSucceed(int what, String body) {
                        super.onSucceed(what, body);
                        // Breaking right after the remove keeps the loop from advancing over the
                        // list it just changed.
                        for (CollectionPoint point : pList) {
                            if (CommonUtils.equals(point.getLocationId(), locationId)) {
                                pList.remove(point);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        closeProgress();
                    }
                });
    }

    /**
     * Sends the point with the tag location. On success, the locationId read from the response
     * body is stored with a local CollectionPoint so that a later unCollect can find it.
     */
    private void addCollection(MapPoint point) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userid", UserLoginInfoUtil.getUserId());
        paramsMap.put("name", point.getTitle());
        paramsMap.put("address", point.getLocation());
        paramsMap.put("longitude", point.getLongitude());
        paramsMap.put("latitude", point.getLatitude());
        paramsMap.put("tag", "location");

        new NoUtils.Builder().
                send(ApiService.URL_ADD_COLLECTION_LOCATION, paramsMap, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        openProgress("");
                    }

                    @Override
                    public void onSucceed(int what, String body) {
                        super.onSucceed(what, body);
                        Map<String, Object> hashMap = JSONUtil.toMap(body);
                        pList.add(new CollectionPoint((String) hashMap.get("locationId"), point.getTitle(), point.getLocation(), point.getLongitude(), point.getLatitude(), "location"));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        closeProgress();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the timer and drops any queued search message, so no search or view update runs after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(INPUT_KEY);
        super.onDestroy();
    }

    /**
     * Requests a single location fix. A null result leaves any earlier personLocation in place.
     */
    public void syncLocation() {
        MetroApp.getAppUtil().startAMapOnce(metroLocation -> {
            if (null != metroLocation) {
                personLocation = metroLocation;
            }
        }, false);
    }

    @OnClick({R.id.tv_choose_on_map, R.id.iv_back, R.id.tv_choose_my_location, R.id.tv_choose_collection})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_choose_on_map: {
                Intent intent = new Intent(this, ChoosePointOnMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("map_search_flag", flag);
                intent.putExtras(bundle);
                // Uses request code 1502 when flag is 1 and 1501 otherwise. onActivityResult
                // passes any data returned from the picker up as this activity's result.
                startActivityForResult(intent, flag != 1 ? 1501 : 1502);
                break;
            }
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_choose_my_location: {
                // With no fix yet, the tap only requests one, so the user must tap again after it
                // arrives.
                if (personLocation == null) {
                    syncLocation();
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                LocationBean locationBean = new LocationBean(personLocation.getLatitude(), personLocation.getLongitude(), "我的位置", "", personLocation.getAddress());
                bundle.putParcelable(POINT, locationBean);
                intent.putExtras(bundle);
                setResult(Code.Result.SUCCESS, intent);
                finish();
                break;
            }
            case R.id.tv_choose_collection: {
                Intent intent = new Intent(this, CollectionActivity.class);
                // This case has no break, but it is the last case, so nothing falls through.
                startActivityForResult(intent, flag != 1 ? 1501 : 1502);
            }
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(String str) {
        // Keyword search with an empty type, limited to that city, fetching only the first page of
        // ten results.
        query = new PoiSearch.Query(str, "", "广州");
        query.setPageSize(10);
        query.setPageNum(1);

        try {
            poiSearch = new PoiSearch(this, query);
        } catch (AMapException e) {
            MLog.empty();
        }
        if (poiSearch != null) {
            // Results arrive asynchronously in onPoiSearched.
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // The list is cleared before any check, so an error code or a reply for another query
        // leaves the results empty.
        poiList.clear();
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Only a reply whose query equals the current query is shown.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得搜索到的poiitems有分页信息
                    poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字附近的城市信息返回
                    if (poiItems != null && poiItems.size() > 0) {
                        for (PoiItem poiItem : poiItems) {
                            poiList.add(new MapPoint(poiItem));
                        }
                    }
                }
            } else {
                Toast.show(this, "对不起，没有搜索到相关数据！");
            }
        } else {
            Toast.show(this, rcode);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        MLog.empty();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data from any child other than login is passed straight up as this activity's result,
        // and the screen closes. A return from login only reloads the collections, and only on
        // success.
        if (null != data) {
            if (requestCode == INPUT_KEY) {
                //登录成功后回来
                if (resultCode == Code.Result.SUCCESS) {
                    initCollectionPoint();
                }
            } else {
                setResult(resultCode, data);
                finish();
            }
        }

        // Returning from the map or collections picker reloads pList even when no data came back.
        if (requestCode == 1501 || requestCode == 1502) {
            initCollectionPoint();
        }
    }

}
