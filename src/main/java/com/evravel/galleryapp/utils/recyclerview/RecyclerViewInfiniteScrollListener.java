package com.evravel.galleryapp.utils.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page while scrolling down, once the last visible item is within
 * VISIBLE_THRESHOLD items of the end. Page 1 is the one the screen loads itself, so the first call
 * asks for page 2. A page is asked for once: the next call waits until the adapter has grown past
 * its item count at the previous call. An emptied list (a new search) starts again from page 1.
 */
public abstract class RecyclerViewInfiniteScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 4;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private int countAtLastCall = 0;

    public RecyclerViewInfiniteScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void loadMore(int page);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            currentPage = 1;
            countAtLastCall = 0;
        } else if (dy > 0 && itemCount > countAtLastCall
                && layoutManager.findLastVisibleItemPosition() >= itemCount - 1 - VISIBLE_THRESHOLD) {
            countAtLastCall = itemCount;
            loadMore(++currentPage);
        }
    }
}
