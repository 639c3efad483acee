/*
 * Robolectric tests of the pokemon detail screen. open starts PokemonDetailActivity the way the
 * app does, through start and the intent it fires, and then waits for the view model's loading
 * flag to become false. Every later load, whether by click, swipe or loadPokemon, waits the same
 * way before asserting. The checks read text and visibility of views by id and compare them with
 * fixed expected values per id. The ids used run from 1, which has no previous, to 15, which has
 * no next.
 */
package club.norladex.index;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.widgets.PokemonCardView;
import app.widgets.PokemonDetailView;
import app.widgets.ProfileCardView;
import club.norladex.index.ui.PokemonDetailActivity;
import club.norladex.index.ui.widget.PowerView;
import club.norladex.index.ui.widget.ZoomImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailScreenTest extends AppTest {

    private PokemonDetailActivity open(int id) throws InterruptedException {
        // start needs a context to launch from, so a plain host activity is built and the fired
        // intent is read back from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PokemonDetailActivity.start(host, (short) id);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PokemonDetailActivity activity = Robolectric.buildActivity(PokemonDetailActivity.class, intent).setup().get();
        loaded(activity);
        return activity;
    }

    private static void loaded(PokemonDetailActivity activity) throws InterruptedException {
        // Boolean.FALSE.equals is false for a null value, so the wait cannot end before loading
        // has been set at all.
        waitFor(() -> Boolean.FALSE.equals(activity.viewModel.getLoading().getValue()));
    }

    private static void click(PokemonDetailActivity activity, View view) throws InterruptedException {
        view.performClick();
        loaded(activity);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String name(View card) {
        // PokemonCardView cards keep the name in R.id.name; other cards keep it in
        // R.id.detailName.
        return ((TextView) card.findViewById(card instanceof PokemonCardView ? R.id.name : R.id.detailName)).getText().toString();
    }

    private static int drawableRes(Activity activity, int id) {
        // Identifies the shown drawable by the resource id it was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsOnePokemon() throws Exception {
        PokemonDetailActivity a = open(1);
        assertEquals("皮卡丘", text(a, R.id.title));
        // The number is shown padded to three digits.
        assertEquals("025", text(a, R.id.subtitle));
        assertEquals("鼠宝可梦", text(a, R.id.number));
        waitFor(() -> a.pokemonImage.getDrawable() != null);

        // bars and stats are parallel arrays: the i-th bar must hold the i-th value, e.g. hp_power
        // 2 and special_power 6.
        int[] bars = {R.id.hp_power, R.id.attack_power, R.id.speed_power, R.id.defense_power, R.id.total_power, R.id.special_power};
        int[] stats = {2, 4, 3, 3, 3, 6};
        for (int i = 0; i < bars.length; i++) {
            assertEquals(stats[i], ((PowerView) a.findViewById(bars[i])).value);
        }
        assertEquals("电", text(a, R.id.name));
        assertEquals(View.GONE, shown(a, R.id.category));
        assertEquals("地面", text(a, R.id.height));
        for (int id : new int[]{R.id.weight, R.id.gender, R.id.ability, R.id.move, R.id.flavor}) {
            assertEquals(View.GONE, shown(a, id));
        }
        assertEquals("0.4m", text(a, R.id.evolve_title));
        assertEquals("6.0kg", text(a, R.id.evolve_name));
        assertEquals(View.VISIBLE, shown(a, R.id.icon_type_left));
        assertEquals(View.VISIBLE, shown(a, R.id.icon_type_right));
        assertEquals("关都", text(a, R.id.evolve_label));

        assertEquals("静电", text(a, R.id.prev_evolution));
        assertEquals("避雷针", text(a, R.id.next_evolution));
        assertEquals("静电", text(a, R.id.skill_name));
        assertEquals("身上带着静电，有时会让接触到自己的对手麻痹。", text(a, R.id.skill_desc));
        // next_evolution opens the skill panel with the second ability, details_close hides it,
        // and prev_evolution reopens it with the first.
        a.findViewById(R.id.next_evolution).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.skill));
        assertEquals("避雷针", text(a, R.id.skill_name));
        a.findViewById(R.id.details_close).performClick();
        assertEquals(View.GONE, shown(a, R.id.skill));
        a.findViewById(R.id.prev_evolution).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.skill));
        assertEquals("静电", text(a, R.id.skill_name));
        assertEquals("身上带着静电，有时会让接触到自己的对手麻痹。", text(a, R.id.skill_desc));
    }

    @Test
    public void genderIconsFollowTheFlagBits() throws Exception {
        PokemonDetailActivity a = open(4);
        // Each row is {id, left icon visibility, right icon visibility}: id 4 shows only the right
        // icon, 5 only the left, 11 neither.
        int[][] cases = {{4, View.GONE, View.VISIBLE}, {5, View.VISIBLE, View.GONE}, {11, View.GONE, View.GONE}};
        for (int[] c : cases) {
            // Each id loads into the already open activity, so the icons must update rather than
            // only be set at creation.
            a.viewModel.loadPokemon((short) c[0]);
            loaded(a);
            assertEquals("left of " + c[0], c[1], shown(a, R.id.icon_type_left));
            assertEquals("right of " + c[0], c[2], shown(a, R.id.icon_type_right));
        }
    }

    @Test
    public void buttonsSwitchTheDescription() throws Exception {
        PokemonDetailActivity a = open(1);
        String desc = a.viewModel.getCurrent().getValue().desc;
        String desc2 = a.viewModel.getCurrent().getValue().desc2;
        assertEquals(desc, text(a, R.id.skill_text));

        // Clicking next shows desc2 and moves the clicked icon to next_button; prev moves
        // everything back.
        a.findViewById(R.id.next_button).performClick();
        assertEquals(desc2, text(a, R.id.skill_text));
        assertEquals(R.drawable.icon_skill_click, drawableRes(a, R.id.next_button));
        assertEquals(R.drawable.icon_skill, drawableRes(a, R.id.prev_button));

        a.findViewById(R.id.prev_button).performClick();
        assertEquals(desc, text(a, R.id.skill_text));
        assertEquals(R.drawable.icon_skill_click, drawableRes(a, R.id.prev_button));
        assertEquals(R.drawable.icon_skill, drawableRes(a, R.id.next_button));
    }

    @Test
    public void familyCardsShowThatPokemonInPlace() throws Exception {
        PokemonDetailActivity a = open(2);
        LinearLayout chain = a.findViewById(R.id.evolution);
        assertEquals(5, chain.getChildCount());
        assertEquals("雷丘", name(chain.getChildAt(4)));
        LinearLayout variants = a.findViewById(R.id.stats);
        assertEquals(View.VISIBLE, variants.getVisibility());
        // While the variant row is visible, type_text is INVISIBLE, and the two swap once a
        // pokemon without variants is shown.
        assertEquals(View.INVISIBLE, shown(a, R.id.type_text));
        assertEquals(2, variants.getChildCount());
        assertTrue(variants.getChildAt(1) instanceof PokemonDetailView);

        // Clicking a variant card loads id 3 into this activity instead of starting a new one.
        click(a, variants.getChildAt(1));
        assertEquals(3, a.viewModel.getCurrent().getValue().id);
        assertEquals("阿罗拉的样子", text(a, R.id.evolve_label));

        // The first chain card loads the first stage, after which the variant row is hidden.
        click(a, chain.getChildAt(0));
        assertEquals("皮丘", text(a, R.id.title));
        assertEquals(View.INVISIBLE, shown(a, R.id.stats));
        assertEquals(View.VISIBLE, shown(a, R.id.type_text));
    }

    @Test
    public void chainOfAMiddleStageRunsFromFirstToLast() throws Exception {
        PokemonDetailActivity a = open(1);
        LinearLayout chain = a.findViewById(R.id.evolution);
        // null marks a position that must hold a ProfileCardView between two named stages.
        String[] names = {"皮丘", null, "皮卡丘", null, "雷丘"};
        assertEquals(names.length, chain.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View card = chain.getChildAt(i);
            if (names[i] == null) {
                assertTrue(card instanceof ProfileCardView);
            } else {
                assertEquals(names[i], name(card));
            }
        }

        // Id 7's chain is one first stage, one ProfileCardView, then two named cards side by side,
        // so it has four children instead of five.
        a.viewModel.loadPokemon((short) 7);
        loaded(a);
        assertEquals(4, chain.getChildCount());
        assertEquals("伊布", name(chain.getChildAt(0)));
        assertTrue(chain.getChildAt(1) instanceof ProfileCardView);
        assertEquals("水伊布", name(chain.getChildAt(2)));
        assertEquals("雷伊布", name(chain.getChildAt(3)));
    }

    @Test
    public void neighbourBarsAndSwipesMoveInPlace() throws Exception {
        PokemonDetailActivity a = open(5);
        assertEquals("115", text(a, R.id.left_name));
        assertEquals("袋兽", text(a, R.id.right_name));
        assertEquals("131", text(a, R.id.left_label));
        assertEquals("拉普拉斯", text(a, R.id.right_label));

        // layout_next and layout_prev load the neighbour into the same activity.
        click(a, a.findViewById(R.id.layout_next));
        assertEquals("拉普拉斯", text(a, R.id.title));
        click(a, a.findViewById(R.id.layout_prev));
        assertEquals("肯泰罗", text(a, R.id.title));

        // A 200 px drag to the left moves to the next pokemon, and one to the right moves to the
        // previous.
        swipe(a, 300, 100);
        assertEquals("拉普拉斯", text(a, R.id.title));
        swipe(a, 100, 300);
        swipe(a, 100, 300);
        assertEquals("袋兽", text(a, R.id.title));
        // A 100 px drag changes nothing, so the swipe distance needed lies above 100 px and at
        // most 200 px.
        swipe(a, 200, 300);
        assertEquals("袋兽", text(a, R.id.title));

        a.viewModel.loadPokemon((short) 15);
        loaded(a);
        // Id 15 has no next, so a leftward swipe leaves it shown.
        swipe(a, 300, 100);
        assertEquals("毕力吉翁", text(a, R.id.title));
    }

    private static void swipe(PokemonDetailActivity a, float fromX, float toX) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // The three events share one down time, with event times 50 ms apart; y stays at 200, so
        // only the horizontal distance varies.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 200, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
        loaded(a);
    }

    @Test
    public void firstAndLastIdHaveNoNeighbourThere() throws Exception {
        // Id 1 has no previous and id 15 no next; the bar on the missing side is GONE.
        PokemonDetailActivity first = open(1);
        assertNull(first.viewModel.getPrevious().getValue());
        assertEquals(View.GONE, shown(first, R.id.layout_prev));
        assertEquals("雷丘", text(first, R.id.right_label));

        PokemonDetailActivity last = open(15);
        assertEquals("毕力吉翁", text(last, R.id.title));
        assertEquals("大嘴娃", text(last, R.id.right_name));
        assertNull(last.viewModel.getNext().getValue());
        assertEquals(View.GONE, shown(last, R.id.layout_next));
    }

    @Test
    public void zoomOpensAndBackClosesItThenLeaves() throws Exception {
        PokemonDetailActivity a = open(1);
        ZoomImageView zoom = a.findViewById(R.id.zoom_image);
        // The zoom view is put in a zoomed state first, so the test can tell that opening it
        // resets scale and scale type.
        zoom.scale = 3f;
        zoom.setScaleType(ImageView.ScaleType.MATRIX);

        a.findViewById(R.id.image).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.zoom_container));
        assertNotNull(zoom.getDrawable());
        assertEquals(1f, zoom.scale, 0f);
        assertEquals(ImageView.ScaleType.FIT_CENTER, zoom.getScaleType());
        a.findViewById(R.id.zoom_close).performClick();
        assertEquals(View.GONE, shown(a, R.id.zoom_container));

        a.findViewById(R.id.image).performClick();
        // The first back press only closes the zoom view; the second finishes the activity.
        a.onBackPressed();
        assertEquals(View.GONE, shown(a, R.id.zoom_container));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        PokemonDetailActivity other = open(2);
        // The back view finishes the activity at once when no zoom view is open.
        other.findViewById(R.id.back).performClick();
        assertTrue(other.isFinishing());
    }
}
