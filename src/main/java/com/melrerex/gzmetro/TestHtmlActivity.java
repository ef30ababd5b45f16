/*
 * Test page that loads a fixed news page in an AgentWeb view placed inside ll_test. It intercepts
 * one image URL and answers it from the asset named by fileName. fileName is the state shared by
 * the request interceptor and the local preview loads. Pressing btn_switch points fileName at a
 * second asset and reloads, so the intercepted image changes. The same asset is also decoded into
 * iv_test, which starts hidden.
 */
package com.melrerex.gzmetro;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.melrerex.gzmetro.module.Browser.utils.BrowserManager;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.widget.WebLayout;
import com.just.library.AgentWeb.AgentWeb;

import java.io.IOException;
import java.io.InputStream;

public class TestHtmlActivity extends BarBaseActivity {
    /**
     * Read on every intercepted request and preview load; btn_switch changes it once to the second
     * asset, and later presses keep it there.
     */
    String fileName = "20230530_old.png";

    @BindView(R.id.btn_switch)
    Button btn_switch;

    @BindView(R.id.iv_test)
    ImageView iv_test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_webview);
        LinearLayout linearLayout = findViewById(R.id.ll_test);
        // Built in one chain: the web view fills ll_test, the progress indicator gets zero colour
        // and height, and the page load starts at the end.
        AgentWeb agentWeb = AgentWeb.with(baseActivity)
                .setAgentWebParent(linearLayout, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setIndicatorColorWithHeight(0, 0)
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                        // 命中指定图片时，用本地assets中的图片替换
                        if ("https://news.transit.example/DNSFile/Img/news/1683881284150042382.png".equals(request.getUrl().toString())) {
                            MLog.i("gznet", "找到了" + MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(request.getUrl().toString())));
                            InputStream inputStream = null;
                            try {
                                // This stream only checks that the asset opens and is closed in
                                // finally. The response below reads a separate stream from a
                                // second open call, which the WebView consumes after this method
                                // returns.
                                inputStream = baseActivity.getAssets().open(fileName);
                                WebResourceResponse webResourceResponse = new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(request.getUrl().toString())), "UTF-8", baseActivity.getAssets().open(fileName));
                                return webResourceResponse;
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Non-matching URLs, and a matching one whose asset fails to open, go to
                        // the default handling and load from the network.
                        return super.shouldInterceptRequest(webView, request);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }
                })
                .setSecutityType(AgentWeb.SecurityType.default_check) //校验过滤掉不安全的https
                .setWebLayout(new WebLayout(baseActivity))
                .createAgentWeb()
                .ready()
                .go("https://news.transit.example/DNSFile/newshtml/a4c0cbdc-9d73-4dca-987f-2ded9389e2c2.html");
        // The BrowserManager instance is not kept in a field.
        new BrowserManager(baseActivity, agentWeb);
        btn_switch.setOnClickListener(view -> {
            fileName = "20230530_new.png";
            // The reload sends the image request again, so the interceptor now serves the new
            // fileName.
            agentWeb.getWebCreator().get().reload();
            InputStream inputStream = null;
            try {
                inputStream = baseActivity.getAssets().open(fileName);
                Drawable drawable = Drawable.createFromStream(inputStream, null);
                iv_test.setImageDrawable(drawable);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // iv_test is hidden, but it still receives the decoded asset below.
        iv_test.setVisibility(View.GONE);
        InputStream inputStream = null;
        try {
            inputStream = baseActivity.getAssets().open(fileName);
            Drawable drawable = Drawable.createFromStream(inputStream, null);
            iv_test.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public InputStream ByteArrayInputStream() {
        InputStream inputStream = null;
        try {
            inputStream = baseActivity.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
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
        // Title shown for this test page.
        return "WebView加载测试页面";
    }
}
