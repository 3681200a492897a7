/*
 * Runs one round of the word-search game: it generates a letter field in the background, lets the
 * player select straight lines or paths of letters, and scores each hidden word found. newGame and
 * the recreate button start a FieldGenerator, which feeds words in through addWord2List and then
 * calls genCompleted. Only then is playing switched on and the word timer set; for challenge games
 * a ticker also starts, taking one point per tick. Each selection reaches chkWord through
 * checkLine or checkWorm, which scores the word, moves it from wordsHidden to wordsFound and
 * refreshes the status. When no hidden word remains, win records the time and flags and passes the
 * PlayInfo back to the listener.
 */
package ru.mirilia.findwords;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Property;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedList;

import org.apmem.tools.layouts.FlowLayout;

import ru.mirilia.findwords.tools.AdHelper;
import ru.mirilia.findwords.tools.Helper;
import ru.mirilia.findwords.tools.Ticker;

@SuppressWarnings("ALL")
public class PlayingFragment extends Fragment implements View.OnClickListener, DrawingView.WordsChecker, FieldGenerator.FieldGenResults, Ticker.TickerListener {
    static String TAG = "PlayingFragment";
    /**
     * Static, so it is computed once from the first instance's screen width and kept for every
     * later instance.
     */
    static int textWordsSize = 0;
    /**
     * Time of the last found word, or of the start of play; addScore measures each word's delay
     * from it.
     */
    long tsWord;
    Activity activity;
    AdHelper ad;
    Ticker ticker;
    PlayInfo playInfo;
    View mView;
    private final ArrayList<TextView> wordsTV = new ArrayList<>();
    GameControl listener;
    TextView tvScore;
    TextView tvStWord;
    ObjectAnimator animatorYellow, animatorRed;
    DrawingView dView;
    FlowLayout flowLayout;
    private ArrayList<String> wordsHidden;
    private ArrayList<String> wordsFound;
    private char[][] chars;
    private LinearLayout field;
    private final Point screenSize = new Point();

