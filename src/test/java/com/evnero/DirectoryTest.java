/*
 * Robolectric tests that walk the directory screens against a database imported from the
 * spreadsheet in the backend's data folder. Before each test, importDirectory loads the sheet
 * through XlsxCon and registers a user. The tests create activities directly, tap rows through the
 * list's own click path, and follow the intent each screen starts next. They check titles, row
 * text and the extras that Back passes up. Tests that start at MainActivity first turn off the
 * data connection.
 */
package com.evnero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnero.helper.SessionManager;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest extends AppHarness {

    @Before
    public void importDirectory() throws Exception {
        XlsxCon directory = new XlsxCon(app());
        directory.open();
        // HSSFWorkbook reads the older binary .xls format. Rows from its first sheet are inserted
        // while the database is open, and the database is closed afterwards.
        try (FileInputStream in = new FileInputStream("stubs/backend/data/MySalem.xls")) {
            Excel2SQLiteHelper.insertExcelToSqlite(directory, new HSSFWorkbook(in).getSheetAt(0));
        }
        directory.close();
        // Leaves a registered session with the update flag at "update2", as after a first launch.
        registered("9000000020");
    }

    /** The first column of each row of the list, as the user reads it. */
    private static ArrayList<String> rows(ListActivity screen, String key) {
        return rows(screen.getListView(), key);
    }

    /**
     * Reads rows from the adapter rather than from views, so rows that are off screen also count.
     * Each item is a map, key picks the column, and a missing key shows as "null".
     */
    private static ArrayList<String> rows(ListView list, String key) {
        ArrayList<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.valueOf(((Map<?, ?>) adapter.getItem(i)).get(key)));
        }
        return rows;
    }

    /** Taps a row of a list as the user does, with the row's own view. */
    private static void tap(ListView list, int position) {
        // getView builds a fresh row view, so click handlers that read text from the clicked view
        // see that row; the row id passed is the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** single_track as TrackListActivity opens it for a COLLECTORATE submenu. */
    private static single_track entries(String subMenu) {
        // single_track reads the current menu from the session, so this sets it the way
        // TrackListActivity would before opening the screen.
        new SessionManager(app()).menunames("COLLECTORATE");
        return Robolectric.buildActivity(single_track.class, new Intent(app(), single_track.class)
                .putExtra("sub_menu", subMenu).putExtra("Activitydetails", "COLLECTORATE")).setup().get();
    }

    private static Intent back(Activity screen) {
        screen.findViewById(R.id.back).performClick();
        // Returns the next started intent, or null if Back started nothing.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void mainScreenButtonsOpenTheirMenuLists() {
        offline();
        int[] buttons = {R.id.collect_btn1, R.id.police_btn2, R.id.fire_btn3};
        String[] titles = {"COLLECTORATE", "MAJOR DEPTS", "PUBLIC UTILITIES"};
        // The expected row counts for each menu in the imported sheet, in button order.
        int[] counts = {6, 48, 4};
        for (int i = 0; i < buttons.length; i++) {
            // A new MainActivity for each button, because the earlier one may have moved on.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(buttons[i]).performClick();
            Home home = next(Home.class);
            assertEquals(titles[i], ((TextView) home.findViewById(R.id.mainmenuname)).getText().toString());
            assertEquals(counts[i], home.getListAdapter().getCount());
        }
    }

    @Test
    public void menuWithSubmenusListsThemAndThenTheirEntries() {
        Home home = Robolectric.buildActivity(Home.class, new Intent().putExtra("submenu", "COLLECTORATE")).setup().get();
        tap(home.getListView(), 0);
        TrackListActivity subMenus = next(TrackListActivity.class);
        // Tapping row 0 of COLLECTORATE opens the submenu list, whose rows are its two submenus.
        assertEquals("[Collector Office, Revenue Section]", rows(subMenus, XlsxCon.submenu).toString());
        tap(subMenus.getListView(), 1);
        single_track entries = next(single_track.class);
        assertEquals("[District Revenue Officer, Tahsildar (Election)]", rows(entries, XlsxCon.deptname).toString());
        // Checks the query directly: the first entry of Revenue Section matches the first row on
        // screen.
        assertEquals("District Revenue Officer", new XlsxCon(app()).getDetails("COLLECTORATE", "Revenue Section").get(0).get(XlsxCon.deptname));

        // Back from the entries goes to TrackListActivity with the menu in the submenu extra, and
        // Back from there goes to Home.
        Intent up = back(entries);
        assertEquals(TrackListActivity.class.getName(), up.getComponent().getClassName());
        assertEquals("COLLECTORATE", up.getStringExtra("submenu"));
        subMenus = Robolectric.buildActivity(TrackListActivity.class, up).setup().get();
        assertEquals(Home.class.getName(), back(subMenus).getComponent().getClassName());
    }

    @Test
    public void menuWithoutSubmenusListsAllItsEntries() {
        Home home = Robolectric.buildActivity(Home.class, new Intent().putExtra("submenu", "COLLECTORATE")).setup().get();
        // Row 1 has no submenus, so TrackListActivity is started and at once forwards to
        // single_track. The two intents are taken in that order.
        tap(home.getListView(), 1);
        next(TrackListActivity.class);
        single_track entries = next(single_track.class);
        // The title is the name of the tapped menu row, since there is no submenu.
        assertEquals("REVENUE DEPARTMENT", ((TextView) entries.findViewById(R.id.listText)).getText().toString());
        assertEquals("[Revenue Divisional Officer, Taluk Office North]", rows(entries, XlsxCon.deptname).toString());
        Intent up = back(entries);
        // With no submenu screen in between, Back from the entries goes straight to Home.
        assertEquals(Home.class.getName(), up.getComponent().getClassName());
        assertEquals("COLLECTORATE", up.getStringExtra("submenu"));
    }

    @Test
    public void popupListsOnlyTheNumbersAndCallsOnceAllowed() {
        single_track entries = entries("Collector Office");
        tap(entries.getListView(), 0);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertEquals("District Collector", ((TextView) popup.getContentView().findViewById(R.id.Dialname)).getText().toString());
        ListView numbers = (ListView) popup.getContentView().findViewById(R.id.phonenum);
        // The popup lists only the entry's phone numbers, three here, both landline and mobile.
        assertEquals("[04272450301, 04272450302, +919443000001]", rows(numbers, "phonenum").toString());

        tap(numbers, 2);
        // Without CALL_PHONE, tapping a number asks for the permission instead of calling.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app()).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(entries).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, the same tap starts ACTION_CALL with a tel: URI for that
        // number.
        tap(numbers, 2);
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+919443000001", call.getDataString());

        entries = entries("Revenue Section");
        tap(entries.getListView(), 1);
        numbers = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.phonenum);
        // An entry with a single number gives a list with one row.
        assertEquals("[9443000004]", rows(numbers, "phonenum").toString());
    }

    @Test
    public void searchAndFireServiceListTheirEntries() {
        offline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView field = main.findViewById(R.id.search_text);
        field.setText("  ");
        main.findViewById(R.id.search_btn).performClick();
        // Input made only of spaces is rejected with a toast, and nothing is started.
        assertEquals("Enter a department to search", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        field.setText(" ta ");
        main.findViewById(R.id.search_btn).performClick();
        // " ta " matches only after trimming, and both "Taluk" and "TAHDCO" match, so the search
        // ignores case. The search also finishes MainActivity.
        assertTrue(main.isFinishing());
        single_track search = next(single_track.class);
        assertEquals("[Tahsildar (Election), Taluk Office North, TAHDCO District Office]", rows(search, XlsxCon.deptname).toString());
        assertEquals(MainActivity.class.getName(), back(search).getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) main.findViewById(R.id.search_text)).setText("zz");
        main.findViewById(R.id.search_btn).performClick();
        // When nothing matches, the list shows one placeholder row instead of being empty.
        assertEquals("[No Record Found]", rows(next(single_track.class), XlsxCon.deptname).toString());
        single_track fire = entries("FIRE SERVICE");
        assertEquals("[District Fire Officer, Fire Station Town]", rows(fire, XlsxCon.deptname).toString());
        // The designation column keeps its line breaks, so one cell holds a title and its numbers
        // on separate lines.
        assertEquals("[DFO\n04272450101\n101, Station Officer\n04272450102]", rows(fire, XlsxCon.design).toString());
    }
}
