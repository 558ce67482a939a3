/*
 * Shows a scrolling list of news results for a search query, fetched as JSON pages through the
 * shared Volley request queue and appended to one backing list that a NewsAdapter renders. Once
 * the view is built, one of three screens is chosen: a notice when the API checker reports the API
 * unavailable, a no-network notice, or the live list. If a response fails or leaves the list
 * empty, a WebView fallback loads a news page for the same query. The action-bar search swaps in a
 * text field whose submit rewrites the shared query, clears the list and reloads page 1. The
 * infinite-scroll listener asks for later pages. Tapping a row opens ActivityNewsDescWebView with
 * the full list.
 */
package com.evravel.galleryapp.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evravel.galleryapp.api.manager.ApiConnectivityChecker;
import com.evravel.galleryapp.app.AppController;
import com.evravel.galleryapp.main.ActivityHome;
import com.evravel.galleryapp.model.NewsItem;
import com.evravel.galleryapp.news.list.NewsAdapter;
import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.utils.analytics.K24AnalyticsManager;
import com.evravel.galleryapp.utils.recyclerview.RecyclerTouchListener;
import com.evravel.galleryapp.utils.recyclerview.RecyclerViewDividerDecoration;
import com.evravel.galleryapp.utils.recyclerview.RecyclerViewInfiniteScrollListener;
import com.k24wallpaper.samantharuthprabhu.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListFragment extends Fragment {
    /**
     * Log tag used by the WebView fallback's client callbacks.
     */
    static final String TAG = NewsListFragment.class.getSimpleName();
    private WebView webView;
    /**
     * Tracks whether the action bar shows the search field; toggleSearch flips it and the Home
     * button reads it.
     */
    private boolean isSearchOpen = false;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private MenuItem searchMenuItem;
    private EditText searchEditText;
    /**
     * Backing rows shared with the adapter and the description screen; code changes it in place
     * and then calls notifyDataSetChanged.
     */
    private ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
    private LinearLayout noNetLayout;
    private LinearLayout playItLayout;
    private NewsAdapter adapter;
    /**
     * URL-encoded search text with '+' for spaces, read by both loadNews and the web fallback.
     */
    private String query;
    private ActivityHome activity;
    private Context context = null;
    private LinearLayoutManager layoutManager;
    /**
     * Static, so one bundle is shared by every instance of this class rather than stored per
     * fragment.
     */
    private static Bundle argsBundle = null;
    /**
     * Offset of the first result for the page being requested.
     */
    private int startIndex;
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    goBackInWebView();
                    break;
            }
        }
    };

    /**
     * Stores the bundle in the static field and returns a new fragment without calling
     * setArguments.
     */
    public static NewsListFragment newInstance(Bundle args) {

        argsBundle = args;
        return new NewsListFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The host must be an ActivityHome; if the cast or action bar call throws, the error is
        // swallowed and activity and context can stay null.
        try {
            activity = (ActivityHome) getActivity();
            context = activity.getBaseContext();
            setHasOptionsMenu(true);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
        webView = (WebView) rootView.findViewById(R.id.webViewGoogleNews);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        noNetLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutNoNet);
        playItLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutPlayIt);
        // Picks one of three screens: API unavailable hides everything but the notice, no network
        // shows the no-net notice, otherwise the list is set up and loading starts.
        try {
            if (!ApiConnectivityChecker.getInstance().isApiAvailable()) {
                playItLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
            } else {
                if (AppUtil.isNetworkAvailable(context)) {
                    setWebViewVisible(false);
                    noNetLayout.setVisibility(View.GONE);
                    playItLayout.setVisibility(View.GONE);
                    layoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(layoutManager);
                    progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarNewsList);
                    setProgressVisible(true);
                    // The fixed default query has no whitespace, so trim and the replacement leave
                    // it unchanged; it is already in '+' form.
                    query = "Samantha+Akkineni".trim().replaceAll("\\s", "+");
                    try {
                        // The field outlives the view, so a rebuilt view would otherwise show
                        // stale rows and add new pages after them.
                        if (newsItems.size() != 0)
                            newsItems.clear();
                    } catch (Exception e) {
                    }

                    // The request completes asynchronously and Volley delivers its callback on the
                    // main thread, so the adapter created just below exists by the time the
                    // response calls notifyDataSetChanged.
                    loadNews(1);

                    adapter = new NewsAdapter(context, newsItems);
                    recyclerView.addItemDecoration(new RecyclerViewDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));
                    recyclerView.setAdapter(adapter);
                    // The listener passes the page it wants, and loadNews turns it into a result
                    // offset.
                    recyclerView.addOnScrollListener(new RecyclerViewInfiniteScrollListener(layoutManager) {
                        @Override
                        public void loadMore(int currentPage) {
                            loadNews(currentPage);
                        }
                    });
                    recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            K24AnalyticsManager.logAnalyticEvent(getActivity(), K24AnalyticsManager.TrackingEvent.ENTERED_NEWS_DESCRIPTION);
                            // The network is checked again at tap time because the description
                            // screen needs a connection to load the article.
                            if (AppUtil.isNetworkAvailable(getActivity())) {
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("newsLine", newsItems);
                                bundle.putInt("newsPtr", position);
                                Intent svIntent = new Intent(getActivity(), ActivityNewsDescWebView.class);
                                svIntent.putExtras(bundle);
                                startActivity(svIntent);
                            } else {
                                Toast.makeText(getActivity(), AppUtil.NO_NET, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onLongClick(View view, int position) {

                        }
                    }));

                } else {
                    noNetLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    playItLayout.setVisibility(View.GONE);
                }
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Kept so toggleSearch can swap the icon; toggleSearch dereferences it, so the menu must
        // be prepared before search is toggled.
        searchMenuItem = menu.findItem(R.id.action_search);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_search_only, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns true even when search is closed, so the activity never receives it from
        // this fragment.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (isSearchOpen) {
                    // search close
                    AppUtil.hideKeyboard(activity, searchEditText);
                    toggleSearch();
                }
                return true;

            case R.id.action_search:
                // search open
                toggleSearch();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void loadNews(int currentPage) {
        // Every request starts by hiding the WebView and showing the list, so a new search leaves
        // a previous fallback page.
        setWebViewVisible(false);
        // Pages 0 and 1 both start at index 0.
        if (currentPage == 0) {
            startIndex = 0;
        } else {
            // Pages are 8 results each, matching rsz=8 in the URL. Page 1 starts at index 0, page
            // 2 at 8, page 3 at 16.
            startIndex = 8 * (currentPage - 1);
        }
        // With no network, no request is sent and the progress bar is left as it was.
        if (AppUtil.isNetworkAvailable(getActivity())) {
            setProgressVisible(true);
            // The query is already URL-encoded.
            String apiURL = "https://ajax.googleapis.com/ajax/services/search/news?v=1.0&q=" + query + "&scoring=d&rsz=" + 8 + "&start=" + startIndex;
            Log.d("TAG ", "apiURL: " + apiURL);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(apiURL, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("TAG ", "response: " + response.toString());
                            try {
                                // A missing or JSON-null responseData is treated like an empty
                                // result and goes to the web fallback.
                                if (response != null && !response.isNull("responseData")) {
                                    JSONObject jSRespData = response.getJSONObject("responseData");

                                    if (jSRespData != null) {
                                        JSONArray jSArrResults = jSRespData.getJSONArray("results");
                                        JSONObject jObjNews;
                                        // Each page is parsed into this local list, which shadows
                                        // the field, and is appended to the field only after all
                                        // results parse. A JSONException therefore adds nothing
                                        // from that page.
                                        ArrayList<NewsItem> newsItems = new ArrayList<>();

                                        for (int j = 0; j < jSArrResults.length(); j++) {
                                            jObjNews = jSArrResults.getJSONObject(j);

                                            newsItems.add(new NewsItem());

                                            newsItems.get(j).setTitle(AppUtil.cleanupString(jObjNews.getString("titleNoFormatting")));
                                            newsItems.get(j).setContent(AppUtil.cleanupString(jObjNews.getString("content")));
                                            newsItems.get(j).setUrl(AppUtil.cleanupString(jObjNews.getString("unescapedUrl")));
                                            newsItems.get(j).setPublisher(AppUtil.cleanupString(jObjNews.getString("publisher")));
                                            // Keeps the 12 characters at offsets 4 to 15 of the
                                            // cleaned published date as the shown date.
                                            String formattedDate = AppUtil.cleanupString(jObjNews.getString("publishedDate")).substring(4, 16);
                                            newsItems.get(j).setPublishedDate(formattedDate);
                                            if (!jObjNews.isNull("image")) {
                                                JSONObject jSObjImage = jObjNews.getJSONObject("image");
                                                newsItems.get(j).setImageUrl(AppUtil.cleanupString(jSObjImage.getString("url")));

                                                Log.i("jObjNews: " + j, jSObjImage.getString("url"));
                                            } else {
                                                // An empty URL marks a result that has no image.
                                                newsItems.get(j).setImageUrl(("")); // NO IMAGE FOR NEWS
                                            }
                                        }
                                        NewsListFragment.this.newsItems.addAll(newsItems);
                                        adapter.notifyDataSetChanged();
                                        setProgressVisible(false); // hide progress bar
                                        // Uses the total across all pages, so an empty later page
                                        // does not switch to the fallback once earlier pages
                                        // filled the list.
                                        if (NewsListFragment.this.newsItems.size() <= 0) {
                                            showWebFallback(); // show web news view when no news items were loaded
                                        }
                                    } else { // response data is NULL so show web fallback
                                        showWebFallback();
                                    }
                                } else { // response data is NULL so show web fallback
                                    setProgressVisible(false);
                                    showWebFallback();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                setProgressVisible(false);
                                showWebFallback();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("TAGG", "Error: " + error.getMessage());

                    setProgressVisible(false);
                    showWebFallback();
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Only acts while the list is empty, so a failed load of a later page keeps the rows already
     * shown. Progress stays visible until onPageFinished hides it.
     */
    private void showWebFallback() {
        if (newsItems.size() <= 0) {
            setWebViewVisible(true);
            setProgressVisible(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.i(TAG, "Processing webview url click...");
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.i(TAG, "Finished loading URL: " + url);
                    setProgressVisible(false);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Log.e(TAG, "Error: " + description);

                }
            });
            // The page URL comes from a format string in AppUtil with the encoded query put in.
            webView.loadUrl(String.format(AppUtil.URL_GOOGLE_NEWS_PAGE, query));
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // While the WebView has history, Back's key down is consumed here and handled
                    // by the handler as message 1. Otherwise it is passed on.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
                        messageHandler.sendEmptyMessage(1);
                        return true;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Opening needs both the host activity and the captured search menu item. Closing puts back
     * the title and the normal search icon.
     */
    protected void toggleSearch() {
        // Assumes the activity has a support action bar; onCreate only guards that call with a
        // null check.
        ActionBar actionBar = activity.getSupportActionBar();
        if (isSearchOpen) {
            // close search
            AppUtil.hideKeyboard(activity, searchEditText);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            searchMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_search, null));
            isSearchOpen = false;
        } else {
            // open search
            K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.TAPPED_SEARCH_ACTION_MENU, getString(R.string.flurry_tapped_search_action_menu_via_news_list));
            actionBar.setDisplayShowCustomEnabled(true);
            // A new search bar view is inflated each time search opens, so the editor listener is
            // attached again every time.
            actionBar.setCustomView(R.layout.layout_search_bar);
            actionBar.setDisplayShowTitleEnabled(false);
            searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Without a list (offline or API unavailable when the view was made) the
                    // search has nowhere to show its rows.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH && adapter != null) {
                        if (AppUtil.isNetworkAvailable(activity)) {
                            // A blank entry falls back to the default query. The text is
                            // URL-encoded, with '+' for each space.
                            query = Uri.encode(searchEditText.getText().toString().trim()).replace("%20", "+");
                            if (query.length() <= 0) {
                                query = "Samantha+Akkineni";
                            }
                            // The list is cleared before loading so old rows go away at once and
                            // the empty-list check after the response can bring up the web
                            // fallback.
                            newsItems.clear();
                            adapter.notifyDataSetChanged();
                            // Page 1 gives start index 0, the first results for the new query.
                            loadNews(1);
                            // The keyboard hides only after a search is sent; with no network it
                            // stays open and a toast shows.
                            AppUtil.hideKeyboard(activity, searchEditText);
                        } else {
                            Toast.makeText(activity, AppUtil.NO_NET, Toast.LENGTH_LONG).show();
                        }
                        return true;
                    }
                    return false;
                }
            });
            // Focus and an implicit soft-input request put the keyboard up as soon as the field
            // shows.
            searchEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);

            searchMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_search_close, null));
            isSearchOpen = true;
        }
    }

    /**
     * The null check is needed because the progress bar is only looked up when the list screen is
     * built; in the other screens it stays null.
     */
    public void setProgressVisible(boolean isVisible) {
        if (progressBar != null)
            progressBar.setVisibility(isVisible ? ProgressBar.VISIBLE : ProgressBar.INVISIBLE);
    }

    /**
     * Called only from message 1, which the key listener posts after checking canGoBack.
     */
    private void goBackInWebView() {
        webView.goBack();
    }

    /**
     * The WebView and the list are always shown one at a time. The check covers calls made before
     * onCreateView has found the views.
     */
    private void setWebViewVisible(boolean isVisible) {
        if (webView != null) {
            webView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    }


}
