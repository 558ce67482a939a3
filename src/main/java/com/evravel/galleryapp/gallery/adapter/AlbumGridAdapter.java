/*
 * Binds each album in a list to a grid cell showing its name, photo count and a cover image. The
 * cover's address is built from the album path plus one photo's file name. The adapter keeps the
 * caller's list itself, so items the caller adds appear after it calls notifyDataSetChanged.
 */
package com.evravel.galleryapp.gallery.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravel.galleryapp.api.model.Album;
import com.evravel.galleryapp.utils.ImageUtil;
import com.k24wallpaper.samantharuthprabhu.R;

import java.util.ArrayList;
import java.util.Random;

public class AlbumGridAdapter extends RecyclerView.Adapter<AlbumGridAdapter.AlbumViewHolder> {

    private Activity activity;
    private ArrayList<Album> albums;
    private LayoutInflater inflater;

    public AlbumGridAdapter(Activity activity, ArrayList<Album> albums) {
        // The list is stored by reference, not copied.
        this.albums = albums;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.fragment_gallery_row, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int pos) {
        String name = albums.get(pos).getName();
        // The photo count is used both for the label and as the bound for the random pick.
        // nextInt(5), for example, gives an index from 0 to 4.
        int count = albums.get(pos).getPhotos().size();
        String url = "http://photos.example" + albums.get(pos).getPath();
        // A photo is picked at random on every bind, so an album's cover can change when its row
        // is rebound. An album without photos has no cover to pick and shows the default image.
        Random rand = new Random();
        String imagePath = count > 0 ? albums.get(pos).getPhotos().get(rand.nextInt(count)).getFileName() : null;
        holder.titleText.setText(name);
        // The label is the count followed by a fixed word, e.g. "5 Photos".
        holder.countText.setText(count + " Photos");

        try {
            // The same default drawable is passed for both drawable arguments. When the album has
            // no photo, the address argument is null.
            ImageUtil.loadImage(activity,holder.thumbnail, R.drawable.default_image_rect, R.drawable.default_image_rect, imagePath != null ? (url + imagePath) : null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != albums ? albums.size() : 0);
    }

    /**
     * The holder looks up the three views once per inflated row, so binding does not search the
     * layout again.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView countText;
        ImageView thumbnail;

        public AlbumViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.textView_gallery_title);
            this.countText = (TextView) view.findViewById(R.id.textView_gallery_photo_count);
            this.thumbnail = (ImageView) view.findViewById(R.id.imageView_galley_thump_r);
        }
    }

}
