/*
 * Binds a list of video ids to a RecyclerView, one item per id. onCreateViewHolder hands off to
 * createHolder, which inflates the row and wraps it in a VideoViewHolder that finds its image view
 * once. onBindViewHolder hands off to loadThumbnail, which loads the image at the path
 * AppUtil.getYTimgPathFrmYTID builds from that position's id into the holder's cached image view.
 */
package com.evravel.galleryapp.videos.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.utils.ImageUtil;
import com.k24wallpaper.samantharuthprabhu.R;

import java.util.ArrayList;

public class VideoRecyclerAdapter extends RecyclerView.Adapter<VideoRecyclerAdapter.VideoViewHolder> {

	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<String> videoIds = new ArrayList<String>();

	@Override
	public void onBindViewHolder(VideoViewHolder holder, int position) {
		loadThumbnail(holder, position);
	}

	@Override
	public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public VideoRecyclerAdapter(Activity activity, ArrayList<String> videoIds) {
		// The caller's list is kept by reference, so changes to it affect getItemCount and later
		// binds.
		this.videoIds = videoIds;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false sizes the row by the RecyclerView's layout
		// params while leaving the RecyclerView to attach it.
		View rootView = inflater.inflate(R.layout.fragment_video_songs_row,
				parent, false);
		return new VideoRecyclerAdapter.VideoViewHolder(rootView);
	}

	/**
	 * Called on each bind, including when a recycled holder is rebound to a new position, so the
	 * image is replaced every time.
	 */
	public void loadThumbnail(VideoViewHolder holder, int position) {
		ImageUtil.loadImage(
				activity,
				holder.thumbnail,
				R.drawable.default_image_rect,
				R.drawable.default_image_rect,
				AppUtil.getYTimgPathFrmYTID(videoIds.get(position)));
	}

	@Override
	public int getItemCount() {
		return videoIds.size();
	}

	class VideoViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Looked up once when the holder is created, so binding does no view search.
		 */
		ImageView thumbnail;

		public VideoViewHolder(View rootView) {
			super(rootView);
			this.thumbnail = (ImageView) rootView
					.findViewById(R.id.imageView_galley_pic);
		}
	}
}
