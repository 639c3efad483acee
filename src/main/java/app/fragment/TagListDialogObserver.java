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
        this.activity.shareDialog = new Dialog(this.activity.getActivity());
        this.activity.shareDialog.setContentView(R.layout.dialog_rank_list);
        final ListView listView = (ListView)this.activity.shareDialog.findViewById(R.id.rank_list);
        listView.addHeaderView(LayoutInflater.from(this.activity.getContext()).inflate(R.layout.item_rank_list, null, false));
        listView.setAdapter(this.activity.new ListItemAdapter(this.activity.getContext(), R.layout.item_rank_list, data.entries));
        this.activity.shareDialog.findViewById(R.id.iv_rank_close).setOnClickListener(new DialogDismissClickListener(this));
        this.activity.shareDialog.setOnCancelListener(new DialogCancelListener(this));
        this.activity.shareDialog.show();
    }

    public TagListDialogObserver(final AboutFragment activity) {
        this.activity = activity;
    }
}
