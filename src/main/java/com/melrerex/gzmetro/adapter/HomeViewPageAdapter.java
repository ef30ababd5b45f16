/*
 * Runs an endless banner carousel for a ViewPager. getCount reports Integer.MAX_VALUE whenever the
 * list has items, and instantiateItem folds each page position back onto the list with a modulo,
 * building an ImageView that Glide fills from the item's picture URL. Each image's click handler
 * reads the item's jump flag and URL prefix to choose a route. A "login:" page goes to
 * LoginActivity, or, once logged in, to WebBrowserActivity with credentials appended by
 * addUserInfo. A "tel:" link opens a confirm dialog before dialing. Anything else goes through the
 * app's network-checked browser launch. The hosting activity is held through a WeakReference and
 * read each time a context is needed.
 */
package com.melrerex.gzmetro.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.HomeActivity;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.activity.WebBrowserActivity;
import com.melrerex.gzmetro.define.AppSettings;
import com.melrerex.gzmetro.define.UserInfo;
import com.melrerex.gzmetro.model.bean.BannerBean;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeViewPageAdapter extends PagerAdapter {
    public List<BannerBean.DataBean> list;
    public WeakReference<HomeActivity> mContext;
    public HomeViewPageAdapter(List<BannerBean.DataBean> data, HomeActivity activity){
        mContext = new WeakReference<HomeActivity>(activity);
        this.list = data;
    }

    @Override
    public int getCount() {
        // A count of Integer.MAX_VALUE lets the pager scroll forward almost without end. Returning
        // zero for a null or empty list keeps instantiateItem from ever taking a modulo by zero.
        return (list == null || list.size() == 0) ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the ImageView itself, which is the object instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the virtual position onto the list. For example, position 7 with 3 banners shows
        // item 1.
        int reaPositon =   position % list.size();
        final BannerBean.DataBean dataBean = list.get(reaPositon);
        String url = dataBean.getPicturl();
        ImageView imageView = new ImageView(mContext.get());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(mContext.get())
                .load(url)
                .placeholder(R.drawable.banner)
                .into(imageView);
        final String isjump = dataBean.getIsjump();
        final String sjumpUrl = dataBean.getUrl();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the string "1" enables navigation. Any other flag, including null, leaves
                // the tap without effect.
                if ("1".equals(isjump)) {
                    String name = dataBean.getTitle();
                    // A literal "null" title is treated the same as an empty one, so the next
                    // screen gets an empty title instead of that text.
                    if (TextUtils.isEmpty(name) || "null".equals(name)) {
                        name = "";
                    }
                    if (!TextUtils.isEmpty(sjumpUrl)) {
                        // A "login:" prefix marks a page that needs an account. The prefix is
                        // stripped before use, so "login:page" becomes "page".
                        if (sjumpUrl.startsWith("login:")) {
                            //需要登录
                            String url = sjumpUrl.replace("login:", "");
                            if (!UserLoginInfoUtil.isLogined()) {
                                loginAndGoH5(url, name);
                            } else {
                                // Credentials are appended first, then connectivity is checked, so
                                // no browser screen is opened while offline.
                                final String urlStr = addUserInfo(url);
                                if (!MetroApp.getInstance().isNetworkConnected()) {
                                    DialogUtils.noNetDialog(mContext.get());
                                } else {
                                    Intent intent3 = new Intent(mContext.get(), WebBrowserActivity.class);
                                    intent3.putExtra("title", name);
                                    intent3.putExtra("URL", urlStr);
                                    mContext.get().startActivity(intent3);
                                }
                            }
                        } else if (sjumpUrl.startsWith("tel:")) {
                            //需要拨打电话
                            final String phoneNumber = sjumpUrl.replace("tel:", "");
                            // The number is passed without its "tel:" prefix, and callPhone adds
                            // it back when it builds the dial URI.
                            callPhone(phoneNumber);

                        } else {
                            //检查网络后跳转
                            MetroApp.getInstance().checkNetAndGoH5(mContext.get(), dataBean.getStation(), sjumpUrl);
                        }
                    }
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    /**
     * Asks for confirmation before dialing. ACTION_DIAL opens the dialer with the number filled in
     * rather than placing the call, and both buttons dismiss the dialog.
     */
    private void callPhone(final String phone) {
        AlertDialog.Builder confirmDialog = DialogUtils.getConfirmDialog(mContext.get(), "是否拨打:"+ phone, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("tel:" + phone);
                Intent call = new Intent(Intent.ACTION_DIAL, uri);
                mContext.get()
                        .startActivity(call);
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = confirmDialog.create();
        alertDialog.show();
    }

    /**
     * Passes the title and stripped URL under the same "title" and "URL" extras that
     * WebBrowserActivity receives, but only when the URL is non-empty.
     */
    private void loginAndGoH5(String moduleurl,String name){
        Intent intentForFlow = new Intent(mContext.get(), LoginActivity.class);
        if (!TextUtils.isEmpty(moduleurl)) {
            intentForFlow.putExtra("title", name);
            intentForFlow.putExtra("URL", moduleurl);
        }
        mContext.get().startActivity(intentForFlow);
    }

    /**
     * Appends userid, token and tag parameters, choosing the separator from the URL's shape. A
     * trailing "?" needs none, a "?" elsewhere needs "&", and no "?" needs "?"; so "a?b=1" becomes
     * "a?b=1&userid=…". It also copies the stored id and token into UserInfo's static fields.
     */
    private String addUserInfo(String moduleurl) {
        String url = "";
        Context ctx = MetroApp.getInstance();
        String uid = SpUtil.getString(ctx,ctx.getString(R.string.user_id));
        String token = SpUtil.getString(ctx,ctx.getString( R.string.user_token));
        UserInfo.USER_ID = uid;
        UserInfo.TOKEN = token;
        if (moduleurl.endsWith("?")) {
            url = moduleurl + "userid=" + uid + "&token=" + token + "&tag="
                    + AppSettings.loadStringPreferenceByKey("tag_flow_control", "");
        } else {
            url = moduleurl + (moduleurl.contains("?") ? "&" : "?") + "userid=" + uid + "&token=" + token+ "&tag="
                    + AppSettings.loadStringPreferenceByKey("tag_flow_control", "");
        }
        return url;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the ImageView that instantiateItem added, so only pages the pager keeps alive
        // stay in the container.
        container.removeView((View) object);
    }
    @Override public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
