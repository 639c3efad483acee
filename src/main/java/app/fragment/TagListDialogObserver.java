package app.fragment;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.ListView;

import androidx.lifecycle.Observer;

import club.norladex.index.detail.AbilityList;

public class TagListDialogObserver implements Observer
{
    public final AboutFragment activity;

    @Override
    public void onChanged(final Object value) {
        final AbilityList data = (AbilityList)value;
        this.activity.shareDialog = new Dialog(this.activity.getActivity());
        this.activity.shareDialog.setContentView(2131427379);
        final ListView listView = (ListView)this.activity.shareDialog.findViewById(2131230960);
        listView.addHeaderView(LayoutInflater.from(this.activity.getContext()).inflate(2131427396, null, false));
        listView.setAdapter(this.activity.new ListItemAdapter(this.activity.getContext(), 2131427396, data.abilities));
        this.activity.shareDialog.findViewById(2131230877).setOnClickListener(new DialogDismissClickListener(this));
        this.activity.shareDialog.setOnCancelListener(new DialogCancelListener(this));
        this.activity.shareDialog.show();
    }

    public TagListDialogObserver(final AboutFragment activity) {
        this.activity = activity;
    }
}
