/*
 * Compound view that inflates the user profile record layout into itself when built from XML and
 * adds no behavior.
 */
package app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import club.norladex.index.R;

public class ProfileCardView extends LinearLayout {

    public ProfileCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout.inflate(context, R.layout.widget_user_record_profile, this);
    }
}
