package com.obvavo.bolt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.internal.FacebookInitProvider;
import com.obvavo.bolt.controllers.GiftCardController;
import com.obvavo.bolt.controllers.IncentiveController;
import com.obvavo.bolt.controllers.SettingsController;
import com.obvavo.bolt.controllers.SurveyController;
import com.obvavo.bolt.controllers.UserController;
import com.obvavo.bolt.controllers.WalletController;
import com.obvavo.bolt.location.LocationFinder;
import com.obvavo.bolt.location.LocationTracking;
import com.obvavo.bolt.navigation.NavigationController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SiphonStandInServer;

/**
 * Runs each test against a fresh server stand-in (on the port of the app's base_url setting) and
 * fresh app state: the controllers' singletons and the other static state live as long as the
 * test JVM, the store and files as long as one test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String ANN = "ann@example.com";
    protected static final String ANN_PASSWORD = "secret123";
    protected static final String BEN = "ben@example.com";
    protected static final String BEN_PASSWORD = "secret456";
    protected static final String DEVICE_ID = "test-device";

    protected SiphonStandInServer server;
    protected Context context;

    @Before
    public void startAppAndServer() throws Exception {
        for (Class<?> controller : new Class<?>[] {UserController.class, SurveyController.class,
                SettingsController.class, WalletController.class, IncentiveController.class, GiftCardController.class}) {
            setStatic(controller, "instance", null);
        }
        setStatic(LocationTracking.class, "isTracking", false);
        setStatic(LocationFinder.class, "isRunning", false);
        LocationFinder.BestLocation = null;
        NavigationController.CurrentSelectedItem = null;

        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.obvavo.bolt.FacebookInitProvider");
        server = SiphonStandInServer.start(Uri.parse(context.getString(R.string.base_url)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (where Retrofit answers) until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for half a second, for replies that change nothing a test can wait for. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs in through UserController as LoginFragment does, and waits until the user is stored. */
    protected void signIn(String email, String password) throws InterruptedException {
        boolean[] done = {false};
        UserController.Companion.getInstance().Login(email, password, DEVICE_ID,
                () -> { done[0] = true; return kotlin.Unit.INSTANCE; },
                error -> { throw new AssertionError("sign in refused"); });
        waitFor(() -> done[0]);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
