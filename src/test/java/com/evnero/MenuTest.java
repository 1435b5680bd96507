/*
 * Checks the main screen's navigation and popups: menu rows and shortcut buttons start the web
 * page screens, each Disclaimer subclass loads its own address, the share row builds a chooser
 * with the store link and a readable icon, the exit popup behaves alike on five screens, the
 * toolbar toggle opens and closes the drawer, and a push extra opens AnotherActivity. Connectivity
 * is set through the shadow ConnectivityManager to cover mobile data, Wi-Fi alone and no network.
 * started and next take intents off the start queue, so each check reads what the click just
 * before it started.
 */
package com.evnero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppHarness {

    @Test
    public void menuRowsOpenTheirPagesWhenConnected() {
        registered("9000000040");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = main.findViewById(R.id.lst_menu_items);
        // Row positions map to screens: 0 to 5 are the site pages, 7 is Disclaimer, and null skips
        // row 6, the share row tested on its own.
        Class<?>[] pages = {Menuone.class, TourProgramme.class, Newsevents.class, Welfare.class, Touriest.class, QuickLinks.class, null, Disclaimer.class};
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                // performItemClick passes the same value as position and id, so each row is
                // clicked as a user tap on it would be.
                rows.performItemClick(null, i, i);
                assertEquals(pages[i].getName(), started());
            }
        }
        // Two shortcut buttons start the same screens as rows 2 and 3.
        main.findViewById(R.id.news_btn4).performClick();
        assertEquals(Newsevents.class.getName(), started());
        main.findViewById(R.id.welfare_btn).performClick();
        assertEquals(Welfare.class.getName(), started());

        // Built on its own, TourProgramme's WebView must have loaded its postUrl, which the
        // instance initializer sets before onCreate runs.
        TourProgramme page = Robolectric.buildActivity(TourProgramme.class).setup().get();
        assertEquals("http://appsite.example/salem/tourprogramme.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // The back button returns by starting MainActivity.
        page.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), started());

        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile data off and Wi-Fi connected: Disclaimer still loads its page, so Wi-Fi alone
        // counts as a connection.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Disclaimer tablet = Robolectric.buildActivity(Disclaimer.class).setup().get();
        assertEquals("http://appsite.example/salem/disclaimer.html", shadowOf((WebView) tablet.findViewById(R.id.webView)).getLastLoadedUrl());

        // With no active network a row click only shows the toast and starts nothing; the toast's
        // leading and trailing spaces are part of the expected text.
        offline();
        rows.performItemClick(null, 1, 1);
        assertEquals(" Please Switch On Mobile Data  ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void shareRowOffersTheStoreLinkAndTheIcon() {
        registered("9000000041");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.lst_menu_items)).performItemClick(null, 6, 6);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent itself is wrapped in the chooser under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.evnero", share.getStringExtra(Intent.EXTRA_TEXT));
        // The icon goes out as a content URI with read permission granted, so the receiving app
        // can open it.
        Uri icon = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", icon.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the URI must give a row whose size column is above zero, so the provider serves
        // an existing, non-empty file.
        try (Cursor file = app().getContentResolver().query(icon, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertTrue(file.getLong(file.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
    }

    @Test
    public void exitPopupStaysOnNoAndClosesTheAppOnYes() throws Exception {
        registered("9000000042");
        // Home and single_track are given their submenu extras; open creates and resumes each
        // screen as the system would.
        Intent[] screens = {new Intent(app(), Home.class).putExtra("submenu", "COLLECTORATE"),
                new Intent(app(), single_track.class).putExtra("sub_menu", "FIRE SERVICE"),
                new Intent(app(), Welfare.class), new Intent(app(), main_old.class), new Intent(app(), MainActivity.class)};
        for (Intent intent : screens) {
            Activity screen = open(intent);
            // Clearing the start queue leaves only what the exit click starts.
            shadowOf(app()).clearNextStartedActivities();
            screen.findViewById(R.id.exit_id).performClick();
            Dialog popup = ShadowDialog.getLatestDialog();
            // No dismisses the popup and leaves the screen running.
            popup.findViewById(R.id.exitno).performClick();
            assertFalse(popup.isShowing());
            assertFalse(screen.isFinishing());

            screen.findViewById(R.id.exit_id).performClick();
            popup = ShadowDialog.getLatestDialog();
            // Every screen but MainActivity shows the exit drawable in its popup.
            if (!(screen instanceof MainActivity)) {
                assertEquals(R.drawable.exit, shadowOf(((ImageView) popup.findViewById(R.id.iv_ad)).getDrawable()).getCreatedFromResId());
            }
            // Yes finishes the screen; a screen that also starts SplashActivty must see the splash
            // finish at once and start nothing further.
            popup.findViewById(R.id.exityes).performClick();
            assertTrue(screen.isFinishing());
            Intent splash = shadowOf(app()).getNextStartedActivity();
            if (splash != null) {
                assertTrue(Robolectric.buildActivity(SplashActivty.class, splash).setup().get().isFinishing());
                assertNull(shadowOf(app()).getNextStartedActivity());
            }
        }
    }

    @Test
    public void drawerToggleOpensAndClosesTheDrawer() {
        registered("9000000043");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ImageButton toggle = null;
        // The toggle is looked up as an ImageButton child of the toolbar; if several match, the
        // loop keeps the last.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toggle = (ImageButton) toolbar.getChildAt(i);
            }
        }
        // A click only starts the drawer moving, so slide must run before the state is checked.
        toggle.performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        toggle.performClick();
        slide(drawer);
        // isDrawerVisible false means fully closed, a stronger check than not open.
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
    }

    /** Runs the drawer's slide frame by frame, as drawing the screen would. */
    private static void slide(DrawerLayout drawer) {
        // 120 frames of 16 ms, about two seconds; computeScroll advances the drawer's drag
        // animation as a draw pass would.
        for (int frame = 0; frame < 120; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void pushSubscribesToNewsAndItsExtraOpensAnotherActivity() {
        registered("9000000044");
        // The AnotherActivity extra makes the main screen start AnotherActivity with the value,
        // while the topics set records the news subscription made at startup.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("AnotherActivity", "True")).setup();
        assertTrue(FirebaseMessaging.getInstance().topics.contains("news"));
        AnotherActivity another = next(AnotherActivity.class);
        assertEquals("True", ((TextView) another.findViewById(R.id.value)).getText().toString());
    }
}
