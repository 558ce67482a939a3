package com.evravel.galleryapp.socialfeed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The home screen's Twitter tab: the actor's feed page in a WebView.
 */
public class MyTwitterFeedFragment extends Fragment {
    static final String URL_TWITTER_FEED = "https://mobile.twitter.com/Samanthaprabhu2";

    public static MyTwitterFeedFragment newInstance(Bundle args) {
        // The tab needs no arguments; the bundle is accepted to match the other tabs.
        return new MyTwitterFeedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        ActivityWebPage.loadInside(webView, URL_TWITTER_FEED);
        return webView;
    }
}
