/*
 * Wraps a FunctionPage in a Fragment. onCreate keeps the host activity, onCreateView builds a new
 * page on it and returns the page's root view, and the lifecycle callbacks forward resume, pause
 * and destroy to the page.
 */
package com.melrerex.gzmetro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melrerex.gzmetro.fragment.pageview.FunctionPage;
import com.melrerex.gzmetro.util.Toast;

public class FunctionFragment extends Fragment {
    private FragmentActivity mActivity;

    private FunctionPage functionPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here for onCreateView, so each page is built on the activity this returned at
        // creation.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        functionPage = new FunctionPage(mActivity);
        return functionPage.mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (functionPage != null) {
            functionPage.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (functionPage != null) {
            functionPage.onPause();
            Toast.cancleToast();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (functionPage != null) {
            // The page is told to destroy along with its view, but the reference is kept until
            // onDestroy. A recreated view replaces it in onCreateView.
            functionPage.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Toast.cancleToast();
        functionPage = null;
    }
}
