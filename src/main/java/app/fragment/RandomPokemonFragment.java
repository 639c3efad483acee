/*
 * Shows five Pokémon images, a refresh button and a keyword search box, and shares one search view
 * model with the hosting activity. onCreateView binds the views and routes every click, editor
 * action and suggestion pick through one ClickHandler. It also attaches three observers, each
 * given the fragment itself, so they can update it from the view model's live data. A search can
 * start from the icon, the keyboard search action or a suggestion pick; the last two both end in a
 * simulated icon click, so one path issues the query. FilterableArrayAdapter is a suggestion
 * adapter that filters its strings by substring.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import app.loading.LoadingFragment;
import app.util.StringUtils;
import app.viewmodel.PokemonSearchViewModel;

import club.norladex.index.R;
import club.norladex.index.ui.PokemonDetailActivity;

import com.umeng.analytics.MobclickAgent;

import common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RandomPokemonFragment extends LoadingFragment {
    public ImageView firstPokemonImage;
    public ImageView secondPokemonImage;
    public ImageView thirdPokemonImage;
    public ImageView fourthPokemonImage;
    public ImageView fifthPokemonImage;

    /**
     * The id opened in the detail screen when the matching image is tapped: pokemon1 uses
     * firstPokemonId, and so on down to pokemon_5 with fifthPokemonId.
     */
    public short firstPokemonId;
    public short secondPokemonId;
    public short thirdPokemonId;
    public short fourthPokemonId;
    public short fifthPokemonId;

    public Button refreshButton;
    public AutoCompleteTextView searchInput;
    public ImageButton searchButton;
    public ImageButton filterButton;
    /**
     * Set to true each time a search is issued from the icon; setSearching offers a static way to
     * write it.
     */
    public boolean searching = false;

    public PokemonSearchViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_random_pokemon, container, false);
        // The view model is scoped to the activity, not the fragment, so every fragment of that
        // activity that asks for PokemonSearchViewModel gets the same instance, and its state
        // outlives this view.
        viewModel = ViewModelProviders.of(getActivity()).get(PokemonSearchViewModel.class);
        // The observers below are registered after this call. LiveData still hands them the latest
        // value once the fragment's view is active.
        viewModel.reload();
        firstPokemonImage = view.findViewById(R.id.pokemon1);
        secondPokemonImage = view.findViewById(R.id.pokemon2);
        thirdPokemonImage = view.findViewById(R.id.pokemon3);
        fourthPokemonImage = view.findViewById(R.id.pokemon_4);
        fifthPokemonImage = view.findViewById(R.id.pokemon_5);
        refreshButton = view.findViewById(R.id.refresh);

        searchInput = view.findViewById(R.id.search);
        searchButton = view.findViewById(R.id.search_icon);
        filterButton = view.findViewById(R.id.filter);

        // One handler instance serves every clickable view; onClick tells them apart by view id.
        final ClickHandler clickHandler = new ClickHandler();
        refreshButton.setOnClickListener(clickHandler);
        firstPokemonImage.setOnClickListener(clickHandler);
        secondPokemonImage.setOnClickListener(clickHandler);
        thirdPokemonImage.setOnClickListener(clickHandler);
        fourthPokemonImage.setOnClickListener(clickHandler);
        fifthPokemonImage.setOnClickListener(clickHandler);
        searchButton.setOnClickListener(clickHandler);
        filterButton.setOnClickListener(clickHandler);
        searchInput.setOnEditorActionListener(clickHandler);
        searchInput.setOnItemClickListener(clickHandler);

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed, and
        // a recreated view registers fresh ones without piling up duplicates.
        viewModel.getPokemons().observe(getViewLifecycleOwner(), new ImageLoadObserver(this));
        viewModel.getPokemonNames().observe(getViewLifecycleOwner(), new DropdownObserver(this));
        viewModel.getPageResult().observe(getViewLifecycleOwner(), new SearchResultObserver(this));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so the analytics
        // start and end pair up.
        MobclickAgent.onPageEnd("RandomPokemon");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RandomPokemon");
    }

    /**
     * Writes the flag and returns the same value, so a caller can set it and test it in one
     * expression.
     */
    public static boolean setSearching(RandomPokemonFragment fragment, boolean searching) {
        fragment.searching = searching;
        return searching;
    }

    public class FilterableArrayAdapter<T> extends BaseAdapter implements Filterable {

        /**
         * Guards the one-time copy of items into allItems, since performFiltering runs on the
         * filter's background thread.
         */
        public final Object lock = new Object();

        public List<T> items;
        /**
         * Unfiltered snapshot, null until the first filter pass; every later pass searches this
         * list rather than the narrowed items.
         */
        public List<T> allItems;
        public int dropDownResource;
        public int resource;
        public ItemFilter filter = null;
        public LayoutInflater inflater = null;

        public FilterableArrayAdapter(Context context, int resource, List<T> objects) {
            this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // The same layout serves both the closed view and the dropdown rows.
            this.dropDownResource = this.resource = resource;
            // Copies the input so later changes to the caller's list do not change what the
            // adapter shows.
            items = new ArrayList<T>(objects);
            filter = new ItemFilter();
        }

        private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
            TextView view;
            // Reuses a recycled row when one is given, otherwise inflates the requested layout.
            if (convertView == null) {
                convertView = inflater.inflate(resource, parent, false);
            }

            try {
                // The layout's root view itself must be a TextView, not a container holding one.
                view = (TextView) convertView;
            } catch (ClassCastException e) {
                throw new IllegalStateException(
                        "ArrayAdapter requires the resource ID to be a TextView", e);
            }

            T item = getItem(position);
            // CharSequence items keep any styling; other items show their toString text.
            if (item instanceof CharSequence) {
                view.setText((CharSequence)item);
            } else {
                view.setText(item.toString());
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createViewFromResource(position, convertView, parent, dropDownResource);
        }

        @Override
        public Filter getFilter() {
            return filter;
        }

        @Override
        public T getItem(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable across filtering.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createViewFromResource(position, convertView, parent, resource);
        }

        public class ItemFilter extends Filter {

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The snapshot is taken once, on the first filter pass, from whatever items holds
                // at that moment.
                if (allItems == null) {
                    synchronized (lock) {
                        allItems = new ArrayList<T>(items);
                    }
                }
                int count = allItems.size();
                List<T> newItems = new ArrayList<T>();
                for (int i = 0; i < count; i++) {
                    T item = allItems.get(i);
                    String str = item.toString();
                    // Case-sensitive substring match, and a null constraint matches nothing.
                    // Example: with Pikachu and Raichu, "chu" keeps both, while "Chu" keeps none.
                    if (str != null && constraint != null && str.contains(constraint)) {
                        newItems.add(item);
                    }
                }
                results.values = newItems;
                results.count = newItems.size();

                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list with the matches; allItems keeps the full set for the
                // next query.
                items = (List<T>) results.values;
                // An empty result invalidates the data set instead of only signalling a change.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }

            }}
    }

    /**
     * Single listener for taps, the search box's editor actions and its suggestion picks, so all
     * three entry points meet in onClick.
     */
    public class ClickHandler implements View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pokemon1:
                    PokemonDetailActivity.start(getContext(), firstPokemonId);
                    break;
                case R.id.pokemon2:
                    PokemonDetailActivity.start(getContext(), secondPokemonId);
                    break;
                case R.id.pokemon3:
                    PokemonDetailActivity.start(getContext(), thirdPokemonId);
                    break;
                    case R.id.pokemon_4:
                    PokemonDetailActivity.start(getContext(), fourthPokemonId);
                    break;
                case R.id.pokemon_5:
                    PokemonDetailActivity.start(getContext(), fifthPokemonId);
                    break;
                case R.id.refresh:
                    // Asks for a new random set; the new images reach the screen through the
                    // observer on getPokemons.
                    viewModel.loadRandomPokemons();
                    break;
                case R.id.filter:
                    // Resets paging to the first page.
                    viewModel.setPageNumber(1);
                    break;
                case R.id.search_icon:
                    searching = true;
                    // DONE is passed rather than SEARCH, so onEditorAction below returns false and
                    // does not click the icon again in a loop.
                    searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    StringUtils.hideKeyboard(searchInput);
                    String keyword = searchInput.getText().toString();
                    // A numeric keyword goes in the first argument after formatting, and any other
                    // text goes in the second; the third argument is 0 in both cases.
                    if (StringUtils.isNumeric(keyword)) {
                        viewModel.search(CommonUtils.formatNumber(keyword), null, 0);

                    } else {
                        viewModel.search(null, keyword, 0);
                    }
                    break;
                default:
            }
        }

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Only the keyboard search action is handled; it runs the same path as tapping the
            // search icon, and returning true marks the action as consumed.
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                searchButton.performClick();
                return true;
            }
            return false;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Picking a suggestion fires the search action on the box, which reaches
            // onEditorAction above and then the icon click, so the query uses the text now in the
            // box.
            searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
    }}
