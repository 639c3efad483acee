/*
 * Card view that inflates its item layout into itself and exposes setters for the name, number,
 * image and up to two nature labels; the id is only stored, not shown.
 */
package app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import club.norladex.index.detail.NatureDisplay;
import club.norladex.index.R;

import java.util.List;

public class PokemonCardView extends LinearLayout {

    public Context context;
    public ImageView image;
    public TextView name;
    public TextView number;
    public TextView firstNature;
    public TextView secondNature;
    /**
     * Stored only; nothing in this view reads it apart from getPokemonId.
     */
    public short pokemonId;

    public PokemonCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // The layout is attached to this view, so the findViewById calls below look up its
        // children.
        View.inflate(context, R.layout.widget_user_record_item_pokemon, this);
        image = (ImageView) findViewById(R.id.image);
        number = (TextView) findViewById(R.id.number);
        name = (TextView) findViewById(R.id.name);
        firstNature=(TextView) findViewById(R.id.firstNature);
        secondNature=(TextView)findViewById(R.id.secondNature);
    }

    /**
     * A null list leaves both labels as they were. Otherwise each label is shown with its entry's
     * name and color when that index exists and hidden if not. An empty list hides both labels,
     * one entry shows only the first, and a third or later entry is ignored.
     */
    public void setNatures(List<NatureDisplay> natureList){
        if(natureList != null){
            if(natureList.size()>0){
                firstNature.setVisibility(VISIBLE);
                firstNature.setText(natureList.get(0).natureName);
                firstNature.setBackgroundColor(natureList.get(0).color);
            }else{
                firstNature.setVisibility(GONE);
            }
            if(natureList.size()>1){
                secondNature.setVisibility(VISIBLE);
                secondNature.setText(natureList.get(1).natureName);
                secondNature.setBackgroundColor(natureList.get(1).color);
            }else{
                secondNature.setVisibility(GONE);
            }
        }
    }

    public short getPokemonId() {
        return pokemonId;
    }

    public void setName(String str) {
        name.setText(str);
    }

    public void setNum(String str) {
        number.setText(str);
    }

    /**
     * Hands the bytes and the image view to Glide, using the context saved in the constructor.
     */
    public void setPainted(byte[] painted) {
        Glide.with(context)
                .load(painted)
                .into(image);
    }

    public void setPokemonId(short id) {
        this.pokemonId = id;
    }


}
