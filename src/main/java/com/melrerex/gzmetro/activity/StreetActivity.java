/*
 * Hosts a StreetView for the station id carried by the launching intent and keeps the activity in
 * the app-wide activity list while it exists. The view is told to load in onStart and to leave in
 * onStop, so its work follows the activity's visibility.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.StreetView;

public class StreetActivity extends ActivityController {
    
    private StreetView view;
    private Intent intent;
    
    @Override
    protected void onCreate(Bundle bundle){
        
        super.onCreate(bundle);
        intent=getIntent();
        if(intent!=null){
            Bundle bundles=intent.getExtras();
            intent=null;
            if(bundles!=null&&bundles.containsKey("stationId")){
                int id=bundles.getInt("stationId");
                // The view is built only when the extras carry stationId.
                view=new StreetView(this,id);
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
        // Pairs with the addActivity call in onCreate, so the app-wide list drops this activity
        // once it is destroyed.
        MetroApp.getAppUtil().removeActivity(this);
    }
    
}
