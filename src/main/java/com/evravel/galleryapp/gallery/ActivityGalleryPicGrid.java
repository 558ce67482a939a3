/*
 * Shows the photos of one album as a grid and opens the full-screen viewer for a tapped photo.
 * onCreate reads the album index passed as the "galleryPointer" extra and looks that album up in
 * the album list held by the ApiConnectivityChecker instance. It titles the action bar with the
 * cleaned album name and hands the index plus the full list to PhotoGridAdapter. A tap sends the
 * same index and the tapped position to ActivityPictureView, which reads them back under the same
 * keys. The options menu offers a text share of the album name and Up navigation, while the ad
 * object is driven from onResume and onPause.
 */
package com.evravel.galleryapp.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.evravel.galleryapp.api.model.AlbumList;
import com.evravel.galleryapp.api.manager.ApiConnectivityChecker;
import com.evravel.galleryapp.app.SplashActivity;
import com.evravel.galleryapp.gallery.adapter.PhotoGridAdapter;
import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.utils.analytics.K24AnalyticsManager;
import com.k24wallpaper.samantharuthprabhu.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class ActivityGalleryPicGrid extends SplashActivity {
    private static String logTag = ActivityGalleryPicGrid.class.getSimpleName();
    GridView galleryGrid;
    PhotoGridAdapter gridAdapter;
    int galleryPointer;
    String albumName;
    private Toolbar toolbar;
    private AlbumList galleryCatalog;
    StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppStartTrace.setLauncherActivityOnCreateTime("com.evravel.galleryapp.gallery.ActivityGalleryPicGrid");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galley_pic_grid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With no extras bundle, getExtras() returns null and this line throws, so the starting
        // intent must carry the album index, and that index must be valid for the album list read
        // next.
        galleryPointer = getIntent().getExtras().getInt("galleryPointer");
        galleryCatalog = ApiConnectivityChecker.getInstance().getAlbumList();
        // The index selects the album. The cleaned name is kept in a field because the share
        // action reuses it for its text.
        albumName = AppUtil.cleanupString(galleryCatalog.getAlbums().get(galleryPointer).getName());
        getSupportActionBar().setTitle("" + albumName);
        galleryGrid = (GridView) findViewById(R.id.gridView_galley_pic);
        galleryGrid.setSelected(true);
        gridAdapter = new PhotoGridAdapter(this, galleryPointer, galleryCatalog.getAlbums());
        galleryGrid.setAdapter(gridAdapter);
        galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                K24AnalyticsManager.logAnalyticEvent(ActivityGalleryPicGrid.this, K24AnalyticsManager.TrackingEvent.ENTERED_PICTURE_VIEW);
                Intent intent = new Intent(ActivityGalleryPicGrid.this, ActivityPictureView.class);
                Bundle bundle = new Bundle();
                // These keys must match the ones ActivityPictureView reads. The grid position
                // becomes the photo index inside the same album, so tapping the third cell opens
                // page 2 of the viewer.
                bundle.putInt("galleryPointer", galleryPointer);
                bundle.putInt("galleryPicPointer", position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and Up are consumed here and report true. Any other item falls through to the
        // superclass result.
        boolean handled = true;
        int id = item.getItemId();

        switch (id) {
            case R.id.action_share:
                K24AnalyticsManager.logAnalyticEvent(ActivityGalleryPicGrid.this, K24AnalyticsManager.TrackingEvent.TAPPED_SHARE_BUTTON, getString(R.string.flurry_tapped_share_button_via_gallery_pic_grid));
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is the cleaned album name, a fixed site line, then
                // AppUtil.SHARE_APP_CONTENT. The subject repeats only the first part.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, albumName + " image gallery @ www.gallery.example \n \n " + AppUtil.SHARE_APP_CONTENT);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, albumName + " image gallery @ www.gallery.example \n ");
                startActivity(Intent.createChooser(sharingIntent, "Share Via"));
                break;
            case android.R.id.home:
                // Up simply finishes this screen, returning to whichever screen started it rather
                // than building a parent stack.
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.evravel.galleryapp.gallery.ActivityGalleryPicGrid");
        super.onResume();
        // The ad object is told about resume and pause so that it follows this screen's lifecycle.
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.evravel.galleryapp.gallery.ActivityGalleryPicGrid");
        super.onStart();
    }
}
