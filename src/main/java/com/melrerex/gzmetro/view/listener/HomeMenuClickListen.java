/*
 * Handles taps on a home menu entry that opens a web page. Each instance holds the URL, title and
 * Context for one entry. On a tap with a network connection, it logs a "HOME_MENU" analytics event
 * with the title, adds user and Alipay query parameters to the URL, and starts WebBrowserActivity
 * with "URL" and "title" extras. Without a network connection it shows a dialog instead. The
 * static addUserInfoIfExistForUrl can also be called on its own to decorate any URL.
 */
package com.melrerex.gzmetro.view.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.activity.WebBrowserActivity;
import com.melrerex.gzmetro.util.AlipayUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Set;

public class HomeMenuClickListen implements View.OnClickListener
{
    private Context context;
    private String url;
    private String title;

    public HomeMenuClickListen(String url, String title, Context context)
    {
        this.context = context;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(View v)
    {
        if (MetroApp.getAppUtil().isNetworkConnected())
        {
            HashMap<String, String> para = new HashMap<String, String>();
            para.put("type", title);
            MobclickAgent.onEvent(context, "HOME_MENU", para);

            Intent intent = new Intent(context, WebBrowserActivity.class);
            // Overwrites the stored url field, so a later click starts from the already decorated
            // URL. The contains checks in addUserInfoIfExistForUrl keep the parameters from being
            // appended twice.
            url = addUserInfoIfExistForUrl(url);
            intent.putExtra("URL", url);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
        else
        {
            // The dialog has a single button, and that button only dismisses it.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("请打开网络");
            builder.setTitle("广州地铁");
            builder.setPositiveButton("好的", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Returns the input unchanged when it is null or empty. Otherwise it appends userid and
     * usertoken when both are logged in, then isZFBInstalled=1 when Alipay is present. For
     * example, a URL with query b=1, user "u1" and token "t1" becomes b=1&userid=u1&usertoken=t1,
     * plus &isZFBInstalled=1 if installed.
     */
    public static String addUserInfoIfExistForUrl(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            try
            {
                String userId = UserLoginInfoUtil.getUserId();
                String userToken = UserLoginInfoUtil.getUserToken();

                // app是否安装了支付宝
                boolean isZFBInstalled = AlipayUtil.isInstalledAlipay();

                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userToken))
                {
                    Uri uri = Uri.parse(url);
                    Set<String> pNames = uri.getQueryParameterNames();
                    // If either userid or usertoken is already present, neither is appended.
                    if (!pNames.contains("userid") && !pNames.contains("usertoken"))
                    {
                        url = uri.buildUpon().appendQueryParameter("userid", userId)
                            .appendQueryParameter("usertoken", userToken).toString();
                    }
                }

                if (isZFBInstalled)
                {
                    // Parses the URL again, because it may have just gained the user parameters.
                    Uri uri = Uri.parse(url);
                    Set<String> pNames = uri.getQueryParameterNames();
                    if (!pNames.contains("isZFBInstalled"))
                    {
                        url = uri.buildUpon().appendQueryParameter("isZFBInstalled", "1").toString();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return url;
    }
}
