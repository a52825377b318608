/*
 * Opens a URL in a WebView, under a title taken from the intent, and shows a share button only
 * when type is "1". launch forwards to launchMore with an empty type and share title, so pages
 * opened through it never offer sharing. Back first walks the WebView's history and leaves the
 * activity only when there is none.
 */
package com.welvaza.uclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welvaza.uclient.R;
import com.welvaza.uclient.base.BaseActivity;
import com.welvaza.uclient.fragment.FindWebShareHtmlFragment;

/**
 * 网页: 协议、会员、红包和文章页面; type "1" 的文章可分享
 */
public class WebViewActivity extends BaseActivity {

    private WebView mWebView;

    public static void launch(Context context, String title, String url) {
        launchMore(context, title, url, "", "");
    }

    public static void launchMore(Context context, String title, String url, String type, String shareTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("shareTitle", shareTitle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void main() {
        super.main();
        String url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        View share = findViewById(R.id.iv_share);
        // Sharing hands the page url and shareTitle to the share fragment under the argument keys
        // url and content.
        if ("1".equals(getIntent().getStringExtra("type"))) {
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(v -> {
                FindWebShareHtmlFragment fragment = new FindWebShareHtmlFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("content", getIntent().getStringExtra("shareTitle"));
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), "findwebshare");
            });
        } else {
            share.setVisibility(View.GONE);
        }
        mWebView = findViewById(R.id.webview);
        // JavaScript and DOM storage are both turned on for the pages loaded here.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient makes links load inside this WebView instead of being
        // handed to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
