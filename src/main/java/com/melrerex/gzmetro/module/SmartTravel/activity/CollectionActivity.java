/*
 * Shows the signed-in user's saved places and saved routes in two vertical lists and returns the
 * tapped item to the caller as a result before closing. initData clears both lists and loads
 * places and routes with two separate requests; without a login it first sends the user to
 * LoginActivity. Every change to places (load, add, edit, delete) ends in pointListRefresh, which
 * keeps a home entry at index 0 and a company entry at index 1, inserting placeholders when the
 * server has none. Tapping a home or company whose coordinates are zero opens PoiSearchActivity
 * instead; the picked place comes back through onActivityResult, which adds or edits it on the
 * server and mirrors home and company into TravelSpUtils.
 */
package com.melrerex.gzmetro.module.SmartTravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.module.SmartTravel.Contract;
import com.melrerex.gzmetro.module.SmartTravel.adapter.CollectLineAdapter;
import com.melrerex.gzmetro.module.SmartTravel.adapter.CollectPointAdapter;
import com.melrerex.gzmetro.module.SmartTravel.adapter.RecyclerViewClick;
import com.melrerex.gzmetro.module.SmartTravel.model.CollectionLine;
import com.melrerex.gzmetro.module.SmartTravel.model.CollectionPoint;
import com.melrerex.gzmetro.module.SmartTravel.model.LocationBean;
import com.melrerex.gzmetro.module.SmartTravel.utils.TravelSpUtils;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CollectionActivity extends BaseActivity {
    @BindView(R.id.rv_list_point)
    RecyclerView rvPoint;
    @BindView(R.id.rv_list_line)
    RecyclerView rvLine;
    CollectPointAdapter pAdapter;
    CollectLineAdapter lAdapter;
    /**
     * pList is shared by the point adapter and every callback below; after pointListRefresh, index
     * 0 holds home and index 1 holds company, which the item click and editCollectionPoint rely
     * on.
     */
    ArrayList<CollectionPoint> pList = new ArrayList<>();
    ArrayList<CollectionLine> lList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_collect);
        LinearLayoutManager pLayoutManager = new LinearLayoutManager(this);
        pLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPoint.setLayoutManager(pLayoutManager);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLine.setLayoutManager(layoutManager);
        pAdapter = new CollectPointAdapter(pList, this, new CollectPointAdapter.CollectionPointListern() {
            @Override
            public void OnItemClickListener(int position) {
                // Negative positions are ignored so pList.get is never called with them.
                if (position < 0) return;
                CollectionPoint collectionPoint = pList.get(position);
                // A home or company with a zero latitude or longitude counts as not set, so the
                // user picks a place instead. The request code follows the position because home
                // always sits at 0: position 0 gives POI_HOME, position 1 gives POI_COMPANY.
                if ((CommonUtils.equals(collectionPoint.getTag(), "home") || CommonUtils.equals(collectionPoint.getTag(), "company"))
                        && (CommonUtils.isZero(pList.get(position).getLatitude()) || CommonUtils.isZero(pList.get(position).getLongitude()))) {
                    Intent intent1 = new Intent(CollectionActivity.this, PoiSearchActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("map_search_flag", Contract.MAP_COLLECT_POINT);
                    intent1.putExtras(bundle1);
                    startActivityForResult(intent1, position == 0 ? Code.Request.POI_HOME : Code.Request.POI_COMPANY);
                } else {
                    // Any other entry goes back to the caller as a LocationBean under "point" with
                    // result SUCCESS, and the screen closes.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("point", new LocationBean(pList.get(position)));
                    intent.putExtras(bundle);
                    setResult(Code.Result.SUCCESS, intent);
                    finish();
                }
            }

            @Override
            public void OnDelete(int position) {
                CollectionPoint pointHome = pList.get(position);
                // The server delete runs for entries tagged "location" and for any entry with at
                // least one nonzero coordinate. An entry of another tag with both coordinates
                // zero, such as a home or company placeholder, only gets a toast saying no place
                // is set yet.
                if ("location".equals(pointHome.getTag()) || !(CommonUtils.isZero(pointHome.getLatitude()) && CommonUtils.isZero(pointHome.getLongitude()))) {
                    deleteCollectionLocation(position);
                } else {
                    Toast.show(CollectionActivity.this, "您还没设置位置");
                }
            }
        });
        lAdapter = new CollectLineAdapter(lList, this, new RecyclerViewClick() {
            @Override
            public void OnItemClickListener(int position) {
                if (position < 0) return;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Routes go back as the CollectionLine itself under "LINE", with the literal
                // result code 4 instead of Code.Result.SUCCESS.
                bundle.putParcelable("LINE", lList.get(position));
                intent.putExtras(bundle);
                setResult(4, intent);
                finish();
            }

        });

        rvPoint.setAdapter(pAdapter);
        rvLine.setAdapter(lAdapter);
        // initData runs after both adapters are attached, so its callbacks can notify them.
        initData();
    }

    /**
     * Company is moved to the front first and home second, so home ends at 0 and company at 1. For
     * example, [A, company, B, home] becomes [company, A, B, home], then [home, company, A, B].
     * Only the first match of each tag moves. Placeholders get a name, the "点击设置地址" address and
     * the tag but no locationId, so setting them later goes through addCollectionPoint.
     */
    private void pointListRefresh() {
        CollectionPoint locationCompany = null;
        CollectionPoint locationHome = null;
        for (int i = 0; i < pList.size(); i++) {
            CollectionPoint pointCompany = pList.get(i);
            if (CommonUtils.equals(pointCompany.getTag(), "company")) {
                pointCompany = pList.remove(i);
                pList.add(0, pointCompany);
                locationCompany = pointCompany;
                break;
            }
        }
        for (int j = 0; j < pList.size(); j++) {
            CollectionPoint pointHome = pList.get(j);
            if (CommonUtils.equals(pointHome.getTag(), "home")) {
                pointHome = pList.remove(j);
                pList.add(0, pointHome);
                locationHome = pointHome;
                break;
            }
        }

        if (locationCompany == null) {
            locationCompany = new CollectionPoint();
            locationCompany.setName("公司");
            locationCompany.setAddress("点击设置地址");
            locationCompany.setTag("company");
            // Company goes right after a home already at the front; with no home, the home
            // placeholder below is inserted before it.
            pList.add(locationHome == null ? 0 : 1, locationCompany);
        }
        if (locationHome == null) {
            locationHome = new CollectionPoint();
            locationHome.setName("家");
            locationHome.setAddress("点击设置地址");
            locationHome.setTag("home");
            pList.add(0, locationHome);
        }
        pAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes pList[pos] on the server by its locationId. pos is captured when the request is sent
     * and read again in onSucceed, where the local list is changed.
     */
    private void deleteCollectionLocation(final int pos) {
        Map<String, String> param = new HashMap<>();
        param.put("userid", UserLoginInfoUtil.getUserId());
        param.put("locationId", pList.get(pos).getLocationId());
        new NoUtils.Builder().send(ApiService.URL_DEL_COLLECTION_LOCATION, param, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("");
            }

            @Override
            public void onSucceed(int what, String s) {
                super.onSucceed(what, s);
                // A deleted home or company also clears its cached copy in TravelSpUtils.
                // pointListRefresh then puts a placeholder back into its slot.
                if (CommonUtils.equals(pList.get(pos).getTag(), "home")) {
                    TravelSpUtils.clearHome();
                }
                if (CommonUtils.equals(pList.get(pos).getTag(), "company")) {
                    TravelSpUtils.clearCompany();
                }
                pList.remove(pos);
                pointListRefresh();
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // Closes the progress opened in onStart.
                closeProgress();
            }
        });
    }

    private void initData() {
        // Both lists are emptied first, so the second call made after a successful login starts
        // from an empty state.
        pList.clear();
        lList.clear();
        if (!UserLoginInfoUtil.isLogined()) {
            // onActivityResult reloads on a successful login and closes this screen on any other
            // result.
            startActivityForResult(new Intent(this, LoginActivity.class), Code.Request.LOGIN);
        } else {
            // Places and routes load through two independent requests, each opening and closing
            // its own progress.
            new NoUtils.Builder().setUserid(UserLoginInfoUtil.getUserId()).send(ApiService.URL_GET_COLLECTION_LOCATION, null, new MetroNoResponseListener<JSONObject>() {
                @Override
                public void onStart(int what) {
                    super.onStart(what);
                    openProgress("");
                }

                @Override
                public void onSucceed(int what, String response) {
                    super.onSucceed(what, response);
                    // The response body is parsed as a JSON array of CollectionPoint.
                    // pointListRefresh runs even for a null or empty result, so the home and
                    // company placeholders still appear.
                    List<CollectionPoint> list = new Gson().fromJson(response, new TypeToken<List<CollectionPoint>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        pList.addAll(list);
                    }
                    pointListRefresh();
                }

                @Override
                public void onFinish(int what) {
                    super.onFinish(what);
                    closeProgress();
                }
            });

            new NoUtils.Builder().setUserid(UserLoginInfoUtil.getUserId()).send(ApiService.URL_GET_COLLECTION_NAVIGATION, null, new MetroNoResponseListener<JSONObject>() {
                @Override
                public void onStart(int what) {
                    super.onStart(what);
                    openProgress("");
                }

                @Override
                public void onSucceed(int what, String response) {
                    super.onSucceed(what, response);
                    List<CollectionLine> list = new Gson().fromJson(response, new TypeToken<List<CollectionLine>>() {
                    }.getType());
                    // The route list is redrawn only when at least one route arrives; otherwise
                    // lList stays empty from the clear above.
                    if (list != null && list.size() > 0) {
                        lList.addAll(list);
                        lAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFinish(int what) {
                    super.onFinish(what);
                    closeProgress();
                }
            });
        }
    }

    @OnClick({R.id.rb_point, R.id.rb_line, R.id.iv_back})
    public void onClick(View view) {
        // Each of the two list buttons makes its own list VISIBLE and the other GONE.
        switch (view.getId()) {
            case R.id.rb_point:
                rvPoint.setVisibility(View.VISIBLE);
                rvLine.setVisibility(View.GONE);
                break;
            case R.id.rb_line:
                rvPoint.setVisibility(View.GONE);
                rvLine.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_back:
                finish(); // 返回
                break;
        }
    }

    /**
     * Saves a new place on the server, with coordinates sent as decimal strings, then stores the
     * "locationId" from the response on the same object.
     */
    private void addCollectionPoint(final CollectionPoint location) {
        Map<String, String> param = new HashMap<>();
        param.put("userid", UserLoginInfoUtil.getUserId());
        param.put("name", location.getName());
        param.put("address", location.getAddress());
        param.put("longitude", String.valueOf(location.getLongitude()));
        param.put("latitude", String.valueOf(location.getLatitude()));
        param.put("tag", location.getTag());
        new NoUtils.Builder().send(ApiService.URL_ADD_COLLECTION_LOCATION, param, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("");
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                String locationId = (String) JSONUtil.toMap(response).get("locationId");
                location.setLocationId(locationId);
                // Home and company are not appended, because onActivityResult passes the object it
                // found in pList and pointListRefresh keeps one of each. They are cached in
                // TravelSpUtils instead. Any other tag is appended to pList before the refresh.
                if (CommonUtils.equals(location.getTag(), "home") || CommonUtils.equals(location.getTag(), "company")) {
                    if (CommonUtils.equals(location.getTag(), "home")) {
                        TravelSpUtils.setHome(location);
                    }
                    if (CommonUtils.equals(location.getTag(), "company")) {
                        TravelSpUtils.setCompany(location);
                    }
                    pointListRefresh();
                } else {
                    pList.add(location);
                    pointListRefresh();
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
     * Updates an existing place by locationId, caches it if it is home or company, and swaps the
     * object into pList.
     */
    private void editCollectionPoint(final CollectionPoint location) {
        Map<String, String> param = new HashMap<>();
        param.put("userid", UserLoginInfoUtil.getUserId());
        param.put("name", location.getName());
        param.put("address", location.getAddress());
        param.put("longitude", String.valueOf(location.getLongitude()));
        param.put("latitude", String.valueOf(location.getLatitude()));
        param.put("locationId", location.getLocationId());
        param.put("tag", location.getTag());
        new NoUtils.Builder().send(ApiService.URL_EDIT_COLLECTION_LOCATION, param, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("");
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                if (CommonUtils.equals(location.getTag(), "home")) {
                    TravelSpUtils.setHome(location);
                }
                if (CommonUtils.equals(location.getTag(), "company")) {
                    TravelSpUtils.setCompany(location);
                }
                // Only indices 0 and 1 are searched, the slots where pointListRefresh keeps home
                // and company. The first entry with the same tag is replaced at the same index;
                // for example, editing company replaces index 1.
                for (int i = 0; i < 2; i++) {
                    if (CommonUtils.equals(pList.get(i).getTag(), location.getTag())) {
                        pList.remove(i);
                        pList.add(i, location);
                        break;
                    }
                }
                pointListRefresh();
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                closeProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Code.Request.LOGIN:
                if (resultCode == Code.Result.SUCCESS) {
                    initData();
                } else {
                    finish();
                }
                break;
            case Code.Request.POI_HOME:
            case Code.Request.POI_COMPANY:
                // Both POI requests share one path, and the tag is taken from the request code.
                String tag = requestCode == Code.Request.POI_COMPANY ? "company" : "home";
                if (resultCode == Code.Result.SUCCESS) {
                    LocationBean locationBean = data.getParcelableExtra("point");
                    if (locationBean != null) {
                        // An existing entry with this tag is updated in place; if there is none, a
                        // new CollectionPoint is filled in.
                        CollectionPoint locationHome = new CollectionPoint();
                        for (CollectionPoint point : pList) {
                            if (CommonUtils.equals(point.getTag(), tag)) {
                                locationHome = point;
                                break;
                            }
                        }
                        locationHome.setLongitude(locationBean.getLongitude());
                        locationHome.setLatitude(locationBean.getLatitude());
                        // The name is reset to the fixed home or company label, and the address
                        // comes from the picked place's getNameReal.
                        locationHome.setName(CommonUtils.equals(tag, "home") ? "家" : "公司");
                        locationHome.setAddress(locationBean.getNameReal());
                        locationHome.setTag(tag);
                        // An entry that has a locationId already exists on the server and is
                        // edited; a placeholder has none and is added.
                        if (!TextUtils.isEmpty(locationHome.getLocationId())) {
                            editCollectionPoint(locationHome);
                        } else {
                            addCollectionPoint(locationHome);
                        }
                    }
                }
                break;
        }
    }
}
