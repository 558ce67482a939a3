/*
 * Builds the home screen: a four-tab pager of gallery, video song, news and feed fragments, a
 * navigation drawer whose items open other screens or dialogs, and a floating button that leads to
 * social feeds. onCreate reads the album list that the splash screen stored in the
 * ApiConnectivityChecker singleton. It then wires the toolbar, pager, drawer and button in that
 * order, because the drawer toggle needs the toolbar and the drawer's home item needs the pager.
 * Destinations that need the network check connectivity first and show a toast when offline. A
 * runtime permission request uses code 101, and lifecycle callbacks forward to a shared ad object
 * and record start-up trace times.
 */
package com.evravel.galleryapp.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.evravel.galleryapp.api.manager.ApiConnectivityChecker;
import com.evravel.galleryapp.api.model.AlbumList;
import com.evravel.galleryapp.app.SplashActivity;
import com.evravel.galleryapp.feedback.ActivityFeedback;
import com.evravel.galleryapp.gallery.GalleryFragment;
import com.evravel.galleryapp.news.NewsListFragment;
import com.evravel.galleryapp.other.ActivityPrivacyPolicy;
import com.evravel.galleryapp.socialfeed.ActivitySocialFeeds;
import com.evravel.galleryapp.socialfeed.ActivityWiki;
import com.evravel.galleryapp.socialfeed.MyTwitterFeedFragment;
import com.evravel.galleryapp.utils.AppUtil;
import com.evravel.galleryapp.utils.CircleTransformation;
import com.evravel.galleryapp.utils.PermissionHelper;
import com.evravel.galleryapp.utils.analytics.K24AnalyticsManager;
import com.evravel.galleryapp.videos.ActivityVideoList;
import com.evravel.galleryapp.videos.VideoSongsFragment;
import com.k24wallpaper.samantharuthprabhu.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityHome extends SplashActivity {
    private static String TAG = ActivityHome.class.getSimpleName();

    // Save Instance State
    private static Bundle savedState = null;

    // Activity
    private ActivityHome activity;
    private Context context = null;

    // ToolBar, TabLayout ViewPager
    private Toolbar toolbar;
    private ActionBar actionBar;
    private ViewPager viewPager;
    private FloatingActionButton floatingActionButton;

    // Navigation Drawer
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;

    /**
     * Index of the tab selected at the end of setupViewPager; 0 is the gallery tab.
     */
    private int initialTab = 0;
    /**
     * Snapshot taken once in onCreate. setupDrawer indexes into it only after the singleton's
     * hasAlbumList() check passes.
     */
    private AlbumList albumList = null;

    /**
     * Owned by this activity and driven from onResume, onPause and onBackPressed, so the ad
     * follows this screen's lifecycle.
     */
    private StartAppAd startAppAd = new StartAppAd(this);   // Start-App default ad

    // Android Runtime Permissions
    private PermissionHelper permissionHelper;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate, so the trace marks entry into this callback rather than
        // the end of the superclass setup.
        AppStartTrace.setLauncherActivityOnCreateTime("com.evravel.galleryapp.main.ActivityHome");
        super.onCreate(savedInstanceState);
        activity = this;
        context = activity.getBaseContext();
        setContentView(R.layout.activity_home);

        // Reads whatever the splash screen stored. If the album fetch failed, this may be null,
        // and later uses are guarded by hasAlbumList().
        albumList = ApiConnectivityChecker.getInstance().getAlbumList();

        permissionHelper = new PermissionHelper(activity);

        // The order matters: setupDrawer builds its toggle from the toolbar field, and its home
        // item scrolls the viewPager field, so both must already be assigned.
        setupToolbar();
        setupViewPager();
        setupDrawer();
        setupFloatingButton();

        // Requests only when something is missing. The answer arrives in
        // onRequestPermissionsResult with the same request code 101.
        if (!permissionHelper.hasPermissions()) {
            permissionHelper.requestPermission(101);
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // ActionBar
        actionBar = getSupportActionBar();
        // The home indicator is replaced and enabled, so a tap on it reaches onOptionsItemSelected
        // as android.R.id.home, which opens the drawer.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.abc_tab_indicator_material);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(AppUtil.ACTOR_NAME);
        }
    }

    private void setupDrawer() {
        // Find our drawer view
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Setup drawer view
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar as the drawer opens. With an offset of 0 (closed) the alpha is
                // 1, at 0.5 it is 0.75, and fully open (1) it is 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        //Defer code dependent on restoration of previous instance state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(true);
        // syncState is posted, so it runs after layout and any restored drawer state, which keeps
        // the hamburger icon in step with the drawer's real state.
        drawerLayout.post(new Runnable() {
            @Override public void run() {
                drawerToggle.syncState();
            }
        });

        // Setup NevigationView
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        // Setup click events on the Nevigation View Items
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Tapping an item flips its checked state, so a second tap on the same item clears
                // the highlight.
                if (menuItem.isChecked())
                    // Remove item selection
                    menuItem.setChecked(false);
                else
                    // Highlight the selection
                    menuItem.setChecked(true);

                // The drawer closes before navigating, so it is already shut when the user returns
                // from the opened screen.
                drawerLayout.closeDrawers();    // Close the drawer

                switch (menuItem.getItemId()) {
                    case R.id.nav_drawer_item_home:
                        K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.ENTERED_HOME_PAGE, getString(R.string.flurry_entered_home_page_via_navigation_drawer));
                        // The home item does not open a new screen; it smoothly scrolls the pager
                        // back to the gallery tab at position 0.
                        viewPager.setCurrentItem(0, true);
                        break;
                    case R.id.nav_drawer_item_about_me:
                        K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.ENTERED_ABOUT_ME, getString(R.string.flurry_entered_about_me_via_navigation_drawer));
                        if (AppUtil.isNetworkAvailable(activity)) {
                            Intent intent = new Intent(activity, ActivityWiki.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(activity, AppUtil.NO_NET, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.nav_drawer_item_videos:
                        K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.ENTERED_VIDEOS_LIST, getString(R.string.flurry_entered_video_list_via_navigation_drawer));
                        if (AppUtil.isNetworkAvailable(activity)) {
                            try {
                                // The screen opens only when an album list is present. Otherwise
                                // the tap does nothing and shows no message, because the toast is
                                // only for the offline case.
                                if (ApiConnectivityChecker.getInstance().hasAlbumList()) {
                                    Intent intent = new Intent(activity, ActivityVideoList.class);
                                    startActivity(intent);
                                }
                            } catch (ArrayIndexOutOfBoundsException ae) {
                                ae.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(activity, AppUtil.NO_NET, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.nav_drawer_item_social_feeds:
                        K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.ENTERED_SOCIAL_FEED, getString(R.string.flurry_entered_social_feed_via_navigation_drawer));
                        if (AppUtil.isNetworkAvailable(activity)) {
                            try {
                                if (ApiConnectivityChecker.getInstance().hasAlbumList()) {
                                    Intent intent = new Intent(activity, ActivitySocialFeeds.class);
                                    startActivity(intent);
                                }
                            } catch (ArrayIndexOutOfBoundsException ae) {
                                ae.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(activity, AppUtil.NO_NET, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.nav_drawer_item_feedback:
                        K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.ENTERED_FEEDBACK, getString(R.string.flurry_entered_feedback_via_navigation_drawer));
                        // Feedback has no network or album check, so it opens even when offline.
                        Intent intent = new Intent(activity, ActivityFeedback.class);
                        startActivity(intent);
                        break;
                    case R.id.nav_drawer_item_more_apps:
                        K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.TAPPED_MORE_APP);
                        Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
                        moreAppsIntent.setData(Uri.parse(AppUtil.PLAY_STORE_DEVELOPER_URL));
                        startActivity(moreAppsIntent);
                        break;
                    case R.id.nav_drawer_item_rate_us:
                        K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.TAPPED_RATE_US);
                        // Uses ActivityHome.this rather than context, because the intent is built
                        // from the activity itself.
                        Intent rateIntent = AppUtil.getOpenPlayStoreIntent(ActivityHome.this);
                        startActivity(rateIntent);
                        break;
                    case R.id.nav_drawer_item_disclaimer:
                        showDisclaimer();
                        break;
                    case R.id.nav_drawer_item_privacy_policy:
                        Intent ppIntent = new Intent(activity, ActivityPrivacyPolicy.class);
                        startActivity(ppIntent);
                        break;
                    case R.id.nav_drawer_item_help_us:
                        K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.TAPPED_HELP_US);
                        showHelpUsDialog();
                        break;
                    default:
                        break;
                }
                // Returning true marks the selection as handled for every item, including ids that
                // match no case.
                return true;
            }
        });

        // Setup Nevigation Header View
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_nav_header, null);
        TextView profileName = (TextView) headerView.findViewById(R.id.textView_profile_name);
        ImageView profileImageView = (ImageView) headerView.findViewById(R.id.imageView_profile);
        profileName.setText(AppUtil.ACTOR_NAME);

        // Random photo of a random album as the profile picture
        try {
            // Picks a random album, then a random photo inside it. With 3 albums, nextInt(3) gives
            // 0, 1 or 2; with 5 photos in that album, the photo index is 0 to 4. The URL is a
            // fixed base plus the album path plus the file name. An empty photo list makes
            // nextInt(0) throw IllegalArgumentException, which the generic catch swallows, so no
            // image load is started.
            if (ApiConnectivityChecker.getInstance().hasAlbumList()) {
                Random rand = new Random();
                int rand_albumIndex = rand.nextInt(albumList.getAlbums().size());
                int rand_photoIndex = rand.nextInt(albumList.getAlbums().get(rand_albumIndex).getPhotos().size());
                String profilePic = "http://media.example" + albumList.getAlbums().get(rand_albumIndex).getPath() + albumList.getAlbums().get(rand_albumIndex).getPhotos().get(rand_photoIndex).getFileName();
                // The image is cropped to a circle with a border width of 4 in the primary colour
                // and resized to 170x170. The same circle placeholder shows while loading and on
                // error.
                Picasso.with(this).load(profilePic).transform(new CircleTransformation(context, 4, R.color.colorPrimary)).placeholder(R.drawable.default_image_circle).error(R.drawable.default_image_circle).resize(170, 170).into(profileImageView);
            }
        } catch (ArrayIndexOutOfBoundsException ae) {
            ae.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        navigationView.addHeaderView(headerView);

    }

    private void setupViewPager() {
        // ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Setup View Pager Adapter
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(GalleryFragment.newInstance(savedState), "Gallery");
        adapter.addFragment(VideoSongsFragment.newInstance(savedState), "Video Song");
        adapter.addFragment(NewsListFragment.newInstance(savedState), "News");
        adapter.addFragment(MyTwitterFeedFragment.newInstance(savedState), "Twitter");
        viewPager.setAdapter(adapter);

        // TabLayout
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // setupWithViewPager creates one tab per adapter page. The getTabAt calls for indexes 0 to
        // 3 below assume exactly the four pages added above.
        tabLayout.setupWithViewPager(viewPager);

        // ActionBar Icon For Tab 1
        View view1 = getLayoutInflater().inflate(R.layout.layout_custom_tab, null);
        view1.findViewById(R.id.icon).setBackgroundResource(R.drawable.actionbar_tab_img_gallery);
        tabLayout.getTabAt(0).setCustomView(view1);

        // ActionBar Icon For Tab 2
        View view2 = getLayoutInflater().inflate(R.layout.layout_custom_tab, null);
        view2.findViewById(R.id.icon).setBackgroundResource(R.drawable.actionbar_tab_video_song);
        tabLayout.getTabAt(1).setCustomView(view2);

        // ActionBar Icon For Tab 3
        View view3 = getLayoutInflater().inflate(R.layout.layout_custom_tab, null);
        view3.findViewById(R.id.icon).setBackgroundResource(R.drawable.actionbar_tab_news);
        tabLayout.getTabAt(2).setCustomView(view3);

        // ActionBar Icon For Tab 4
        View view4 = getLayoutInflater().inflate(R.layout.layout_custom_tab, null);
        view4.findViewById(R.id.icon).setBackgroundResource(R.drawable.actionbar_tab_my_twitter);
        tabLayout.getTabAt(3).setCustomView(view4);

        // Moves to tab 1 and then to initialTab. The page listener is attached only afterwards, so
        // neither move logs an analytics event.
        viewPager.setCurrentItem(1, true);
        viewPager.setCurrentItem(initialTab, true);       // Default Selected Tab Item

        // Add it to Tab Switch listener
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private void setupFloatingButton() {
        try {
            floatingActionButton = (FloatingActionButton) findViewById(R.id.floatingActionButton);
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.ENTERED_SOCIAL_FEED, getString(R.string.flurry_entered_social_feed_via_floating_action_button));
                    if (AppUtil.isNetworkAvailable(activity)) {
                        // Both a connection and a loaded album list are required; with no album
                        // list, a tap does nothing.
                        if (ApiConnectivityChecker.getInstance().hasAlbumList()) {
                            Intent intent = new Intent(activity, ActivitySocialFeeds.class);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(activity, AppUtil.NO_NET, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (ArrayIndexOutOfBoundsException ae) {
            ae.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean isClicked;

        // Only the toolbar home button is handled here: it opens the drawer from the start edge.
        // All other items go to the superclass.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                }
                isClicked = true;
                break;
            default:
                isClicked = super.onOptionsItemSelected(menuItem);
                break;
        }
        return isClicked;
    }

    @Override public void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.evravel.galleryapp.main.ActivityHome");
        super.onResume();
        // The ad is resumed after super.onResume, and onPause forwards to it the same way after
        // super.onPause.
        startAppAd.onResume();
    }

    @Override public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override public void onBackPressed() {
        // Back is handled in layers. On the news tab with the drawer open, the first press closes
        // the drawer, the second returns to tab 0, and the third lets the ad handle back and then
        // finishes the activity.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        } else {
            startAppAd.onBackPressed();
            super.onBackPressed();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment. Position i returns
     * the i-th fragment added, and the page count is the number of fragments.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> fragmentTitles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            fragmentTitles.add(title);
        }

        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override public int getCount() {
            return fragments.size();
        }

        @Override public CharSequence getPageTitle(int position) {
            // Always null, so TabLayout shows no text and relies on the custom icon views set in
            // setupViewPager.
            return null;
        }
    }

    private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override public void onPageSelected(int position) {
            if (actionBar != null) {
                // On every tab change the keyboard is hidden for the focused view, any custom
                // action bar view is turned off and the title is shown again.
                AppUtil.hideKeyboard(activity, activity.getCurrentFocus());
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
            }
            // The floating button is made visible on every tab, so no tab can leave it hidden.
            floatingActionButton.setVisibility(View.VISIBLE);
            // Positions 0 to 3 each log their own event. Any other position logs nothing.
            if (position == 0) {
                K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.ENTERED_HOME_PAGE, getString(R.string.flurry_entered_home_page_via_home_tabs));
            } else if (position == 1) {
                K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.ENTERED_VIDEOS_SONGS, getString(R.string.flurry_entered_video_songs_via_home_tabs));
            } else if (position == 2) {
                K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.ENTERED_NEWS_LIST, getString(R.string.flurry_entered_news_page_via_home_tabs));
            } else if (position == 3) {
                K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.ENTERED_MY_TWITTER, getString(R.string.flurry_entered_my_twitter_via_home_tabs));
            }
        }
    };

    public void showHelpUsDialog() {
        final Dialog dialog;
        // Lollipop and later get the material light alert theme; older versions use the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new Dialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialog = new Dialog(activity);
        }
        dialog.setContentView(R.layout.dialog_popup_help_us);
        dialog.setTitle("Thank You For Helping Out!");
        LinearLayout linearLayout_fb = (LinearLayout) dialog.findViewById(R.id.linearLayout_fb);
        LinearLayout linearLayout_gp = (LinearLayout) dialog.findViewById(R.id.linearLayout_gp);
        LinearLayout linearLayout_twitter = (LinearLayout) dialog.findViewById(R.id.linearLayout_twitter);
        LinearLayout linearLayout_rateus = (LinearLayout) dialog.findViewById(R.id.linearLayout_rate_us);
        LinearLayout linearLayout_invitefrds = (LinearLayout) dialog.findViewById(R.id.linearLayout_invite_frds);

        linearLayout_fb.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Each option dismisses the dialog before starting its intent, so the dialog is
                // gone when the user comes back.
                dialog.dismiss();
                Intent followIntent = AppUtil.getOpenFacebookIntent(ActivityHome.this);
                startActivity(followIntent);
            }
        });

        linearLayout_gp.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                Intent followIntent = AppUtil.getOpenGPlusIntent(ActivityHome.this);
                startActivity(followIntent);
            }
        });

        linearLayout_twitter.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                Intent followIntent = AppUtil.getOpenTwitterIntent(ActivityHome.this);
                startActivity(followIntent);
            }
        });

        linearLayout_rateus.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                Intent rateIntent = AppUtil.getOpenPlayStoreIntent(ActivityHome.this);
                startActivity(rateIntent);
            }
        });

        linearLayout_invitefrds.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                K24AnalyticsManager.logAnalyticEvent(activity, K24AnalyticsManager.TrackingEvent.TAPPED_SHARE_BUTTON, getString(R.string.flurry_tapped_share_button_via_invite_friends));
                // Shares the invite text and subject as plain text through a system chooser titled
                // "Invite Via".
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, AppUtil.INVITE_FRDS_MSG);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, AppUtil.INVITE_FRDS_SUB);
                startActivity(Intent.createChooser(sendIntent, "Invite Via"));
            }
        });

        dialog.show();
    }

    public void showDisclaimer() {
        final AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        String title = "Disclaimer";
        String message = getString(R.string.disclaimer);
        // The button listener is empty; the tap still closes the dialog, because alert dialog
        // buttons dismiss it by default.
        builder.setTitle(title).setMessage(message).setPositiveButton("Got It", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
            }
        }).setIcon(R.drawable.ic_dr_disclaimer).show();
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 101 matches the request made in onCreate; results for other codes are ignored here.
        if(requestCode == 101) {
            // Re-checks through the helper instead of reading grantResults, so success means
            // everything the helper needs is granted.
            if (permissionHelper.hasPermissions()) {
                AppUtil.showToast(activity, "Permissions granted successfully!");
            } else {
                // Accepting the rationale requests permission again, which returns to this method
                // and can prompt again. Declining only shows a toast.
                permissionHelper.showRationale(
                    // If User accept - Request permission again
                    new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            permissionHelper.requestPermission(101);
                        }
                    },
                    // If User Denied - Just let them know that
                    new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            AppUtil.showToast(activity, "You can also change the permissions in settings");
                        }
                    });
            }
        }
    }

    @Override protected void onStart() {
        // Like onCreate and onResume, the trace time is recorded before calling super.
        AppStartTrace.setLauncherActivityOnStartTime("com.evravel.galleryapp.main.ActivityHome");
        super.onStart();
    }
}
