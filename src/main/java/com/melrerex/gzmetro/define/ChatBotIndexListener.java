/*
 * Parses a JSON response and opens the chat-bot screen when its integer "index" equals 1;
 * otherwise nothing is started. When the request finishes, the progress dialog passed in at
 * construction is dismissed if it is showing.
 */
package com.melrerex.gzmetro.define;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.jxccp.ui.view.JXInitActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class ChatBotIndexListener extends MetroNoResponseListener<JSONObject> {
    final Context context;
    final Dialog progressDialog;

    ChatBotIndexListener(Context context, Dialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSucceed(int what, String response) {
        super.onSucceed(what, response);
        try {
            JSONObject json = new JSONObject(response);

            // getInt throws JSONException when "index" is missing or not numeric; the catch below
            // only logs it, so no screen opens.
            int index = json.getInt("index");

            if (index == 1) {
                Intent intent = new Intent(context, JXInitActivity.class);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            MLog.exception(e);
        }
    }

    @Override
    public void onFinish(int what) {
        super.onFinish(what);

        // The dialog may be null, so both checks guard the dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
