package com.evravel.galleryapp.utils;

import android.widget.AbsListView;

/**
 * Asks for the next page when fewer than visibleThreshold items are left below the visible ones.
 * Page 1 is the one the screen loads itself, so the first call asks for page 2. A page is asked
 * for once: the next call waits until the list has grown past its size at the previous call.
 * An emptied list (a new search) starts again from page 1.
 */
public abstract class InfiniteScrollListener implements AbsListView.OnScrollListener {
    private final int visibleThreshold;
    private int currentPage = 1;
    private int countAtLastCall = 0;

    public InfiniteScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public abstract void loadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount == 0) {
            currentPage = 1;
            countAtLastCall = 0;
        } else if (totalItemCount > countAtLastCall
                && totalItemCount - (firstVisibleItem + visibleItemCount) < visibleThreshold) {
            countAtLastCall = totalItemCount;
            loadMore(++currentPage, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
