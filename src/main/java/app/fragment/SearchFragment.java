/*
 * Shows a searchable, paged two-column grid of entries and a slide-in filter drawer, all driven by
 * a PokemonSearchViewModel shared at activity scope. onCreateView binds every widget, groups the
 * type and rank check boxes into lists, and routes all clicks, editor actions, check changes and
 * range changes to one ClickHandler. Each page request goes either through viewModel.filter, built
 * from the drawer's current widget state, or through viewModel.search by number or by keyword.
 * Results come back through LiveData observers bound to the view's lifecycle. SearchAdapter
 * renders the shared items list.
 */
package app.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import club.norladex.index.detail.NatureDisplay;
import club.norladex.index.detail.PokemonDetail;
import app.loading.LoadingFragment;
import app.util.StringUtils;
import app.viewmodel.PokemonSearchViewModel;
import club.norladex.index.R;
import common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends LoadingFragment {

    /**
     * Slides the drawer up from one full height of itself below its final position to where it
     * rests; the duration is set just before each use in onClick.
     */
    public TranslateAnimation slideInAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, // fromXType, fromXValue
            Animation.RELATIVE_TO_SELF, 0.0f, // toXType, toXValue
            Animation.RELATIVE_TO_SELF, 1.0f, // fromYType, fromYValue
            Animation.RELATIVE_TO_SELF, 0.0f  // toYType, toYValue
    );
    /**
     * Mirror of slideInAnimation: moves the drawer from where it rests down by its own full
     * height.
     */
    public TranslateAnimation slideOutAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, // fromXType, fromXValue
            Animation.RELATIVE_TO_SELF, 0.0f, // toXType, toXValue
            Animation.RELATIVE_TO_SELF, 0.0f, // fromYType, fromYValue
            Animation.RELATIVE_TO_SELF, 1.0f  // toYType, toYValue
    );
    public RecyclerView resultList;
    public ViewGroup filterDrawer;
    public View filterPanel;
    public ImageButton closeButton;
    public PokemonSearchViewModel viewModel;
    /**
     * The same list object is handed to SearchAdapter, so whatever is put in it here is what the
     * grid shows after the adapter is notified.
     */
    public List<PokemonDetail> items = new ArrayList<>();
    public SearchAdapter resultAdapter;
    public ImageButton pageForwardButton;
    public ImageButton pageBackButton;
    public EditText pageInput;
    public TextView resultCountText;
    /**
     * Exclusive upper bound on the 0-based page index accepted by the page-jump input in
     * onEditorAction.
     */
    public int pageCount;
    public CheckBox normalBox;
    public CheckBox fireBox;
    public CheckBox waterBox;
    public CheckBox grassBox;
    public CheckBox electricBox;
    public CheckBox iceBox;
    public CheckBox fightingBox;
    public CheckBox poisonBox;
    public CheckBox groundBox;
    public CheckBox flyingBox;
    public CheckBox psychicBox;
    public CheckBox bugBox;
    public CheckBox rockBox;
    public CheckBox ghostBox;
    public CheckBox dragonBox;
    public CheckBox darkBox;
    public CheckBox steelBox;
    public CheckBox fairyBox;
    public Spinner categorySpinner;
    public RangeSeekBar rangeBar;
    public CheckBox rankBox1;
    public CheckBox rankBox2;
    public CheckBox rankBox3;
    public CheckBox rankBox4;
    public CheckBox rankBox5;
    public CheckBox rankBox6;
    public CheckBox rankBox7;
    public CheckBox rankBox8;
    public Button resetButton;
    public Button searchButton;
    /**
     * Order in this list sets the order of labels that selectedTypes returns, whatever order the
     * boxes were checked in.
     */
    public List<CheckBox> typeBoxes;
    /**
     * Holds the eight rank boxes in ascending order, so selectedRanks returns numbers sorted low
     * to high.
     */
    public List<CheckBox> rankBoxes;
    public TextView helpLink;
    /**
     * One instance serves as click, editor-action, check-change and range-change listener for the
     * whole screen.
     */
    public ClickHandler clickHandler;

    /**
     * Widgets must be bound and the box lists filled before listeners and observers are attached,
     * because ClickHandler reads these fields as soon as any event arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to the activity, not the fragment, so other fragments in the same activity get
        // the same view model and its keyword and page state.
        viewModel = ViewModelProviders.of(getActivity()).get(PokemonSearchViewModel.class);
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        filterPanel = view.findViewById(R.id.filter_panel);
        filterDrawer = view.findViewById(R.id.filter_drawer);
        resultList = view.findViewById(R.id.pkm_items_search);
        // The close button is looked up inside the drawer rather than in the root view.
        closeButton = filterDrawer.findViewById(R.id.pkm_filter_close);
        resultList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        pageForwardButton = view.findViewById(R.id.page_forward_image_button);
        pageBackButton = view.findViewById(R.id.page_back_image_button);
        pageInput = view.findViewById(R.id.page_input_edit_text);
        resultCountText = view.findViewById(R.id.result_text);
        normalBox = view.findViewById(R.id.normal_type_check_box);
        fireBox = view.findViewById(R.id.fire_type_check_box);
        waterBox = view.findViewById(R.id.water_type_check_box);
        grassBox = view.findViewById(R.id.grass_type_check_box);
        electricBox = view.findViewById(R.id.electric_type_check_box);
        iceBox = view.findViewById(R.id.ice_type_check_box);
        fightingBox = view.findViewById(R.id.fighting_type_check_box);
        poisonBox = view.findViewById(R.id.poison_type_check_box);
        groundBox = view.findViewById(R.id.ground_type_check_box);
        flyingBox = view.findViewById(R.id.flying_type_check_box);
        psychicBox = view.findViewById(R.id.psychic_type_check_box);
        bugBox = view.findViewById(R.id.bug_type_check_box);
        rockBox = view.findViewById(R.id.rock_type_check_box);
        ghostBox = view.findViewById(R.id.ghost_type_check_box);
        dragonBox = view.findViewById(R.id.dragon_type_check_box);
        darkBox = view.findViewById(R.id.dark_type_check_box);
        steelBox = view.findViewById(R.id.steel_type_check_box);
        fairyBox = view.findViewById(R.id.fairy_type_check_box);
        categorySpinner = view.findViewById(R.id.category_spinner);
        rangeBar = view.findViewById(R.id.range_seek_bar);
        rankBox1 = view.findViewById(R.id.rank_1_check_box);
        rankBox2 = view.findViewById(R.id.rank_2_check_box);
        rankBox3 = view.findViewById(R.id.rank_3_check_box);
        rankBox4 = view.findViewById(R.id.rank_4_check_box);
        rankBox5 = view.findViewById(R.id.rank_5_check_box);
        rankBox6 = view.findViewById(R.id.rank_6_check_box);
        rankBox7 = view.findViewById(R.id.rank_7_check_box);
        rankBox8 = view.findViewById(R.id.rank_8_check_box);
        resetButton = view.findViewById(R.id.tab_menu_reset);
        searchButton = view.findViewById(R.id.tab_menu_search);
        helpLink = view.findViewById(R.id.help_message);
        // setFlags replaces every paint flag with underline only, so anti-aliasing is switched
        // back on in the next line.
        helpLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helpLink.getPaint().setAntiAlias(true);
        typeBoxes = new ArrayList<>();
        rankBoxes = new ArrayList<>();
        typeBoxes.add(normalBox);
        typeBoxes.add(fireBox);
        typeBoxes.add(waterBox);
        typeBoxes.add(grassBox);
        typeBoxes.add(electricBox);
        typeBoxes.add(iceBox);
        typeBoxes.add(fightingBox);
        typeBoxes.add(poisonBox);
        typeBoxes.add(groundBox);
        typeBoxes.add(flyingBox);
        typeBoxes.add(psychicBox);
        typeBoxes.add(bugBox);
        typeBoxes.add(rockBox);
        typeBoxes.add(ghostBox);
        typeBoxes.add(dragonBox);
        typeBoxes.add(darkBox);
        typeBoxes.add(steelBox);
        typeBoxes.add(fairyBox);
        rankBoxes.add(rankBox1);
        rankBoxes.add(rankBox2);
        rankBoxes.add(rankBox3);
        rankBoxes.add(rankBox4);
        rankBoxes.add(rankBox5);
        rankBoxes.add(rankBox6);
        rankBoxes.add(rankBox7);
        rankBoxes.add(rankBox8);
        // Created before the adapter and the listener wiring below, which all share this single
        // handler.
        clickHandler = new ClickHandler();
        resultAdapter = new SearchAdapter(getActivity(), items);
        filterPanel.setOnClickListener(clickHandler);
        closeButton.setOnClickListener(clickHandler);
        resultList.setAdapter(resultAdapter);
        pageForwardButton.setOnClickListener(clickHandler);
        pageBackButton.setOnClickListener(clickHandler);
        pageInput.setOnEditorActionListener(clickHandler);
        resetButton.setOnClickListener(clickHandler);
        searchButton.setOnClickListener(clickHandler);
        for (CheckBox box : typeBoxes) {
            box.setOnCheckedChangeListener(clickHandler);
        }
        for (CheckBox box : rankBoxes) {
            box.setOnCheckedChangeListener(clickHandler);
        }
        rangeBar.setOnRangeSeekBarChangeListener(clickHandler);
        // Observers are tied to the view lifecycle, so they stop receiving updates once this
        // fragment's view is destroyed and are added afresh when it is recreated.
        viewModel.getPageResult().observe(getViewLifecycleOwner(), new ResultListObserver(this));
        viewModel.getFeatures().observe(getViewLifecycleOwner(), new SpinnerAdapterObserver(this));
        return view;
    }

    /**
     * Returns the very list the adapter displays, not a copy.
     */
    public static List<PokemonDetail> getItems(SearchFragment fragment) {
        return fragment.items;
    }

    /**
     * When the drawer is open, closes it with the slide-out animation by clicking the close button
     * and returns true; returns false when the drawer is already hidden.
     */
    @Override
    public boolean shouldReuseView() {
        if (filterDrawer.getVisibility() == View.VISIBLE) {
            closeButton.performClick();
            return true;
        }
        return false;
    }

    /**
     * The page name passed here must be the same string used in onPause, so that start and end
     * pair up in analytics.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchMonFramgment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchMonFramgment");
    }

    /**
     * Binds each entry of the shared list to a grid cell built from pkm_list_item_img, with up to
     * two type badges and a click listener carrying the entry's id.
     */
    public class SearchAdapter extends RecyclerView.Adapter {

        /**
         * Refers to the fragment's items list itself, so the fragment and the adapter read the
         * same data.
         */
        public List<PokemonDetail> monsters;

        // The fragment that owns this adapter, read by SearchItemClickListener
        public final SearchFragment searchFragment = SearchFragment.this;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pkm_list_item_img, viewGroup, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.nameText.setText(monsters.get(i).num);
            itemHolder.typeText.setText(monsters.get(i).name);
            Glide.with(getActivity()).load(monsters.get(i).image).into(itemHolder.icon);
            // Captured in a local so the click listener keeps the id of this entry even after the
            // holder is recycled for another position.
            short number = monsters.get(i).id;
            // Badge 1 shows types[0] and badge 2 shows types[1]. For an entry with a single type,
            // badge 2 is hidden.
            bindBadge(itemHolder.badge1, monsters.get(i).types, 0);
            bindBadge(itemHolder.badge2, monsters.get(i).types, 1);
            itemHolder.itemLayout.setOnClickListener(new SearchItemClickListener(this, number));
        }

        @Override
        public int getItemCount() {
            return monsters.size();
        }

        /**
         * Shows the badge with the name and background of badges[index] when the list is long
         * enough, else sets it GONE so the row closes the gap; for example, size 1 with index 1
         * gives GONE.
         */
        public final void bindBadge(TextView badge, List<NatureDisplay> badges, int index) {
            if (badges.size() > index) {
                badge.setVisibility(View.VISIBLE);
                badge.setText(badges.get(index).natureName);
                badge.setBackgroundResource(badges.get(index).iconRes);
            } else {
                badge.setVisibility(View.GONE);
            }
        }

        /**
         * The context argument is not stored; only the list reference is kept.
         */
        public SearchAdapter(Context context, List<PokemonDetail> items) {
            this.monsters = items;
        }

        /**
         * Looks up the icon, two text views, two badges and the clickable root layout once per
         * inflated cell.
         */
        public class ItemHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView nameText;
            public TextView typeText;
            public TextView badge1;
            public TextView badge2;
            public ConstraintLayout itemLayout;

            public ItemHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.poke_icon_img);
                nameText = itemView.findViewById(R.id.poke_name);
                typeText = itemView.findViewById(R.id.poke_type);
                badge1 = itemView.findViewById(R.id.pkm_personality_1);
                badge2 = itemView.findViewById(R.id.pkm_personality_2);
                itemLayout = itemView.findViewById(R.id.row_item1);
            }
        }

    }

    /**
     * Reads the filter widgets directly, so every filter call reflects whatever the drawer shows
     * at the moment of the call.
     */
    public class ClickHandler implements View.OnClickListener, TextView.OnEditorActionListener, RangeSeekBar.OnRangeSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

        /**
         * Walks typeBoxes in list order and adds a fixed label for each checked box; unknown ids
         * fall to default and add nothing. With only fire and water checked, the result holds the
         * fire label then the water label.
         */
        public final String[] selectedTypes() {
            List<String> selected = new ArrayList<>();
            for (CheckBox box : typeBoxes) {
                switch (box.getId()) {
                    case R.id.normal_type_check_box:
                        if (box.isChecked()) {
                            selected.add("一般");
                        }
                        break;
                    case R.id.fire_type_check_box:
                        if (box.isChecked()) {
                            selected.add("火");
                        }
                        break;
                    case R.id.water_type_check_box:
                        if (box.isChecked()) {
                            selected.add("水");
                        }
                        break;
                    case R.id.grass_type_check_box:
                        if (box.isChecked()) {
                            selected.add("草");
                        }
                        break;
                    case R.id.electric_type_check_box:
                        if (box.isChecked()) {
                            selected.add("电");
                        }
                        break;
                    case R.id.ice_type_check_box:
                        if (box.isChecked()) {
                            selected.add("冰");
                        }
                        break;
                    case R.id.fighting_type_check_box:
                        if (box.isChecked()) {
                            selected.add("格斗");
                        }
                        break;
                    case R.id.poison_type_check_box:
                        if (box.isChecked()) {
                            selected.add("毒");
                        }
                        break;
                    case R.id.ground_type_check_box:
                        if (box.isChecked()) {
                            selected.add("地面");
                        }
                        break;
                    case R.id.flying_type_check_box:
                        if (box.isChecked()) {
                            selected.add("飞行");
                        }
                        break;
                    case R.id.psychic_type_check_box:
                        if (box.isChecked()) {
                            selected.add("超能力");
                        }
                        break;
                    case R.id.bug_type_check_box:
                        if (box.isChecked()) {
                            selected.add("虫");
                        }
                        break;
                    case R.id.rock_type_check_box:
                        if (box.isChecked()) {
                            selected.add("岩石");
                        }
                        break;
                    case R.id.ghost_type_check_box:
                        if (box.isChecked()) {
                            selected.add("幽灵");
                        }
                        break;
                    case R.id.dragon_type_check_box:
                        if (box.isChecked()) {
                            selected.add("龙");
                        }
                        break;
                    case R.id.dark_type_check_box:
                        if (box.isChecked()) {
                            selected.add("恶");
                        }
                        break;
                    case R.id.steel_type_check_box:
                        if (box.isChecked()) {
                            selected.add("钢");
                        }
                        break;
                    case R.id.fairy_type_check_box:
                        if (box.isChecked()) {
                            selected.add("妖精");
                        }
                        break;
                    default:
                        break;
                }
            }
            // Sized exactly to the selection, so nothing checked gives an empty array rather than
            // null.
            String[] arr = new String[selected.size()];
            selected.toArray(arr);
            return arr;
        }

        /**
         * Maps each checked rank box to its rank number from 1 to 8, in list order; for example,
         * boxes 2 and 5 checked gives [2, 5], and none checked gives an empty array.
         */
        public final Integer[] selectedRanks() {
            List<Integer> selected = new ArrayList<>();
            for (CheckBox box : rankBoxes) {
                switch (box.getId()) {
                    case R.id.rank_1_check_box:
                        if (box.isChecked()) {
                            selected.add(1);
                        }
                        break;
                    case R.id.rank_2_check_box:
                        if (box.isChecked()) {
                            selected.add(2);
                        }
                        break;
                    case R.id.rank_3_check_box:
                        if (box.isChecked()) {
                            selected.add(3);
                        }
                        break;
                    case R.id.rank_4_check_box:
                        if (box.isChecked()) {
                            selected.add(4);
                        }
                        break;
                    case R.id.rank_5_check_box:
                        if (box.isChecked()) {
                            selected.add(5);
                        }
                        break;
                    case R.id.rank_6_check_box:
                        if (box.isChecked()) {
                            selected.add(6);
                        }
                        break;
                    case R.id.rank_7_check_box:
                        if (box.isChecked()) {
                            selected.add(7);
                        }
                        break;
                    case R.id.rank_8_check_box:
                        if (box.isChecked()) {
                            selected.add(8);
                        }
                        break;
                    default:
                        break;
                }
            }
            Integer[] arr = new Integer[selected.size()];
            selected.toArray(arr);
            return arr;
        }

        /**
         * Fires for rank boxes too, but it counts only type boxes, so at most two types can stay
         * checked.
         */
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Stays 0 on an uncheck, so unchecking never triggers the limit.
            int count = 0;
            if (b) {
                for (CheckBox box : typeBoxes) {
                    if (box.isChecked()) {
                        count++;
                    }
                }
            }
            // Checking a third type makes the count 3, so that box is unchecked again and a toast
            // is shown. The setChecked(false) call runs this method again with b false, which does
            // nothing.
            if (count >= 3) {
                compoundButton.setChecked(false);
                Toast.makeText(getContext(), "每只宝可梦最多只有两个属性", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Paging keeps the current mode: filtered results page through filter with the drawer's
         * current state, a numeric keyword pages through search by formatted number, and any other
         * keyword pages through search by name.
         */
        @Override
        public void onClick(View v) {
            // Read once up front and reused by both paging branches.
            String query = viewModel.getKeyword();
            switch (v.getId()) {
                // The drawer is made visible before the animation starts so the slide-in can be
                // seen.
                case R.id.filter_panel:
                    filterDrawer.setVisibility(View.VISIBLE);
                    slideInAnimation.setDuration(500);
                    filterDrawer.startAnimation(slideInAnimation);
                    break;
                case R.id.pkm_filter_close:
                    filterDrawer.setVisibility(View.GONE);
                    slideOutAnimation.setDuration(500);
                    filterDrawer.startAnimation(slideOutAnimation);
                    break;
                case R.id.page_back_image_button:
                    if (viewModel.isFiltered()) {
                        // Range thumbs come back as Number and are narrowed to short for the
                        // filter call.
                        viewModel.filter(selectedTypes(), selectedRanks(), (String) categorySpinner.getSelectedItem(),
                                rangeBar.getSelectedMinValue().shortValue(), rangeBar.getSelectedMaxValue().shortValue(), viewModel.previousPage());
                    } else if (StringUtils.isNumeric(viewModel.getKeyword())) {
                        // A numeric keyword goes into the first parameter after formatting; the
                        // name parameter is null.
                        viewModel.search(CommonUtils.formatNumber(query), null, viewModel.previousPage());
                    } else {
                        viewModel.search(null, query, viewModel.previousPage());
                    }
                    break;
                case R.id.page_forward_image_button:
                    if (viewModel.isFiltered()) {
                        viewModel.filter(selectedTypes(), selectedRanks(), (String) categorySpinner.getSelectedItem(),
                                rangeBar.getSelectedMinValue().shortValue(), rangeBar.getSelectedMaxValue().shortValue(), viewModel.nextPage());
                    } else if (StringUtils.isNumeric(viewModel.getKeyword())) {
                        viewModel.search(CommonUtils.formatNumber(query), null, viewModel.nextPage());
                    } else {
                        viewModel.search(null, query, viewModel.nextPage());
                    }
                    break;
                // Clears every type and rank box, widens the range bar to 1 through 890 and
                // selects the first category. It only resets widgets and does not run a new query.
                case R.id.tab_menu_reset:
                    for (CheckBox box : typeBoxes) {
                        box.setChecked(false);
                    }
                    for (CheckBox box : rankBoxes) {
                        box.setChecked(false);
                    }
                    rangeBar.setRangeValues(1, 890);
                    // setRangeValues keeps the selected thumbs where they were; move them back too.
                    rangeBar.resetSelectedValues();
                    // Selection 0 depends on the spinner adapter's first entry, set by
                    // SpinnerAdapterObserver.
                    categorySpinner.setSelection(0);
                    break;
                // Closes the drawer first, then runs the filter from page 0 so a new search never
                // starts part-way through the results.
                case R.id.tab_menu_search:
                    closeButton.performClick();
                    viewModel.filter(selectedTypes(), selectedRanks(), (String) categorySpinner.getSelectedItem(),
                            rangeBar.getSelectedMinValue().shortValue(), rangeBar.getSelectedMaxValue().shortValue(), 0);
                    break;
                default:
                    break;
            }
        }

        /**
         * Only the search action is handled; any other action returns false and is left to the
         * default handling.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            String query = viewModel.getKeyword();
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String input = pageInput.getText().toString();
                if (StringUtils.isNumeric(input)) {
                    // Input is 1-based and the query is 0-based. For example, typing "3" asks for
                    // page 2.
                    // A number too long for an int is out of range too.
                    int page;
                    try {
                        page = Integer.parseInt(input) - 1;
                    } catch (NumberFormatException e) {
                        page = -1;
                    }
                    // With pageCount 5, typing "5" gives page 4 and loads it, while "6" gives 5
                    // and "0" gives -1, and both of those fall through to the error toast.
                    if (page >= 0 && page < pageCount) {
                        if (viewModel.isFiltered()) {
                            viewModel.filter(selectedTypes(), selectedRanks(), (String) categorySpinner.getSelectedItem(),
                                    rangeBar.getSelectedMinValue().shortValue(), rangeBar.getSelectedMaxValue().shortValue(), page);
                        } else if (StringUtils.isNumeric(viewModel.getKeyword())) {
                            viewModel.search(CommonUtils.formatNumber(query), null, page);
                        } else {
                            viewModel.search(null, query, page);
                        }
                        // The keyboard is hidden only after a valid jump; on an error it stays up
                        // so the user can correct the input.
                        StringUtils.hideKeyboard(pageInput);
                        return true;
                    }
                }
                // Reached for non-numeric input and for any number out of range; returns true so
                // the action counts as handled anyway.
                Toast.makeText(getActivity(), "请输入正确的页数", Toast.LENGTH_SHORT).show();
                return true;
            }
            return false;
        }

        // The bar's values are read when searching.
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
        }
    }
}
