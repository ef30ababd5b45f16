/*
 * Connects the nine views of AgreementWebviewActivity, including the WebView and the loading bar,
 * to its fields by id, and clears them again on unbind. The default root is the window's decor
 * view, so construction must come after the layout is set. unbind nulls every bound field and
 * throws if it is called twice.
 */
package com.melrerex.gzmetro.module.MetroCode;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class AgreementWebviewActivity_ViewBinding implements Unbinder {
  private AgreementWebviewActivity target;

  public AgreementWebviewActivity_ViewBinding(AgreementWebviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The description string passed with each lookup names the field in the exception raised when an
   * id is missing or the view's type does not match.
   */
  public AgreementWebviewActivity_ViewBinding(AgreementWebviewActivity target, View source) {
    this.target = target;

    target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.tvAgree = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'tvAgree'", TextView.class);
    target.llAgree = Utils.findRequiredViewAsType(source, R.id.ll_agree, "field 'llAgree'", LinearLayout.class);
    target.btnAgree = Utils.findRequiredViewAsType(source, R.id.btn_agree, "field 'btnAgree'", Button.class);
    target.btnRefuse = Utils.findRequiredViewAsType(source, R.id.btn_refuse, "field 'btnRefuse'", Button.class);
    target.btnDisagree = Utils.findRequiredViewAsType(source, R.id.btn_disagree, "field 'btnDisagree'", Button.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AgreementWebviewActivity target = this.target;
    // Clearing target first makes any later unbind throw, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbAgree = null;
    target.tvBack = null;
    target.tvAgree = null;
    target.llAgree = null;
    target.btnAgree = null;
    target.btnRefuse = null;
    target.btnDisagree = null;
    target.mWebView = null;
    target.pbLoading = null;
  }
}
