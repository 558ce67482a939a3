/*
 * Verifies that screen events reach three analytics agents, Firebase, Google Analytics and Flurry,
 * through K24AnalyticsManager. The Firebase and Tracker classes used here expose static lists of
 * logged events and sent hits, which setUp clears, while Flurry delivery and session starts are
 * traced through ShadowLog by the order of log lines. at finds the first log line holding a text,
 * and the two assertion helpers compare those indices to check both what was logged and in what
 * order. One test reads the manager's private AGENTS array by reflection to inspect each agent's
 * session list.
 */
package com.evravel.galleryapp.utils.analytics;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.ViewGroup;

import com.evravel.galleryapp.AppDriver;
import com.evravel.galleryapp.main.ActivityHome;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.k24wallpaper.samantharuthprabhu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        // Both lists are static and so would carry events over from earlier tests without
        // clearing.
        FirebaseAnalytics.loggedEvents.clear();
        Tracker.sentHits.clear();
    }

    /** Index of the first log whose tag and message hold text; -1 when none. */
    private static int at(String text) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = 0; i < logs.size(); i++) {
            // Tag and message are joined by a space, so a search text can span both, as in
            // "FlurryAnalyticsAgent logFlurryInit()".
            if ((logs.get(i).tag + " " + logs.get(i).msg).contains(text)) return i;
        }
        return -1;
    }

    /** The event, with its source (null: none), reached Firebase, Google Analytics and Flurry. */
    private static void assertReachedAll(String name, String source) {
        // The newest Firebase event must be this one; its "source" parameter is null when the
        // event has none.
        FirebaseAnalytics.Event fb = FirebaseAnalytics.loggedEvents.get(FirebaseAnalytics.loggedEvents.size() - 1);
        assertEquals(name, fb.name);
        assertEquals(source, fb.params.getString("source"));
        // A Google Analytics hit counts when its type is event, its category is the name and its
        // action equals the source; Objects.equals lets a null source match a missing action.
        assertTrue(Tracker.sentHits.stream().anyMatch(h -> name.equals(h.get("&ec"))
                && "event".equals(h.get("&t")) && Objects.equals(source, h.get("&ea"))));
        // The Flurry agent logs the event (timed or not), then its source, before FlurryAgent.logEvent.
        int flurry = at("eventID: " + name);
        assertTrue(flurry >= 0 && ShadowLog.getLogs().get(flurry).tag.equals("FlurryAnalyticsAgent"));
        // The source line must come directly after the Flurry event line.
        if (source != null) assertEquals(flurry + 1, at("FlurryAnalyticsAgent logFlurry -    source: " + source));
        // No agent dropped an event or failed a session, and the Flurry SDK reported no error.
        assertEquals(-1, at("exception caught"));
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().noneMatch(l -> l.type >= Log.ERROR));
    }

    /** Each agent started its session for the screen before the screen's first event. */
    private static void assertSessionsFirst(String event) {
        for (String start : new String[] {"FlurryAnalyticsAgent logFlurryInit()", "FlurryAnalyticsAgent logFlurry Start Sess",
                "FirebaseAnalyticsAgent  initialize()", "GoogleAnalyticsAgent init"}) {
            int i = at(start);
            // The first word of each start text is its agent's tag, e.g. "FirebaseAnalyticsAgent",
            // so the start line must precede that agent's logUserEvent line for the event; if
            // either line is missing the index check fails.
            assertTrue(start, i >= 0 && i < at(start.split(" ")[0] + "  logUserEvent() eventType: " + event));
        }
        assertTrue(FlurryAgent.isSessionActive());
    }

    @Test
    public void tabChangesReachAllThreeAgents() {
        ActivityHome home = AppDriver.openHome();
        // Cleared after opening so log indices count only from the tab tap.
        ShadowLog.clear();
        ViewGroup tabStrip = (ViewGroup) ((TabLayout) home.findViewById(R.id.tabLayout)).getChildAt(0);
        // Strip child 2 is the news tab and child 0 the home tab.
        tabStrip.getChildAt(2).performClick();
        assertSessionsFirst("ENTERED_NEWS_LIST");
        assertReachedAll("entered_news_page", "entered_news_page_via_home_tabs");
        // The news tab also records a screen view under the event's name.
        assertTrue(Tracker.sentHits.stream().anyMatch(h -> "screenview".equals(h.get("&t"))
                && "entered_news_page".equals(h.get("&cd"))));

        tabStrip.getChildAt(0).performClick();
        assertReachedAll("entered_home_page", "entered_home_page_via_home_tabs");
    }

    @Test
    public void sessionsHoldTheApplicationAndNoScreen() throws Exception {
        ActivityHome home = AppDriver.openHome();
        ((ViewGroup) ((TabLayout) home.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(2).performClick();
        // AGENTS is a private static array, so it is read by reflection with a null receiver.
        Field agents = K24AnalyticsManager.class.getDeclaredField("AGENTS");
        agents.setAccessible(true);
        for (Object agent : (Object[]) agents.get(null)) {
            Field held = agent.getClass().getDeclaredField("mSessionActivities");
            held.setAccessible(true);
            // Each agent must hold at least one session context, and none of them may be an
            // Activity.
            assertFalse(((List<?>) held.get(agent)).isEmpty());
            for (Object context : (List<?>) held.get(agent))
                assertFalse(agent.getClass().getSimpleName(), context instanceof Activity);
        }
    }

    @Test
    public void drawerTapAndInviteShareReachAllThreeAgents() {
        ActivityHome home = AppDriver.openHome();
        ShadowLog.clear();
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu()
                .performIdentifierAction(R.id.nav_drawer_item_help_us, 0);
        assertSessionsFirst("TAPPED_HELP_US");
        assertReachedAll("tapped_help_us", null);

        ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout_invite_frds).performClick();
        assertReachedAll("tapped_share_button", "tapped_share_button_via_invite_friends");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        // The second event on the same screen does not start its sessions again.
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> l.tag.startsWith("FlurryAnalyticsAgent logFlurry Start Sess")).count());
        assertEquals(2, FirebaseAnalytics.loggedEvents.size());
    }
}
