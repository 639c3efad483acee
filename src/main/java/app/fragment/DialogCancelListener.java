/*
 * Dismisses the fragment's rank dialog when that dialog is cancelled, for example by the back key
 * or a touch outside it; it reaches the dialog through the TagListDialogObserver that built it.
 */
package app.fragment;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnCancelListener
{
    public final TagListDialogObserver owner;

    public DialogCancelListener(final TagListDialogObserver owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        this.owner.activity.rankDialog.dismiss();
    }
}
