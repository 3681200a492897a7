/*
 * Shows the outcome of the last game: animated counters for score, found words and speed tallies,
 * a star rating, the elapsed time, and a table of the best stored scores for the same language and
 * field size. On each onStart it fetches the current PlayInfo from the listener and redraws, so
 * the listener must be set before the fragment starts. Counters animate through a Property that
 * reads and writes a TextView's text as an int. The ad banner follows the fragment's pause, resume
 * and destroy callbacks.
 */
package ru.mirilia.findwords;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ru.mirilia.findwords.tools.AdHelper;
import ru.mirilia.findwords.tools.Helper;

@SuppressWarnings({"UnusedDeclaration", "ConstantConditions"})
public class ResultsFragment extends Fragment {

    // Milliseconds used both as the start delay of every animation and as the base of their
    // duration.
    static long START_DURATION = 330;
    View mView;
    GameControl listener;
    PlayInfo playInfo;
    AdHelper ad;
    int recordPos = 1;
    long time;
    // get parses the text, so the view must hold an integer string whenever an animator reads its
    // start value.
    final Property<TextView, Integer> property =
            new Property<TextView, Integer>(int.class, "textInt") {
                @Override
                public void set(TextView object, Integer value) {
                    object.setText(String.valueOf(value));
                }

                @Override
                public Integer get(TextView object) {
                    return Integer.valueOf(object.getText().toString());
                }
            };

    public ResultsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_results, container, false);
        initAd();
        return mView;
    }

    public void setListener(GameControl listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        playInfo = listener.onGetPlayInfoRequested();
        updateUI();
        Log.i("DEBUG_LOC",Locale.getDefault().toString() + " ResultsFragment onStart()");
    }

    public void updateUI(){
        setRecords();
        setScore();
    }

    private void setScore() {
        // Grows with the score: a score of 500 gives 330 + 1000 = 1330 ms. All counters and the
        // stars share it, so they finish together.
        long animDuration = START_DURATION + playInfo.score*2;
        animateTVInt(mView.findViewById(R.id.tvResScore), playInfo.score,animDuration);
        TextView tvResTime = mView.findViewById(R.id.tvResTime);
        tvResTime.setText(longToTime(playInfo.time));
        animateTVInt(mView.findViewById(R.id.tvResFound), playInfo.words, animDuration);
        animateTVInt(mView.findViewById(R.id.tvResFast), playInfo.fast, animDuration);
        animateTVInt(mView.findViewById(R.id.tvResNorm), playInfo.norm, animDuration);
        animateTVInt(mView.findViewById(R.id.tvResSlowly), playInfo.slowly, animDuration);
        RatingBar rb = mView.findViewById(R.id.stars);
        animateStars(rb,playInfo.getStars(),animDuration);
    }

    private void animateTVInt(TextView textView, int score, long duration) {
        // Setting "0" first gives the animator, which is given only an end value, a parseable
        // start value to count up from.
        textView.setText("0");
        ValueAnimator valueAnimator;
        valueAnimator = ObjectAnimator.ofInt(textView, property, score);
        valueAnimator.setDuration(duration);
        valueAnimator.setStartDelay(START_DURATION);
        valueAnimator.start();
    }

    private void setRecords() {
        final LinearLayout llRecords = mView.findViewById(R.id.llRecords);
        final String[] columns = {"date","score"};
        final String[] selectionArgs = {playInfo.lang,String.valueOf(playInfo.getSize())};

        // At most 9 best scores for the current language and field size, numbered from 1.
        recordPos = 1;
        llRecords.removeAllViews();
        final Cursor c = Helper.getDb().query("records",columns,"lang = ? and size = ?",selectionArgs,null,null,"score DESC","9");
        if (c.moveToFirst()){
            addRecord(c, llRecords);
            while (c.moveToNext()){
                addRecord(c, llRecords);
            }
        }
        c.close();

        final TextView tvRecordsHeader = mView.findViewById(R.id.tvRecordsHeader);
        // The header is the records label followed by the size and language, for example "8x8 en".
        tvRecordsHeader.setText(String.format(Locale.getDefault(), "%s %dx%d %s",getString(R.string.records),playInfo.getSize(),playInfo.getSize(),playInfo.lang));
    }

    private void addRecord(Cursor cursor, LinearLayout llRecords) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int score = cursor.getInt(cursor.getColumnIndex("score"));
        // Keeps only the first 10 characters of the stored date text.
        String date = cursor.getString(cursor.getColumnIndex("date")).substring(0,10);
        View ll = View.inflate(getActivity(),R.layout.record_item, null);
        TextView posTV = ll.findViewById(R.id.tvRecPos);
        TextView dateTV = ll.findViewById(R.id.tvRecDate);
        TextView scoreTV = ll.findViewById(R.id.tvRecScore);
        posTV.setText(String.valueOf(recordPos++));
        dateTV.setText(date);
        scoreTV.setText(String.valueOf(score));
        // Every row whose score equals this game's score is highlighted, so tied rows are all
        // marked orange.
        if (score == playInfo.score){
            scoreTV.setTextColor(getResources().getColor(R.color.orange));
            dateTV.setTextColor(getResources().getColor(R.color.orange));
            posTV.setTextColor(getResources().getColor(R.color.orange));
        }
        llRecords.addView(ll, params);
    }

    private void animateStars(RatingBar ratingBar, float rating, long duration) {
        ratingBar.setRating(0);
        ValueAnimator valueAnimator;
        valueAnimator = ObjectAnimator.ofFloat(ratingBar, "rating",rating);
        valueAnimator.setDuration(duration);
        valueAnimator.setStartDelay(START_DURATION);
        valueAnimator.start();
    }

    public static String longToTime(long time){
        final TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // Formatting in UTC renders the duration as hours, minutes, seconds and milliseconds with
        // no zone offset added.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("H:mm:ss.SSS", Locale.getDefault());
        dateFormat.setTimeZone(timeZone);
        String text = dateFormat.format(new Date(time));
        int start = 0;
        while (text.charAt(start) == '0' || text.charAt(start) == ':') start++;

        // Leading zeros and colons are stripped and the last two millisecond digits dropped. For
        // example, 65432 ms formats as "0:01:05.432" and becomes "1:05.4", while 5000 ms becomes
        // "5.0".
        return text.substring(start,text.length() - 2);
    }

    @Override
    public void onPause() {
        super.onPause();
        ad.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ad.resume();
        ad.checkState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ad.destroy();
    }

    private void initAd() {
        int[] sizes = {100};
        String[] ids = {getString(R.string.adMob_results)};
        ad = new AdHelper(getActivity(), sizes, mView.findViewById(R.id.llAdMobResult), ids);
    }
}
