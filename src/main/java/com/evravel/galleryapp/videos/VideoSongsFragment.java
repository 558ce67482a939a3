/*
 * Shows a two-column grid of videos found through the YouTube Data API search endpoint, loaded
 * page by page, and opens a tapped video through AppUtil after showing an ad. onCreateView chooses
 * between a disabled panel, a no-network panel and the grid, then starts loadVideos(1), and the
 * scroll listener asks for later pages. Each later page continues from the nextPageToken saved
 * from the previous response, and every page appends to the shared videoIds list that backs the
 * adapter. The action-bar search field replaces the query and restarts from page 1. When a request
 * fails or yields no ids, showWebFallback swaps the grid for a WebView page built from the same
 * query.
 */
package com.evravel.galleryapp.videos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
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
import com.evravel.galleryapp.api.settings.AppSettings;
import com.evravel.galleryapp.app.AppController;
import com.evravel.galleryapp.main.ActivityHome;
import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.utils.analytics.K24AnalyticsManager;
import com.evravel.galleryapp.utils.recyclerview.RecyclerTouchListener;
import com.evravel.galleryapp.utils.recyclerview.RecyclerViewInfiniteScrollListener;
import com.evravel.galleryapp.videos.adapters.VideoRecyclerAdapter;
import com.k24wallpaper.samantharuthprabhu.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSongsFragment extends Fragment {
    private static final String TAG = VideoSongsFragment.class.getSimpleName();
    private static Bundle pendingArguments = null;
    private ActivityHome activity;
    /**
     * Stays empty until a response supplies a token, and is reset to empty by a response without
     * one; while it is empty, loadVideos only requests page 1.
     */
    private String nextPageToken = "";
    /**
     * Either empty for page 1 or "&pageToken=<token>" for later pages, appended as-is to the
     * request URL.
     */
    private String pageTokenParam = "";
    private WebView webView;
    private Context context = null;
    private ProgressBar progressBar;
    private String searchQuery;
    private MenuItem searchMenuItem;
    private EditText searchEditText;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VideoRecyclerAdapter adapter = null;
    /**
     * The adapter is built on this same list, so ids added or cleared here show up in the grid
     * after notifyDataSetChanged.
     */
    private ArrayList<String> videoIds = new ArrayList<>();
    /**
     * Number of the first result on the current page, derived from the page number and the
     * 41-result page size.
     */
    private int resultOffset;
    /**
     * Tracks whether the custom search bar is in the action bar; toggleSearch flips it and the
     * home button reads it.
     */
    private boolean searchVisible = false;
    private LinearLayout noNetLayout;
    private LinearLayout playItLayout;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    goBack();
                    break;
            }
        }
    };
    private StartAppAd startAppAd;

    public VideoSongsFragment() {
    }

    /**
     * Create VideoSongsFragment Instance
     */
    public static VideoSongsFragment newInstance(Bundle bundle) {
        // Keeps the bundle in the static field and returns a new fragment with no arguments set.
        pendingArguments = bundle;
        return new VideoSongsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startAppAd = new StartAppAd(getActivity());

            activity = (ActivityHome) getActivity();
            context = activity.getBaseContext();
            // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not
            // be called, so no search item would appear.
            setHasOptionsMenu(true);
            if (activity.getSupportActionBar() != null) activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_songs, container, false);
        webView = (WebView) view.findViewById(R.id.webViewVideoSong);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noNetLayout = (LinearLayout) view.findViewById(R.id.linearLayoutNoNet);
        playItLayout = (LinearLayout) view.findViewById(R.id.linearLayoutPlayIt);
        try {
            // Three outcomes: a disabled panel when the settings turn video songs off, the grid
            // when a network is available, and a no-network panel otherwise.
            if (!AppSettings.getInstance().isVideoSongsEnabled()) {
                playItLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
            } else {
                if (AppUtil.isNetworkAvailable(context)) {
                    setWebViewVisible(false);
                    noNetLayout.setVisibility(View.GONE);
                    playItLayout.setVisibility(View.GONE);
                    // progressBar is only assigned on this path; on the other paths it stays null,
                    // which setProgressVisible tolerates.
                    progressBar = (ProgressBar) view.findViewById(R.id.progressBarVideoSong);
                    setProgressVisible(true);

                    // The same manager is passed to the infinite scroll listener below so that it
                    // can track how far the list has scrolled.
                    layoutManager = new GridLayoutManager(context, 2);
                    recyclerView.setLayoutManager(layoutManager);

                    // The fixed query has no whitespace, so the replacement leaves it unchanged,
                    // and the suffix is then appended with "+" separators, as in the URL query.
                    searchQuery = "Samantha+Akkineni".trim()
                            .replaceAll("\\s", "+");
                    searchQuery += "+latest+video+songs";

                    try {
                        if (videoIds.size() != 0) videoIds.clear();
                    } catch (Exception e) {
                    }

                    // The request is only queued here; its callback runs later on the main thread,
                    // after the adapter below has been set.
                    loadVideos(1);

                    adapter = new VideoRecyclerAdapter(activity, videoIds);
                    recyclerView.setAdapter(adapter);
                    recyclerView
                            .addOnScrollListener(new RecyclerViewInfiniteScrollListener(layoutManager) {
                                @Override
                                public void loadMore(int page) {
                                    loadVideos(page);
                                }
                            });
                    recyclerView
                            .addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                                    recyclerView,
                                    new RecyclerTouchListener.ClickListener() {
                                        @Override
                                        public void onClick(View view, final int position) {
                                            K24AnalyticsManager.logAnalyticEvent(getActivity(),
                                                    K24AnalyticsManager.TrackingEvent.ENTERED_YOUTUBE_PLAYER,
                                                    getString(R.string.flurry_entered_youtube_player_via_video_songs));
                                            if (AppUtil.isNetworkAvailable(getActivity())) {
                                                startAppAd.showAd(); // show the ad
                                                startAppAd.loadAd(); // load the next ad
                                                AppUtil.watchYoutubeVideo(getActivity(), videoIds.get(position));
                                            } else {
                                                Toast.makeText(getActivity(), AppUtil.NO_NET, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onLongClick(View view, int position) {

                                        }
                                    }));
                } else {
                    // Only the no-network panel stays visible, and no request is made.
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
        return view;
    }

    /**
     * On Prepare Options Menu
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Caches the search item so that toggleSearch can swap its icon; toggleSearch relies on
        // this having run.
        searchMenuItem = menu.findItem(R.id.action_search);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Overrides OnCreateOptionsMenu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_only, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns true whether or not search was open, so super never handles it.
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                //Hide Search if opened
                if (searchVisible) {
                    AppUtil.hideKeyboard(activity, searchEditText);
                    toggleSearch();
                }
                break;
            case R.id.action_search:
                toggleSearch();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    /**
     * Fetches one page of up to 41 search results for searchQuery and appends their video ids,
     * falling back to a web page when nothing usable comes back.
     */
    void loadVideos(int page) {
        setWebViewVisible(false);
        if (page == 1) {
            resultOffset = 1;
            pageTokenParam = "";
        } else {
            // Example: page 3 gives (3 - 1) * 41 + 1 = 83, because each page holds up to
            // maxResults=41 items.
            resultOffset = (page - 1) * 41 + 1;
            pageTokenParam = "&pageToken=" + nextPageToken;
        }

        // After the last page, or without a network, nothing is requested, and the progress bar
        // keeps its current state.
        if ((page == 1 || !nextPageToken.isEmpty()) && AppUtil.isNetworkAvailable(getActivity())) {

            setProgressVisible(true);

            // The fields parameter limits the response to item ids and nextPageToken, which are
            // the only parts read below.
            String url = "https://www.googleapis.com/youtube/v3/search?part=snippet&q=" + searchQuery + pageTokenParam
                    + "&fields=items/id,nextPageToken&maxResults=41&key=YOUR_YOUTUBE_API_KEY";

            JsonObjectRequest request = new JsonObjectRequest(url,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("TAG ", response.toString());
                            if (response != null) {
                                try {
                                    // The last page has no "nextPageToken"; "" then stops further
                                    // pages.
                                    nextPageToken = AppUtil.cleanupString(response.optString("nextPageToken"));
                                    Log.i(String.valueOf(Log.INFO), "nextPageToken : " + nextPageToken);
                                    // A response without "items" throws here and ends in the catch
                                    // block, which shows the web fallback.
                                    JSONArray jArrData = response.getJSONArray("items");
                                    Log.i(String.valueOf(Log.INFO), "jArrData Length : " + jArrData.length());
                                    for (int j = 0; j <= jArrData.length() - 1; j++) {
                                        JSONObject jsonObject = jArrData.getJSONObject(j).getJSONObject("id");
                                        // Search results for channels or playlists carry no
                                        // videoId in their id object, so only video results reach
                                        // the list.
                                        if (!jsonObject.has("videoId")) {
                                            //If Not has key videoId then ignore it
                                            Log.i(String.valueOf(Log.INFO), "Ids : NO");
                                        } else {
                                            Log.i(String.valueOf(Log.INFO), "Ids : " + jsonObject.getString("videoId"));

                                            videoIds.add(
                                                    AppUtil.cleanupString(jsonObject.getString("videoId")));
                                        }
                                    }
                                    // Notifies once after the whole page is appended, not once per
                                    // item.
                                    adapter.notifyDataSetChanged();
                                    setProgressVisible(false);
                                    // The fallback only triggers when the list is still empty, so
                                    // a sparse later page never hides results already shown.
                                    if (videoIds.size() <= 0) showWebFallback();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    setProgressVisible(false);
                                    showWebFallback();
                                }
                            } else {
                                setProgressVisible(false);
                                showWebFallback();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures and HTTP error responses both end here, and the web
                            // fallback replaces the grid.
                            VolleyLog.e("TAGG", "Error: " + error.getMessage());
                            setProgressVisible(false);
                            showWebFallback();
                        }
                    });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Switches the action bar between its title and a custom search bar, swapping the menu icon to
     * match and managing the keyboard.
     */
    protected void toggleSearch() {
        final ActionBar actionBar = activity.getSupportActionBar();

        if (searchVisible) {
            AppUtil.hideKeyboard(activity, searchEditText);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            searchMenuItem
                    .setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_search, null));
            searchVisible = false;
        } else {
            //Analytics Stat
            K24AnalyticsManager.logAnalyticEvent(activity,
                    K24AnalyticsManager.TrackingEvent.TAPPED_SEARCH_ACTION_MENU,
                    getString(R.string.flurry_tapped_search_action_menu_via_video_songs));
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.layout_search_bar);
            actionBar.setDisplayShowTitleEnabled(false);

            View parent = actionBar.getCustomView();

            searchEditText = (EditText) parent.findViewById(R.id.edtSearch);
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    try {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (AppUtil.isNetworkAvailable(activity)) {
                                // Example: "old songs" becomes "old%20songs" after Uri.encode,
                                // then "old+songs"; other reserved characters stay
                                // percent-encoded.
                                searchQuery = Uri.encode(searchEditText.getText().toString().trim()).replace("%20", "+");

                                // Blank input falls back to the default name without the
                                // video-songs suffix used at startup.
                                if (searchQuery.length() <= 0) searchQuery = "Samantha+Akkineni";
                                // Clearing before loading makes page 1 replace the old results;
                                // the stale nextPageToken is harmless because page 1 ignores it.
                                videoIds.clear();
                                adapter.notifyDataSetChanged();
                                loadVideos(1);
                                AppUtil.hideKeyboard(activity, searchEditText);
                            } else {
                                Toast.makeText(activity, AppUtil.NO_NET, Toast.LENGTH_LONG).show();
                            }
                            // The search action counts as handled even when offline, so the
                            // keyboard does not apply its own default action.
                            handled = true;
                        }
                    } catch (Exception e) {
                    }
                    return handled;
                }
            });
            // Focusing the field before showSoftInput is needed for the keyboard request to target
            // it.
            searchEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            searchMenuItem
                    .setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_search_close, null));
            searchVisible = true;
        }
    }

    private void showWebFallback() {
        // Does nothing while any ids are loaded, so the grid is never replaced once it has
        // content.
        if (videoIds.size() <= 0) {
            setWebViewVisible(true);
            // The progress bar stays visible until onPageFinished hides it.
            setProgressVisible(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(
                        WebView webview,
                        String url
                ) {
                    Log.i(TAG, "Processing webview url click...");
                    // Loading the URL in the same WebView and returning true keeps link taps
                    // inside the fragment instead of opening another app.
                    webview.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(
                        WebView webview,
                        String url
                ) {
                    Log.i(TAG, "Finished loading URL: " + url);
                    setProgressVisible(false);
                }

                @Override
                public void onReceivedError(
                        WebView webview,
                        int errorCode,
                        String description,
                        String failingUrl
                ) {
                    // Errors are only logged; the progress bar is left as it is.
                    Log.e(TAG, "Error: " + description);
                }
            });
            // The format string gets searchQuery for its placeholder, so the page shows results
            // for the same query as the failed request.
            webView.loadUrl(String.format(AppUtil.URL_YOUTUBE_VIDEO_SONGS, searchQuery));
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // When the WebView has history, Back's key down steps back one page through the
                    // handler. Otherwise false is returned so the host handles the key.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
                        handler.sendEmptyMessage(1);
                        return true;
                    }
                    return false;
                }
            });

        }
    }

    public void setProgressVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does not
        // shift other views.
        if (progressBar != null) progressBar
                .setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void goBack() {
        // Called only from the handler after the key listener has checked that canGoBack is true.
        webView.goBack();
    }

    public void setWebViewVisible(boolean visible) {
        // webView is null before onCreateView runs; when it exists, the grid and WebView are
        // always shown one at a time.
        if (webView != null) {
            webView.setVisibility(visible ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }
}
