package com.evravel.galleryapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.evravel.galleryapp.api.manager.ApiConnectivityChecker;
import com.evravel.galleryapp.main.ActivityHome;
import com.evravel.galleryapp.main.SplashScreen;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way a user does: the stand-in server, the launch through SplashScreen, and
 * waiting for network answers while the main looper's clock moves.
 */
public final class AppDriver {

    private static StandInServer server;

    private AppDriver() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(new File(System.getProperty("stub.data", "stubs/server/data")));
        }
        return server;
    }

    /** Clears what one run leaves in the app's singletons and the stand-ins. */
    public static void reset() throws Exception {
        server().clearFailures();
        ApiConnectivityChecker.getInstance().setAlbumList(null);
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** Moves the main looper on, 50 ms of its clock at a time, until the condition holds (about 15 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return condition.getAsBoolean();
    }

    /** Launches SplashScreen with the launcher intent and returns the intent it starts. */
    public static Intent launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreen.class);
        final ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup();
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Launches the app and opens the home screen it starts. */
    public static ActivityHome openHome() {
        return open(ActivityHome.class, launch());
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A finger's tap at the centre of the cell at that adapter position. */
    public static void tap(RecyclerView list, int position) {
        waitFor(() -> !list.isLayoutRequested() && list.getLayoutManager().findViewByPosition(position) != null);
        View cell = list.getLayoutManager().findViewByPosition(position);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
