/*
 * Handles the server's answer to the version check: a non-empty package list starts the download
 * chain in the service, and a failure or error ends the run with an event carrying a message. It
 * writes the service's package-private dataList, position and isUpdating directly, so it has to
 * stay in the same package.
 */
package com.melrerex.gzmetro.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.model.PackageModel;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.service.BSDataUpdateService.DataUpdateEvent;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class DataUpdateListener extends MetroNoResponseListener<JSONObject> {

    private BSDataUpdateService updateService;

    DataUpdateListener(BSDataUpdateService updateService) {
        this.updateService = updateService;
    }

    @Override
    public void onSucceed(int requestCode, String result) {
        super.onSucceed(requestCode, result);
        Gson gson = new Gson();
        String contentJson = result;
        List<PackageModel> packageList = gson.fromJson(contentJson, new TypeToken<List<PackageModel>>() {
        }.getType());
        // A null or empty list means nothing to update: only isUpdating is cleared, with no event
        // and no finish call, so the service is not stopped here.
        if (packageList != null && packageList.size() > 0) {
            EventBus.getDefault().post(new DataUpdateEvent("update"));
            updateService.dataList.clear();
            updateService.dataList.addAll(packageList);
            // Restarting at 0 keeps an index left from an earlier run from skipping packages of
            // this one.
            updateService.position = 0;
            updateService.downFile(updateService.dataList, updateService.position);
        } else {
            updateService.isUpdating = false;
        }
    }

    @Override
    public void onFailed(int what, Response<JSONObject> response) {
        super.onFailed(what, response);
        // Both failure paths end the run the same way and differ only in the code posted:
        // FINISH_FAIL with a message built from the response here, FINISH_ERROR with the server's
        // message in onError.
        updateService.isUpdating = false;
        EventBus.getDefault().post(new DataUpdateEvent(DataUpdateEvent.FINISH_FAIL, NoUtils.getErrorMsg(response)));
        updateService.finish();
    }

    public void onError(int requestCode, ResponseData responseData) {
        super.onError(requestCode, responseData);
        updateService.isUpdating = false;
        EventBus.getDefault().post(new DataUpdateEvent(DataUpdateEvent.FINISH_ERROR, responseData.getMsg()));
        updateService.finish();
    }
}
