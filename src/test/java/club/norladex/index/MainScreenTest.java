/*
 * Drives MainActivity end to end against the stub server inherited from AppTest. It covers SDK
 * setup in the Application, tab and bottom-navigation syncing, the policy dialog, the back-button
 * exit rule, the start-up init call and the loading dialog. Most tests seed SharedPreferences
 * before launch, because the activity reads them while it is created. Tests that need network
 * results wait with waitFor until the view model's loading flag or the dialog settles.
 */
package club.norladex.index;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.fragment.AboutFragment;
import app.fragment.PokedexFragment;
import app.fragment.ToolFragment;
import app.net.HttpClient;
import app.net.RequestFactory;
import app.widgets.PolicyDialog;
import club.norladex.index.dto.BaseResponse;
import club.norladex.index.dto.LoginResponse;
import club.norladex.index.ui.MainActivity;
import okhttp3.OkHttpClient;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MainScreenTest extends AppTest {

    // Static state that outlives a test (belongs in AppTest): PokedexDatabase's constructor
    // rewrites the key, and the ViewModel factory keeps the first test's Application.
    private static SharedPreferences prefs(String name) {
        // Every preference file the app uses is reached by name through the Robolectric
        // Application, so the test and the app share the same stored values.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static MainActivity launch(boolean agreed) {
        // commit() writes synchronously, so the agreement is stored before the activity is created
        // and checks it. With false nothing is written, and a value left by an earlier launch in
        // the same test still counts.
        if (agreed) {
            prefs("user_sharepreferences").edit().putBoolean("user_agree_policy", true).commit();
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Registers and logs in a user through the app's own client; returns the token. */
    private static String loginWithGuess(String name, String... guessed) {
        HttpClient http = HttpClient.getInstance();
        // The register result is not checked, so running against a server that already knows the
        // name still reaches the login.
        http.post(BaseResponse.class, RequestFactory.createRegisterRequest(name, "secret", "d"));
        String token = http.post(LoginResponse.class, RequestFactory.createLoginRequest(name, "secret", "d")).data.token;
        for (String id : guessed) {
            // Each id is recorded on the server as answered right for this token. The init call
            // later returns these ids as the stored guesses.
            http.post(BaseResponse.class, RequestFactory.createAnswerRightRequest(token, "d", id));
        }
        return token;
    }

    @Test
    public void appStartsAnalyticsAndCrashReporting() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PokeDexDroid);
        // These values are set by the Application's onCreate, so they prove PokeDexDroid ran
        // before any activity. YOUR_BUGLY_APP_ID is the value the app passes to crash reporting.
        assertSame(RuntimeEnvironment.getApplication(), UMConfigure.context);
        assertEquals(UMConfigure.DEVICE_TYPE_PHONE, UMConfigure.deviceType);
        assertEquals(MobclickAgent.PageMode.AUTO, MobclickAgent.pageMode);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
    }

    @Test
    public void tabsFollowNavigationAndSwipes() {
        MainActivity activity = launch(true);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // The adapter is expected to hold one fixed fragment per tab in navigation order: pokedex,
        // tool, about.
        MainActivity.TabPagerAdapter adapter = (MainActivity.TabPagerAdapter) pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof PokedexFragment);
        assertTrue(adapter.getItem(1) instanceof ToolFragment);
        assertTrue(adapter.getItem(2) instanceof AboutFragment);
        // setup() brings all three pages to resumed with views, not just the visible one, so later
        // tests can click buttons on any tab without switching to it first.
        for (int i = 0; i < 3; i++) {
            assertTrue(adapter.getItem(i).getView() != null && adapter.getItem(i).isResumed());
        }

        // Clicking a navigation item moves the pager. The reverse checks below show that moving
        // the pager selects the matching item, so the two stay in sync in both directions.
        activity.findViewById(R.id.navigation_about).performClick();
        assertEquals(2, pager.getCurrentItem());
        activity.findViewById(R.id.navigation_tool).performClick();
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.navigation_pokedex).performClick();
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(2);
        assertEquals(R.id.navigation_about, navigation.getSelectedItemId());
        pager.setCurrentItem(1);
        assertEquals(R.id.navigation_tool, navigation.getSelectedItemId());
        pager.setCurrentItem(0);
        assertEquals(R.id.navigation_pokedex, navigation.getSelectedItemId());
    }

    @Test
    public void policyAgreedOnceIsNotAskedAgain() throws Exception {
        // Launching without agreement shows PolicyDialog, and its text must match the policy.txt
        // asset up to surrounding whitespace.
        launch(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PolicyDialog && dialog.isShowing());
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("policy.txt")) {
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim(),
                    ((TextView) dialog.findViewById(R.id.policy)).getText().toString().trim());
        }

        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs("user_sharepreferences").getBoolean("user_agree_policy", false));

        // The second launch also skips writing the flag, so only the value stored by the yes click
        // can keep the dialog away. An unchanged count of shown dialogs proves none appeared.
        int shown = ShadowDialog.getShownDialogs().size();
        launch(false);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void policyDeclinedFinishesActivity() {
        MainActivity activity = launch(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(activity.isFinishing());
        SharedPreferences user = prefs("user_sharepreferences");
        // The default of true makes the check fail unless false was actually stored, so declining
        // must write the key as well as finish the activity.
        assertTrue(user.contains("user_agree_policy") && !user.getBoolean("user_agree_policy", true));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity activity = launch(true);
        SecurityManager previous = System.getSecurityManager();
        // This manager allows every permission except exit, which it turns into a
        // SecurityException carrying the status. System.exit can then be observed without stopping
        // the test JVM. The previous manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // The toast is reset so the next assertion can only pass on a newly shown toast.
            ShadowToast.reset();
            // Sleeping past two seconds lets the exit window lapse, so the next back press counts
            // as a first press again. The window must therefore be measured on a clock that real
            // sleeping advances.
            Thread.sleep(2100);
            activity.onBackPressed();
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            try {
                // A third press inside the window exits with status 0. isFinishing being true
                // afterwards shows the activity calls finish before System.exit.
                activity.onBackPressed();
                fail("System.exit not called");
            } catch (SecurityException expected) {
                assertEquals("exit 0", expected.getMessage());
            }
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesOpenFilterDrawerFirst() {
        MainActivity activity = launch(true);
        // view_pager is the pokedex tab's own inner pager, separate from the main viewpager. Page
        // 1 holds the filter panel whose click opens the drawer.
        ViewPager pokedexPager = activity.findViewById(R.id.view_pager);
        pokedexPager.setCurrentItem(1);
        activity.findViewById(R.id.filter_panel).performClick();
        View drawer = activity.findViewById(R.id.filter_drawer);
        assertEquals(View.VISIBLE, drawer.getVisibility());

        // The first back press only closes the drawer, and the missing toast shows the exit
        // counter was not started. Only the next press starts it.
        activity.onBackPressed();
        assertEquals(View.GONE, drawer.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initStoresSettingsGuessesAndResendsCache() throws Exception {
        String token = loginWithGuess("main-ash", "3", "12");
        HttpClient http = HttpClient.getInstance();
        List<String> posts = new CopyOnWriteArrayList<>();
        // The interceptor logs the encoded path and form body of every request the app sends, then
        // lets the request proceed. It reads the body unconditionally, so it relies on every call
        // being a POST. A CopyOnWriteArrayList is used because requests run on background threads
        // while the test reads the list.
        http.client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Buffer body = new Buffer();
            chain.request().body().writeTo(body);
            posts.add(chain.request().url().encodedPath() + " " + body.readUtf8());
            return chain.proceed(chain.request());
        }).build();

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dev42");
        // Storing both a token and a user name makes the app treat the user as logged in, so init
        // sends the token and stores the guesses it returns.
        prefs("user_sharepreferences").edit().putString("user_token", token)
                .putString("user_name", "main-ash").commit();
        // These stored settings are the opposite of what the server returns, so the assertions
        // below can only pass if init overwrote them.
        prefs("setting_sp").edit().putBoolean("setting_show_ad", true)
                .putBoolean("setting_show_contact", false).putBoolean("setting_show_qrcode", false).commit();
        SharedPreferences cache = prefs("cache_request");
        // A cached request is stored as the API path, a space, then the form body. Init resends
        // every such entry and deletes it once the server accepts it.
        cache.edit().putString("k1", "/api/suggest title=a&content=b&contact=c").commit();

        // The feedback count is taken before launch so that only entries added by this launch are
        // compared at the end.
        int sent = server.feedback().size();
        MainActivity activity = launch(true);
        waitFor(() -> Boolean.FALSE.equals(activity.viewModel.getLoading().getValue()));

        // Init is the first request the app makes. channel_label is the app's own channel,
        // device_id comes from the ANDROID_ID set above, and the token comes from the stored
        // login.
        String init = posts.get(0);
        assertTrue(init, init.startsWith("/api/init ") && init.contains("channel_label=yingyongbao")
                && init.contains("device_id=dev42") && init.contains("token=" + token));
        SharedPreferences settings = prefs("setting_sp");
        assertFalse(settings.getBoolean("setting_show_ad", true));
        assertTrue(settings.getBoolean("setting_show_contact", false));
        assertTrue(settings.getBoolean("setting_show_qrcode", false));
        // The guesses are stored as ids each followed by a comma, so "3" and "12" become "3,12,".
        assertEquals("3,12,", prefs("user_sharepreferences").getString("answer_right", ""));
        assertTrue(cache.getAll().isEmpty());
        // The cached suggest body arrived at the server as exactly one feedback entry with all
        // three fields.
        assertEquals(List.of(Map.of("title", "a", "content", "b", "contact", "c")),
                server.feedback().subList(sent, server.feedback().size()));
    }

    @Test
    public void initKeepsFailedRequestsAndSkipsGuessesWhenLoggedOut() throws Exception {
        String token = loginWithGuess("main-misty", "5");
        // a token without a user name is not a login
        prefs("user_sharepreferences").edit().putString("user_token", token).putString("answer_right", "7,").commit();
        SharedPreferences cache = prefs("cache_request");
        // The unknown path makes this resend fail, so the entry must stay in the cache unchanged
        // for a later attempt.
        cache.edit().putString("k1", "/api/nothing x=1").commit();
        prefs("setting_sp").edit().putBoolean("setting_show_contact", false).commit();

        MainActivity activity = launch(true);
        waitFor(() -> Boolean.FALSE.equals(activity.viewModel.getLoading().getValue()));
        // The contact setting still flips to true, so init itself ran and succeeded even though
        // guesses and the cached request were not applied.
        assertTrue(prefs("setting_sp").getBoolean("setting_show_contact", false));

        assertEquals("/api/nothing x=1", cache.getString("k1", ""));
        assertEquals("7,", prefs("user_sharepreferences").getString("answer_right", ""));
    }

    @Test
    public void loadingShowsWhileAboutRequestRuns() throws Exception {
        MainActivity activity = launch(true);
        activity.findViewById(R.id.navigation_about).performClick();
        activity.findViewById(R.id.btn_home_link).performClick();
        // The dialog shows synchronously in the click handler, before the background request can
        // finish. It hides again when the request completes.
        assertTrue(activity.loadingDialog.isShowing());
        waitFor(() -> !activity.loadingDialog.isShowing());
    }

    @Test
    public void loadingHidesWhenAboutRequestFails() throws Exception {
        MainActivity activity = launch(true);
        // SERVER_URL changes after launch so that init has already used the working address, and
        // only the home-link request hits a path that answers 404.
        HttpClient.SERVER_URL = server.baseUrl() + "/missing";
        activity.findViewById(R.id.btn_home_link).performClick();
        assertTrue(activity.loadingDialog.isShowing());
        waitFor(() -> !activity.loadingDialog.isShowing());
        // The failure closes the loading dialog and shows the client's error message as a toast,
        // the same text HttpClientTest expects for a 404.
        assertEquals("网络请求失败，状态码：404", ShadowToast.getTextOfLatestToast());
    }
}
