/*
 * Runs a guessing game. A view model supplies the entry to guess and a set of shuffled letters,
 * which two observers built with this activity place on screen. Letter taps handled by
 * AnswerClickListener fill up to seven answer slots in order. Once every visible slot's text
 * equals its tag, the guess is saved and a result dialog opens with a five-second countdown that
 * ends by pressing the dialog's close button. Giving up, closing, or moving on calls
 * loadShuffledLetters again, and the moving-on buttons first open the detail screen.
 */
package club.norladex.index.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;

import club.norladex.index.R;
import club.norladex.index.detail.PokemonDetail;
import app.fragment.TagGridObserver;
import app.fragment.WhoAmIInfoObserver;
import app.loading.LoadingActivity;
import app.viewmodel.GuessViewModel;

import java.util.ArrayList;
import java.util.List;

public class WhoAmIActivity extends LoadingActivity {

    public GuessViewModel viewModel;
    public ButtonClickListener buttonListener;
    public View loadingView;
    public ImageView pokemonImage;
    public TextView slot1Text;
    public TextView slot2Text;
    public TextView slot3Text;
    public TextView slot4Text;
    public TextView slot5Text;
    public TextView slot6Text;
    public TextView slot7Text;
    public GridLayout answerGrid;
    /**
     * The number of letters the current answer needs; AnswerClickListener refuses a letter once
     * this many slots are filled.
     */
    public int answerLength;
    public Button giveUpButton;
    public Button nextButton;
    /**
     * Created anew for each correct answer; onDestroy dismisses it and, with it, the countdown set
     * alongside.
     */
    public Dialog resultDialog;
    public CountdownTimer countdownTimer;

