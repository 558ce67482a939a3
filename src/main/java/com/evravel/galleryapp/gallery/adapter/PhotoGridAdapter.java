/*
 * Feeds a grid with one cell per photo of a single album, picked by its index in the given album
 * list. Each cell loads its photo from the album path joined with the photo's file name.
 */
package com.evravel.galleryapp.gallery.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evravel.galleryapp.api.model.Album;
import com.evravel.galleryapp.utils.ImageUtil;
import com.k24wallpaper.samantharuthprabhu.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

    private Activity activity;
    private List<Album> albums = new ArrayList<Album>();
    private LayoutInflater inflater = null;
    /**
     * The album index is fixed at construction. It must be valid for the list, or getCount and
     * getView throw.
     */
    private int albumPosition;

    public PhotoGridAdapter(Activity activity, int albumPosition, List<Album> albums) {
        this.activity = activity;
        this.albumPosition = albumPosition;
        this.albums = albums;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // The count is the number of photos in the chosen album, not the number of albums.
        return albums.get(albumPosition).getPhotos().size();
    }

    public Object getItem(int position) {
        // Both the item and its id are just the position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        final View vi;
        // A recycled cell is reused. Otherwise a new one is inflated without a parent.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.activity_galley_pic_grid_row, null);
        } else {
            vi = convertView;
        }

        ImageView smallImage = (ImageView) vi.findViewById(R.id.imageView_galley_item);

        String url = "http://photos.example" + albums.get(albumPosition).getPath();
        // The position indexes the chosen album's photos, in the same order getCount measures.
        String imageName = albums.get(albumPosition).getPhotos().get(position).getFileName();


        try {
            ImageUtil.loadImage(activity, smallImage, R.drawable.default_image_rect, R.drawable.default_image_rect, url + imageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }

}
