/*
 * Detail view that inflates its layout into itself and fills an image, name, number, remark and up
 * to two nature labels through setters; the int id is only stored.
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

public class PokemonDetailView extends LinearLayout {

    public Context context;
    public ImageView image;
    public TextView name;
    public TextView number;
    public TextView remark;
    public TextView firstNature;
    public TextView secondNature;
    /**
     * Stored only and returned by getPokemonId; nothing in this view displays it.
     */
    public int pokemonId;

    public PokemonDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // Attaching the layout to this view is what lets the findViewById calls below find its
        // children.
        View.inflate(context, R.layout.widget_pokemon_prop_main, this);
        image = (ImageView) findViewById(R.id.detailImage);
        number = (TextView) findViewById(R.id.id);
        name = (TextView) findViewById(R.id.detailName);
        remark = (TextView) findViewById(R.id.remark);
        firstNature=(TextView)findViewById(R.id.detailFirstNature);
        secondNature=(TextView)findViewById(R.id.detailSecondNature);
    }

    /**
     * With a null list both labels keep their state. Otherwise indexes 0 and 1 each fill a label
     * with a name and background color, or hide it when that index is missing. Two or more entries
     * show two labels, one entry hides the second, and none hides both.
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

    public int getPokemonId() {
        return pokemonId;
    }

    public void setName(String str) {
        name.setText(str);
    }

    public void setNum(String str) {
        number.setText(str);
    }

    public void setRemark(String str) {
        remark.setText(str);
    }

    /**
     * Hands the bytes and the image view to Glide, using the context saved in the constructor.
     */
    public void setPainted(byte[] painted) {
        Glide.with(context)
                .load(painted)
                .into(image);
    }

    public void setPokemonId(int id) {
        this.pokemonId = id;
    }


}
