/*
 * Wraps a MetroNewsPage in a Fragment. Each onCreateView builds a new page on the current activity
 * and returns the page's root view. Resume, pause and view destruction are forwarded to that page.
 */
package com.melrerex.gzmetro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melrerex.gzmetro.fragment.pageview.MetroNewsPage;
import com.melrerex.gzmetro.util.Toast;

public class MetroNewsFragment extends Fragment {
    private FragmentActivity mActivity;
    private MetroNewsPage metroNewsPage;
    private boolean isLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        metroNewsPage = new MetroNewsPage(mActivity);
        return metroNewsPage.mRootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (metroNewsPage != null) {
            metroNewsPage.onResume();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (metroNewsPage != null) {
            metroNewsPage.onPause();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (metroNewsPage != null) {
            // Only the page's view-level teardown runs here. The field is cleared in onDestroy,
            // after which the null checks skip all forwarding.
            metroNewsPage.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Toast.cancleToast();
        metroNewsPage = null;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only passes the hint on to Fragment; no page work here depends on visibility.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
