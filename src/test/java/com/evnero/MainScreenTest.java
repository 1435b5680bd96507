/*
 * Checks MainActivity and main_old against the backend the harness runs: the flash news marquee
 * and the copy of it kept for an offline start, the banner slider's bundled and server images with
 * its automatic paging and refresh, the status the backend records for a phone, the old screen's
 * spreadsheet import, and ParseJSON's joining rules. Plain http requests to backend.example reach
 * the local backend through the JVM proxy the harness sets. Each test registers its own phone so
 * one test's backend status does not leak into another, and any test that changes the data folder
 * puts it back in finally.
 */
package com.evnero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.evnero.adapters.CustomPagerAdapter;
import com.evnero.adapters.MyPagerAdapter;
import com.evnero.helper.DataHelper;
import com.evnero.helper.SessionManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimerTask;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHarness {

    /** The status the backend holds for a phone, asked as the app asks it. */
    private static String status(String phone) throws Exception {
        // Posts the phone as a form field and returns the raw body; the tests below expect "0"
        // before the main screen has run for that phone and "1" after.
        HttpURLConnection post = (HttpURLConnection) new URL("http://backend.example/salem/madmin/checkstatus.php").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("phone=" + phone).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = post.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String pageImage(ViewPager pager, int position) {
        // Each page fragment keeps its image address in the imageUrl argument; null means the page
        // still shows a bundled banner.
        return ((MyPagerAdapter) pager.getAdapter()).getItem(position).getArguments().getString("imageUrl");
    }

    @Test
    public void flashNewsIsShownAndKeptForTheNextStart() throws Exception {
        registered("9000000030");
        // news.txt holds one item per line, so joining its lines with the marquee separator gives
        // exactly the text the marquee must reach.
        final String news = String.join(ParseJSON.SEPARATOR, Files.readAllLines(new File(data, "news.txt").toPath()));
        final TextView marquee = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.runtxt);
        idleUntil(() -> marquee.getText().toString().equals(news));

        // With the device offline, a second main screen must show the same text at once, which can
        // only come from what the first start kept.
        offline();
        TextView again = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.runtxt);
        assertEquals(news, again.getText().toString());
    }

    @Test
    public void sliderShowsBundledBannersThenServerImagesAndMovesOn() throws Exception {
        registered("9000000031");
        // Only create runs, so the adapter can be checked before any server image arrives: six
        // pages, the last with no image address.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        final ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(null, pageImage(pager, 5));
        // Finishing the lifecycle lets the screen load server images; the count stays six even
        // though the stored answer holds ten entries.
        controller.start().postCreate(null).resume().visible();
        idleUntil(() -> pageImage(pager, 0) != null);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("http://backend.example/salem/madmin/images/banner06.png", pageImage(pager, 5));
        assertEquals(10, new JSONArray(main.getSharedPreferences("image", 0).getString("images", null)).length());

        // The slider steps from page 0 to 1 on its own, and from the last page, 5, it wraps back
        // to 0.
        idleUntil(() -> pager.getCurrentItem() == 1);
        pager.setCurrentItem(5);
        idleUntil(() -> pager.getCurrentItem() == 0);

        // With banner01.png moved out of the data folder, a refresh must put banner02.png on the
        // first page, showing that refresh reloads the list from the backend.
        File first = new File(data, "images/banner01.png");
        File kept = new File(data, "banner01.kept");
        assertTrue(first.renameTo(kept));
        try {
            // The refresh listener is a private field of SwipeRefreshLayout, so reflection reads
            // it and calls onRefresh as a pull-down would.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.refresh))).onRefresh();
            idleUntil(() -> pageImage(pager, 0).endsWith("banner02.png"));
        } finally {
            kept.renameTo(first);
        }
        // After destroy the screen's timer must be cancelled: Timer.schedule on a cancelled timer
        // throws IllegalStateException.
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> main.timer.schedule(new TimerTask() { public void run() { } }, 0));
    }

    @Test
    public void newUserGetsTheImagesStoredAndStatusOne() throws Exception {
        registered("9000000032");
        assertEquals("0", status("9000000032"));
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> status("9000000032").equals("1"));
        // Once the status has turned to 1, DataHelper's table holds nine rows.
        assertEquals(9, new DataHelper(app()).getTotalCount());
    }

    @Test
    public void oldMainScreenShowsNewsAndStoredBanners() throws Exception {
        registered("9000000033");
        // Built before any server answer, the old pager's first page shows the bundled
        // banner_add39 drawable.
        ViewGroup page = (ViewGroup) new CustomPagerAdapter(app()).instantiateItem(new ViewPager(app()), 0);
        assertEquals(R.drawable.banner_add39, shadowOf(((ImageView) page.findViewById(R.id.imageView5)).getDrawable()).getCreatedFromResId());

        ActivityController<main_old> controller = Robolectric.buildActivity(main_old.class).setup();
        final TextView marquee = controller.get().findViewById(R.id.runtxt);
        // One wait covers three results: a marquee with text, status 1, and the Update Failed
        // toast, given while no spreadsheet is in the files folder.
        idleUntil(() -> marquee.getText().length() > 0 && status("9000000033").equals("1") && "Update Failed".equals(ShadowToast.getTextOfLatestToast()));
        // viewPager is static on main_old; a page built now shows a decoded bitmap in place of the
        // bundled drawable, out of three pages.
        page = (ViewGroup) main_old.viewPager.getAdapter().instantiateItem(main_old.viewPager, 0);
        assertTrue(((ImageView) page.findViewById(R.id.imageView5)).getDrawable() instanceof BitmapDrawable);
        assertEquals(3, main_old.viewPager.getAdapter().getCount());
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> controller.get().timer.schedule(new TimerTask() { public void run() { } }, 0));

        // With the spreadsheet copied into the files folder, a new old screen imports it, reports
        // success, sets the flag to update3 and leaves 12 as the highest id.
        Files.copy(new File(data, "MySalem.xls").toPath(), new File(app().getFilesDir(), "MySalem.xls").toPath());
        Robolectric.buildActivity(main_old.class).setup();
        idleUntil(() -> "Update Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("update3", new SessionManager(app()).get_updatedata());
        assertEquals(12, new XlsxCon(app()).maxid());
    }

    @Test
    public void newsItemsAreJoinedInOrderAndABrokenAnswerGivesNoText() {
        // Items are joined with no separator before the first or after the last; a non-JSON answer
        // gives the empty string because nothing was read before the fault.
        assertEquals("a" + ParseJSON.SEPARATOR + "b", new ParseJSON("[{\"news\": \"a\"}, {\"news\": \"b\"}]").parseJSON());
        assertEquals("", new ParseJSON("<html>error</html>").parseJSON());
    }
}
