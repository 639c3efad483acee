/*
 * Robolectric tests of the about tab: ranking, feedback, login, registration, logout, policy and
 * contact dialogs. Tests that need an exact server state or particular settings flags start their
 * own ServerStub through useOwnServer; the rest use AppTest's shared server. Users are registered
 * and answers sent straight through HttpClient. The UI is then driven by clicks and by typing into
 * dialog fields, and results are read from toasts, dialog visibility and the user
 * SharedPreferences file.
 */
package club.norladex.index;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.fragment.AboutFragment;
import app.net.HttpClient;
import app.net.RequestFactory;
import app.widgets.PolicyDialog;
import club.norladex.index.dto.BaseResponse;
import club.norladex.index.dto.LoginResponse;
import club.norladex.index.ui.MainActivity;
import stubserver.ServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AboutTabTest extends AppTest {

    /**
     * Counts users made in this JVM. Together with System.nanoTime it keeps names unique on the
     * shared server, where users from earlier tests remain.
     */
    private static int users;
    /**
     * Servers started by useOwnServer during the current test, stopped after it.
     */
    private final List<ServerStub> ownServers = new ArrayList<>();

    // AppTest does not reset it yet: the view model factory keeps the first test's Application.
    @After
    public void stopOwnServers() {
        // Only the per-test servers stop; AppTest's shared server keeps running, and the next
        // freshApp points HttpClient back at it.
        ownServers.forEach(ServerStub::stop);
    }

    @Test
    public void rankDialogListsUsersAndCloses() throws Exception {
        // A fresh server holds only the two users made below, so the ranking has exactly two rows.
        useOwnServer(true, true);
        String ann = newUser();
        // The first user gets one right answer and the second none, which fixes their order and
        // counts.
        answer(ann, "3");
        newUser();
        AboutFragment about = openAbout();
        about.btnRank.performClick();
        // The click does not show the dialog at once, so the test polls until rankDialog is set
        // and showing.
        waitFor(() -> about.rankDialog != null && about.rankDialog.isShowing());
        Dialog dialog = about.rankDialog;
        ListView list = dialog.findViewById(R.id.rank_list);
        ListAdapter rows = list.getAdapter();
        assertEquals(1, list.getHeaderViewsCount());
        // The count includes the single header view (1 header + 2 users = 3), so the user rows are
        // positions 1 and 2.
        assertEquals(3, rows.getCount());
        View first = rows.getView(1, null, list);
        assertEquals(ann, text(first, R.id.tv_item_name));
        assertEquals("1", text(first, R.id.tv_item_count));
        // The note shows the entry's time in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(text(first, R.id.tv_item_note).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("0", text(rows.getView(2, null, list), R.id.tv_item_count));

        dialog.findViewById(R.id.iv_rank_close).performClick();
        assertFalse(dialog.isShowing());
        about.btnRank.performClick();
        // A second click must build a new dialog object, so the wait compares against the one just
        // closed.
        waitFor(() -> about.rankDialog != dialog && about.rankDialog.isShowing());
        about.rankDialog.cancel();
        assertFalse(about.rankDialog.isShowing());
    }

    @Test
    public void feedbackIsSentAndThanked() throws Exception {
        AboutFragment about = openAbout();
        about.btnFeedback.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The inputs hold '&', '=' and spaces, which form encoding has to escape; the server must
        // still receive them unchanged.
        type(dialog, R.id.edc_opinion_title, "图鉴 a&b");
        type(dialog, R.id.edc_opinion_body, "缺少 = 号");
        type(dialog, R.id.edc_contact, "qq 123");
        dialog.findViewById(R.id.btn_submit_opinion).performClick();
        waitFor(() -> !dialog.isShowing());
        // feedback() returns everything the shared server received, so only the last entry is
        // checked.
        List<Map<String, String>> sent = server.feedback();
        assertEquals(Map.of("title", "图鉴 a&b", "content", "缺少 = 号", "contact", "qq 123"),
                sent.get(sent.size() - 1));
        assertEquals("提交成功，感谢你的反馈，我们将重视你的每个意见建议！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginShowsServerRefusalThenLogsInWithGuessedIds() throws Exception {
        // The user answers ids 3 and 17 on the shared server before logging in through the UI.
        String name = newUser();
        answer(name, "3");
        answer(name, "17");
        AboutFragment about = openAbout();
        assertEquals("登录", about.btnLogin.getText().toString());
        about.btnLogin.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.input_login_username, name);
        type(dialog, R.id.input_login_password, "wrong1");
        dialog.findViewById(R.id.btn_submit_login).performClick();
        // A wrong password keeps the dialog open, and the toast shows only the server's message.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        type(dialog, R.id.input_login_password, "secret1");
        dialog.findViewById(R.id.btn_submit_login).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("注销:" + name, about.btnLogin.getText().toString());
        // The guessed ids from the login reply are stored as the same comma-joined text, trailing
        // comma included.
        assertEquals("3,17,", userPrefs().getString("answer_right", ""));
    }

    @Test
    public void registerChecksPasswordsAndLogsTheNewUserIn() throws Exception {
        String taken = newUser();
        AboutFragment about = openAbout();
        about.btnLogin.performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        // In the login dialog this button opens the register dialog, which then becomes the latest
        // dialog.
        login.findViewById(R.id.btn_change_password).performClick();
        Dialog register = ShadowDialog.getLatestDialog();

        fillRegister(register, "newbie", "12345", "12345");
        // The short and mismatched passwords are checked without waiting, so these checks happen
        // before any request.
        assertEquals("密码不得小于6位！", ShadowToast.getTextOfLatestToast());
        fillRegister(register, "newbie", "123456", "123457");
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        fillRegister(register, taken, "123456", "123456");
        // A taken name needs a server reply, so this one is awaited; the register dialog stays
        // open.
        waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(register.isShowing());

        String name = "reg" + System.nanoTime();
        fillRegister(register, name, "123456", "123456");
        // Success logs the new user in, so the login button switches to the logout label with the
        // name.
        waitFor(() -> ("注销:" + name).equals(about.btnLogin.getText().toString()));
        assertTrue(ShadowToast.showedToast("注册成功！"));
        assertFalse(register.isShowing());
        // Both the register dialog and the login dialog under it are closed.
        assertFalse(login.isShowing());
    }

    @Test
    public void logoutClearsTheStoredUser() throws Exception {
        // A logged-in user is written straight into preferences, with no login request.
        userPrefs().edit().putString("user_name", "ash").putString("user_token", "t0")
                .putString("answer_right", "3,").commit();
        AboutFragment about = openAbout();
        // settle() gives the fragment time to read the stored user before the label is checked.
        settle();
        assertEquals("注销:ash", about.btnLogin.getText().toString());
        about.btnLogin.performClick();
        // The default "x" shows the keys are set to empty strings rather than removed.
        assertEquals("", userPrefs().getString("user_name", "x"));
        assertEquals("", userPrefs().getString("user_token", "x"));
        assertEquals("", userPrefs().getString("answer_right", "x"));
        assertEquals("登录", about.btnLogin.getText().toString());
        assertEquals("登出账号成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyButtonOpensPolicyDialog() throws Exception {
        openAbout().btnPolicy.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PolicyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void contactButtonShowsOnlyWithContactSetting() throws Exception {
        // Each openAbout builds a new MainActivity, so each check sees a fragment made after the
        // flags were stored.
        useOwnServer(false, true);
        assertEquals(View.GONE, openAbout().btnContact.getVisibility());
        useOwnServer(true, true);
        assertEquals(View.VISIBLE, openAbout().btnContact.getVisibility());
    }

    @Test
    public void qrDialogShowsPictureOnlyWithQrSetting() throws Exception {
        useOwnServer(true, true);
        openAbout().btnContact.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.youtube_qr_image);
        // With the QR flag on, the image has a drawable and its caption is shown.
        assertNotNull(image.getDrawable());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.youtube_qr_text).getVisibility());

        useOwnServer(true, false);
        openAbout().btnContact.performClick();
        Dialog hidden = ShadowDialog.getLatestDialog();
        // With the QR flag off, both the image and its caption are hidden.
        assertEquals(View.GONE, hidden.findViewById(R.id.youtube_qr_image).getVisibility());
        assertEquals(View.GONE, hidden.findViewById(R.id.youtube_qr_text).getVisibility());
    }

    /** Points the app at a stand-in with these flags and stores them as init would. */
    private void useOwnServer(boolean showContact, boolean showQrCode) throws Exception {
        // Each call starts a new server with these flags, so changing flags within a test means a
        // second server.
        ServerStub own = ServerStub.start(0, false, showContact, showQrCode);
        ownServers.add(own);
        HttpClient.SERVER_URL = own.baseUrl();
        // Writing setting_sp directly means a newly built screen reads these flags at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting_sp", Context.MODE_PRIVATE).edit()
                .putBoolean("setting_show_contact", showContact).putBoolean("setting_show_qrcode", showQrCode).commit();
    }

    private static AboutFragment openAbout() {
        // The policy agreement is stored before the activity is built, so startup finds it already
        // given.
        userPrefs().edit().putBoolean("user_agree_policy", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 2 is the about tab; the fragment is fetched from the pager adapter at that index.
        activity.viewPager.setCurrentItem(2);
        return (AboutFragment) ((FragmentPagerAdapter) activity.viewPager.getAdapter()).getItem(2);
    }

    /** Registers a fresh user with password "secret1" at the current server. */
    private static String newUser() {
        String name = "user" + (++users) + "_" + System.nanoTime();
        // post returns the reply on the calling thread, and the reply is not checked here.
        HttpClient.getInstance().post(BaseResponse.class, RequestFactory.createRegisterRequest(name, "secret1", null));
        return name;
    }

    private static void answer(String name, String pokemonId) {
        // Logs in through HttpClient to get a token, then reports pokemonId as answered with that
        // token.
        LoginResponse login = HttpClient.getInstance().post(LoginResponse.class,
                RequestFactory.createLoginRequest(name, "secret1", null));
        HttpClient.getInstance().post(BaseResponse.class,
                RequestFactory.createAnswerRightRequest(login.data.token, null, pokemonId));
    }

    private static void fillRegister(Dialog dialog, String name, String password, String confirm) {
        // The name goes into the register dialog's first field, whose id is input_old_password.
        type(dialog, R.id.input_old_password, name);
        type(dialog, R.id.input_new_password, password);
        type(dialog, R.id.input_confirm_new_password, confirm);
        // The register dialog's submit button has the same id as the login dialog's register
        // button.
        dialog.findViewById(R.id.btn_change_password).performClick();
    }

    private static void type(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static SharedPreferences userPrefs() {
        // The file holding login state: user_name, user_token, answer_right and user_agree_policy.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_sharepreferences", Context.MODE_PRIVATE);
    }
}
