package com.evravel.galleryapp.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageUtil {

    /** Loads url into imageView, showing placeholderRes meanwhile and errorRes if it fails. */
    public static void loadImage(Activity activity, ImageView imageView, int placeholderRes, int errorRes, String url) {
        Picasso.with(activity).load(url).placeholder(placeholderRes).error(errorRes).into(imageView);
    }
}
