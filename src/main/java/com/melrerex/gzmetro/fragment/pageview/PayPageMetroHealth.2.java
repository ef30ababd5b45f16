package com.melrerex.gzmetro.fragment.pageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Display;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.model.AdModel;
import com.melrerex.gzmetro.model.bean.UserCardTypeBean;
import com.melrerex.gzmetro.module.Browser.utils.BrowserManager;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.view.widget.AdBanner.AdBanner;
import com.melrerex.gzmetro.view.widget.AdBanner.AdBannerLoader;
import com.melrerex.gzmetro.view.widget.AdBanner.listener.OnBannerListener;
import com.melrerex.gzmetro.view.widget.WebLayout;
import com.just.library.AgentWeb.AgentWeb;
import java.util.ArrayList;

public class PayPageMetroHealth extends BasePayPage {
	private String codetype;
	private AgentWeb mAgentWeb;
	Bitmap logoBitmap;
	private ArrayList<AdModel> adModels;
	private int selectCardPosition;
	private ArrayList<UserCardTypeBean> userCardTypeBeanArrayList;
	private OnBannerListener onBannerListener;
	private LinearLayout llWebview;
	private LinearLayout llWebviewParent;
	private View llMultipleCardTime;
	private TextView tvTipAutoUseMul;
	private View vTipDivide;
	private TextView tvMultipleCardTime;
	private AdBanner adBanner;
	private TabLayout tbCardType;
	private View viewAddMask;
	private LinearLayout llCardTypeAdd;
	private LinearLayout llOcocDev;

	/**
	 * 多次票UI控制
	 *
	 * @param userCardTypeBean
	 * @param init
	 */
	private void multipleTicketUIControl(UserCardTypeBean userCardTypeBean, boolean init) {
		if (!init) {
			// The bean's JSON is kept on the time view only for non-init calls. A null bean is
			// serialized as-is.
			tvMultipleCardTime.setTag(JSONUtil.toString(userCardTypeBean));
		}
		// For a single card or no card, the web view reappears only if its page has finished
		// loading, marked by the "hasLoad" tag.
		if (userCardTypeBean == null || MetroQrCodeManager.isSingleCard(userCardTypeBean.getNpsCardType())) {
			if (llWebview.getTag() != null && CommonUtils.equals("hasLoad", llWebview.getTag().toString())) {
				llWebview.setVisibility(View.VISIBLE);
			}
			if (!init) {
				viewController();
			}
			llMultipleCardTime.setVisibility(View.GONE);
			tvTipAutoUseMul.setVisibility(View.GONE);
			vTipDivide.setVisibility(View.GONE);
		} else {
			if (userCardTypeBean.getForPassenger() == 1) {
				if (userCardTypeBean.isActive()) {
					tvTipAutoUseMul.setVisibility(View.VISIBLE);
					vTipDivide.setVisibility(View.VISIBLE);
				} else {
					tvTipAutoUseMul.setVisibility(View.GONE);
					vTipDivide.setVisibility(View.GONE);
				}
			} else {
				tvTipAutoUseMul.setVisibility(View.GONE);
				vTipDivide.setVisibility(View.GONE);
			}
			llWebview.setVisibility(View.GONE);
			llMultipleCardTime.setVisibility(View.VISIBLE);
			// Status "10" shows no countdown. Outside init the unactive layout is shown.
			if ("10".equals(userCardTypeBean.getStatus())) {
				llMultipleCardTime.setVisibility(View.GONE);
				if (!init) {
					showUnactiveLayout(userCardTypeBean);
				}
			} else if (userCardTypeBean.getActiveBeforeUse() == 1 && !userCardTypeBean.getIsActivate()) {
				if (!init) {
					showUnactiveLayout(userCardTypeBean);
				}
				// getTimeLong is compared against seconds since the epoch, so the difference is in
				// seconds. A past expiry hides the row, yet the text is still set and reads
				// "不到1分钟".
				long tmpSecond = TimeUtils.getTimeLong(userCardTypeBean.getLogicalExpireTime()) - System.currentTimeMillis() / 1000;
				if (tmpSecond < 0) {
					llMultipleCardTime.setVisibility(View.GONE);
				}
				tvMultipleCardTime.setText("可激活时间还剩余" + getTimeShortStr(tmpSecond, 0));
			} else {
				// With no active valid time, or one already past, the countdown row stays hidden.
				if (TextUtils.isEmpty(userCardTypeBean.getActiveValidTime())) {
					llMultipleCardTime.setVisibility(View.GONE);
				} else {
					long tmpSecond = TimeUtils.getTimeLong(userCardTypeBean.getActiveValidTime()) - System.currentTimeMillis() / 1000;
					if (tmpSecond > 0) {
						tvMultipleCardTime.setText("当前车票使用时长剩余" + getTimeShortStr(tmpSecond, userCardTypeBean.getValidDays()));
					} else {
						llMultipleCardTime.setVisibility(View.GONE);
					}
				}
				if (!init) {
					showOpenMutipleCard(userCardTypeBean);
				}
			}
		}

	}

