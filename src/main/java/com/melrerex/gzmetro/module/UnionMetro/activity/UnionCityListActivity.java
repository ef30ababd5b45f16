package com.melrerex.gzmetro.module.UnionMetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.UnionMetro.PartnerCityLocalUtil;
import com.melrerex.gzmetro.module.UnionMetro.adapter.CityListPayWatAdapter;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.nps.NewPaywayManagerActivity;
import com.melrerex.gzmetro.util.JSONUtil;

import java.util.ArrayList;

/**
 * Lists the partner cities, so the user can manage (and end) the pay ways signed for each. The
 * list comes from the cached city list; with none cached it is fetched for the next visit.
 */
public class UnionCityListActivity extends BarBaseActivity {

    @BindView(R.id.lv_city)
    ListView listView;

    private ArrayList<PartnerCity> cityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modules_activity_union_city_list);
        ArrayList<PartnerCity> list = JSONUtil.toArrayList(PartnerCityLocalUtil.get(), PartnerCity.class);
        if (list != null && list.size() > 0) {
            cityList.addAll(list);
        } else {
            PartnerCityLocalUtil.getPartnerCity();
        }
        listView.setAdapter(new CityListPayWatAdapter(this, cityList));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PartnerCity city = cityList.get(position);
            // Guangzhou's own pay ways have their own screen.
            Intent intent;
            if (PartnerCityLocalUtil.isGuangZhou(city.getCode())) {
                intent = new Intent(this, NewPaywayManagerActivity.class);
            } else {
                intent = new Intent(this, UnionPaywayManagerActivity.class);
                intent.putExtra("partnerid", city.getPartnerid());
                intent.putExtra("appid", city.getAppid());
            }
            startActivity(intent);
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
        return "解除绑定";
    }
}
