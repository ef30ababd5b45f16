/*
 * The constructor finds each view by id in the source view, stores it in a field of the target
 * fragment, and gives every clickable one a debouncing listener that forwards to target.onClick.
 * unbind undoes this once: it clears the fragment's fields, removes every listener through the
 * views kept here, and drops its own references. A second unbind throws IllegalStateException.
 */
package com.melrerex.gzmetro.module.SmartTravel.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.view.MapLayout;

/**
 * Binds TravelMainFragment's views (from the page view that BaseFragment.setContentView inflates)
 * and its click handlers, which all call target.onClick(View).
 */
public class TravelMainFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses that to detect a repeated call.
   */
  private TravelMainFragment target;
  /**
   * Each clickable view is kept here, including those with no field in the fragment, so unbind can
   * remove its listener.
   */
  private View viewOutsideView;
  private View btnToAgreeView;
  private View btnSearchView;
  private View ivMoreView;
  private View ivRefreshView;
  private View tvTravelView;
  private View tvStartView;
  private View tvEndView;
  private View ivExchangeView;
  private View icRelocationView;
  private View icCollectionView;
  private View tvHomeView;
  private View tvCompanyView;
  private View ivApprovalNumberView;

  /**
   * The quoted text only names the field or method in the error ButterKnife raises when a required
   * id is not found or the view has another type.
   */
  public TravelMainFragment_ViewBinding(final TravelMainFragment target, View source) {
    this.target = target;

    View view;
    // Views with no click handler are found and cast in one call.
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.ml_mapview, "field 'mapLayout'", MapLayout.class);
    target.tvLocationNear = Utils.findRequiredViewAsType(source, R.id.tv_location_near, "field 'tvLocationNear'", TextView.class);
    // Found first and cast separately because the same view also receives a listener below.
    view = Utils.findRequiredView(source, R.id.iv_refresh, "field 'ivRefresh' and method 'onClick'");
    target.ivRefresh = Utils.castView(view, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
    ivRefreshView = view;
    // DebouncingOnClickListener drops a click that follows another before the main thread has run
    // again, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every handler calls the same onClick with the clicked view, so the fragment tells them
        // apart by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onClick'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    ivMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    // Bound as a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.view_outside, "field 'vOutSide' and method 'onClick'");
    target.vOutSide = view;
    viewOutsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onClick'");
    target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
    tvStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end, "field 'tvEnd' and method 'onClick'");
    target.tvEnd = Utils.castView(view, R.id.tv_end, "field 'tvEnd'", TextView.class);
    tvEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llToAgree = Utils.findRequiredViewAsType(source, R.id.ll_to_agree, "field 'llToAgree'", LinearLayout.class);
    // tv_travel gets both a field and a listener, while llToAgree and llSearch around it get
    // fields only.
    view = Utils.findRequiredView(source, R.id.tv_travel, "field 'tvTravel' and method 'onClick'");
    target.tvTravel = Utils.castView(view, R.id.tv_travel, "field 'tvTravel'", TextView.class);
    tvTravelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    // This button has no fragment field; the view is kept only so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.btn_to_agree, "method 'onClick'");
    btnToAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view and every later one is bound for clicks only, the same way as btn_to_agree.
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_exchange, "method 'onClick'");
    ivExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_relocation, "method 'onClick'");
    icRelocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_collection, "method 'onClick'");
    icCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_home, "method 'onClick'");
    tvHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_company, "method 'onClick'");
    tvCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_approval_number, "method 'onClick'");
    ivApprovalNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is cleared before any other work so that a second call throws instead of touching
    // released views.
    TravelMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so fragment code that runs after unbind must
    // not read them.
    target.mapLayout = null;
    target.tvLocationNear = null;
    target.ivRefresh = null;
    target.ivMore = null;
    target.rvList = null;
    target.vOutSide = null;
    target.tvStart = null;
    target.tvEnd = null;
    target.llToAgree = null;
    target.tvTravel = null;
    target.llSearch = null;

    // Listeners are cleared in a different order from binding; each pair touches only its own
    // view, so the order has no effect.
    viewOutsideView.setOnClickListener(null);
    viewOutsideView = null;
    btnToAgreeView.setOnClickListener(null);
    btnToAgreeView = null;
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
    ivMoreView.setOnClickListener(null);
    ivMoreView = null;
    ivRefreshView.setOnClickListener(null);
    ivRefreshView = null;
    tvTravelView.setOnClickListener(null);
    tvTravelView = null;
    tvStartView.setOnClickListener(null);
    tvStartView = null;
    tvEndView.setOnClickListener(null);
    tvEndView = null;
    ivExchangeView.setOnClickListener(null);
    ivExchangeView = null;
    icRelocationView.setOnClickListener(null);
    icRelocationView = null;
    icCollectionView.setOnClickListener(null);
    icCollectionView = null;
    tvHomeView.setOnClickListener(null);
    tvHomeView = null;
    tvCompanyView.setOnClickListener(null);
    tvCompanyView = null;
    ivApprovalNumberView.setOnClickListener(null);
    ivApprovalNumberView = null;
  }
}
