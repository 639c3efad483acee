/*
 * Robolectric tests of the tools tab and the WhoAmI guessing game. The game tests open
 * WhoAmIActivity through openGame, which keeps its controller in the static gameController. They
 * click letter tiles found by tile and answer, and read the puzzle through the view model's
 * pokemon and letters values. A new puzzle is detected by the letters list changing identity, not
 * content. Logged-in tests register a fresh user with logIn at AppTest's server and compare the
 * answers it stores with the app's answer_right preference.
 */
package club.norladex.index;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.fragment.ToolFragment;
import app.manager.PokedexManager;
import app.net.HttpClient;
import app.net.RequestFactory;
import club.norladex.index.detail.PokemonDetail;
import club.norladex.index.dto.LoginResponse;
import club.norladex.index.dto.RegisterResponse;
import club.norladex.index.ui.AttrActivity;
import club.norladex.index.ui.MainActivity;
import club.norladex.index.ui.PokemonDetailActivity;
import club.norladex.index.ui.SwordShieldDexActivity;
import club.norladex.index.ui.WhoAmIActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make drawing into a Canvas produce real pixels, which the black-shape check in
 * guessingGamePlaysTwoRounds reads.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTabTest extends AppTest {

    @Test
    public void toolGridOpensEachToolScreen() {
        prefs().edit().putBoolean("user_agree_policy", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ToolFragment tools = (ToolFragment) ((MainActivity.TabPagerAdapter) main.viewPager.getAdapter()).getItem(1);
        RecyclerView list = tools.getView().findViewById(R.id.tool_list);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The tab shows three tool cards in two columns. Each card's title and icon are checked in
        // order, and a click on it must start the matching activity.
        assertEquals(3, list.getChildCount());
        String[] titles = {"我是谁", "属性相克表", "剑/盾图鉴"};
        Class<?>[] screens = {WhoAmIActivity.class, AttrActivity.class, SwordShieldDexActivity.class};
        for (int i = 0; i < 3; i++) {
            View card = list.getChildAt(i);
            assertEquals(titles[i], ((TextView) card.findViewById(R.id.card_title_text)).getText().toString());
            assertNotNull(((ImageView) card.findViewById(R.id.card_icon)).getDrawable());
            card.findViewById(R.id.tool_card).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void guessingGamePlaysTwoRounds() throws Exception {
        String user = logIn("right");
        WhoAmIActivity game = openGame();
        PokemonDetail shown = game.viewModel.getPokemon().getValue();
        String name = shown.name;

        // Draws the puzzle image into a bitmap and reads its pixels. Some pixels must be fully
        // opaque (alpha 0xFF), and every opaque one must be pure black, so the entry is shown only
        // as a black shape.
        Drawable image = game.pokemonImage.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(image.getIntrinsicWidth(), image.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        image.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        image.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p >>> 24 == 0xFF));
        assertTrue("not black", Arrays.stream(pixels).filter(p -> p >>> 24 == 0xFF).allMatch(p -> (p & 0xFFFFFF) == 0));
        // There are seven answer slots, and exactly the first name.length() of them are visible; a
        // four-character name shows four.
        for (int i = 0; i < 7; i++) {
            assertEquals(i < name.length(), game.answerViews.get(i).getVisibility() == View.VISIBLE);
        }
        // The grid holds the name's characters plus others. Removing each name character once
        // leaves the rest, which must be exactly the characters of five names from
        // PokedexManager's list.
        List<String> rest = new ArrayList<>();
        for (int i = 0; i < game.answerGrid.getChildCount(); i++) {
            rest.add(((TextView) game.answerGrid.getChildAt(i)).getText().toString());
        }
        for (char c : name.toCharArray()) {
            assertTrue(rest.remove(String.valueOf(c)));
        }
        assertTrue("not five other names: " + rest, fiveNames(rest, PokedexManager.getInstance(app()).getPokemonNames()));

        // Picking a tile puts its character into the first slot, tags the tile true and turns it
        // green; a second click empties the slot and sets the tag back to false.
        TextView tile = tile(game, name.substring(0, 1), false);
        tile.performClick();
        assertEquals(name.substring(0, 1), game.slot1Text.getText().toString());
        assertEquals(true, tile.getTag());
        assertEquals(R.drawable.button_whoami_green, shadowOf(tile.getBackground()).getCreatedFromResId());
        tile.performClick();
        assertEquals("", game.slot1Text.getText().toString());
        assertEquals(false, tile.getTag());

        // A correct answer raises a toast, then the id with a trailing comma is saved both in
        // answer_right and on the server for this user.
        answer(game, name);
        assertEquals("答对啦！！！", ShadowToast.getTextOfLatestToast());
        waitFor(() -> game.viewModel.answerSaved.getValue() != null);
        assertEquals(shown.id + ",", prefs().getString("answer_right", ""));
        assertEquals(shown.id + ",", server.guessedOf(user));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The result dialog shows the entry's number and name.
        assertEquals(shown.num + " " + name, ((TextView) dialog.findViewById(R.id.result_name)).getText().toString());
        TextView close = dialog.findViewById(R.id.result_close);
        List<String> before = letters(game);
        // After 1.5 s the close button counts down and reads 下一个(3) or 下一个(4) with a trailing
        // space. Four more seconds close the dialog and start a new puzzle with empty slots.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(close.getText().toString(), close.getText().toString().matches("下一个\\([34]\\) "));
        assertTrue(dialog.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(dialog.isShowing());
        // != compares list identity, because a new puzzle sets a new letters list.
        waitFor(() -> letters(game) != before);
        assertEquals("", game.slot1Text.getText().toString());

        PokemonDetail next = game.viewModel.getPokemon().getValue();
        answer(game, next.name);
        // The second correct id is appended after the first.
        String both = shown.id + "," + next.id + ",";
        waitFor(() -> prefs().getString("answer_right", "").equals(both));
        Dialog last = ShadowDialog.getLatestDialog();
        List<String> puzzle = letters(game);
        // Destroying the activity must close the open dialog and stop the countdown: after 6 s
        // idle, letters is still the same list object.
        gameController.pause().stop().destroy();
        assertFalse(last.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        assertSame("countdown ran on a destroyed screen", puzzle, letters(game));
    }

    @Test
    public void resultGiveUpAndNextButtonsStartNextPuzzle() throws Exception {
        WhoAmIActivity game = openGame();
        PokemonDetail shown = game.viewModel.getPokemon().getValue();
        answer(game, shown.name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> first = letters(game);
        // The dialog's button closes it, opens the detail of the answered entry and starts the
        // next puzzle within a second; the countdown must not start another puzzle afterwards.
        dialog.findViewById(R.id.result_button).performClick();
        assertFalse(dialog.isShowing());
        assertDetailOf(game, shown.id);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> letters(game) != first);
        List<String> second = letters(game);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        assertSame("cancelled countdown started a puzzle", second, letters(game));

        // Giving up starts a new puzzle without opening any screen.
        game.giveUpButton.performClick();
        waitFor(() -> letters(game) != second);
        assertNull(shadowOf(game).getNextStartedActivity());

        List<String> third = letters(game);
        // Next opens the detail of the current entry and then moves on to a new puzzle.
        game.nextButton.performClick();
        assertDetailOf(game, game.viewModel.getPokemon().getValue().id);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> letters(game) != third);
    }

    @Test
    public void referenceScreensShowTitledPlaceholder() {
        // Each reference screen shows its title once, on a visible view.
        assertShows(Robolectric.buildActivity(AttrActivity.class).setup().get(), "属性相克表");
        assertShows(Robolectric.buildActivity(SwordShieldDexActivity.class).setup().get(), "剑/盾图鉴");
    }

    @Test
    public void repeatedLetterAnswerIsCheckedByPositionAndRefusesExtraTiles() throws Exception {
        WhoAmIActivity game = openGame();
        // Replaces the puzzle with 呆呆兽 and four letters, two of which are 呆, reusing the current
        // image.
        PokemonDetail puzzle = new PokemonDetail();
        puzzle.id = 7;
        puzzle.num = "079";
        puzzle.name = "呆呆兽";
        puzzle.image = game.viewModel.getPokemon().getValue().image;
        game.viewModel.getPokemon().setValue(puzzle);
        game.viewModel.getLetters().setValue(Arrays.asList("呆", "兽", "河", "呆"));

        TextView beast = tile(game, "兽", false);
        beast.performClick();
        // tile returns the first unpicked tile with the letter, so once dai1 is picked, the next
        // lookup finds the other 呆.
        TextView dai1 = tile(game, "呆", false);
        dai1.performClick();
        TextView dai2 = tile(game, "呆", false);
        dai2.performClick();
        // The right letters in the wrong order fill the slots without counting as correct or
        // opening a dialog.
        assertEquals("兽呆呆", slots(game));
        assertNotEquals("答对啦！！！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // With all three slots full, a fourth tile is refused with a toast and stays unpicked.
        TextView extra = tile(game, "河", false);
        extra.performClick();
        assertEquals("答案超出长度！", ShadowToast.getTextOfLatestToast());
        assertEquals(false, extra.getTag());

        // Unpicking every tile empties all the slots; picking them again in the right order, 呆 呆
        // 兽, wins and saves id 7.
        beast.performClick();
        dai1.performClick();
        dai2.performClick();
        assertEquals("", slots(game));
        dai1.performClick();
        dai2.performClick();
        beast.performClick();
        assertEquals("答对啦！！！", ShadowToast.getTextOfLatestToast());
        waitFor(() -> game.viewModel.answerSaved.getValue() != null);
        assertEquals("7,", prefs().getString("answer_right", ""));
    }

    @Test
    public void failedUploadIsCachedAndResentAtNextInit() throws Exception {
        String user = logIn("cached");
        // With port 1 on localhost, the upload fails. The answer is still saved locally, and the
        // failed request is kept in cache_request as one entry whose text starts with the path.
        HttpClient.SERVER_URL = "http://127.0.0.1:1";
        WhoAmIActivity game = openGame();
        PokemonDetail shown = game.viewModel.getPokemon().getValue();
        answer(game, shown.name);
        waitFor(() -> game.viewModel.answerSaved.getValue() != null);
        assertEquals(shown.id + ",", prefs().getString("answer_right", ""));
        SharedPreferences cache = app().getSharedPreferences("cache_request", Context.MODE_PRIVATE);
        assertEquals(1, cache.getAll().size());
        assertTrue(cache.getAll().values().iterator().next().toString().startsWith("/api/answer "));

        // With the server reachable again, building MainActivity resends the cached request, so
        // the cache empties and the server holds the id.
        HttpClient.SERVER_URL = server.baseUrl();
        prefs().edit().putBoolean("user_agree_policy", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> cache.getAll().isEmpty());
        assertEquals(shown.id + ",", server.guessedOf(user));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("user_sharepreferences", Context.MODE_PRIVATE);
    }

    /** A fresh user registered and logged in at the stand-in, with the session stored. */
    private static String logIn(String prefix) {
        // The nanoTime suffix keeps names unique across calls, because register refuses a name
        // that is already taken. The login token and the name are committed to
        // user_sharepreferences.
        String user = prefix + System.nanoTime();
        HttpClient.getInstance().post(RegisterResponse.class, RequestFactory.createRegisterRequest(user, "pw", "device"));
        LoginResponse login = HttpClient.getInstance().post(LoginResponse.class,
                RequestFactory.createLoginRequest(user, "pw", "device"));
        prefs().edit().putString("user_token", login.data.token).putString("user_name", user).commit();
        return user;
    }

    /**
     * Holds the controller of the game that openGame opened last; guessingGamePlaysTwoRounds uses
     * it to pause, stop and destroy that activity.
     */
    private static ActivityController<WhoAmIActivity> gameController;

    private static WhoAmIActivity openGame() throws InterruptedException {
        gameController = Robolectric.buildActivity(WhoAmIActivity.class).setup();
        WhoAmIActivity game = gameController.get();
        // Returns only after the answer grid has tiles, so the first puzzle is in place.
        waitFor(() -> game.answerGrid.getChildCount() > 0);
        return game;
    }

    /**
     * Tile tags hold the picked state as a Boolean. Returns the first tile with the given letter
     * and state, and fails the test if there is none.
     */
    private static TextView tile(WhoAmIActivity game, String letter, boolean picked) {
        for (int i = 0; i < game.answerGrid.getChildCount(); i++) {
            TextView tile = (TextView) game.answerGrid.getChildAt(i);
            if (tile.getText().toString().equals(letter) && tile.getTag().equals(picked)) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + letter);
    }

    /**
     * Clicks one unpicked tile per character, in the name's order.
     */
    private static void answer(WhoAmIActivity game, String name) {
        for (char c : name.toCharArray()) {
            tile(game, String.valueOf(c), false).performClick();
        }
    }

    /**
     * Returns the list object itself, so callers can compare identity.
     */
    private static List<String> letters(WhoAmIActivity game) {
        return game.viewModel.getLetters().getValue();
    }

    private static String slots(WhoAmIActivity game) {
        StringBuilder text = new StringBuilder();
        for (TextView slot : game.answerViews) {
            text.append(slot.getText());
        }
        return text.toString();
    }

    /**
     * Reads the next started Intent and checks that it opens PokemonDetailActivity with the given
     * id in param_pokemon.
     */
    private static void assertDetailOf(WhoAmIActivity game, short number) {
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PokemonDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(number, started.getShortExtra("param_pokemon", (short) 0));
    }

    /** Whether the letters are exactly those of five of the names. */
    private static boolean fiveNames(List<String> letters, List<String> names) {
        // Sorts letters in place, then tries every subset of names, where bit i of mask includes
        // names.get(i). A subset counts only if it has exactly five names and its characters,
        // split one per String and sorted, equal letters. For example, mask 0b10111 joins names 0,
        // 1, 2 and 4; that is only four names, so it is skipped whatever it spells.
        Collections.sort(letters);
        for (int mask = 0; mask < 1 << names.size(); mask++) {
            StringBuilder joined = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                if ((mask >> i & 1) == 1) {
                    joined.append(names.get(i));
                }
            }
            List<String> sorted = new ArrayList<>(Arrays.asList(joined.toString().split("")));
            Collections.sort(sorted);
            if (Integer.bitCount(mask) == 5 && sorted.equals(letters)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks that exactly one view in the window shows the text and that this view is visible.
     */
    private static void assertShows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(found.get(0).isShown());
    }
}
