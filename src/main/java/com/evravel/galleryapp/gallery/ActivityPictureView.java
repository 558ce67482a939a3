/*
 * A full-screen, swipeable viewer for the photos of one album, with set-as, download, share and
 * back actions. onCreate reads the album index and starting photo index from the intent, builds a
 * GalleryPagerAdapter over that album's photos and jumps to the starting page. Swiping or a resume
 * timer hides the top bar and footer, and tapping an image toggles them. Set-as and share only act
 * on a file already present under AppUtil.DEFAULT_CACHE_DIR; otherwise a snackbar offers the
 * download. Downloading checks storage permission, then Picasso fetches the bitmap, a background
 * task writes it through MediaStore, and the result is reported on the UI thread.
 */
package com.evravel.galleryapp.gallery;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.evravel.galleryapp.api.model.AlbumList;
import com.evravel.galleryapp.api.manager.ApiConnectivityChecker;
import com.evravel.galleryapp.app.SplashActivity;
import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.utils.ImageUtil;
import com.evravel.galleryapp.utils.PermissionHelper;
import com.evravel.galleryapp.utils.TouchImageView;
import com.evravel.galleryapp.utils.analytics.K24AnalyticsManager;
import com.k24wallpaper.samantharuthprabhu.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ActivityPictureView extends SplashActivity implements View.OnClickListener {
    private static String logTag = ActivityPictureView.class.getSimpleName();
    private LinearLayout toolbarLayout, footerLayout;
    private TextView titleView;

    private ImageView shareButton, backButton;
    private Button setAsButton, downloadButton;
    private ActivityPictureView activity;
    private String albumName;
    private Context context = null;
    private int galleryPointer, picturePointer;
    private ViewPager viewPager;
    private GalleryPagerAdapter pagerAdapter;
    /**
     * barsVisible mirrors whether the bars are on screen. ignoreNextScroll lets the pager's first
     * scroll callback pass without hiding them.
     */
    private boolean barsVisible, ignoreNextScroll;
    private StartAppAd startAppAd = new StartAppAd(this);
    private AlbumList galleryCatalog;
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppStartTrace.setLauncherActivityOnCreateTime("com.evravel.galleryapp.gallery.ActivityPictureView");
        activity = this;
        context = activity.getBaseContext();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_pic_view);
        // Created before any button listener can fire, because downloadImage and
        // onRequestPermissionsResult rely on it.
        permissionHelper = new PermissionHelper(activity);

        Bundle bundle = getIntent().getExtras();
        galleryPointer = bundle.getInt("galleryPointer");
        // The starting page index is used only once, to position the pager below.
        picturePointer = bundle.getInt("galleryPicPointer");

        galleryCatalog = ApiConnectivityChecker.getInstance().getAlbumList();

        albumName = AppUtil.cleanupString(galleryCatalog.getAlbums().get(galleryPointer).getName());

        viewPager = (ViewPager) findViewById(R.id.myviewpager);
        setAsButton = (Button) findViewById(R.id.button_set_as);
        downloadButton = (Button) findViewById(R.id.button_download);
        titleView = (TextView) findViewById(R.id.textViewActionTitle);
        shareButton = (ImageView) findViewById(R.id.imageViewShare);
        backButton = (ImageView) findViewById(R.id.imageViewBack);
        toolbarLayout = (LinearLayout) findViewById(R.id.toolBarLayout);
        footerLayout = (LinearLayout) findViewById(R.id.footerContainer);

        setAsButton.setOnClickListener(activity);
        downloadButton.setOnClickListener(activity);
        backButton.setOnClickListener(activity);
        shareButton.setOnClickListener(activity);


        barsVisible = true;
        ignoreNextScroll = true;

        titleView.setText(albumName);


        pagerAdapter = new GalleryPagerAdapter();
        viewPager.setAdapter(pagerAdapter);


        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {

                // Scale shrinks as a page moves off centre. Position 0 gives factor 1 and scale
                // 1.0, position ±0.5 gives 0.5 and scale 0.75, and position ±1 gives 0 and scale
                // 0.5.
                float scaleFactor = Math.abs(Math.abs(position) - 1);
                view.setScaleX(.5F + scaleFactor / 2F);
                view.setScaleY(.5F + scaleFactor / 2F);
            }
        });

        // This jump happens before the page-change listener is attached, so it does not log a
        // swipe event.
        viewPager.setCurrentItem(picturePointer);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.SWIPED_PICTURE_VIEW);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The first scroll callback after attaching is swallowed so the bars stay visible
                // until a real swipe. Every later callback calls hideBars, which does nothing once
                // the bars are hidden.
                if (ignoreNextScroll) {
                    ignoreNextScroll = false;
                } else {
                    hideBars();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

    }

    @Override
    public void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.evravel.galleryapp.gallery.ActivityPictureView");
        super.onResume();

        startAppAd.onResume();
        final Handler handler = new Handler();
        // Each resume posts a new delayed hide. Bars shown when the screen returns disappear about
        // 2.5 seconds later, unless the user has already hidden them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideBars();
            }
        }, 2500);
    }


    // Toggles the visibility of the top bar and the footer
    private void toggleBars() {
        if (barsVisible) {
            // The toolbar slides up and the footer slides down by their own measured heights.
            // Heights are read at call time, so a call before layout moves them by 0.
            toolbarLayout.animate().translationY(-toolbarLayout.getHeight()).setInterpolator(
                    new AccelerateInterpolator(2)).start();
            footerLayout.animate().translationY(footerLayout.getHeight()).setInterpolator(
                    new AccelerateInterpolator(2)).start();
            barsVisible = false;

        } else {
            // Showing returns both bars to translation 0 with a decelerating curve, undoing either
            // hide path.
            toolbarLayout.animate().translationY(0).setInterpolator(
                    new DecelerateInterpolator(2)).start();
            footerLayout.animate().translationY(0).setInterpolator(
                    new DecelerateInterpolator(2)).start();
            barsVisible = true;
        }
    }

    /**
     * One-way counterpart of toggleBars. The flag guard keeps repeated calls, one per
     * scroll callback, from restarting the animation.
     */
    private void hideBars() {
        if (barsVisible) {
            toolbarLayout.animate().translationY(-toolbarLayout.getHeight()).setInterpolator(
                    new AccelerateInterpolator(2)).start();
            footerLayout.animate().translationY(footerLayout.getHeight()).setInterpolator(
                    new AccelerateInterpolator(2)).start();
            barsVisible = false;
        }
    }

    private int getCurrentPosition() {
        int position = 0;
        // If reading the pager throws, the default 0 is kept, so the action falls back to the
        // first photo.
        try {
            position = viewPager.getCurrentItem();
        } catch (Exception e) {

        }
        return position;
    }

    private void setAsImage() {
        int position = getCurrentPosition();
        K24AnalyticsManager.logAnalyticEvent(ActivityPictureView.this, K24AnalyticsManager.TrackingEvent.TAPPED_IMG_SET_AS_BUTTON);
        // The saved-file name is the raw album name, a dash, and the photo file name, with each
        // whitespace character turned into a dash. For example, album "My Album" with photo "a
        // b.png" gives "My-Album-a-b.png". shareImage and downloadImage build it the same way, and
        // isDownloaded depends on all three matching.
        String fileName = (galleryCatalog.getAlbums().get(galleryPointer).getName() + "-" + galleryCatalog.getAlbums().get(galleryPointer).getPhotos().get(position).getFileName()).replaceAll("\\s", "-");
        // A present file is offered to the ACTION_ATTACH_DATA chooser as a PNG file URI. Otherwise
        // the user is pointed to the download.
        if (isDownloaded(fileName)) {
            File sdCard = Environment.getExternalStorageDirectory();
            File folder = new File(sdCard, AppUtil.DEFAULT_CACHE_DIR);
            File files = new File(folder, fileName);
            Uri localUri = Uri.fromFile(files);
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(localUri, "image/png");
            intent.putExtra("mimeType", "image/png");
            startActivity(Intent.createChooser(intent, "Set as"));
        } else
            showDownloadPrompt("Download To Use");
    }

    private void shareImage() {
        K24AnalyticsManager.logAnalyticEvent(ActivityPictureView.this, K24AnalyticsManager.TrackingEvent.TAPPED_SHARE_BUTTON, getString(R.string.flurry_tapped_share_button_via_picture_view));
        int position = getCurrentPosition();
        String fileName = (galleryCatalog.getAlbums().get(galleryPointer).getName() + "-" + galleryCatalog.getAlbums().get(galleryPointer).getPhotos().get(position).getFileName()).replaceAll("\\s", "-");
        if (isDownloaded(fileName)) {
            File sdCard = Environment.getExternalStorageDirectory();
            File folder = new File(sdCard, AppUtil.DEFAULT_CACHE_DIR);
            File files = new File(folder, fileName);
            Uri localUri = Uri.fromFile(files);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, albumName + " image gallery @ www.gallery.example \n \n " + AppUtil.SHARE_APP_CONTENT);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, albumName + " image gallery @ www.gallery.example \n ");
            shareIntent.putExtra(Intent.EXTRA_STREAM, localUri);
            shareIntent.setType("image/png");
            // Lets the chosen app read the attached file URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share Via"));
        } else
            showDownloadPrompt("Download To Share");
    }

    private void showDownloadPrompt(String msg) {
        // The snackbar action goes through downloadImage, so the permission, network and
        // already-downloaded checks still apply.
        AppUtil.showSnackBar(findViewById(R.id.coordinatorLayout), msg, Snackbar.LENGTH_LONG, "DOWNLOAD NOW", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadImage();
            }
        });
    }

    private void downloadImage() {
        // Request code 101 is matched in onRequestPermissionsResult. On this path nothing is
        // downloaded, so after granting the user has to tap download again.
        if (!permissionHelper.hasPermissions())
            permissionHelper.requestPermission(101);
        else {
            try {
                int position = getCurrentPosition();
                K24AnalyticsManager.logAnalyticEvent(ActivityPictureView.this, K24AnalyticsManager.TrackingEvent.TAPPED_IMG_DOWNLOAD_BUTTON);
                String photoName = galleryCatalog.getAlbums().get(galleryPointer).getPhotos().get(position).getFileName();
                // The base URL is the server host followed by the album's image path. The photo
                // file name is appended later in downloadPicture.
                String imageUrl = "http://gallery.example" + galleryCatalog.getAlbums().get(galleryPointer).getImagePath();
                final String fileName = (galleryCatalog.getAlbums().get(galleryPointer).getName() + "-" + galleryCatalog.getAlbums().get(galleryPointer).getPhotos().get(position).getFileName()).replaceAll("\\s", "-");
                // An existing file skips the network and instead offers to open the saved copy
                // with ACTION_VIEW.
                if (!isDownloaded(fileName)) {
                    if (AppUtil.isNetworkAvailable(ActivityPictureView.this))
                        downloadPicture(imageUrl, photoName, fileName);
                    else
                        Toast.makeText(ActivityPictureView.this, AppUtil.NO_NET, Toast.LENGTH_LONG).show();
                } else {
                    AppUtil.showSnackBar(findViewById(R.id.coordinatorLayout), "Already Downloaded", Snackbar.LENGTH_LONG, "VIEW IN GALLERY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            File sdCard = Environment.getExternalStorageDirectory();
                            File folder = new File(sdCard, AppUtil.DEFAULT_CACHE_DIR);
                            File files = new File(folder, fileName);
                            Uri localUri = Uri.fromFile(files);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(localUri, "image/png");
                            intent.putExtra("mimeType", "image/png");
                            startActivity(Intent.createChooser(intent, "View Via"));

                        }
                    });
                }

            } catch (Exception e) {
                // Any failure here, such as a position outside the photo list, is only logged at
                // verbose level, and the user sees nothing.
                Log.v(logTag, e.toString());

            }
        }
    }

    private void downloadPicture(String imageUrl, String photoName, final String fileName) {

        AppUtil.showToast(activity, "Image download started...");

        // The full request URL is the album base URL with the photo file name appended.
        String pictureUrl = imageUrl + photoName;

        Target loadtarget = new Target() {

            @Override

            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // Picasso calls the Target on the main thread, so the PNG encode and write are
                // moved to a background task.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        final boolean saved = saveBitmap(bitmap, fileName);
                        // Toasts, the snackbar and startActivity must run on the UI thread, so the
                        // save result is handed back here.
                        ActivityPictureView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!saved) {
                                    AppUtil.showToast(activity, "Image download failed. Please try again...");
                                    return;
                                }
                                AppUtil.showSnackBar(findViewById(R.id.coordinatorLayout), "Downloaded Success", Snackbar.LENGTH_LONG, "VIEW IN GALLERY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        File sdCard = Environment.getExternalStorageDirectory();
                                        File folder = new File(sdCard, AppUtil.DEFAULT_CACHE_DIR);
                                        File files = new File(folder, fileName);
                                        Uri localUri = Uri.fromFile(files);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(localUri, "image/png");
                                        intent.putExtra("mimeType", "image/png");
                                        startActivity(Intent.createChooser(intent, "View Via"));

                                    }
                                });
                            }
                        });
                    }
                });
            }


            @Override

            public void onBitmapFailed(Drawable errorDrawable) {
                AppUtil.showToast(activity, "Image download failed. Please try again...");
            }

            @Override

            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

        };

        // The request is started here, and the rest of the download is driven entirely by the
        // Target callbacks above.
        Picasso.with(activity).load(pictureUrl).into(loadtarget);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_set_as:
                setAsImage();
                break;
            case R.id.button_download:
                downloadImage();
                break;
            case R.id.imageViewBack:
                // Pressing back shows an ad, queues the next one and then closes the viewer.
                startAppAd.showAd();
                startAppAd.loadAd();
                finish();
                break;
            case R.id.imageViewShare:
                shareImage();
                break;
        }
    }


    /**
     * Runs on the background task from downloadPicture. The title is the derived file name and
     * becomes both the file name and the MediaStore title.
     */
    public boolean saveBitmap(Bitmap bitmap, String title) {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable, mExternalStorageWriteable;
        // Only MEDIA_MOUNTED leads to a write. A read-only or missing storage state is logged,
        // no file is created and false is returned.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
            Log.v(logTag, "SD Card is available for read and write " + mExternalStorageAvailable + mExternalStorageWriteable);
            return storeInMediaStore(bitmap, title);
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
            Log.v(logTag, "SD Card is available for read " + mExternalStorageAvailable);
        } else {
            // Neither reading nor writing is possible
            mExternalStorageAvailable = mExternalStorageWriteable = false;
            Log.v(logTag, "Please insert a SD Card to save your Video " + mExternalStorageAvailable + mExternalStorageWriteable);
        }
        return false;
    }

    private boolean storeInMediaStore(Bitmap bitmap, String title) {
        ContentValues picValues = new ContentValues();
        File sdCard = Environment.getExternalStorageDirectory();
        File folder = new File(sdCard, AppUtil.DEFAULT_CACHE_DIR);
        // Creates the cache folder if it is missing, so the DATA path points into the same folder
        // that isDownloaded later checks.
        folder.mkdirs();
        File files = new File(folder, title);
        // The DATA column fixes the on-disk path as folder/title. This is how a saved image
        // becomes visible to isDownloaded.
        picValues.put(MediaStore.Images.Media.DATA, files.toString());
        picValues.put(MediaStore.Images.Media.TITLE, title);
        picValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        picValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        try {
            final Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picValues);
            java.io.OutputStream outStream = getContentResolver().openOutputStream(uri);
            // PNG is lossless, so the quality value of 95 has no effect on the output.
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 95, outStream);


            // Every failure, including a null uri from insert, is printed and reported as false.
            outStream.flush();
            outStream.close();
            // Returns the compress result, so a stream that opened but failed to encode still
            // reports false.
            return written;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isDownloaded(String fileName) {
        File sdCard = Environment.getExternalStorageDirectory();
        File folder = new File(sdCard, AppUtil.DEFAULT_CACHE_DIR);
        File files = new File(folder, fileName);
        // Only existence is checked, so any file already at that path counts as downloaded,
        // whatever its contents.
        return files.exists();
    }


    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onBackPressed() {
        startAppAd.onBackPressed();
        super.onBackPressed();
    }



    private class GalleryPagerAdapter extends PagerAdapter {

        int imageCount;

        public GalleryPagerAdapter() {
            // The photo count is captured once at construction, so the page count stays fixed even
            // if the shared album list changes later.
            imageCount = galleryCatalog.getAlbums().get(galleryPointer).getPhotos().size();
        }

        @Override
        public int getCount() {
            return imageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, which is what instantiateItem returns.
            return view == object;
        }

        //called to instantiate an item at a given position
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.activity_gallery_pic_view_row, null);

            LinearLayout layoutTouch = (LinearLayout) itemView.findViewById(R.id.linearLayout_pic_single);
            TouchImageView imageThump = (TouchImageView) itemView.findViewById(R.id.imageView_galley_thump);

            //code for setting up the individual image
            String imageUrl = "http://gallery.example" + galleryCatalog.getAlbums().get(galleryPointer).getImagePath();
            String photoName = galleryCatalog.getAlbums().get(galleryPointer).getPhotos().get(position).getFileName();


            try {
                // The loading drawable shows while fetching and the default image on error. A
                // thrown exception is printed, and the page is still added.
                ImageUtil.loadImage(activity, imageThump, R.drawable.ic_png_loading, R.drawable.default_image_rect, (imageUrl + photoName));

            } catch (Exception e) {
                e.printStackTrace();
            }
            imageThump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an image flips both bars, which is the only way to bring them back
                    // after they have been hidden.
                    toggleBars();
                }
            });

            //add the view
            container.addView(layoutTouch);
            // The returned view is the page key that isViewFromObject and destroyItem receive.
            return layoutTouch;

        }

        //removes an object identified by the tag object
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {


            // Casts the key back to the LinearLayout added in instantiateItem and detaches it.
            container.removeView((LinearLayout) object);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code used by downloadImage is handled. A grant just shows a toast, and a
        // refusal shows the helper's rationale.
        if (requestCode == 101) {
            if (permissionHelper.hasPermissions())
                AppUtil.showToast(activity, "Permissions granted successfully!");
            else {

                // The first button asks for permission again with the same code, so this handler
                // runs again. The second button only points the user to settings.
                permissionHelper.showRationale(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionHelper.requestPermission(101);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtil.showToast(activity, "You can also change the permissions in settings");
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.evravel.galleryapp.gallery.ActivityPictureView");
        super.onStart();
    }
}
