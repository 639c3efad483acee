/*
 * Sets up a new guessing round from an observed PokemonDetail. Its image bytes are decoded and
 * shown tinted black. Every answer slot is cleared and hidden, then one slot per character of the
 * name is shown empty, with that character as its tag. answerLength is stored on the activity
 * before the loop, which reads it back as its bound.
 */
package app.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.Observer;

import club.norladex.index.detail.PokemonDetail;
import club.norladex.index.ui.WhoAmIActivity;

import java.io.ByteArrayInputStream;

public class WhoAmIInfoObserver implements Observer {
    public final WhoAmIActivity activity;

    @Override
    public void onChanged(Object value) {
        final PokemonDetail data = (PokemonDetail) value;
        byte [] binaryArray = data.image;

        // The second argument is only a source name, and createFromStream accepts null for it.
        Drawable drawable = Drawable.createFromStream(new ByteArrayInputStream(binaryArray), null);

        // Shows the picture as a black silhouette
        Drawable background = drawable.getConstantState().newDrawable();
        ColorStateList tintList = ColorStateList.valueOf(Color.BLACK);
        Drawable tintDrawable = DrawableCompat.wrap(background);
        DrawableCompat.setTintList(tintDrawable, tintList);

        activity.pokemonImage.setImageDrawable(tintDrawable );

        for(TextView view:activity.answerViews){
            view.setText("");
            view.setVisibility(View.GONE);
        }

        // For example, a five-character name makes slots 0 to 4 visible, and every other slot
        // stays hidden from the loop above.
        activity.answerLength = data.name.length();

        for(int i =0;i<WhoAmIActivity.getAnswerLength(activity);i++) {
            activity.answerViews.get(i).setText("");
            activity.answerViews.get(i).setVisibility(View.VISIBLE);
            activity.answerViews.get(i).setTag(String.valueOf(data.name.charAt(i)));
        }
    }

    public WhoAmIInfoObserver(WhoAmIActivity activity) {
        this.activity = activity;
    }
}