    /**
     * Fixed slot order, so letters always fill the first empty visible slot from slot 1 upward.
     */
    public List<TextView> answerViews = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whoami);

        viewModel = ViewModelProviders.of(WhoAmIActivity.this).get(GuessViewModel.class);
        // Requested before the observers are attached, which is fine because LiveData gives a new
        // observer its latest value.
        viewModel.loadShuffledLetters();

        loadingView = findViewById(R.id.loading_view);
        pokemonImage = (ImageView) findViewById(R.id.image);
        slot1Text = (TextView) findViewById(R.id.slot_1);
        slot2Text = (TextView) findViewById(R.id.slot_2);
        slot3Text = (TextView) findViewById(R.id.slot_3);
        slot4Text = (TextView) findViewById(R.id.slot_4);
        slot5Text = (TextView) findViewById(R.id.slot_5);
        slot6Text = (TextView) findViewById(R.id.slot_6);
        slot7Text = (TextView) findViewById(R.id.slot_7);

        answerViews.add(slot1Text);
        answerViews.add(slot2Text);
        answerViews.add(slot3Text);
        answerViews.add(slot4Text);
        answerViews.add(slot5Text);
        answerViews.add(slot6Text);
        answerViews.add(slot7Text);

        answerGrid = (GridLayout) findViewById(R.id.tag_grid);

        giveUpButton = (Button) findViewById(R.id.give_up);
        nextButton = (Button) findViewById(R.id.next);

        loadingView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading));

        buttonListener = new ButtonClickListener();
        giveUpButton.setOnClickListener(buttonListener);
        nextButton.setOnClickListener(buttonListener);

        // Slots share the button listener, but its switch has no case for their ids.
        slot1Text.setOnClickListener(buttonListener);
        slot2Text.setOnClickListener(buttonListener);
        slot3Text.setOnClickListener(buttonListener);
        slot4Text.setOnClickListener(buttonListener);
        slot5Text.setOnClickListener(buttonListener);
        slot6Text.setOnClickListener(buttonListener);
        slot7Text.setOnClickListener(buttonListener);

        viewModel.getPokemon().observe(this, new WhoAmIInfoObserver(this));
        // This observer receives the shuffled letters.
        viewModel.getLetters().observe(this, new TagGridObserver(this));
    }

    /**
     * The result dialog and its countdown end with the screen, so the countdown never clicks on a
     * destroyed one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultDialog != null) {
            resultDialog.dismiss();
            countdownTimer.cancel();
        }
    }

    /**
     * Static accessor for the required answer length of the given activity.
     */
    public static int getAnswerLength(WhoAmIActivity whoAmIActivity) {
        return whoAmIActivity.answerLength;
    }

    /**
     * Shared by the screen's buttons and the result dialog's two buttons, told apart by view id.
     */
    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.give_up: {
                    viewModel.loadShuffledLetters();
                    break;
                }
                // Opens the detail screen for the solved entry, then loads a new puzzle 1000 ms
                // later, by which time the detail screen has opened. Cancelling the timer keeps
                // onFinish from clicking once more.
                case R.id.result_button: {
                    PokemonDetailActivity.start(WhoAmIActivity.this, viewModel.getPokemon().getValue().id);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            viewModel.loadShuffledLetters();
                        }
                    }, 1000);
                    resultDialog.dismiss();
                    countdownTimer.cancel();
                    break;
                }
                // Also the countdown's target, so a timeout behaves like closing: new letters,
                // dialog gone, timer stopped.
                case R.id.result_close: {
                    viewModel.loadShuffledLetters();
                    resultDialog.dismiss();
                    countdownTimer.cancel();
                    break;
                }
                // Same flow as the result button but with no dialog to dismiss. It is the last
                // case, so the missing break changes nothing.
                case R.id.next: {
                    PokemonDetailActivity.start(WhoAmIActivity.this, viewModel.getPokemon().getValue().id);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            viewModel.loadShuffledLetters();
                        }
                    }, 1000);
                }

            }
        }
    }


    /**
     * Counts down on the dialog's close button and, when it runs out, performs that button's
     * click.
     */
    public class CountdownTimer extends CountDownTimer {

        public Button countdownButton;


        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountdownTimer(Button button, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            countdownButton = button;
        }

        @Override
        public void onTick(long l) {
            // Integer division truncates, so 4998 ms remaining shows as "下一个(4) ".
            countdownButton.setText(new StringBuilder("下一个(").append(l / 1000).append(") ").toString());
        }

        @Override
        public void onFinish() {
            // Dismisses the dialog only if it is still up; the click below then runs the close
            // case regardless.
            if (resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
            countdownButton.performClick();
        }
    }


    public class AnswerClickListener implements View.OnClickListener {

        public void onClick(View view) {
            // Letter views carry a Boolean tag meaning "already placed"; a null tag fails the
            // unboxing cast below.
            TextView clickText = (TextView) view;
            if ((boolean) view.getTag()) {
                clickText.setBackground(getResources().getDrawable(R.drawable.button_whoami_default));
                clickText.setTextColor(getResources().getColor(R.color.button_text_color));
                clickText.setTag(false);
                // Clears the first slot whose text matches the letter. With repeated letters, this
                // may be a different slot from the one this view filled.
                for (TextView answerText : answerViews) {
                    if (answerText.getText().toString().equals(clickText.getText().toString())) {
                        answerText.setText("");
                        break;
                    }
                }
            } else {
                // Counts non-blank slots among all seven. For example, answerLength 3 with three
                // slots filled shows the length toast and places nothing.
                int answerLen = 0;
                for (TextView answerText : answerViews) {
                    if (!answerText.getText().toString().trim().equals("")) {
                        answerLen++;
                    }
                }
                if (answerLength == answerLen) {
                    Toast.makeText(WhoAmIActivity.this, "答案超出长度！", Toast.LENGTH_SHORT).show();
                    return;
                }
                clickText.setBackground(getResources().getDrawable(R.drawable.button_whoami_green));
                clickText.setTextColor(getResources().getColor(R.color.button_text_green));
                clickText.setTag(true);
                for (TextView answerText : answerViews) {
                    // Only visible slots take letters, so hidden slots beyond the answer length
                    // stay empty.
                    if (answerText.getText().toString().trim().equals("") && answerText.getVisibility() == View.VISIBLE) {
                        answerText.setText(clickText.getText().toString());
                        boolean right = true;
                        for (TextView temp : answerViews) {
                            // Each visible slot's tag holds its expected letter as a string. The
                            // answer is right only when every one matches, checked again after
                            // each placement.
                            if (temp.getVisibility() == View.VISIBLE && !temp.getTag().equals(temp.getText().toString())) {
                                right = false;
                            }
                        }
                        if (right) {
                            Toast.makeText(WhoAmIActivity.this, "答对啦！！！", Toast.LENGTH_SHORT).show();
                            PokemonDetail currentDetail = viewModel.getPokemon().getValue();
                            // Saves the guess before the dialog is built, so it is recorded even
                            // if the user leaves right away.
                            viewModel.saveGuessed(currentDetail.id);
                            resultDialog = new Dialog(WhoAmIActivity.this);
                            resultDialog.setContentView(R.layout.result_whoami);
                            Button nextButton = (Button) resultDialog.findViewById(R.id.result_button);
                            Button closeButton = (Button) resultDialog.findViewById(R.id.result_close);
                            ImageView resultImage = (ImageView) resultDialog.findViewById(R.id.result_image);
                            TextView nameText = (TextView) resultDialog.findViewById(R.id.result_name);
                            nameText.setText(currentDetail.num + " " + currentDetail.name);
                            Glide.with(WhoAmIActivity.this).load(currentDetail.image).into(resultImage);
                            nextButton.setOnClickListener(buttonListener);
                            closeButton.setOnClickListener(buttonListener);
                            // Five seconds with one-second ticks, driving the close button, so an
                            // untouched dialog acts as if close was pressed.
                            countdownTimer = new CountdownTimer(closeButton, 5000, 1000);
                            countdownTimer.start();
                            resultDialog.show();
                        }
                        // Stops after filling one slot, so each tap places exactly one letter.
                        break;
                    }
                }
            }
        }
    }
}
