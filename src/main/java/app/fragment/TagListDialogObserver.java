/*
 * Shows the ranking in a new dialog each time a RankList arrives. The dialog is stored on the
 * fragment as rankDialog and filled with a ListView whose header row is inflated from the same
 * layout as the entries. It gets a close-icon handler and a cancel handler that both read
 * rankDialog back from the fragment to dismiss it, so the dialog must be stored before they can
 * run.
 */
package app.fragment;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.ListView;

import androidx.lifecycle.Observer;

import club.norladex.index.R;
import club.norladex.index.detail.RankList;

public class TagListDialogObserver implements Observer
{
    public final AboutFragment activity;

    @Override
    public void onChanged(final Object value) {
        final RankList data = (RankList)value;
        this.activity.rankDialog = new Dialog(this.activity.getActivity());
        this.activity.rankDialog.setContentView(R.layout.dialog_rank_list);
        final ListView listView = (ListView)this.activity.rankDialog.findViewById(R.id.rank_list);
        // The header is added before setAdapter, which older Android ListView versions require.
        listView.addHeaderView(LayoutInflater.from(this.activity.getContext()).inflate(R.layout.item_rank_list, null, false));
        listView.setAdapter(this.activity.new ListItemAdapter(this.activity.getContext(), R.layout.item_rank_list, data.entries));
        this.activity.rankDialog.findViewById(R.id.iv_rank_close).setOnClickListener(new DialogDismissClickListener(this));
        this.activity.rankDialog.setOnCancelListener(new DialogCancelListener(this));
        this.activity.rankDialog.show();
    }

    public TagListDialogObserver(final AboutFragment activity) {
        this.activity = activity;
    }
}
