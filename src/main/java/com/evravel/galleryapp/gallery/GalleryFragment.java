/*
 * Shows a two-column grid of photo albums, taken from the album list held by the shared
 * connectivity checker. It loads more pages as the user scrolls and filters the grid by name from
 * a search field in the action bar. Two lists are kept. albumPage holds every album loaded so far,
 * and albums holds the ones shown. A loaded page is added to both, but only to the shown list when
 * no search is open. Typing rebuilds the shown list from the full one, and closing the search
 * copies the full list back. A tap maps the shown position to its index in the full list and opens
 * the picture grid with that index.
 */
package com.evravel.galleryapp.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evravel.galleryapp.api.callback.AlbumCallback;
import com.evravel.galleryapp.api.model.Album;
import com.evravel.galleryapp.api.model.AlbumList;
import com.evravel.galleryapp.api.request.AlbumRequest;
import com.evravel.galleryapp.api.response.AlbumResponse;
import com.evravel.galleryapp.api.service.AlbumService;
import com.evravel.galleryapp.api.manager.ApiConnectivityChecker;
import com.evravel.galleryapp.gallery.adapter.AlbumGridAdapter;
import com.evravel.galleryapp.main.ActivityHome;
import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.utils.analytics.K24AnalyticsManager;
import com.evravel.galleryapp.utils.recyclerview.RecyclerTouchListener;
import com.evravel.galleryapp.utils.recyclerview.RecyclerViewInfiniteScrollListener;
import com.k24wallpaper.samantharuthprabhu.R;

import java.util.ArrayList;

public class GalleryFragment extends Fragment implements AlbumCallback {
    static final String TAG = GalleryFragment.class.getSimpleName();
    private static Bundle pendingArgs = null;
    private AlbumGridAdapter adapter;
    private ActivityHome activity;
    private Context context = null;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayoutManager layoutManager;
    /**
     * True while the search bar is open. While set, scrolling fetches no pages and loaded pages
     * are kept out of the shown list.
     */
    private boolean searching = false;
    private EditText edtSearch;
    private MenuItem mSearchMenuItem;
    /**
     * The list the current adapter draws from. A search swaps in a new list object, so later code
     * always works on whichever list the adapter was last given.
     */
    private ArrayList<Album> albums = new ArrayList<>();
    /**
     * Every album loaded so far. onCreate replaces this empty default with the list held by the
     * checker.
     */
    private AlbumList albumPage = new AlbumList();
    private LinearLayout linearLayoutPlayIt;