    public PlayingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_playing, container, false);
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Makes the field container a square as wide as the screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenSize.x,screenSize.x);
        params.setMargins(0,0,0,0);
        mView.findViewById(R.id.rlFieldContainer).setLayoutParams(params);
        field = mView.findViewById(R.id.llField);
        dView = mView.findViewById(R.id.drawingView);
        View ibRecreate = mView.findViewById(R.id.ibRecreate);
        ibRecreate.setOnClickListener(this);
        tvScore= mView.findViewById(R.id.tvScore);
        setStatusMode(statusMode.generating);
        // The remove-ads button is hidden when Play services are missing or the purchase has
        // already been made.
        if (!Helper.isGPServicesInstalled() ||Billing.isBought()) mView.findViewById(R.id.ibNoAd).setVisibility(View.GONE);
        mView.findViewById(R.id.ibNoAd).setOnClickListener(this);
        initAd();
        return mView;
    }

    public void init() {
        wordsFound = new ArrayList<>();
        wordsHidden = new ArrayList<>();
    }

    public void newGame(Context context){
        // The lists are reset first because the generator appends each word to wordsHidden through
        // addWord2List.
        init();
        playInfo = listener.onGetPlayInfoRequested();
        FieldGenerator fieldGen = new FieldGenerator(context,playInfo.getSize(),1500,this);
        fieldGen.start();
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach()");
        if (ticker != null) ticker.stop();
        super.onDetach();
    }

    public void setListener(GameControl listener) {
        this.listener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void addWord2List(String word) {
        wordsHidden.add(word);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
        if (ticker != null) ticker.stop();
    }

    @Override
    public void genCompleted() {
        playInfo.score = 0;
        playInfo.fast = 0;
        playInfo.norm = 0;
        playInfo.slowly = 0;
        // The hidden list is complete at this point, so its size is the round's total word count.
        playInfo.words = wordsHidden.size();
        chars = FieldGenerator.chars;
        dView.initDraw(playInfo.getSize(),this);
        setStatusMode(statusMode.score);
        updateStatus(true);
        // isPlaying must be true before chTicker, which starts the ticker only for a game in
        // progress.
        playInfo.isPlaying = true;
        chTicker();
        tsWord = System.currentTimeMillis();
        playInfo.tsStart = System.currentTimeMillis();
    }

    @SuppressWarnings("ConstantConditions")
    private void updateStatus(boolean colorAnim) {
        final TextView tvWordsCount = mView.findViewById(R.id.tvWordsCount);

        tvWordsCount.setText(String.valueOf(wordsFound.size())+" / "+String.valueOf(wordsFound.size()+wordsHidden.size()));
        // Non-negative scores are padded to five digits and negative ones to four characters
        // including the sign: 42 gives "00042" and -12 gives "-012".
        tvScore.setText(String.format(playInfo.score >=0?"%05d":"%04d",playInfo.score));

        // An empty hidden list ends the round. Otherwise, in challenge mode, a found word
        // (colorAnim true) restarts the score colour fade, while ticks (false) leave the fade
        // running.
        if (wordsHidden.size() == 0) {
            win();
        } else {
            if (playInfo.challenge && colorAnim) {
                colorAnimation();
            }

            rebuildWordsView();
        }
    }

    private void win() {
        // Elapsed time is counted from tsStart, set in genCompleted.
        playInfo.time = System.currentTimeMillis() - playInfo.tsStart;
        playInfo.isPlaying = false;
        playInfo.played = true;
        if (ticker != null) ticker.stop();
        listener.onSetPlayInfoRequested(playInfo);
        listener.onWinRequested();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Log.i("DEBUG_LOC", getResources().getConfiguration().getLocales().toString() + "win()");
    }

    @Override
    public boolean checkLine(Point point, Point point2) {
        // A selection reaching outside the field shows up as an index exception and counts as no
        // word.
        try {
            String word = FieldGenerator.vector2word(point,point2);
            return chkWord(word);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.w(TAG,e.getMessage());
            return false;
        }
    }

    @Override
    public boolean checkWorm(LinkedList<Point> worm) {
        String word = FieldGenerator.worm2word(worm);
        return chkWord(word);
    }

    @Override
    public void selecting(boolean enabled, String word) {
        if (!enabled) {
            setStatusMode(statusMode.score);
        } else {
            setStatusMode(statusMode.word);
            ((TextView) mView.findViewById(R.id.tvStWord)).setText(word);
            Log.d(TAG,"selecting word= "+word);
        }
    }

    private boolean chkWord(String word) {
        // Only the first equal entry is removed, and the method returns right after, so the
        // for-each loop never goes on over the list it has just changed.
        for (String s : wordsHidden) {
            if (s.equals(word)) {
                addScore();
                // Strikes the word through in the shown list at once; updateStatus then rebuilds
                // the list anyway.
                for (TextView tv : wordsTV) {
                    if (tv.getText().equals(word)){
                        tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }
                wordsHidden.remove(word);
                wordsFound.add(word);
                updateStatus(true);
                return true;
            }
        }
        return false;
    }

    private void addScore() {
        // Points fall linearly from size + 104 at zero delay to size + 4 at the allowed delay, and
        // stay at size + 4 after it. For size 8 (12000 ms): 0 ms gives 112, 6000 ms gives 62
        // (fast), 9000 ms gives 37 (norm) and 13000 ms gives 12 (slowly).
        long diff = System.currentTimeMillis() - tsWord;
        long score;
        if (diff > playInfo.getAllowedDelay()) {
            score = playInfo.getSize() + 4;
        } else {
            score = (long) (playInfo.getSize()+4+100 - 100d / playInfo.getAllowedDelay() * diff);
        }

        Log.d("Score", String.format("diff=%d\tpoints=%d",diff,score));

        // Fast needs at least 50 points, normal is anything above the base of size + 4, and slow
        // is exactly the base.
        if (score >= 50) {
            playInfo.fast++;
        } else if (score > (playInfo.getSize()+4)) {
            playInfo.norm++;
        } else {
            playInfo.slowly++;
        }

        playInfo.score += score;
        // Resetting the timestamp makes the next word's delay count from this find.
        tsWord = System.currentTimeMillis();
    }

    private void rebuildWordsView() {
        flowLayout = mView.findViewById(R.id.llWordsList);
        LinearLayout llFlHolder = mView.findViewById(R.id.llFlHolder);
        flowLayout.removeAllViews();

        // Hidden words come first in plain text; found words follow, struck through.
        for (String word : wordsHidden) {
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                    FlowLayout.LayoutParams.WRAP_CONTENT,
                    FlowLayout.LayoutParams.WRAP_CONTENT);
            params.setGravity(Gravity.TOP);
            params.setMargins(10, 0, 10, 0);
            TextView tvNewWord = new TextView(getActivity());

            tvNewWord.setLayoutParams(params);
            tvNewWord.setText(word);
            tvNewWord.setTextAppearance(getActivity(), R.style.TextStyleBlack);
            tvNewWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextWordsSize());
            tvNewWord.setTypeface(Typeface.MONOSPACE);
            flowLayout.addView(tvNewWord,params);
        }

        for (String word : wordsFound) {
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                    FlowLayout.LayoutParams.WRAP_CONTENT,
                    FlowLayout.LayoutParams.WRAP_CONTENT);
            params.setGravity(Gravity.TOP);
            params.setMargins(10, 0, 10, 0);
            TextView tvNewWord = new TextView(getActivity());

            tvNewWord.setLayoutParams(params);
            tvNewWord.setText(word);
            tvNewWord.setTextAppearance(getActivity(), R.style.TextStyleBlack);
            tvNewWord.setTextSize(TypedValue.COMPLEX_UNIT_SP,getTextWordsSize());
            tvNewWord.setPaintFlags(tvNewWord.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvNewWord.setTypeface(Typeface.MONOSPACE);
            flowLayout.addView(tvNewWord);
        }
    }

    private int getTextWordsSize() {
        // Widths up to 480 px get 20 sp, widths up to 1280 px get 22 sp, and wider screens get 30
        // sp.
        if (textWordsSize != 0) {
            return textWordsSize;
        } else {
            if (screenSize.x <= 480) {
                textWordsSize = 20;
            } else if (screenSize.x <= 1280) {
                textWordsSize = 22;
            } else {
                textWordsSize = 30;
            }
            return textWordsSize;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibRecreate:
                // The lists are emptied before regenerating, because addWord2List appends to
                // wordsHidden. The ticker waits for genCompleted, so an empty list is not a win.
                if (ticker != null) ticker.stop();
                wordsHidden.clear();
                wordsFound.clear();
                FieldGenerator fieldGen = new FieldGenerator(getActivity(),playInfo.getSize(),1000,this);
                fieldGen.start();
                setStatusMode(statusMode.generating);
                break;
            case R.id.ibNoAd:
                listener.getBilling().buy(getActivity());
                Toast.makeText(getActivity(),activity.getString(R.string.PleaseRestart), Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ad.destroy();
    }

    private void colorAnimation() {
        Property<TextView, Integer> property =
                new Property<TextView, Integer>(int.class, "textColor") {
                    @Override
                    public void set(TextView object, Integer value) {
                        object.setTextColor(value);
                    }

                    @Override
                    public Integer get(TextView object) {
                        return object.getCurrentTextColor();
                    }
                };

        // Cancelling both earlier animators lets each new find restart the fade from green.
        if (animatorYellow != null) {
            animatorYellow.cancel();
        }

        if (animatorRed != null) {
            animatorRed.cancel();
        }

        // The score turns green and fades to yellow over size seconds. It then fades to red over
        // size + 4 seconds, starting once the yellow stage ends. For size 8 it is yellow at 8000
        // ms and red at 20000 ms.
        tvScore.setTextColor(Color.GREEN);
        animatorYellow = ObjectAnimator.ofInt(tvScore, property, Color.YELLOW);
        animatorYellow.setDuration(playInfo.getSize() * 1000);
        animatorYellow.setEvaluator(new ArgbEvaluator());
        animatorYellow.setInterpolator(new DecelerateInterpolator(2.0f));
        animatorYellow.start();

        animatorRed = ObjectAnimator.ofInt(tvScore, property, Color.RED);
        animatorRed.setDuration(playInfo.getSize() * 1000 + 4000);
        animatorRed.setStartDelay(playInfo.getSize() * 1000);
        animatorRed.setEvaluator(new ArgbEvaluator());
        animatorRed.setInterpolator(new DecelerateInterpolator(2.0f));
        animatorRed.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        ad.resume();
        ad.checkState();
    }

    @Override
    public void onPause() {
        super.onPause();
        ad.pause();
    }

    @Override
    public void onStart() {
        super.onStart();
        chTicker();
    }

    @Override
    public void onTick() {
        // In challenge mode each tick costs one point, so the score can drop below zero. The
        // status is refreshed without restarting the colour fade.
        playInfo.score--;
        updateStatus(false);
    }

    private void chTicker() {
        // Keeps a single Ticker. onStart also calls this, so returning to the fragment resumes
        // ticking for a game still in progress, while onStop and onDetach stop it.
        if (playInfo.isPlaying && playInfo.challenge) {
            if (ticker == null) ticker = new Ticker(1000,this);
            ticker.start();
        }
    }

    enum statusMode {
        generating,
        score,
        word,
    };

    private void setStatusMode(statusMode mode) {
        // Each mode shows exactly one of three views: the score block, the generating message or
        // the selected-word text.
        tvStWord = mView.findViewById(R.id.tvStWord);
        RelativeLayout scoreLayout = mView.findViewById(R.id.llStatus);
        TextView tvGen = mView.findViewById(R.id.tvGenerating);
        if (mode == statusMode.generating) {
            scoreLayout.setVisibility(View.GONE);
            tvGen.setVisibility(View.VISIBLE);
            tvStWord.setVisibility(View.GONE);
        } else if (mode == statusMode.score) {
            scoreLayout.setVisibility(View.VISIBLE);
            tvGen.setVisibility(View.GONE);
            tvStWord.setVisibility(View.GONE);
        } else if (mode == statusMode.word) {
            scoreLayout.setVisibility(View.GONE);
            tvGen.setVisibility(View.GONE);
            tvStWord.setVisibility(View.VISIBLE);
        }
    }

    private void initAd() {
        int[] sizes = {100};
        String[] ids = {getString(R.string.adMob_playing)};
        ad = new AdHelper(getActivity(), sizes, mView.findViewById(R.id.llAdMob), ids);
    }
}
