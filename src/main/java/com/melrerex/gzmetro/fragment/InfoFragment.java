/*
 * A fragment that hands its view and lifecycle to an InfoPage. onCreate stores the activity before
 * onCreateView builds the page from it. Resume, pause and view teardown are forwarded to the page.
 * onDestroy then drops the page, cancels any pending toast and asks for garbage collection.
 */
package com.melrerex.gzmetro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrerex.gzmetro.fragment.pageview.InfoPage;
import com.melrerex.gzmetro.util.Toast;

public class InfoFragment extends Fragment {
    private FragmentActivity mActivity;
    private InfoPage infoPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each view creation builds a fresh InfoPage, so a view recreated after onDestroyView does
        // not reuse the destroyed page.
        infoPage = new InfoPage(mActivity);
        return infoPage.mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (infoPage != null) {
            infoPage.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (infoPage != null) {
            infoPage.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The page is torn down here but the reference is only cleared in onDestroy.
        if (infoPage != null) {
            infoPage.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Toast.cancleToast();
        infoPage = null;
        System.gc();
    }
}
