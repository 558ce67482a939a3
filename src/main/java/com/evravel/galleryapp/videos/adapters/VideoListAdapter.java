/*
 * Supplies list rows for a list of video ids, one row per id. The list view calls getCount to size
 * itself, then getView for each visible position. getView reuses or inflates a row and loads into
 * its image view the thumbnail at the path AppUtil.getYTimgPathFrmYTID builds from that position's
 * id.
 */
package com.evravel.galleryapp.videos.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.utils.ImageUtil;
import com.k24wallpaper.samantharuthprabhu.R;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class VideoListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater = null;
	private ArrayList<String> videoIds = new ArrayList<String>();

	public VideoListAdapter(Activity activity, ArrayList<String> videoIds) {
		this.activity = activity;
		// The caller's list is kept by reference, replacing the field's initial empty list, so
		// later changes to it show up in getCount.
		this.videoIds = videoIds;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return videoIds.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the video id; read the id from videoIds instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused as is, and only a missing one is inflated.
		if (convertView == null) {
			row = inflater.inflate(R.layout.activity_video_list_row, null);
		}
		ImageView imageGalleryPic = (ImageView) row
				.findViewById(R.id.imageView_galley_pic);

		// Runs for reused rows too, so each recycled row shows the image for its new position.
		ImageUtil.loadImage(activity, imageGalleryPic, R.drawable.default_image_rect,
				R.drawable.default_image_rect,
				AppUtil.getYTimgPathFrmYTID(videoIds.get(position)));

		return row;
	}

}
