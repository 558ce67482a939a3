/*
 * Shows a grid of videos found by the YouTube Data API search endpoint, forty per page, and opens
 * a tapped one through AppUtil.watchYoutubeVideo. loadVideoPage fetches each page with Volley,
 * appends its video ids to videoIds (the list the grid's adapter reads) and stores nextPageToken
 * for the next page. The scroll listener asks for that next page as the grid scrolls. The action
 * bar search replaces the query, clears the list and restarts at page 1. While no ids are loaded,
 * the grid is swapped for a WebView showing a YouTube search page, and the back key walks that
 * page's history.
 */
package com.evravel.galleryapp.videos;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.evravel.galleryapp.app.AppController;
import com.evravel.galleryapp.app.SplashActivity;
import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.utils.InfiniteScrollListener;
import com.evravel.galleryapp.utils.analytics.K24AnalyticsManager;
import com.evravel.galleryapp.videos.adapters.VideoListAdapter;
import com.k24wallpaper.samantharuthprabhu.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVideoList extends SplashActivity {
    private static final String TAG = ActivityVideoList.class.getSimpleName();

    private ActivityVideoList activity;
    private Toolbar toolbar;
    private GridView gridView;
    private ProgressBar progressBar;
    private MenuItem searchMenuItem;
    private EditText searchEditText;
    /**
     * Shared by reference with VideoListAdapter, so the grid updates when ids are added here and
     * notifyDataSetChanged is called. Grid positions index this list directly.
     */
    private ArrayList<String> videoIds = new ArrayList<String>();
    /**
     * Token from the last response. "" means no later page is known, which stops loadVideoPage for
     * any page above 1.
     */
    private String nextPageToken = "";
    private VideoListAdapter videoAdapter;
    private int pageNumber;
    /**
     * Query text for the search URL, with words joined by '+'. It is also formatted into the
     * fallback web page URL.
     */
    private String searchQuery;
    private WebView webView;
    private String pageTokenParam = "";
    /**
     * True while the search bar replaces the title; the back and up actions close it before
     * leaving the activity.
     */
    private boolean searchOpen = false;
    /**
     * StartApp ad object bound to this activity; onResume and onPause below forward the lifecycle
     * to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    //Setup Handler
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    goBackInWebView();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records this activity's onCreate time for the Firebase Performance app start trace;
        // onStart and onResume do the same for their steps.
        AppStartTrace.setLauncherActivityOnCreateTime("com.evravel.galleryapp.videos.ActivityVideoList");
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Videos of " + AppUtil.ACTOR_NAME);
        progressBar = (ProgressBar) findViewById(R.id.progressBarVideoSong);
        setProgressVisible(true);
        webView = (WebView) findViewById(R.id.webViewVideoList);
        gridView = (GridView) findViewById(R.id.gridView_galley_video);
        gridView.setSelected(true);
        // gridView has to be found before this call, because setWebViewVisible changes the grid's
        // visibility along with the WebView's.
        setWebViewVisible(false);
        // Default query; any whitespace becomes '+' for use in the URL.
        searchQuery = "Samantha+Akkineni".trim().replaceAll("\\s", "+");
        loadVideoPage(1);

        videoAdapter = new VideoListAdapter(activity, videoIds);
        gridView.setAdapter(videoAdapter);

        // The listener's page number only matters as 1 versus above 1, because loadVideoPage
        // continues from the stored nextPageToken for every later page.
        gridView.setOnScrollListener(new InfiniteScrollListener(4) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                loadVideoPage(page);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The event is logged on every tap, before the network check.
                K24AnalyticsManager.logAnalyticEvent(
                        activity,
                        K24AnalyticsManager.TrackingEvent.ENTERED_YOUTUBE_PLAYER,
                        getString(R.string.flurry_entered_youtube_player_via_video_list));
                // position indexes videoIds, which the adapter shows in the same order.
                if(AppUtil.isNetworkAvailable(activity))
                    AppUtil.watchYoutubeVideo(activity, videoIds.get(position));
                else
                    Toast.makeText(activity, AppUtil.NO_NET, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * @description Requests a page of YouTube search results for the current
     *              query and appends the returned video ids to the list
     */
    void loadVideoPage(int page) {
        // The grid is shown first, and showWebFallback swaps the WebView back in only if the
        // result leaves the list empty.
        setWebViewVisible(false);
        if (page == 1) {
            pageNumber = 1;
            pageTokenParam = "";
        } else {
            // 1-based index of the page's first result at 40 per page: page 3 gives (3 - 1) * 40 +
            // 1 = 81.
            pageNumber = ((page - 1) * 40) + 1;
            // Any page above 1 continues from the last response's token; page 2 with token T
            // appends "&pageToken=T".
            pageTokenParam = "&pageToken=" + nextPageToken;
        }
        // After the last page, which has no token, nothing more is requested.
        if (page > 1 && nextPageToken.isEmpty())
            return;
        // Without a network, no request is queued, nextPageToken keeps its value, and only a toast
        // is shown.
        if (AppUtil.isNetworkAvailable(activity)) {
            setProgressVisible(true);
            // The fields parameter limits the response to item ids and nextPageToken, and
            // maxResults matches the 40 used for pageNumber.
            String videoUrl = "https://www.googleapis.com/youtube/v3/search?"
                    + "part=snippet"
                    + "&q="
                    + searchQuery
                    + pageTokenParam
                    + "&fields=items/id,nextPageToken"
                    + "&maxResults=40"
                    + "&key=YOUR_YOUTUBE_API_KEY";

            JsonObjectRequest request = new JsonObjectRequest(videoUrl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("TAG ", response.toString());
                            if (null != response) {
                                try {
                                    // The last page has no token; "" then stops further pages.
                                    nextPageToken = AppUtil.cleanupString(response.optString("nextPageToken"));
                                    Log.i(String.valueOf(Log.INFO), "nextPageToken : " + nextPageToken);
                                    //get JSONArray "items"
                                    JSONArray jArrData = response.getJSONArray("items");
                                    Log.i(String.valueOf(Log.INFO), "jArrData Length : " + jArrData.length());
                                    //looping jArrData to get each jObject contains JSON Data
                                    for (int i = 0; i <= jArrData.length() - 1; i++) {
                                        //get JsonObject id from JSONArray jArrData
                                        JSONObject jObjData = jArrData.getJSONObject(i)
                                                .getJSONObject("id");

                                        // Search results can be channels or playlists, whose id
                                        // object has no videoId. These are skipped, so a page may
                                        // add fewer than 40 ids.
                                        if (!jObjData.has("videoId")) {
                                            Log.i(String.valueOf(Log.INFO), "Ids : NO");
                                        } else {
                                            Log.i(String.valueOf(Log.INFO), "Ids : " + jObjData.getString("videoId"));
                                            videoIds.add(AppUtil.cleanupString(jObjData.getString("videoId")));
                                        }
                                    }
                                    // The adapter holds this same list, so notifying it shows the
                                    // appended ids.
                                    videoAdapter.notifyDataSetChanged();
                                    setProgressVisible(false);
                                    // Only an empty list after this page triggers the fallback; a
                                    // later page that adds nothing leaves the grid as it is.
                                    if (videoIds.size() <= 0)
                                        showWebFallback();
                                } catch (JSONException e) {
                                    // A malformed page or a missing items array ends here, and
                                    // showWebFallback acts only if no ids were loaded.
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
                        public void onErrorResponse(VolleyError volleyError) {
                            // Network and HTTP errors take the same path as a bad response.
                            VolleyLog.e("TAGG", "Error: " + volleyError.getMessage());
                            setProgressVisible(false);
                            showWebFallback();
                        }
                    });

            // The request runs on the app-wide Volley queue, and the listeners above run when it
            // completes.
            AppController.getInstance().addToRequestQueue(request);
        } else {
            setProgressVisible(false);
            Toast.makeText(activity, AppUtil.NO_NET, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * @description Keeps a reference to the action_search menu item
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Kept so toggleSearch can swap the icon. It is null until the menu has been
        // prepared.
        searchMenuItem = menu.findItem(R.id.action_search);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes an open search bar instead of leaving the activity.
                if (searchOpen) {
                    AppUtil.hideKeyboard(activity, searchEditText);
                    toggleSearch();
                }else {
                    finish();
                }
                break;
            case R.id.action_search:
                toggleSearch();
                break;
            default:
                result = super.onOptionsItemSelected(item);

        }
        return result;
    }

    @Override
    public void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.evravel.galleryapp.videos.ActivityVideoList");
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back closes the search bar first; only a second press leaves the activity.
        if (searchOpen) {
            toggleSearch();
        } else {
            super.onBackPressed();
        }
    }

    /*
     * Opens or closes the search bar in the action bar
     * */
    protected void toggleSearch() {
        ActionBar ab = getSupportActionBar();
        if (searchOpen) {
            // Closing restores the title and the search icon; the query and the loaded list stay
            // unchanged.
            AppUtil.hideKeyboard(activity, searchEditText);
            //close
            ab.setDisplayShowCustomEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
            searchMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_search, null));
            searchOpen = false;
        } else {
            K24AnalyticsManager.logAnalyticEvent(
                    activity,
                    K24AnalyticsManager.TrackingEvent.TAPPED_SEARCH_ACTION_MENU,
                    getString(R.string.flurry_tapped_search_action_menu_via_video_list));
            //open the search entry
            ab.setDisplayShowCustomEnabled(true);
            // Each opening inflates a new search bar, so searchEditText and its listener are
            // replaced every time.
            ab.setCustomView(R.layout.layout_search_bar);    //Load the search bar layout
            ab.setDisplayShowTitleEnabled(false);

            View v = ab.getCustomView();
            searchEditText = (EditText) v.findViewById(R.id.edtSearch);
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the keyboard's search action runs a search. Other actions return false
                    // and are left to default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if(AppUtil.isNetworkAvailable(activity)) {
                            //First save user input
                            searchQuery = Uri.encode(searchEditText.getText().toString().trim()).replace("%20", "+");
                            if (searchQuery.length() <= 0)
                                searchQuery = "Samantha+Akkineni";
                            // Clearing the list before page 1 makes the new results replace the
                            // old ones instead of being appended to them.
                            videoIds.clear();
                            videoAdapter.notifyDataSetChanged();
                            loadVideoPage(1);
                            //then hide keyboard
                            AppUtil.hideKeyboard(activity, searchEditText);
                        }
                        else
                            Toast.makeText(activity, AppUtil.NO_NET, Toast.LENGTH_LONG).show();
                        // The search action is consumed even without a network, where only a toast
                        // is shown.
                        handled = true;
                    }
                    return handled;
                }
            });
            searchEditText.requestFocus();
            //open keyboard focused in the searchEditText
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            //change submit button image
            searchMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_search_close, null));
            searchOpen = true;
        }
    }

    /**
     * Acts only while videoIds is empty. It loads the YouTube search page for the current query
     * into the WebView and hides the progress bar once the page finishes; each call sets the
     * client and key listener again.
     */
    private void showWebFallback() {
        if (videoIds.size() <= 0) {
            setWebViewVisible(true);
            setProgressVisible(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.i(TAG, "Processing webview url click...");
                    // Links are loaded inside the WebView rather than handed to another app.
                    view.loadUrl(url);
                    return true;
                }

                public void onPageFinished(WebView view, String url) {
                    Log.i(TAG, "Finished loading URL: " + url);
                    setProgressVisible(false);
                }

                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Load errors are only logged.
                    Log.e(TAG, "Error: " + description);
                }
            });
            // AppUtil.URL_YOUTUBE_VIDEOS is a format string that receives searchQuery.
            webView.loadUrl(String.format(AppUtil.URL_YOUTUBE_VIDEOS, searchQuery));
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean result = false;
                    // Back's key down steps through the page history through the handler. On the
                    // first page the key is not consumed, so normal back handling runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
                        handler.sendEmptyMessage(1);
                        result = true;
                    }
                    return result;
                }
            });
        }
    }

    /**
     * Does nothing while progressBar is unset. INVISIBLE hides the bar but keeps its space in the
     * layout.
     */
    public void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void goBackInWebView() {
        webView.goBack();
    }

    /**
     * Shows one of the WebView and the grid and removes the other from the layout with GONE.
     * gridView must already be set whenever webView is.
     */
    public void setWebViewVisible(boolean visible) {
        if (webView != null) {
            webView.setVisibility(visible ? View.VISIBLE : View.GONE);
            gridView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.evravel.galleryapp.videos.ActivityVideoList");
        super.onStart();
    }
}
