/*
 * Shows one entry's details and lets the user step to neighbouring entries. onCreate looks up the
 * views and wires one shared click listener to them. It then hooks the view model's current,
 * previous and next values to observer objects built with this activity, and starts the load with
 * the number from the launching intent. Clicks and horizontal swipes read those three values; a
 * swipe triggers a neighbour layout's click, which loads that neighbour by id. While a zoom
 * overlay shows the current image full size, it takes the back press and no swipes are seen.
 */
package club.norladex.index.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import club.norladex.index.R;
import club.norladex.index.detail.PokemonDetail;
import app.fragment.AltInfoObserver;
import app.fragment.PokemonDetailBinder;
import app.fragment.SubInfoObserver;
import app.loading.LoadingActivity;
import club.norladex.index.ui.widget.PowerView;
import club.norladex.index.ui.widget.ZoomImageView;
import app.viewmodel.PokemonDetailViewModel;

import java.io.ByteArrayInputStream;

public class PokemonDetailActivity extends LoadingActivity {
    /**
     * Five stat bars plus a total, each bound to its own view from the layout.
     */
    public PowerView hpPower;
    public PowerView attackPower;
    public PowerView defensePower;
    public PowerView speedPower;
    public PowerView specialPower;
    public PowerView totalPower;

    /**
     * Holds current, previous and next as LiveData, so the shown entry survives configuration
     * changes.
     */
    public PokemonDetailViewModel viewModel;

    public View loadingView;
    public TextView titleText;
    public TextView subtitleText;
    public TextView numberText;

    public TextView nameText;
    public TextView categoryText;
    public ImageView pokemonImage;
    public TextView heightText;
    public TextView weightText;
    public TextView genderText;
    public TextView abilityText;
    public TextView moveText;
    public TextView flavorText;

    public TextView evolveTitleText;
    public TextView evolveNameText;
    public ImageView typeIconLeft;
    public ImageView typeIconRight;
    public TextView evolveLabelText;
	
	public ImageButton prevButton;
    public ImageButton nextButton;
	public TextView prevEvolutionLink;
	public TextView nextEvolutionLink;
    public TextView skillText;
	public ConstraintLayout skillPanel;
    public TextView skillNameText;
    public TextView skillDescText;
    public ImageView skillCloseIcon;
	
	/**
	 * Tapping either layout loads the neighbouring entry; swipes trigger the same clicks.
	 */
	public ConstraintLayout prevEvolveLayout;
	public ConstraintLayout nextEvolveLayout;
	public TextView evolveLeftText;
	public TextView evolveRightText;
	public TextView evolveLeftLabel;
	public TextView evolveRightLabel;
	public LinearLayout statsLayout;
	public TextView typeText;
	public LinearLayout evolveLayout;
	public Button backButton;

	/**
	 * Full-screen overlay for the enlarged image, hidden until the main image is tapped.
	 */
	public ZoomImageView zoomImage;
	public FrameLayout zoomContainer;
	public ImageView zoomCloseButton;
   
