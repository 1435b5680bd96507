/*
 * Checks the launch path and the first screens: SplashActivty downloads the spreadsheet the
 * backend names, skips a file it already knows by name, and hands over to LoginscrActivity for a
 * new user or MainActivity for a registered one; the EXIT extra closes it at once; registration
 * needs both fields; MainActivity imports a downloaded spreadsheet into the directory database.
 * The update flag in SessionManager links these steps: the splash sets update3 after a download,
 * and the main screen's import turns it back to update2, so a test that skips a step must set the
 * flag itself.
 */
package com.evnero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.evnero.app.MyPreference;
import com.evnero.helper.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppHarness {

    /**
     * Starts the splash as the launcher would, runs the looper until it finishes and returns the
     * class name of the screen it started.
     */
    private static String launch() throws Exception {
        final SplashActivty splash = Robolectric.buildActivity(SplashActivty.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idleUntil(splash::isFinishing);
        return started();
    }

    @Test
    public void launcherDownloadsTheSpreadsheetThenAsksANewUserToRegister() throws Exception {
        // Without a session the splash downloads the spreadsheet and hands over to registration.
        assertEquals(LoginscrActivity.class.getName(), launch());
        File downloaded = new File(app().getFilesDir(), "MySalem.xls");
        // The download must be byte-identical to the backend's copy, and its name is remembered in
        // MyPreference.
        assertArrayEquals(Files.readAllBytes(new File(data, "MySalem.xls").toPath()), Files.readAllBytes(downloaded.toPath()));
        assertEquals("MySalem.xls", new MyPreference(app()).getFilename());
        assertEquals("update3", new SessionManager(app()).get_updatedata());
    }

    @Test
    public void knownSpreadsheetIsKeptAndANewOneIsDownloaded() throws Exception {
        SessionManager sm = registered("9000000010");
        // A stored name equal to the one the backend names means no download: the files folder
        // stays empty and the flag stays update2.
        new MyPreference(app()).setFilename("MySalem.xls");
        assertEquals(MainActivity.class.getName(), launch());
        assertEquals(0, app().getFilesDir().list().length);
        assertEquals("update2", sm.get_updatedata());

        File original = new File(data, "MySalem.xls");
        // MySalem.xls is moved outside the data folder and Directory2.xls written into it, so the
        // backend names the new file on the next launch.
        File moved = new File(data.getParentFile(), original.getName() + ".kept");
        File replacement = new File(data, "Directory2.xls");
        assertTrue(original.renameTo(moved));
        try {
            // A one-row sheet with the menu in column 0 and a name in column 2 is enough, since
            // only the download is checked here.
            HSSFWorkbook workbook = new HSSFWorkbook();
            Row row = workbook.createSheet().createRow(0);
            row.createCell(0).setCellValue("BANKS");
            row.createCell(2).setCellValue("State Bank Main Branch");
            try (FileOutputStream out = new FileOutputStream(replacement)) {
                workbook.write(out);
            }
            assertEquals(MainActivity.class.getName(), launch());
            assertTrue(new File(app().getFilesDir(), "Directory2.xls").isFile());
            assertEquals("Directory2.xls", new MyPreference(app()).getFilename());
            assertEquals("update3", sm.get_updatedata());
        } finally {
            // Restoring the data folder keeps later tests on the original spreadsheet.
            replacement.delete();
            moved.renameTo(original);
        }
    }

    @Test
    public void exitExtraClosesTheSplashAtOnce() {
        // With EXIT set the splash finishes during setup and starts no screen.
        SplashActivty splash = Robolectric.buildActivity(SplashActivty.class,
                new Intent().putExtra("EXIT", true)).setup().get();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void registrationRefusesAnEmptyFieldThenStoresTheSession() {
        LoginscrActivity login = Robolectric.buildActivity(LoginscrActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText("Asha");
        // With only the name filled, registration shows the toast and starts nothing.
        login.findViewById(R.id.register).performClick();
        assertEquals("Please enter your name and phone number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.phone)).setText("9876543210");
        login.findViewById(R.id.register).performClick();
        // With both fields filled MainActivity starts and the session holds the login flag, name
        // and phone.
        assertEquals(MainActivity.class.getName(), started());
        SessionManager sm = new SessionManager(app());
        assertTrue(sm.isLoggedIn());
        assertEquals("Asha", sm.getUserDetails().get(SessionManager.KEY_NAME));
        assertEquals("9876543210", sm.getPhoneNumber());
    }

    @Test
    public void mainScreenImportsTheDownloadedSpreadsheet() throws Exception {
        // A version-1 database with another table layout is left first, so the import is checked
        // on a database older than the app's.
        SQLiteDatabase older = app().openOrCreateDatabase("THRUVAN.db", 0, null);
        older.execSQL("CREATE TABLE thiruvtable(_id INTEGER PRIMARY KEY, menu TEXT)");
        older.setVersion(1);
        older.close();
        Files.copy(new File(data, "MySalem.xls").toPath(), new File(app().getFilesDir(), "MySalem.xls").toPath());
        new MyPreference(app()).setFilename("MySalem.xls");
        SessionManager sm = registered("9000000011");
        // update3 marks a downloaded spreadsheet not yet imported; the main screen imports it and
        // sets update2.
        sm.set_updatedata("update3");
        Robolectric.buildActivity(MainActivity.class).setup();
        final XlsxCon directory = new XlsxCon(app());
        idleUntil(() -> sm.get_updatedata().equals("update2"));
        // After the import the highest id is 12, the seven menus come back in this order, and
        // BANKS has entries.
        assertEquals(12, directory.maxid());
        ArrayList<String> menus = new ArrayList<>();
        for (HashMap<String, String> menu : directory.getMenus()) {
            menus.add(menu.get(XlsxCon.menu));
        }
        assertEquals("[COLLECTORATE, REVENUE DEPARTMENT, POLICE DEPARTMENT, FIRE SERVICE, TAHDCO, BANKS, HOSPITALS (NHIS)]", menus.toString());
        assertFalse(directory.getDirDetails("BANKS").isEmpty());
    }
}
