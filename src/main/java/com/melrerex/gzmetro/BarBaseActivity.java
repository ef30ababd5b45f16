/*
 * Wires the shared title bar once a layout is set: BaseActivity's setContentView inflates the
 * layout and binds its views, then the status bar spacer is sized, the title from setTitle() is
 * shown and the back view is given a click that finishes the screen. A subclass only supplies the
 * three hooks. Any exception in these steps is logged, and the steps after it are skipped.
 */
package com.melrerex.gzmetro;

import android.view.View;
import android.widget.TextView;

import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.StatusBarUtil;

/**
 * Screen with the common title bar: a status bar spacer (getBarViewId, 0 = R.id.ll_status_bar),
 * the title text R.id.tv_title (setTitle) and a back button (backId, 0 = R.id.tv_back, -1 = none)
 * that finishes the screen.
 */
public abstract class BarBaseActivity extends BaseActivity {

    protected abstract int getBarViewId();

    protected abstract int backId();

    protected abstract String setTitle();

    @Override
    public void setContentView(int layoutResID) {
        // Runs first so the layout is inflated and bound; every findViewById below returns null
        // before this call.
        super.setContentView(layoutResID);
        // If a hook or the status bar call throws, the title and back button stay unset and only
        // the log shows it.
        try {
            int viewId = getBarViewId();
            StatusBarUtil.setTranslucentHeight(this, findViewById(viewId == 0 ? R.id.ll_status_bar : viewId));
            TextView tvTitle = findViewById(R.id.tv_title);
            // Layouts without R.id.tv_title are left as they are, so setTitle() may return
            // anything for them.
            if (tvTitle != null) {
                tvTitle.setText(setTitle());
            }
            int btnBackId = backId();
            if (btnBackId != -1) {
                View back = findViewById(btnBackId == 0 ? R.id.tv_back : btnBackId);
                // A back id that is not in this layout leaves the screen without a back click.
                if (back != null) {
                    back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                }
            }
        } catch (Exception e) {
            MLog.exception(e);
        }
    }
}
