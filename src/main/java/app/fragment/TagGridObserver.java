/*
 * Rebuilds the answer grid from an observed list of strings: the old cells are removed, then each
 * string becomes a centred TextView cell, with every cell the same width. All cells share one
 * AnswerClickListener and start with a false tag. They are added in list order.
 */
package app.fragment;

import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import club.norladex.index.R;
import club.norladex.index.ui.WhoAmIActivity;

import java.util.List;

public class TagGridObserver implements Observer {
    public final WhoAmIActivity activity;

    @Override
    public void onChanged(final Object obj) {
        final List<String> data = (List<String>)obj;
        activity.answerGrid.removeAllViews();
        // One listener instance serves every cell, so it must tell cells apart by the clicked view
        // and its tag.
        final WhoAmIActivity.AnswerClickListener clickListener = activity.new AnswerClickListener();
        final int columnCount = activity.answerGrid.getColumnCount();
        // Shares the grid width between the columns, leaving 18 px for each gap
        final int gridItemWidth = (activity.answerGrid.getWidth() - 18 * (columnCount + 1)) / columnCount;
        for (final String item : data) {
            final GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.setMargins(9, 5, 9, 0);
            final TextView view = new TextView(this.activity);
            view.setTextColor(this.activity.getResources().getColor(R.color.button_text_color));
            view.setBackground(this.activity.getResources().getDrawable(R.drawable.button_whoami_default));
            view.setText(item);
            view.setTextSize(11.0f);
            view.setTag(false);
            view.setOnClickListener(clickListener);
            view.setWidth(gridItemWidth);
            view.setGravity(Gravity.CENTER);
            this.activity.answerGrid.addView(view, params);
        }
    }

    public TagGridObserver(final WhoAmIActivity activity) {
        this.activity = activity;
    }
}
