/*
 * Shows the data update screen: when data was last updated, with its data version, and whether an
 * update is waiting in the cache. load() reads the stored timestamp and version flag. It then asks
 * the hosting ActivityController whether the cache file holds an update, and the answer goes into
 * hasUpdate. hasUpdate gates the update button, which calls startUpdateDownLoadData(1). The
 * context must be an ActivityController, because the back button, the update button and load all
 * cast it.
 */
package com.melrerex.gzmetro.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ActivityController;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.VersionFlag;
import com.melrerex.gzmetro.util.DateTools;

import java.io.File;
import java.util.HashMap;

public class DataUpdateView extends LinearLayout {
    private Context context;
    
    private LinearLayout update_container;
    
    private TextView update_lab;

    private TextView tv_last_update_time;
    
    /**
     * Stays false until load() gets a non-null result from hasDataUpdate; while false, the update
     * button does nothing.
     */
    private boolean hasUpdate = false;

    public DataUpdateView(Context context) {
        super(context);
        this.context = context;
        addView(LayoutInflater.from(context).inflate(R.layout.data_update, null), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        initialize();
    }

    private void initialize() {
        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ActivityController) context).finish();

            }
        });
        
        Button btn_update = (Button) findViewById(R.id.btn_update);
        btn_update.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(hasUpdate){
                    ((ActivityController) context).startUpdateDownLoadData(1);
                }
            }
        });
        
        update_container = (LinearLayout) findViewById(R.id.update_container);
        update_lab = (TextView) findViewById(R.id.update_lab);
        tv_last_update_time = (TextView) findViewById(R.id.tv_last_update_time);
        load();
    }
    
    public void load() {
        // A timestamp of zero or less means no update was recorded, and the "without" text is
        // shown instead.
        if (MetroApp.getAppUtil().getLastUpdateTime() > 0) {
            String timeString = DateTools.timestampToStr(MetroApp
                    .getAppUtil().getLastUpdateTime(), "yyyy-MM-dd HH:mm");
            VersionFlag version = LogicControl.getVersionFlag();
            String data_version = "";
            if (version != null) {
                // Adds a suffix after the time formatted as yyyy-MM-dd HH:mm; a data version of 12
                // gives "(v12)", and with no version flag nothing is added.
                data_version = "(v" + String.valueOf(version.getDataVersion())
                        + ")";
            }
            tv_last_update_time.setText(timeString + data_version);
        } else {
            tv_last_update_time.setText(MetroApp.getAppInstance()
                    .getResources().getString(R.string.without));
        }

        // The file name is appended directly, so the cache path must end with a separator.
        String path = MetroApp.getAppUtil().getCachePath() + "application_data_cache";
        
        // This check does not skip the call below; hasUpdate is set again from hasDataUpdate's
        // result whatever the file check found.
        if(path == null || !new File(path).exists()){
            hasUpdate = false;
        }
        HashMap<String, Object> version = ((ActivityController) context).hasDataUpdate(path);
        
        // A null result means the data is already the newest; any map means an update is ready, so
        // the container is shown and the button enabled.
        if(version == null){
            hasUpdate = false;
            update_lab.setText(getResources().getString(R.string.home_data_last));
        }else{
            hasUpdate = true;
            update_container.setVisibility(View.VISIBLE);
            update_lab.setText(getResources().getString(R.string.home_data_updating));
        }
    }
}
