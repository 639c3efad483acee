/*
 * Opens a tool screen when a tool card is clicked. It matches the card's tag, which ToolAdapter
 * sets to the card title, against the adapter's titles at indexes 0, 1 and 2 to choose the
 * activity. It then starts that activity from the adapter's fragment, and it does nothing for a
 * tag that matches none of them.
 */
package app.fragment;

import android.content.Intent;
import android.view.View;

import club.norladex.index.ui.AttrActivity;
import club.norladex.index.ui.SwordShieldDexActivity;
import club.norladex.index.ui.WhoAmIActivity;

public class ToolClickListener implements View.OnClickListener {

    /**
     * Supplies both the titles that tags are matched against and the fragment used to start
     * activities.
     */
    public final ToolFragment.ToolAdapter adapter;

    public ToolClickListener(ToolFragment.ToolAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Relies on ToolAdapter having set the title as the tag; a view with no tag would fail on
        // equals.
        String tag = (String) view.getTag();
        Intent intent = null;
        if (tag.equals(adapter.titles.get(0))) {
            intent = new Intent(adapter.getFragment().getContext(), WhoAmIActivity.class);
        }
        else if (tag.equals(adapter.titles.get(1))) {
            intent = new Intent(adapter.getFragment().getContext(), AttrActivity.class);
        }
        else if (tag.equals(adapter.titles.get(2))) {
            intent = new Intent(adapter.getFragment().getContext(), SwordShieldDexActivity.class);
        }
        // No matching title means no screen to open, so the click is ignored.
        if (intent == null) {
            return;
        }
        adapter.getFragment().startActivity(intent);
    }

}
