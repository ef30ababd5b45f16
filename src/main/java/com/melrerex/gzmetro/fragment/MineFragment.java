/*
 * Wraps a MinePageNew in a Fragment that also listens on the default EventBus. Data update events
 * and UIMainBean messages arrive on the main thread and are passed to the page. The public setters
 * let the host push a header image, login state or image address into it. Each forwarding call is
 * skipped while the page is null, that is before onCreateView or after onDestroy.
 */
package com.melrerex.gzmetro.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melrerex.gzmetro.fragment.pageview.MinePageNew;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.service.DataUpdateService;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends Fragment {
    private FragmentActivity mActivity;
    private MinePageNew minePage;
    private boolean isNeedLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        // Registered here and again in onCreateView when the view is recreated, and unregistered in
        // onDestroyView; both handlers below run on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        minePage = new MinePageNew(mActivity);
        // The check prevents registering twice. onCreate has already registered for the first
        // view, but once onDestroyView has unregistered, a recreated view must register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return minePage.mRootView;
    }


    public void setHeaderImg(Bitmap bitmap) {
        if (minePage != null) {
            minePage.setHeaderImg(bitmap);
        }
    }

    public void setUserLogin(boolean isLogin) {
        if (minePage != null) {
            minePage.setUserLogin(isLogin);
        }
    }

    public void reloadHeadImg(String img) {
        if (minePage != null) {
            minePage.reloadHeadImg(img);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (minePage != null) {
            minePage.onResume();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDataMessage(DataUpdateService.DataUpdateEvent event) {
        // Events that arrive while there is no page are dropped, not queued.
        if (minePage != null && event != null) {
            minePage.receiveDataMessage(event);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again pushes the current login state from UserLoginInfoUtil into the
        // page; hiding does nothing.
        if (!hidden && minePage != null) {
            minePage.setUserLogin(UserLoginInfoUtil.isLogined());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (minePage != null) {
            minePage.onPause();
            Toast.cancleToast();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here rather than in onDestroy stops events from reaching a page whose view
        // is gone.
        EventBus.getDefault().unregister(this);
        if (minePage != null) {
            minePage.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Toast.cancleToast();
        minePage = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isNeedLoad is cleared the first time the fragment is reported visible; nothing else
        // happens here.
        if (getUserVisibleHint() && isNeedLoad) {
            isNeedLoad = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUiMainBean(UIMainBean uiMainBean) {
        if (uiMainBean == null) return;
        // Only the pair of k "event" and value "reloadAuth" triggers reloadAuth on the page; any
        // other message is ignored.
        if ("event".equals(uiMainBean.getK()) && "reloadAuth".equals(uiMainBean.getValue())) {
            //收到了实名信息的推送
            MLog.i("gznet", "收到了实名信息推送");
            if (minePage != null) {
                minePage.reloadAuth();
            }
        }
    }
}
