package com.evravel.galleryapp.socialfeed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evravel.galleryapp.utils.analytics.K24AnalyticsManager;
import com.k24wallpaper.samantharuthprabhu.R;

/**
 * A toolbar with an up button over a WebView showing one page. Subclasses name the page and its
 * title; both are read once, in onCreate.
 */
public abstract class ActivityWebPage extends AppCompatActivity {

    protected abstract String getPageUrl();

    protected abstract String getPageTitle();

    /**
     * Turns JavaScript on and keeps followed links inside this WebView, then loads the url.
     */
    static void loadInside(WebView webView, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getPageTitle());
        loadInside((WebView) findViewById(R.id.webView), getPageUrl());
        K24AnalyticsManager.logAnalyticEvent(this, K24AnalyticsManager.TrackingEvent.ENTERED_WEBSITE, getPageUrl());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
