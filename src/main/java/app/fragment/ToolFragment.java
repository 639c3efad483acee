/*
 * Shows a two-column grid of tool cards, each with a title and an icon. onCreateView builds
 * parallel title and icon lists and hands them to ToolAdapter. The adapter tags each card with its
 * title and gives it a ToolClickListener, which matches that tag by index to open a tool screen.
 * Analytics page start and end are recorded in onResume and onPause.
 */
package app.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;

import app.loading.LoadingFragment;
import app.viewmodel.DefaultViewModel;
import club.norladex.index.R;

import java.util.ArrayList;
import java.util.List;

public class ToolFragment extends LoadingFragment {

    public RecyclerView toolList;
    public ToolAdapter toolAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view model is not stored; the call only makes sure one exists for this
        // fragment.
        ViewModelProviders.of(this).get(DefaultViewModel.class);
        View view = inflater.inflate(R.layout.fragment_tool, container, false);
        toolList = view.findViewById(R.id.tool_list);
        toolList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Order matters: ToolClickListener maps indexes 0, 1 and 2 of this list to its three
        // screens, so reordering here changes which screen each card opens.
        List<String> titles = new ArrayList<>();
        titles.add("我是谁");
        titles.add("属性相克表");
        titles.add("剑/盾图鉴");
        // Parallel to titles: icons[i] is shown on the card for titles[i], so both lists must stay
        // the same length and order.
        List<Drawable> icons = new ArrayList<>();
        icons.add(getResources().getDrawable(R.drawable.ic_tool_group));
        icons.add(getResources().getDrawable(R.drawable.ic_ssp));
        icons.add(getResources().getDrawable(R.drawable.ic_symbol));
        toolAdapter = new ToolAdapter(getContext(), titles, icons);
        toolList.setAdapter(toolAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ToolFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ToolFragment");
    }

    /**
     * Item count comes from titles alone, so binding a position with no matching icon would fail.
     */
    public class ToolAdapter extends RecyclerView.Adapter {

        public class ToolHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView titleText;
            public CardView card;

            public ToolHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.card_icon);
                titleText = itemView.findViewById(R.id.card_title_text);
                card = itemView.findViewById(R.id.tool_card);
            }
        }

        public List<String> titles;
        public List<Drawable> icons;

        public ToolAdapter(Context context, List<String> titles, List<Drawable> icons) {
            this.titles = titles;
            this.icons = icons;
        }

        // The fragment that owns this adapter, used to open the tool screens
        public ToolFragment getFragment() {
            return ToolFragment.this;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_tool, parent, false);
            return new ToolHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ToolHolder holder = (ToolHolder) viewHolder;
            holder.titleText.setText(titles.get(position));
            holder.icon.setImageDrawable(icons.get(position));
            // The title doubles as the tag that ToolClickListener matches to choose the screen.
            holder.card.setTag(titles.get(position));
            // A new listener is made on every bind; each one points back to this adapter for
            // titles and the fragment.
            holder.card.setOnClickListener(new ToolClickListener(this));
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

    }
}
