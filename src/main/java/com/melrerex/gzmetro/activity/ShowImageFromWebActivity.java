/*
 * Pages through the addresses in the "images" extra with a ViewPager backed by
 * ImageBrowserAdapter, starting at the "image" extra. The title shows the position as "n/count",
 * and the back label closes the screen.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.adapter.ImageBrowserAdapter;

import java.util.ArrayList;

/**
 * 网页图片浏览界面："images" 为全部图片地址，从 "image" 那张开始显示
 */
public class ShowImageFromWebActivity extends ActivityController {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_activity_simple);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ArrayList<String> images = getIntent().getStringArrayListExtra("images");
		// A missing list becomes empty so the adapter and the count still work, leaving a pager
		// with no pages.
		if (images == null) {
			images = new ArrayList<String>();
		}
		String image = getIntent().getStringExtra("image");
		final TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		final int count = images.size();
		ViewPager viewPager = new ViewPager(this);
		viewPager.setAdapter(new ImageBrowserAdapter(this, images));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tvTitle.setText((position + 1) + "/" + count);
			}
		});
		((FrameLayout) findViewById(R.id.fl_content)).addView(viewPager);
		// indexOf gives -1 when "image" is absent or not in the list, so the pager falls back to
		// the first page; with "image" at index 2 of 5, the title reads "3/5".
		int current = Math.max(images.indexOf(image), 0);
		viewPager.setCurrentItem(current);
		// Set directly because the listener only runs on page changes; an empty list shows no
		// title, not "1/0".
		tvTitle.setText(count == 0 ? "" : (current + 1) + "/" + count);
		MetroApp.getAppUtil().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MetroApp.getAppUtil().removeActivity(this);
	}
}