	/**
	 * Touch-down and touch-up positions; onTouchEvent compares them to tell a swipe's direction.
	 */
	public float touchDownX, touchUpX;
	public float touchDownY, touchUpY;
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pokemon_detail);

        // With no extra the number is 0, and that is what gets loaded.
        short pokemonNumber = getIntent().getShortExtra("param_pokemon", (short) 0);

        viewModel = ViewModelProviders.of(PokemonDetailActivity.this).get(PokemonDetailViewModel.class);
        hpPower = (PowerView) findViewById(R.id.hp_power);
        attackPower = (PowerView) findViewById(R.id.attack_power);
        defensePower = (PowerView) findViewById(R.id.defense_power);
        speedPower = (PowerView) findViewById(R.id.speed_power);
        specialPower = (PowerView) findViewById(R.id.special_power);
        totalPower = (PowerView) findViewById(R.id.total_power);

        loadingView = findViewById(R.id.loading_view);

        titleText = (TextView) findViewById(R.id.title);
        subtitleText = (TextView) findViewById(R.id.subtitle);
        numberText = (TextView) findViewById(R.id.number);

        nameText = (TextView) findViewById(R.id.name);
        categoryText = (TextView) findViewById(R.id.category);
        pokemonImage = (ImageView) findViewById(R.id.image);
        heightText = (TextView) findViewById(R.id.height);
        weightText = (TextView) findViewById(R.id.weight);
        genderText = (TextView) findViewById(R.id.gender);
        abilityText = (TextView) findViewById(R.id.ability);
        moveText = (TextView) findViewById(R.id.move);
        flavorText = (TextView) findViewById(R.id.flavor);

        evolveTitleText = (TextView) findViewById(R.id.evolve_title);
        evolveNameText = (TextView) findViewById(R.id.evolve_name);
        typeIconLeft = (ImageView) findViewById(R.id.icon_type_left);
        typeIconRight = (ImageView) findViewById(R.id.icon_type_right);
        prevEvolutionLink = (TextView) findViewById(R.id.prev_evolution);
        nextEvolutionLink = (TextView) findViewById(R.id.next_evolution);
        evolveLabelText = (TextView) findViewById(R.id.evolve_label);
		
		prevButton = (ImageButton) findViewById(R.id.prev_button);
        nextButton = (ImageButton) findViewById(R.id.next_button);
		skillText = (TextView) findViewById(R.id.skill_text);
		skillPanel = (ConstraintLayout) findViewById(R.id.skill);
        skillNameText = (TextView) findViewById(R.id.skill_name);
        skillDescText = (TextView) findViewById(R.id.skill_desc);
        skillCloseIcon = (ImageView) findViewById(R.id.details_close);
		
		prevEvolveLayout = (ConstraintLayout) findViewById(R.id.layout_prev);
		nextEvolveLayout = (ConstraintLayout) findViewById(R.id.layout_next);
		evolveLeftText = (TextView) findViewById(R.id.left_name);
	    evolveRightText = (TextView) findViewById(R.id.right_name);
		evolveLeftLabel = (TextView) findViewById(R.id.left_label);
		evolveRightLabel = (TextView) findViewById(R.id.right_label);
		statsLayout = (LinearLayout) findViewById(R.id.stats);
		typeText = (TextView) findViewById(R.id.type_text);
		evolveLayout = (LinearLayout) findViewById(R.id.evolution);
		backButton = (Button) findViewById(R.id.back);

        zoomImage = findViewById(R.id.zoom_image);
	    zoomContainer = findViewById(R.id.zoom_container);
		zoomCloseButton =  findViewById(R.id.zoom_close);
		
        // Starts hidden. Being clickable, it swallows taps so they do not reach the views
        // underneath while it is shown.
        zoomContainer.setVisibility(View.GONE);
        zoomContainer.setClickable(true);

        // The spinner runs from the start and is raised above the content.
        loadingView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading));
        loadingView.bringToFront();
		
		// setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
		// turned back on afterwards.
		prevEvolutionLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		prevEvolutionLink.getPaint().setAntiAlias(true);//抗锯齿
		nextEvolutionLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		nextEvolutionLink.getPaint().setAntiAlias(true);//抗锯齿

        // Raised above siblings that share their layout position, so overlapping views do not hide
        // them.
        pokemonImage.bringToFront();
        subtitleText.bringToFront();
        titleText.bringToFront();
        numberText.bringToFront();
		
        // A single listener serves every button and switches on the view id.
        ClickListener onClickListener = new ClickListener();
		prevButton.setOnClickListener(onClickListener);
        nextButton.setOnClickListener(onClickListener);
	    prevEvolutionLink.setOnClickListener(onClickListener);
		nextEvolutionLink.setOnClickListener(onClickListener);
	    skillCloseIcon.setOnClickListener(onClickListener);
		prevEvolveLayout.setOnClickListener(onClickListener);
		nextEvolveLayout.setOnClickListener(onClickListener);
		backButton.setOnClickListener(onClickListener);
		pokemonImage.setOnClickListener(onClickListener);

        zoomCloseButton.setOnClickListener(onClickListener);

        // Each observer is given this activity and is called whenever the view model posts a new
        // value.
        viewModel.getCurrent().observe(this, new PokemonDetailBinder(this));
        viewModel.getPrevious().observe(this, new SubInfoObserver(this));
        viewModel.getNext().observe(this, new AltInfoObserver(this));

        // Runs after the observers are attached, so the first values reach them.
        viewModel.loadPokemon(pokemonNumber);

    }
	
	/**
	 * Passes the number as a short extra under the same key onCreate reads.
	 */
	public static final void start(Context context, short pokemonNumber) {
        Intent intent = new Intent(context, PokemonDetailActivity.class);
        intent.putExtra("param_pokemon", pokemonNumber);
        context.startActivity(intent);
    }

    /**
     * Reads the view model on each click, so it always acts on the entry currently shown.
     */
    public class ClickListener implements View.OnClickListener {

        public void onClick(View view) {
			// All three are read on every click. The neighbour cases skip a missing neighbour
			// (none before the first or after the last), which a swipe at either end asks for.
			PokemonDetail currentItem = viewModel.getCurrent().getValue();
			PokemonDetail previous = viewModel.getPrevious().getValue();
			PokemonDetail next = viewModel.getNext().getValue();

            switch (view.getId()) {
			    // The two buttons work as a toggle: each shows one of the two descriptions and
			    // gives itself the highlighted icon and the other the plain icon.
			    case R.id.next_button:
				    skillText.setText(currentItem.desc2);
                    prevButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_skill));
				    nextButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_skill_click));
                    break;
                case R.id.prev_button:
                    skillText.setText(currentItem.desc);
                    prevButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_skill_click));
                    nextButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_skill));
				    break;
				case R.id.details_close:
				    skillPanel.setVisibility(View.GONE);
				    break;
			    // Opens the skill panel with the first ability, so the entry needs at least one
			    // ability or get(0) throws.
			    case R.id.prev_evolution:
                    skillPanel.setVisibility(View.VISIBLE);
                    skillNameText.setText(currentItem.abilities.get(0).name);
                    skillDescText.setText(currentItem.abilities.get(0).value);
                    break;
				// Shows the second ability; an entry with fewer than two makes get(1) throw.
				case R.id.next_evolution:
				    skillPanel.setVisibility(View.VISIBLE);
                    skillNameText.setText(currentItem.abilities.get(1).name);
                    skillDescText.setText(currentItem.abilities.get(1).value);
					break;
				case R.id.layout_prev:
				    if (previous != null) viewModel.loadPokemon(previous.id);
					break;
				case R.id.layout_next:
				    if (next != null) viewModel.loadPokemon(next.id);
					break;
				// Closes the screen the same way a back press does when no zoom is shown.
				case R.id.back:
				    finish();
				    break;
				case R.id.image:
                    // If the image bytes cannot be decoded the drawable is null and the zoom view
                    // shows nothing.
                    Drawable drawable = Drawable.createFromStream(new ByteArrayInputStream(currentItem.image), null);
                    zoomImage.setImageDrawable(drawable);
    
                    zoomContainer.setVisibility(View.VISIBLE);
                    // Resets the zoom view each time it opens, so a previous pan or zoom does not
                    // carry over.
                    zoomImage.reset();
                    // Brought forward so the overlay draws over the rest of the screen.
                    zoomContainer.bringToFront();
					break;
                case R.id.zoom_close:
                    zoomContainer.setVisibility(View.GONE);
                    break;
            }
        }
    }
    /**
     * The first back press closes the zoom overlay; only a press with it hidden finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (zoomContainer.getVisibility() == View.VISIBLE) {
            zoomContainer.setVisibility(View.GONE);
        } else {
            finish();
        }

    }
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //继承了Activity的onTouchEvent方法，直接监听点击事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //当手指按下的时候
            touchDownX = event.getX();
            // Stores the touch-down point; nothing happens until the finger lifts.
            touchDownY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //当手指离开的时候
            touchUpX = event.getX();
            // Compares the stored touch-down point with this lift point to decide the direction.
            touchUpY = event.getY();
            // Swipes need more than 130 px of travel. Vertical moves are tested first, so moving
            // 150 up and 200 left counts as vertical and does nothing. dispatchTouchEvent hands
            // every touch here, also those that child views take.
            if (touchDownY - touchUpY > 130) {//向上滑
            } else if (touchUpY - touchDownY > 130) {//向下滑
            }
			else if (touchDownX - touchUpX > 130) {//由右往左
                // A right-to-left swipe, for example down at x=500 and up at x=300 (200 > 130),
                // moves to the next entry.
                nextEvolveLayout.callOnClick();
            }
			else if (touchUpX - touchDownX > 130) {//由左往右
                // A left-to-right swipe moves to the previous entry through the same click path.
                prevEvolveLayout.callOnClick();
            }
        }
        // Swipe detection never consumes the event; the default handling still runs.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The content's ScrollView takes every touch, so each one is also handed to onTouchEvent
        // for the swipes; the zoom overlay keeps its own drags.
        if (zoomContainer.getVisibility() != View.VISIBLE) {
            // The return value is ignored, so handing the event here never stops normal dispatch.
            onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * These static accessors return a view of the given activity; the fields are public, so they
     * give the same objects as a direct read.
     */
    public static TextView getPrevEvolutionLink(PokemonDetailActivity pokemonDetailActivity){
    	return pokemonDetailActivity.prevEvolutionLink;
	}
    public static TextView getTypeText(PokemonDetailActivity pokemonDetailActivity){
    	return pokemonDetailActivity.typeText;
	}
	public static LinearLayout getEvolveLayout(PokemonDetailActivity pokemonDetailActivity){
    	return pokemonDetailActivity.evolveLayout;
	}
	public static ConstraintLayout getPrevEvolveLayout(PokemonDetailActivity pokemonDetailActivity){
    	return pokemonDetailActivity.prevEvolveLayout;
	}
	public static ConstraintLayout getNextEvolveLayout(PokemonDetailActivity pokemonDetailActivity){
    	return pokemonDetailActivity.nextEvolveLayout;
	}
}
