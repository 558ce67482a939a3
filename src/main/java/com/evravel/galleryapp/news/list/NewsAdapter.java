/*
 * Binds NewsItem objects to RecyclerView rows. Each holder inflates the row layout once and looks
 * up its views once in NewsViewHolder, and onBindViewHolder fills those views from the item at the
 * position. Pictures load through Picasso, and the image view is hidden when an item has no image
 * URL. The adapter reads the list it was given directly, so a null entry in that list fails on
 * bind.
 */
package com.evravel.galleryapp.news.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravel.galleryapp.model.NewsItem;
import com.k24wallpaper.samantharuthprabhu.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the news list. The list is the caller's own, so its changes show after
 * notifyDataSetChanged.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private Context context;
    private ArrayList<NewsItem> newsItems;

    public NewsAdapter(Context context, ArrayList<NewsItem> newsItems) {
        this.context = context;
        this.newsItems = newsItems;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the layout params of the row apply.
        View rowView = LayoutInflater.from(context).inflate(R.layout.fragment_news_list_row, parent, false);
        return new NewsViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        NewsItem item = newsItems.get(position);
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        holder.publisher.setText(item.getPublisher());
        holder.date.setText(item.getPublishedDate());
        // Rows are recycled, so a pending load for the previous item is dropped first.
        Picasso picasso = Picasso.with(context);
        picasso.cancelRequest(holder.image);
        if (TextUtils.isEmpty(item.getImageUrl())) {
            // Picasso refuses an empty path; a news item without a picture shows none.
            holder.image.setVisibility(View.GONE);
        } else {
            // Made visible again because a recycled holder may have been hidden for an earlier
            // item that had no picture.
            holder.image.setVisibility(View.VISIBLE);
            // The same drawable shows while the picture loads and stays if loading fails.
            picasso.load(item.getImageUrl())
                    .placeholder(R.drawable.default_image_rect)
                    .error(R.drawable.default_image_rect)
                    .into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return newsItems.size();
    }

    /**
     * Static, so the holders keep no reference to the adapter; the views are found once per row
     * rather than on every bind.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView content;
        TextView publisher;
        TextView date;

        NewsViewHolder(View rowView) {
            super(rowView);
            image = (ImageView) rowView.findViewById(R.id.imageView_news);
            title = (TextView) rowView.findViewById(R.id.textView_news_title);
            content = (TextView) rowView.findViewById(R.id.textView_news_content);
            publisher = (TextView) rowView.findViewById(R.id.textView_news_publisher);
            date = (TextView) rowView.findViewById(R.id.textView_news_date);
        }
    }
}
