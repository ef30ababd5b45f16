/*
 * Lets the user choose which app entrance opens first, listing entrances parsed from the cached
 * "APP.SETTING.USER_APP_ENTRANCE" JSON and saving the tapped entry's URL in the cache under
 * CACHE_DEFAULT_PAGE. initData chooses the highlighted row in order of preference: the saved URL,
 * then the entry whose isDefault is 1, then the first entry. The static getCacheDefaultPage lets
 * other code read the same choice without opening this screen, but it uses only the first two of
 * those three steps.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.adapter.DefaultPageListAdapter;
import com.melrerex.gzmetro.model.bean.DefaultPageBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;

import java.util.ArrayList;
import java.util.List;

public class DefaultPageActivity extends BarBaseActivity {

    private static final String CACHE_DEFAULT_PAGE = "CACHE_DEFAULT_PAGE_";
    private DefaultPageListAdapter listAdapter;
    private List<DefaultPageBean> listBean=new ArrayList<>();
    @BindView(R.id.lv_default_page)
    ListView lvList;
    private String page="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_page);
        findViewById(R.id.tv_back).setOnClickListener(view -> back());
        initData();

    }
    /**
     * Returns the saved URL when the cache holds a non-empty value. Otherwise it scans the
     * entrance list and takes the URL of the last bean with isDefault == 1, because the loop does
     * not stop at the first match. Unlike initData it never falls back to the first entry, so with
     * no saved choice and no flagged entrance it returns the cache's empty value as is.
     */
    public static String getCacheDefaultPage(){
        String cacheDefaultPage=CacheUtil.get(CACHE_DEFAULT_PAGE);
        if(TextUtils.isEmpty(cacheDefaultPage)){
            List<DefaultPageBean> cacheListBean = JSONUtil.toArrayList(CacheUtil.get("APP.SETTING.USER_APP_ENTRANCE"), DefaultPageBean.class);
            if (cacheListBean != null && cacheListBean.size() > 0) {
                for (DefaultPageBean bean : cacheListBean) {
                    if (bean.getIsDefault() == 1) {
                        cacheDefaultPage = bean.getEntranceUrl();
                    }
                }
            }
        }
        return cacheDefaultPage;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);

    }
    private void back(){
        finish();
    }
    /**
     * 初始化
     */
    private void initData() {
        listBean.clear();
        List<DefaultPageBean> cacheListBean = JSONUtil.toArrayList(CacheUtil.get("APP.SETTING.USER_APP_ENTRANCE"), DefaultPageBean.class);
        if (cacheListBean != null && cacheListBean.size() > 0) {
            listBean.addAll(cacheListBean);
        }
        //如果缓存的默认页面字段为空则指定起始页面为默认页面
        page =CacheUtil.get(CACHE_DEFAULT_PAGE);
        if(TextUtils.isEmpty(page)) {
            // There is no break, so if several beans carry isDefault == 1, the last one in list
            // order wins.
            for (DefaultPageBean bean : listBean) {
                if (bean.getIsDefault() == 1) {
                    page = bean.getEntranceUrl();
                }
            }
        }
        //如果两种方式都为空，则指定起始页面为集合中第一个
        if(TextUtils.isEmpty(page) && listBean.size()>0){
            page=listBean.get(0).getEntranceUrl();
        }
        listAdapter=new DefaultPageListAdapter(MetroApp.getAppInstance(), listBean);
        lvList.setAdapter(listAdapter);
        // This stays 0 when no URL equals page, so the first row is shown selected; if URLs
        // repeat, the last matching row is picked.
        int tempPositon=0;
        //设置默认
        for(int i=0;i<listBean.size();i++){
            if(CommonUtils.equals(listBean.get(i).getEntranceUrl(),page)){
                tempPositon=i;
            }
        }
        listAdapter.setSelectPosition(tempPositon);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               listAdapter.setSelectPosition(position);
                page = listBean.get(position).getEntranceUrl();
                // The choice is saved as soon as a row is tapped, with no confirm step;
                // getCacheDefaultPage and the next initData read this key back.
                CacheUtil.put(CACHE_DEFAULT_PAGE, page);
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return "设置默认开启页面";
    }
}
