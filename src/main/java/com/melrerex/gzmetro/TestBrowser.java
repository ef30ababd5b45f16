/*
 * Debug screen that opens a typed URL through BrowserUtil and remembers the last entry in
 * CacheUtil under "test_history_url". The two buttons differ only in the static
 * BrowserManager.webViewCoreControl flag set before launch. Because that flag is static, its value
 * stays set for later browser launches anywhere in the process.
 */
package com.melrerex.gzmetro;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.melrerex.gzmetro.module.Browser.utils.BrowserManager;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;

public class TestBrowser extends BarBaseActivity {
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.btn_next2)
    Button btnNext2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_browser);
        // Restores the last entered URL; with nothing cached the field stays blank.
        String url = CacheUtil.get("test_history_url");
        if (!TextUtils.isEmpty(url)) {
            etInput.setText(url);
        }
        // Whatever is typed, even empty text, is saved before launching, so it becomes the next
        // prefill.
        btnNext.setOnClickListener(view -> {
            String url1 = etInput.getText().toString();
            CacheUtil.put("test_history_url", url1);
            BrowserManager.webViewCoreControl = false;
            new BrowserUtil.Builder(TestBrowser.this, url1).go();
        });
        btnNext2.setOnClickListener(view -> {
            String url1 = etInput.getText().toString();
            CacheUtil.put("test_history_url", url1);
            BrowserManager.webViewCoreControl = true;
            new BrowserUtil.Builder(TestBrowser.this, url1).go();
        });
    }

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return null;
    }
}
