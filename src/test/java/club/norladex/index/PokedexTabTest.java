/*
 * Drives the Pokedex tab of MainActivity under Robolectric. start builds the activity, takes the
 * PokedexFragment from the main pager and its two inner pages, a RandomPokemonFragment and a
 * SearchFragment. The UI tests then click and type into them and check names, toasts, page numbers
 * and the Intent that opens PokemonDetailActivity. The last two tests skip the UI and call
 * PokemonSearchViewModel directly, reading each answer from its pageResult pair through page,
 * which needs model assigned first. Results come four to a page; the UI numbers pages from 1,
 * while search and filter take a page index from 0.
 */
package club.norladex.index;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.fragment.PokedexFragment;
import app.fragment.RandomPokemonFragment;
import app.fragment.SearchFragment;
import app.viewmodel.PokemonSearchViewModel;
import club.norladex.index.detail.PokemonDetail;
import club.norladex.index.ui.MainActivity;
import club.norladex.index.ui.PokemonDetailActivity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class PokedexTabTest extends AppTest {

    MainActivity activity;
    PokedexFragment pokedex;
    RandomPokemonFragment random;
    SearchFragment search;

    /**
     * Must run first in every UI test. The policy-agreement flag is written with commit, so it is
     * stored before the activity is built. The method then holds until the search page has its
     * first four results and the random page has a fifth id other than 0.
     */
    void start() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_sharepreferences", Context.MODE_PRIVATE)
                .edit().putBoolean("user_agree_policy", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pokedex = (PokedexFragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, 0);
        PokedexFragment.PokedexPagerAdapter pages = (PokedexFragment.PokedexPagerAdapter) pokedex.pager.getAdapter();
        random = (RandomPokemonFragment) pages.getItem(0);
        search = (SearchFragment) pages.getItem(1);
        waitFor(() -> search.items.size() == 4 && random.fifthPokemonId != 0);
        settle();
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        for (PokemonDetail detail : search.items) {
            names.add(detail.name);
        }
        return names;
    }

    /**
     * Collected into a set, so a size of 5 shows that the five ids are all different.
     */
    Set<Short> randomIds() {
        return new HashSet<>(asList(random.firstPokemonId, random.secondPokemonId, random.thirdPokemonId,
                random.fourthPokemonId, random.fifthPokemonId));
    }

    /**
     * Takes the next Intent the activity started, checks that it targets PokemonDetailActivity and
     * returns its param_pokemon extra, or 0 when the extra is missing.
     */
    short openedPokemon() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PokemonDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getShortExtra("param_pokemon", (short) 0);
    }

    /**
     * Resetting after the match clears the latest toast, so the next waitToast, even for the same
     * text, matches only a toast raised after this point; the bad-page loop below needs this for
     * its three identical toasts.
     */
    void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void randomPicksShowRefreshAndOpenDetail() throws Exception {
        start();
        waitFor(() -> random.firstPokemonImage.getDrawable() != null && random.secondPokemonImage.getDrawable() != null
                && random.thirdPokemonImage.getDrawable() != null && random.fourthPokemonImage.getDrawable() != null
                && random.fifthPokemonImage.getDrawable() != null);
        // Once all five images are drawn, the random page is expected to be fully opaque.
        assertEquals(1f, random.getView().getAlpha(), 0f);
        Set<Short> first = randomIds();
        assertEquals(5, first.size());
        // Two draws of 5 from 15 can repeat the same set (1 in 3003), so allow a second try.
        for (int i = 0; i < 2 && randomIds().equals(first); i++) {
            random.refreshButton.performClick();
            settle();
        }
        // After the refresh the set must differ from the first draw and still hold five distinct
        // ids.
        assertNotEquals(first, randomIds());
        assertEquals(5, randomIds().size());
        random.thirdPokemonImage.performClick();
        assertEquals(random.thirdPokemonId, openedPokemon());
    }

    @Test
    public void searchBoxSuggestsAndSearchesByNumberOrName() throws Exception {
        start();
        // Typing a name fragment fills the input's adapter with matching names; 伊布 gives itself
        // and the two names containing it, in that order.
        random.searchInput.setText("伊布");
        ListAdapter suggestions = random.searchInput.getAdapter();
        waitFor(() -> suggestions.getCount() == 3);
        assertEquals(asList("伊布", "水伊布", "雷伊布"),
                asList(suggestions.getItem(0), suggestions.getItem(1), suggestions.getItem(2)));

        // A name with no match raises a toast and leaves the outer pager on the random page (item
        // 0).
        random.searchInput.setText("喵喵");
        random.searchButton.performClick();
        waitToast("没有符合条件的宝可梦");
        assertEquals(0, pokedex.pager.getCurrentItem());

        // A number with leading zeros, sent through the keyboard search action, switches the outer
        // pager to the results page (item 1).
        random.searchInput.setText("025");
        random.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> pokedex.pager.getCurrentItem() == 1);
        assertEquals(asList("皮卡丘"), names());

        random.searchInput.setText("雷丘");
        random.searchButton.performClick();
        // One name can match more than one entry: 雷丘 is listed twice.
        waitFor(() -> names().equals(asList("雷丘", "雷丘")));
        // 25 without leading zeros finds the same entry as 025.
        random.searchInput.setText("25");
        random.searchButton.performClick();
        waitFor(() -> names().equals(asList("皮卡丘")));
    }

    @Test
    public void resultPagesStepJumpAndOpenDetail() throws Exception {
        start();
        // Page 1 of four: resultCountText shows the page total, not the item count, and rows are
        // laid out in two columns.
        assertEquals(asList("皮卡丘", "雷丘", "雷丘", "袋兽"), names());
        assertEquals("1", search.pageInput.getText().toString());
        assertEquals("/ 4", search.resultCountText.getText().toString());
        assertEquals(2, ((GridLayoutManager) search.resultList.getLayoutManager()).getSpanCount());
        // Child 2 is the third result, 雷丘. Its number goes into poke_name, its name into poke_type
        // and its two types into pkm_personality_1 and pkm_personality_2. Child 0, 皮卡丘, has one
        // type, so its second type view is hidden.
        View row = search.resultList.getChildAt(2);
        assertEquals("026", ((TextView) row.findViewById(R.id.poke_name)).getText().toString());
        assertEquals("雷丘", ((TextView) row.findViewById(R.id.poke_type)).getText().toString());
        assertEquals("电", ((TextView) row.findViewById(R.id.pkm_personality_1)).getText().toString());
        assertEquals("超能力", ((TextView) row.findViewById(R.id.pkm_personality_2)).getText().toString());
        assertEquals(View.GONE, search.resultList.getChildAt(0).findViewById(R.id.pkm_personality_2).getVisibility());

        // Stepping back from page 1 keeps page 1 and only shows a toast.
        search.pageBackButton.performClick();
        waitToast("已到第一页");
        settle(); // the back press re-queries page 1; let it land before stepping on
        search.pageForwardButton.performClick();
        waitFor(() -> names().equals(asList("肯泰罗", "拉普拉斯", "伊布", "水伊布")));
        assertEquals("2", search.pageInput.getText().toString());

        // Typing a page number and pressing search jumps there; page 4 holds the last three of
        // fifteen entries.
        search.pageInput.setText("4");
        search.pageInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names().equals(asList("勾魂眼", "大嘴娃", "毕力吉翁")));
        search.pageForwardButton.performClick();
        waitToast("已到最后一页");
        // 0, 5 (past the last page) and a non-number are each refused with the same toast; the
        // settle and the unchanged names below show that none of them replaced the list.
        for (String bad : asList("0", "5", "x")) {
            search.pageInput.setText(bad);
            search.pageInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitToast("请输入正确的页数");
        }
        settle();
        assertEquals(asList("勾魂眼", "大嘴娃", "毕力吉翁"), names());

        // Child 1 on page 4 is the second of ids 13, 14 and 15, so 14 is opened.
        search.resultList.getChildAt(1).findViewById(R.id.row_item1).performClick();
        assertEquals(14, openedPokemon());
    }

    @Test
    public void filterDrawerOpensClosesAndFilters() throws Exception {
        start();
        // The filter button on the random page switches the outer pager to the results page.
        random.filterButton.performClick();
        assertEquals(1, pokedex.pager.getCurrentItem());
        search.filterPanel.performClick();
        assertEquals(View.VISIBLE, search.filterDrawer.getVisibility());
        search.closeButton.performClick();
        assertEquals(View.GONE, search.filterDrawer.getVisibility());
        search.filterPanel.performClick();
        // A back press while the drawer is open closes it.
        activity.onBackPressed();
        assertEquals(View.GONE, search.filterDrawer.getVisibility());

        // Clicking a third type box unchecks it again with a toast, so at most two types stay
        // selected.
        search.electricBox.performClick();
        search.psychicBox.performClick();
        search.waterBox.performClick();
        assertFalse(search.waterBox.isChecked());
        waitToast("每只宝可梦最多只有两个属性");
        // Spinner position 0 is a single space, the no-category choice; 电 and 超能力 then leave only
        // id 3, and searching closes the drawer.
        assertEquals(" ", search.categorySpinner.getItemAtPosition(0));
        search.searchButton.performClick();
        waitFor(() -> search.items.size() == 1 && search.items.get(0).id == 3);
        assertEquals(View.GONE, search.filterDrawer.getVisibility());

        search.resetButton.performClick();
        assertFalse(search.electricBox.isChecked() || search.psychicBox.isChecked());
        // Rank box 1, category position 1 and a minimum of 26 together leave only id 2.
        search.rankBox1.performClick();
        search.categorySpinner.setSelection(1);
        search.rangeBar.setSelectedMinValue(26);
        search.searchButton.performClick();
        waitFor(() -> search.items.size() == 1 && search.items.get(0).id == 2);

        // Reset clears the boxes and the spinner and restores the full range of 1 to 890.
        search.resetButton.performClick();
        assertFalse(search.rankBox1.isChecked());
        assertEquals(0, search.categorySpinner.getSelectedItemPosition());
        assertEquals(1, search.rangeBar.getSelectedMinValue().intValue());
        assertEquals(890, search.rangeBar.getSelectedMaxValue().intValue());
        // This pair of types matches nothing, so a toast appears and the list is emptied rather
        // than keeping the previous result.
        search.electricBox.performClick();
        search.ghostBox.performClick();
        search.searchButton.performClick();
        waitToast("没有找到符合条件的宝可梦");
        assertEquals(0, search.items.size());
    }

    /**
     * Assigned by each view-model test before page is called.
     */
    PokemonSearchViewModel model;

    /**
     * Clears pageResult before running the query, so the wait can only end on this query's answer
     * and never on a value left from the previous one. Returns the page's ids followed by the page
     * count; for example, search("025", null, 0) gives "[1] of 1".
     */
    String page(Runnable query) throws Exception {
        model.pageResult.setValue(null);
        query.run();
        waitFor(() -> model.pageResult.getValue() != null);
        Pair<Short, List<PokemonDetail>> result = model.pageResult.getValue();
        List<Short> ids = new ArrayList<>();
        for (PokemonDetail detail : result.second) {
            ids.add(detail.id);
        }
        return ids + " of " + result.first;
    }

    @Test
    public void searchMatchesNumberOrNameAndSlicesPages() throws Exception {
        model = new PokemonSearchViewModel(RuntimeEnvironment.getApplication());
        // The third argument is a page index from 0. Of four pages, index 1 gives ids 5 to 8 and
        // index 3 gives the last three, 13 to 15.
        assertEquals("[1] of 1", page(() -> model.search("025", null, 0)));
        assertEquals("[7, 8, 9] of 1", page(() -> model.search(null, "伊布", 0)));
        // No match still reports one page, with an empty list.
        assertEquals("[] of 1", page(() -> model.search(null, "喵", 0)));
        assertEquals("[5, 6, 7, 8] of 4", page(() -> model.search(null, null, 1)));
        assertEquals("[13, 14, 15] of 4", page(() -> model.search(null, null, 3)));
    }

    @Test
    public void filterNeedsAllTypesAnyGenerationAndInclusiveRange() throws Exception {
        model = new PokemonSearchViewModel(RuntimeEnvironment.getApplication());
        // The type filter needs every listed type: 电 and 超能力 together give only id 3. A category
        // of a single space does not narrow the result.
        assertEquals("[3] of 1", page(() -> model.filter(new String[]{"电", "超能力"}, null, " ", (short) 1, (short) 890, 0)));
        // A generation filter matches if any listed generation does: 2 or 3 gives ids 12 to 14.
        assertEquals("[12, 13, 14] of 1", page(() -> model.filter(null, new Integer[]{2, 3}, "", (short) 1, (short) 890, 0)));
        // Empty type and generation arrays narrow nothing, so here only the third argument, 静电,
        // selects.
        assertEquals("[1, 2, 12] of 1", page(() -> model.filter(new String[0], new Integer[0], "静电", (short) 1, (short) 890, 0)));
        // Both ends of the number range count: 133 to 135 keeps ids 7, 8 and 9.
        assertEquals("[7, 8, 9] of 1", page(() -> model.filter(null, null, null, (short) 133, (short) 135, 0)));
        // 1 to 134 keeps ids 1 to 8, which is two pages of four; index 1 is the second page.
        assertEquals("[5, 6, 7, 8] of 2", page(() -> model.filter(null, null, null, (short) 1, (short) 134, 1)));
        // Generation 1 alone holds ids 1 to 11, split into pages of 4, 4 and 3; index 2 is the
        // last page.
        assertEquals("[9, 10, 11] of 3", page(() -> model.filter(null, new Integer[]{1}, null, (short) 1, (short) 890, 2)));
    }
}