    /**
     * The bundle goes into a static field, not onto the fragment's arguments, so each call
     * replaces the value left by the previous one.
     */
    public static GalleryFragment newInstance(Bundle args) {
        pendingArgs = args;
        return new GalleryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an ActivityHome; any other activity makes this cast throw.
        activity = (ActivityHome) getActivity();
        context = activity.getBaseContext();
        setHasOptionsMenu(true);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Starting from the checker's list means pages fetched by an earlier instance are already
        // present, because onAlbumsLoaded stores the grown list back there.
        albumPage = ApiConnectivityChecker.getInstance().getAlbumList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarVideoSong);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        linearLayoutPlayIt = (LinearLayout) rootView.findViewById(R.id.linearLayoutPlayIt);
        // The bar stays hidden until loadPage starts a request.
        setProgressVisible(false);
        try {
            if (ApiConnectivityChecker.getInstance().isApiAvailable()) {
                // The albums are copied into a separate list, so a search can rebuild the shown
                // list without changing the full one.
                albums.clear();
                albums.addAll(albumPage.getAlbums());
                recyclerView.setVisibility(View.VISIBLE);
                linearLayoutPlayIt.setVisibility(View.GONE);
                // The grid has two columns. The same manager is handed to the scroll listener
                // below, which reads scroll position from it.
                layoutManager = new GridLayoutManager(context, 2);
                recyclerView.setLayoutManager(layoutManager);
                adapter = new AlbumGridAdapter(activity, albums);
                recyclerView.setAdapter(adapter);
                recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        K24AnalyticsManager.logAnalyticEvent(getActivity(), K24AnalyticsManager.TrackingEvent.ENTERED_GALLERY_PICTURE_GRID);
                        Intent intentImageGrid = new Intent(getActivity(), ActivityGalleryPicGrid.class);
                        Bundle extras = new Bundle();
                        // The position is taken from the shown list, which may be filtered. For
                        // example, if a search leaves only the album at full index 3, a tap at
                        // position 0 sends 3.
                        extras.putInt("galleryPointer", findOriginalIndex(position));
                        intentImageGrid.putExtras(extras);
                        startActivity(intentImageGrid);
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));
                // A page number comes in through loadMore. No page is fetched while searching, so
                // results from the network never mix into a filtered view.
                recyclerView.addOnScrollListener(new RecyclerViewInfiniteScrollListener(layoutManager) {
                    @Override
                    public void loadMore(int page) {
                        System.out.println("### page: " + page);
                        if (!searching)
                            loadPage(page);
                    }
                });
            } else {
                // When the API is unavailable, no adapter or listeners are set up and the fallback
                // layout is shown instead.
                linearLayoutPlayIt.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void loadPage(int page) {
        // A request is sent only while fewer albums are loaded than the total count. For example,
        // 20 of 45 sends one, and 45 of 45 does nothing.
        if (albumPage.getAlbums().size() < albumPage.getTotalCount()) {
            setProgressVisible(true);
            // This fragment is the callback, so the result arrives in onAlbumsLoaded.
            AlbumService.fetchAlbums(new AlbumRequest(AppUtil.ALBUM_ID, page), this);
        }
    }

    @Override
    public void onAlbumsLoaded(AlbumResponse albumResponse) {
        // The bar is hidden whether or not the request succeeded. A failed response leaves both
        // lists unchanged.
        setProgressVisible(false);
        if (albumResponse.isSuccessful()) {
            // The new albums go into the master list, and into the shown list unless a search is
            // open (closing it shows every album). The master list is stored back in the shared
            // checker so a recreated fragment starts with every page.
            albumPage.getAlbums().addAll(albumResponse.getAlbums());
            ApiConnectivityChecker.getInstance().setAlbumList(albumPage);
            if (!searching)
                albums.addAll(albumResponse.getAlbums());
            adapter.notifyDataSetChanged();
        }
    }

    private void showAllAlbums() {
        // If the full list is empty, the shown list is left untouched.
        if (albums != null && albumPage != null && !albumPage.getAlbums().isEmpty()) {
            albums.clear();
            albums.addAll(albumPage.getAlbums());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The item is kept so toggleSearch can swap its icon. The menu must have been prepared
        // before search is toggled.
        mSearchMenuItem = menu.findItem(R.id.action_search);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_only, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean didHandle = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // While searching, Up closes the search. Either way this branch reports the item
                // as handled.
                if (searching) {
                    AppUtil.hideKeyboard(activity, edtSearch);
                    toggleSearch();
                }
                break;
            case R.id.action_search:
                toggleSearch();
                break;
            default:
                didHandle = super.onOptionsItemSelected(item);
                break;
        }
        return didHandle;
    }

    // Maps a position in the shown (possibly filtered) list to its index in the full album list
    private int findOriginalIndex(int position) {
        for (int i = 0; i < albumPage.getAlbums().size(); i++) {
            // Albums are matched by name, so if names repeat, the first one in the full list wins.
            // If nothing matches, the method falls through to 0.
            if (albums.get(position).getName().equals(albumPage.getAlbums().get(i).getName()))
                return i;
        }
        return 0;
    }

    protected void toggleSearch() {
        ActionBar actionBar = activity.getSupportActionBar();

        if (searching) {
            // Closing the search first restores every loaded album to the shown list.
            showAllAlbums();
            AppUtil.hideKeyboard(activity, edtSearch);
            if (actionBar != null) {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
            }
            mSearchMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_search, null));
            searching = false;
        } else {
            // Opening the search logs an event, then replaces the title with the search bar
            // layout.
            K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.TAPPED_SEARCH_ACTION_MENU, getString(R.string.flurry_tapped_search_action_menu_via_gallery_list));
            if (actionBar != null) {
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(R.layout.layout_search_bar);
                actionBar.setDisplayShowTitleEnabled(false);
                edtSearch = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
            }
            try {
                // A new watcher is added to the field each time the search opens.
                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (albumPage != null && !albumPage.getAlbums().isEmpty()) {
                            String str = s.toString().toLowerCase();
                            // Each keystroke builds a fresh list and a fresh adapter. Later
                            // showAllAlbums and onAlbumsLoaded calls then act on this new list.
                            albums = new ArrayList<Album>();
                            for (int i = 0; i < albumPage.getAlbums().size(); i++) {
                                // The match is a case-insensitive substring test. For example,
                                // "bea" matches "Beach Trip", and empty text matches every album.
                                if (albumPage.getAlbums().get(i).getName().toLowerCase().contains(str)) {
                                    albums.add(albumPage.getAlbums().get(i));
                                }
                            }
                            adapter = new AlbumGridAdapter(activity, albums);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            edtSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is requested after focus moves to the field, so it opens for that
            // field.
            imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
            mSearchMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_search_close, null));
            // The flag is set last, after the bar, keyboard and icon are in their search state.
            searching = true;
        }
    }

    public void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            // INVISIBLE keeps the bar's space in the layout. The null check makes calls before
            // onCreateView do nothing.
            progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
