/*
 * Hosts a StreetDetailView for a point and road name carried by the launching intent, keeping the
 * activity in the app-wide activity list while it exists. The view loads in onStart, leaves in
 * onStop, and is torn down with destory in onDestroy.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.StreetDetailView;

public class StreetDetailActivity extends ActivityController {
    
    private StreetDetailView view;
    private Intent intent;
    
    @Override
    protected void onCreate(Bundle bundle){
        
        super.onCreate(bundle);
        intent=getIntent();
        if(intent!=null){
            Bundle bundles=intent.getExtras();
            intent=null;
            // The view is built only when all three extras, longitude, latitude and road, are
            // present.
            if(bundles!=null&&(bundles.containsKey("longitude")&&bundles.containsKey("latitude")&&bundles.containsKey("road"))){
                double longitude=bundles.getDouble("longitude");
                double latitude=bundles.getDouble("latitude");
                String road=bundles.getString("road");
                view=new StreetDetailView(this,longitude,latitude,road);
            }
            
        }
        setContentView(view);
        MetroApp.getAppUtil().addActivity(this);
    }
    
    @Override
    protected void onStart(){
        
        super.onStart();
        view.load();
    }
    
    @Override
    protected void onStop(){
        
        super.onStop();
        view.leave();
    }
    
    @Override
    protected void onDestroy(){
        
        super.onDestroy();
        // Called after super.onDestroy and in addition to leave in onStop, so the view is stopped
        // and then released.
        view.destory();
        MetroApp.getAppUtil().removeActivity(this);
    }
    
}
