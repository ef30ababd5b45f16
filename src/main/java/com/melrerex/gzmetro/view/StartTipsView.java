/*
 * Shows a four-page intro pager. Each page stacks a content image, a caption image and an
 * indicator image, taken at the same index from three parallel resource arrays. The inner adapter
 * inflates pages on demand. On the last page, a tap or a drag reports completion through
 * OnViewPageEndListener. leave() clears the images from the pages the pager still holds and then
 * removes those pages. The page-change callbacks are registered but have empty bodies.
 */
package com.melrerex.gzmetro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.view.listener.OnViewPageEndListener;

/*启动时引导图片*/
public class StartTipsView extends LinearLayout implements ViewPager.OnPageChangeListener {
	
	/**
	 * The three arrays are indexed by the same page position, so they must stay the same length;
	 * the page count comes from imgContent alone.
	 */
	private int[] imgContent;
	private int[] imgText;
	private int[] imgPoint;
	
	private ViewPager introViewPager;
	private Context context;
	
	public void setOnViewPageEndListener(OnViewPageEndListener onViewPageEndListener) {
		this.onViewPageEndListener = onViewPageEndListener;
	}
	/**
	 * The adapter calls this listener with no null check, so it must be set before the user
	 * reaches the last page.
	 */
	public OnViewPageEndListener onViewPageEndListener;
	
	public StartTipsView(Context context) {
		super(context);
		this.context = context;
		// Same order as the settings screen: the layout is attached first, so initialize can find
		// the pager among this view's children.
		addView(LayoutInflater.from(context).inflate(R.layout.start_tips, null), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}

	private void initialize() {
		introViewPager = (ViewPager) findViewById(R.id.viewPager);

		imgContent = new int[] {
				R.drawable.start_content_1,
				R.drawable.start_content_2,
				R.drawable.start_content_3,
				R.drawable.start_content_4, };
		
		imgPoint = new int[] {
				R.drawable.start_point_1,
				R.drawable.start_point_2,
				R.drawable.start_point_3,
				R.drawable.start_point_4, };
		
		imgText = new int[] {
				R.drawable.start_text_1,
				R.drawable.start_text_2,
				R.drawable.start_text_3,
				R.drawable.start_text_4, };

		introViewPager.setAdapter(new IntroViewPagerAdapter());
		// Registers this view for page events, but the three callbacks below do nothing.
		introViewPager.setOnPageChangeListener(this);
	}
	
	
	/**
	 * 离开该页面 如何处理防止内存泄漏
	 */
	public void leave() {
		// Only the pages currently attached as children of the pager are visited, which need not
		// be all four.
		int childCount = introViewPager.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View pageView = introViewPager.getChildAt(i);
			ImageView contentView = (ImageView)pageView.findViewById(R.id.iv_content);
			ImageView textView = (ImageView)pageView.findViewById(R.id.iv_text);
			ImageView pointView = (ImageView)pageView.findViewById(R.id.iv_point);

			// Each image is assumed to hold a BitmapDrawable; any other drawable type would make
			// these casts throw ClassCastException.
			Bitmap contentBitmap = ((BitmapDrawable)contentView.getDrawable()).getBitmap();
			Bitmap textBitmap = ((BitmapDrawable)textView.getDrawable()).getBitmap();
			Bitmap pointBitmap = ((BitmapDrawable)pointView.getDrawable()).getBitmap();
			
			// Setting the drawables to null drops the image views' references to the bitmaps.
			contentView.setImageDrawable(null);
			textView.setImageDrawable(null);
			pointView.setImageDrawable(null);
			if (contentBitmap != null && !contentBitmap.isRecycled()) {
			}
			if (textBitmap != null && !textBitmap.isRecycled()) {
			}
			if (pointBitmap != null && !pointBitmap.isRecycled()) {
			}
		}		
		// Pages are removed from the pager directly, without going through the adapter's
		// destroyItem.
		introViewPager.removeAllViews();
	}


	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	
	//自定义适配器
	class IntroViewPagerAdapter extends PagerAdapter {
		private LayoutInflater layoutInflater = null;

		public IntroViewPagerAdapter() {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imgContent.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view from the pager when it leaves the range the pager keeps
			// loaded.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View pageView = null;
			// For an out-of-range position nothing is inflated or added, and null is returned.
			if (position >= 0 && position < imgContent.length) {
				pageView = layoutInflater.inflate(R.layout.start_tips_img, null);
				
				ImageView contentView = (ImageView)pageView.findViewById(R.id.iv_content);
				ImageView textView = (ImageView)pageView.findViewById(R.id.iv_text);
				ImageView pointView = (ImageView)pageView.findViewById(R.id.iv_point);
				
				contentView.setImageResource(imgContent[position]);
				textView.setImageResource(imgText[position]);
				pointView.setImageResource(imgPoint[position]);
				
				// With four images the last index is 3, so only the fourth page gets the end
				// listeners.
				if (position == (imgContent.length -1)) {
					pageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onViewPageEndListener.onPageScrollEnd();
						}
					});
					// The touch listener returns false, so the pager still receives the events and
					// can swipe. Each ACTION_MOVE event calls onPageScrollEnd, so one drag on the
					// last page can call it several times, even if the drag is back toward an
					// earlier page.
					pageView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_MOVE:
								onViewPageEndListener.onPageScrollEnd();
								break;
							default:
								break;
							}
							return false;
						}
					});
				}
				// The page is added to the container before it is returned, as the pager expects
				// from instantiateItem.
				container.addView(pageView,
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
			}
			return pageView;
		}
	}

}
