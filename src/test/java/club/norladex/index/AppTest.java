/*
 * Base class for the Robolectric tests. Before each test it clears the app's static singletons and
 * the AndroidX view model factory, and points HttpClient at one ServerStub shared by all tests in
 * the run. After each test it waits for background work. waitFor and settle let tests wait on
 * RxJava work on background threads while the main looper is run by hand.
 */
package club.norladex.index;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.cache.PokedexDatabase;
import app.manager.BaseManager;
import app.manager.PokedexManager;
import app.manager.SettingsManager;
import app.manager.UserDataManager;
import app.net.HttpClient;
import app.util.StringUtils;
import stubserver.ServerStub;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Robolectric tests: each test gets fresh app singletons (Robolectric gives each test
 * a new Application) and the app points at the server stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Started once and kept static, so users and data made by one test are still there in later
     * tests.
     */
    public static ServerStub server;

    @Before
    public void freshApp() throws Exception {
        PokedexDatabase.instance = null;
        StringUtils.cipherKey = "";
        PokedexManager.instance = null;
        PokedexManager.loaded = false;
        UserDataManager.instance = null;
        SettingsManager.instance = null;
        BaseManager.instance = null;
        HttpClient.instance = null;
        // AndroidX keeps the first test's Application in its shared view model factory.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        if (server == null) {
            server = ServerStub.start(0, false, true, true);
        }
        // Set on every test because useOwnServer in a test may have pointed it at another server.
        HttpClient.SERVER_URL = server.baseUrl();
        // The crash reporter started by the app ends the process on an uncaught exception.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> throwable.printStackTrace());
    }

    @After
    public void finishBackgroundWork() throws InterruptedException {
        settle();
    }

    /** Runs the main looper until the condition holds, while background (Rx io) work goes on. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times, 25 ms apart, so a condition gets about five seconds before the
        // assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Lets pending background work finish and runs what it posted to the main thread. */
    public static void settle() throws InterruptedException {
        // Always runs the full 20 rounds, about half a second, since there is no condition to stop
        // on.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
    }
}
