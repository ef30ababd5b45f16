package com.melrerex.gzmetro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments: inflates the page and binds its butterknife views.
 */
public class BaseFragment extends Fragment {

    protected View setContentView(int layoutResID, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(layoutResID, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
