package com.evnero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evnero.helper.SessionManager;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

/**
 * What the host does for the app under Robolectric: runs the backend stand-in
 * (stubs/backend/Backend.java) on a copy of its data, points the JVM's proxy at it, lets the main
 * looper run, and starts the activities the app asks for.
 */
public abstract class AppHarness {

    /** The backend's data folder, a copy that tests may change. */
    static File data;

    @BeforeClass
    public static synchronized void startBackend() throws Exception {
        if (data != null) {
            return;
        }
        Path copy = Files.createTempDirectory("backend-data");
        try (Stream<Path> files = Files.walk(Paths.get("stubs/backend/data"))) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = copy.resolve(Paths.get("stubs/backend/data").relativize(from).toString());
                if (!Files.isDirectory(to)) {
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        final Process backend = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/backend/Backend.java", String.valueOf(port), copy.toString()).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(100)) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException notYet) {
                if (!backend.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("backend stand-in did not start", notYet);
                }
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        data = copy.toFile();
    }

    /** Each query of the app closes its cursor once read. */
    @After
    public void noCursorIsLeftOpen() {
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(String.valueOf(open.getMessage()), String.valueOf(open.getMessage()).contains("AbstractCursor"));
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, as the device would, until done answers true or millis have passed. */
    static boolean idleFor(long millis, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + millis; !done.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        assertTrue("timed out waiting", idleFor(30000, done));
    }

    /** The activity the app started last-but-unhandled, checked to be of type, now created and resumed. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The class name of the activity the app started last-but-unhandled. */
    static String started() {
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    /** The activity an intent names, created and resumed as the system would. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Turns the device's data connection off. */
    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** What a registration leaves behind, with the update flag the splash sets. */
    static SessionManager registered(String phone) {
        SessionManager sm = new SessionManager(app());
        sm.createLoginSession("Tester", phone);
        sm.set_updatedata("update2");
        return sm;
    }
}
