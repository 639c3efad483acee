/*
 * Click listener for the rank dialog's close icon; it dismisses the dialog that
 * TagListDialogObserver stored on the fragment.
 */
package app.fragment;

import android.view.View;

public class DialogDismissClickListener implements View.OnClickListener
{
    public final TagListDialogObserver owner;

    public DialogDismissClickListener(final TagListDialogObserver owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        this.owner.activity.rankDialog.dismiss();
    }
}