	/**
	 * 设置TabLayout的数据
	 */
	private void setTabLayoutData(final int selectCardPosition) {
		// The add-card entry and its mask are shown only when netOpenMultiple() is true, and never
		// hidden again here.
		if (netOpenMultiple()) {
			llCardTypeAdd.setVisibility(View.VISIBLE);
			viewAddMask.setVisibility(View.VISIBLE);
		}
		// An empty list is handed to setUserCardTypeBeanArrayList(null) and checked again. If
		// still empty, the login layout replaces the tabs.
		if (userCardTypeBeanArrayList.size() == 0) {
			setUserCardTypeBeanArrayList(null);
		}
		if (userCardTypeBeanArrayList.size() == 0) {
			showLoginLayout();
			return;
		}
		setTopMargin();
		tbCardType.setVisibility(View.VISIBLE);
		changeAppBrightness(-1);
		tbCardType.removeAllTabs();
		tbCardType.setTabMode(TabLayout.MODE_SCROLLABLE);
		int allwidth = Display.WIDTH_PX - CommonUtils.dip2px(32.0F);
		if (userCardTypeBeanArrayList.size() == 0) {
			return;
		}
		int avgpx = 0;
		boolean selectedinuse = false;
		boolean existselect = false;
		// Card i goes in tab i + 1 because tab 0 is the spacer, so cards sit at positions 1..size
		// and the trailing spacer at size + 1.
		for (int i = 0; i < userCardTypeBeanArrayList.size(); i++) {
			UserCardTypeBean userCardTypeBean = userCardTypeBeanArrayList.get(i);
			if (i == 0) {
				// leading placeholder tab so the first card can be centred
				tbCardType.addTab(tbCardType.newTab());
				String text = userCardTypeBean.getNpsCardName();
				MLog.i("lswtest", "整体宽度" + allwidth);
				MLog.i("lswtest", "文字宽度" + CommonUtils.dip2px(40 + 16 * text.length()));
				// Width of the leading spacer: half of the width left after the first tab's
				// estimated width of 40 dp plus 16 dp per character. A four-character name is
				// estimated at 104 dp.
				avgpx = (allwidth - CommonUtils.dip2px(40 + 16 * text.length())) / 2;
				MLog.i("lswtest", "第一个宽度:" + avgpx);
				tbCardType.getTabAt(i).setCustomView(getTabSeatView(avgpx, 10));
			}
			tbCardType.addTab(tbCardType.newTab());
			tbCardType.getTabAt(i + 1).setCustomView(getTabView(userCardTypeBean));
			tbCardType.getTabAt(i + 1).setTag(userCardTypeBean);

			MLog.i("mlog_tablayout", "settag:" + (i + 1) + ":" + JSONUtil.toString(userCardTypeBean));
			MLog.i("mlog_tablayout", "gettag:" + (i + 1) + ":" + JSONUtil.toString(tbCardType.getTabAt(i + 1).getTag()));
			// With -1 the selection comes from the card marked inUse; if several are, the last one
			// wins. With any other value, selectedinuse is set and the in-use codes are left
			// alone.
			if (selectCardPosition == -1) {
				if (userCardTypeBean.getInUse() == 1) {
					MetroQrCodeManager.putMultipleInUseCardType(userCardTypeBean.getNpsCardType());
					MetroQrCodeManager.putMultipleSelectCardType(userCardTypeBean.getNpsCardType());
					if (this.selectCardPosition != i + 1) {
						this.selectCardPosition = i + 1;
						MLog.i("mlog_tablayout", "这里赋值了selectCardPosition:" + this.selectCardPosition);
					}
					selectedinuse = true;
					existselect = true;
				}
			} else {
				selectedinuse = true;
			}
		}
		// trailing placeholder tab so the last card can be centred
		tbCardType.addTab(tbCardType.newTab());
		MLog.i("mlog_tablayout", "最后一个宽度:" + (allwidth - CommonUtils.dip2px(40 + 16 * userCardTypeBeanArrayList.get(userCardTypeBeanArrayList.size() - 1).getNpsCardName().length())) / 2);
		tbCardType.getTabAt(userCardTypeBeanArrayList.size() + 1).setCustomView(getTabSeatView((allwidth - CommonUtils.dip2px(20 + 16 * userCardTypeBeanArrayList.get(userCardTypeBeanArrayList.size() - 1).getNpsCardName().length())) / 2, 10));


		// The TabLayout's first child is the strip holding one view per tab. Every tab gets a
		// pass-through listener first, then the two ends are overridden.
		LinearLayout tabLayout = ((LinearLayout) tbCardType.getChildAt(0));
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
		// placeholder tabs swallow touches
		tabLayout.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		tabLayout.getChildAt(tabLayout.getChildCount() - 1).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// When no card is in use, both in-use and selected types fall back to one of two fixed
		// codes chosen by ococCardTypeInUse().
		if (!selectedinuse) {
			if (MetroQrCodeManager.ococCardTypeInUse()) {
				MetroQrCodeManager.putMultipleInUseCardType("30313033");
				MetroQrCodeManager.putMultipleSelectCardType("30313033");
			} else {
				MetroQrCodeManager.putMultipleInUseCardType("0101");
				MetroQrCodeManager.putMultipleSelectCardType("0101");
			}
		}
		// If no in-use card was found, the first real card (position 1) is chosen. A caller-given
		// position replaces this just below.
		if (!existselect) {
			MLog.i("mlog_tablayout", "没有选中赋值1");
			this.selectCardPosition = 1;
		}

		if (selectCardPosition != -1) {
			if (this.selectCardPosition != selectCardPosition) {
				MLog.i("mlog_tablayout", "选中position:" + selectCardPosition);
				this.selectCardPosition = selectCardPosition;
			}
			if (userCardTypeBeanArrayList != null && this.selectCardPosition > userCardTypeBeanArrayList.size()) {
				multipleTicketUIControl(userCardTypeBeanArrayList.get(selectCardPosition));
			}
		}

		tbCardType.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				changeAppBrightness(-1);

				UserCardTypeBean userCardTypeBean = (UserCardTypeBean) tab.getTag();
				// Position 0 is the leading spacer and is not stored as the selection.
				if (tab.getPosition() != 0) {
					PayPageMetroHealth.this.selectCardPosition = tab.getPosition();
				}
				MLog.i("mlog_metrocode", "选中的:userCardTypeBean:" + JSONUtil.toString(userCardTypeBean) + ",MetroQrCodeManager.ococCardTypeInUse():" + MetroQrCodeManager.ococCardTypeInUse());
				// Spacer tabs carry no tag, so a null bean falls back to a fixed card type.
				if (userCardTypeBean == null) {
					if (MetroQrCodeManager.ococCardTypeInUse()) {
						MetroQrCodeManager.putMultipleSelectCardType("30313033");
					} else {
						MetroQrCodeManager.putMultipleSelectCardType("0101");
					}
				} else {
					MetroQrCodeManager.putMultipleSelectCardType(userCardTypeBean.getNpsCardType());
				}
				multipleTicketUIControl(userCardTypeBean);
				if (userCardTypeBean != null && !MetroQrCodeManager.isSingleCard(userCardTypeBean.getNpsCardType())) {
					if (TextUtils.isEmpty(userCardTypeBean.getQrcodePicUrl())) {
						logoBitmap = BitmapFactory.decodeResource(MetroApp.getAppInstance().getResources(),
								R.drawable.icon_qrcode);
					} else {
						// Glide delivers the bitmap later, so logoBitmap keeps its previous value
						// until the load finishes.
						Glide.with(mActivity).asBitmap().load(userCardTypeBean.getQrcodePicUrl()).into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
								logoBitmap = resource;
							}
						});
					}
					llWebviewParent.setVisibility(View.GONE);
				} else {
					logoBitmap = BitmapFactory.decodeResource(MetroApp.getAppInstance().getResources(),
							R.drawable.icon_qrcode);
					llWebviewParent.setVisibility(View.VISIBLE);
				}
				if (tab.getCustomView() != null) {
					TextView title = tab.getCustomView().findViewById(R.id.tv_name);
					if (title != null) {
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						title.setTextColor(mActivity.getResources().getColor(R.color.black));
						title.invalidate();
					}
					UserCardTypeBean userCardTypeBean2 = null;
					// A tab without a bean tag is matched to card data by its displayed name.
					if (tab.getTag() != null && !TextUtils.isEmpty(tab.getTag().toString())) {
						userCardTypeBean2 = (UserCardTypeBean) tab.getTag();
					}
					if (userCardTypeBean2 == null && title != null) {
						userCardTypeBean2 = MetroQrCodeManager.getCardDataByName(title.getText().toString());
					}
					if (userCardTypeBean2 != null) {
						ImageView iv = tab.getCustomView().findViewById(R.id.iv_status);
						if (iv != null) {
							iv.setImageResource(R.drawable.icon_round_check_checked_blue);
						}
					}
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				if (tab.getCustomView() != null) {
					UserCardTypeBean userCardTypeBean2 = null;
					TextView title = tab.getCustomView().findViewById(R.id.tv_name);
					if (title != null) {
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						title.setTextColor(mActivity.getResources().getColor(R.color.gray999));
						title.invalidate();
					}
					if (tab.getTag() != null && !TextUtils.isEmpty(tab.getTag().toString())) {
						userCardTypeBean2 = (UserCardTypeBean) tab.getTag();
					}
					if (userCardTypeBean2 == null && title != null) {
						userCardTypeBean2 = MetroQrCodeManager.getCardDataByName(title.getText().toString());
					}
					if (userCardTypeBean2 != null) {
						ImageView iv = tab.getCustomView().findViewById(R.id.iv_status);
						if (iv != null) {
							if (MetroQrCodeManager.isSingleCard(userCardTypeBean2.getNpsCardType())) {
								if ("1".equals(codetype)) {
									iv.setImageResource(R.drawable.icon_round_check_uncheck_gray);
								} else {
									iv.setImageResource(R.color.alpha_bg);
								}
							} else {
								if (userCardTypeBean2.getActiveBeforeUse() == 1 && !userCardTypeBean2.getIsActivate()) {
									iv.setImageResource(R.drawable.icon_round_check_unchecked_gray2);
								} else {
									iv.setImageResource(R.drawable.icon_round_check_uncheck_gray);
								}
							}
						}
					}
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				MLog.empty();
			}
		});
		MLog.i("mlog_tablayout", "选中的:selectCardPosition:" + this.selectCardPosition);
		if (tbCardType != null) {
			// Selection is posted so it runs after the new tabs are attached. It reads
			// this.selectCardPosition at run time and skips a position that no longer exists.
			tbCardType.post(() -> {
				if (tbCardType != null && tbCardType.getTabAt(this.selectCardPosition) != null) {
					tbCardType.getTabAt(this.selectCardPosition).select();
				}
			});
		}

	}


	/**
	 * Formats a remaining time in seconds. Minutes are shown only when under a day, and anything
	 * under 60 s, including negative values, becomes "不到1分钟". With 90061 s (1 d 1 h 1 min),
	 * validDays 3 gives "1天 1小时" and validDays 0 gives "1天 " because the hour is shown only below
	 * validDays or from 2 h up. 3700 s gives "1小时1分钟".
	 */
	public static String getTimeShortStr(long second, int validDays) {
		long day = second / (24 * 3600);
		long hour = second % (24 * 3600) / 3600;
		long minute = second % 3600 / 60;
		String covertcontent = "";
		if (day > 0) {
			covertcontent += day + "天 ";
			if ((day < validDays && hour > 0) || hour >= 2) {
				covertcontent += hour + "小时";
			}
		} else {
			covertcontent += (hour == 0 ? "" : hour + "小时") + minute + "分钟";
		}
		if (second < 60) {
			covertcontent = "不到1分钟";
		}
		return covertcontent;
	}

	/**
	 * 获取TabView
	 *
	 * @param userCardTypeBean
	 * @return
	 */
	private View getTabView(UserCardTypeBean userCardTypeBean) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.item_card_type_tb, null);
		TextView title = (TextView) view.findViewById(R.id.tv_name);
		title.setText(userCardTypeBean.getNpsCardName());
		ImageView iv = (ImageView) view.findViewById(R.id.iv_status);
		if (MetroQrCodeManager.isSingleCard(userCardTypeBean.getNpsCardType())) {
			if ("1".equals(codetype)) {
				iv.setImageResource(R.drawable.icon_round_check_uncheck_gray);
			} else {
				iv.setImageResource(R.color.alpha_bg);
			}
		} else {
			if (userCardTypeBean.getActiveBeforeUse() == 1 && !userCardTypeBean.getIsActivate()) {
				iv.setImageResource(R.drawable.icon_round_check_unchecked_gray2);
			} else {
				iv.setImageResource(R.drawable.icon_round_check_uncheck_gray);
			}
		}
		view.getLayoutParams();
		return view;
	}

	/**
	 * Blank TextView used as a spacer tab with a fixed width and height in pixels.
	 */
	private View getTabSeatView(int px, int heightpx) {
		TextView tv = new TextView(mActivity);
		ViewGroup.LayoutParams linearLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.width = px;
		linearLayout.height = heightpx;
		tv.setLayoutParams(linearLayout);
		return tv;
	}

	/**
	 * Reloads the existing page or builds the web view on first use, then clears the refresh flag
	 * either way.
	 */
	private void refreshWebProgress() {
		MLog.i("mlog_metrocode", "refreshWebProgress");
		if (mAgentWeb != null) {
			mAgentWeb.getLoader().reload();
		} else {
			initWebProgress(llWebview);
		}
		OnWorkSpUtils.put("NEED_REFRESH_OCOC_VIEW", false);
	}


	/**
	 * Checks run in order: an old-style code hides the whole section, a zero discount setting
	 * hides only the web area, and a loaded or visible area is not rebuilt.
	 */
	private void initWebProgress(ViewGroup viewGroup) {
		if (!MetroQrCodeManager.isOcocType()) {
			MLog.i("metrocode", "旧码");
			viewGroup.setVisibility(View.GONE);
			llOcocDev.setVisibility(View.GONE);
			return;
		}
		llOcocDev.setVisibility(View.VISIBLE);
		if (CacheUtil.getInt("APP.OCOC.SHOWDISCOUNT") == 0) {
			viewGroup.setVisibility(View.GONE);
			return;
		}
		if (viewGroup.getTag() != null && "hasLoad".equals(viewGroup.getTag().toString())) {
			return;
		}
		if (viewGroup.getVisibility() == View.VISIBLE) {
			return;
		}
		MLog.i("mlog_metrocode", "新码");
		mAgentWeb = AgentWeb.with(mActivity)
				.setAgentWebParent(viewGroup, new LinearLayout.LayoutParams(-1, -1))
				.useDefaultIndicator()
				.setIndicatorColorWithHeight(0, 0)
				.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView webView, String s) {
						super.onPageFinished(webView, s);
						// An "error" tag from onReceivedError keeps the view hidden and never
						// marked "hasLoad". multipleTicketUIControl then never reveals it.
						if (!CommonUtils.equals("error", viewGroup.getTag() == null ? "" : viewGroup.getTag().toString())) {
							// The web area is shown only while no multiple card type is selected.
							if (TextUtils.isEmpty(MetroQrCodeManager.getMultipleSelectCardType().getNpsCardType())) {
								viewGroup.setVisibility(View.VISIBLE);
							}
							viewGroup.setTag("hasLoad");
						}
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description, failingUrl);
						viewGroup.setTag("error");
					}
				})

				.setSecutityType(AgentWeb.SecurityType.default_check)
				.setWebLayout(new WebLayout(mActivity))
				.createAgentWeb()
				.ready()
				.go(ApiService.URL_QRCODE_DISCOUNT_PROGRESS + "?cardType=" + MetroQrCodeManager.getOcocCardType());
		new BrowserManager(mActivity, mAgentWeb);

	}

	/**
	 * 广告位设置数据
	 */
	private void setAdBannerData() {
		// A running banner gets its data replaced. Otherwise it is configured and started once. A
		// null or empty list leaves the banner untouched.
		if (adModels != null && adModels.size() > 0) {
			if (adBanner.isOn()) {
				adBanner.update(adModels);
			} else {
				adBanner.setData(adModels).setImageLoader(new AdBannerLoader()).
						setOnBannerListener(onBannerListener).isAutoPlay(true).start();
			}
		}
	}


}
