/*
 * Drives MainActivity through whole games with the AppTest helpers. It opens the level selector,
 * starts a field of a given side, then drags over cells that FieldGenerator.chars spells and
 * checks the words list, the found counter, the score text, the drawn stroke, the results screen
 * and its records. activity.playInfo carries the score and counters each test reads. Preferences
 * written through Analytics.pr carry the size and challenge flag between screens. Native graphics
 * are on so that drawing a view into a bitmap gives real pixels for the stroke check.
 */
package ru.mirilia.findwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest extends AppTest {

    @Test
    public void levelSelectorKeepsSizeAndChallenge() {
        MainActivity activity = start();
        activity.findViewById(R.id.newGame).performClick();
        idle(100);
        assertEquals(MainActivity.Frame.LEVEL_SELECTOR, activity.frame);
        SeekBar seekBar = activity.findViewById(R.id.sbFieldSize);
        LevelSelectorFragment selector = activity.mFragmentLevelSelector;
        // The test calls the listener itself with fromUser true, as a finger would; progress 10
        // shows side 15, and fieldSize is saved only once tracking stops.
        seekBar.setProgress(10);
        selector.onProgressChanged(seekBar, 10, true);
        assertEquals("15", text(activity, R.id.tvFieldSize));
        selector.onStopTrackingTouch(seekBar);
        assertEquals(15, Analytics.pr.getInt("fieldSize", 0));
        // The challenge box writes its preference on the click itself.
        activity.findViewById(R.id.cbChallengeMode).performClick();
        assertTrue(Analytics.pr.getBoolean("challenge", false));

        // Reopening the selector after going back to the menu must restore the saved progress,
        // side and checkbox rather than defaults.
        activity.onBackPressed();
        idle(100);
        assertEquals(MainActivity.Frame.MAIN_MENU, activity.frame);
        activity.findViewById(R.id.newGame).performClick();
        idle(100);
        assertEquals(10, ((SeekBar) activity.findViewById(R.id.sbFieldSize)).getProgress());
        assertEquals("15", text(activity, R.id.tvFieldSize));
        assertTrue(((CheckBox) activity.findViewById(R.id.cbChallengeMode)).isChecked());
    }

    @Test
    public void dragOverAHiddenWordFindsIt() throws Exception {
        MainActivity activity = start();
        startGame(activity, 5);
        List<String> words = hiddenWords(activity);
        int n = words.size();
        assertEquals(n, ((ViewGroup) activity.findViewById(R.id.llWordsList)).getChildCount());
        assertEquals("0 / " + n, text(activity, R.id.tvWordsCount));
        assertEquals("00000", text(activity, R.id.tvScore));
        assertEquals(5, FieldGenerator.chars.length);
        // cells throws if a word cannot be spelled through neighbouring cells, so this checks that
        // every listed word is really in the grid.
        for (String word : words) cells(word, false);

        List<Point> path = cells(words.get(0), false);
        Point a = path.get(0), b = path.get(1);
        // Before the drag the point between the word's first two cells is clear; after it a stroke
        // covers that point.
        assertEquals(Color.TRANSPARENT, strokePixel(activity, a, b));
        drag(activity, path);
        assertEquals("1 / " + n, text(activity, R.id.tvWordsCount));
        assertTrue(activity.playInfo.score > 0);
        // The score text is zero-padded to five digits.
        assertEquals(String.format("%05d", activity.playInfo.score), text(activity, R.id.tvScore));
        assertEquals(n - 1, hiddenWords(activity).size());
        assertTrue(!hiddenWords(activity).contains(words.get(0)));
        assertNotEquals(Color.TRANSPARENT, strokePixel(activity, a, b));
    }

    /** The pixel half-way between two neighbouring cells of the field, where no letter is drawn. */
    private static int strokePixel(MainActivity activity, Point a, Point b) {
        View view = activity.findViewById(R.id.drawingView);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int cell = view.getWidth() / activity.playInfo.getSize();
        // The midpoint of the two cell centres: with a at (0,0), b at (1,0) and 100 px cells it is
        // x = 1*100/2 + 50 = 100, y = 50, the shared edge at mid-height.
        return bitmap.getPixel((a.x + b.x) * cell / 2 + cell / 2, (a.y + b.y) * cell / 2 + cell / 2);
    }

    @Test
    public void aDragOverNoHiddenWordChangesNothing() throws Exception {
        MainActivity activity = start();
        startGame(activity, 5);
        List<String> words = hiddenWords(activity);
        // Three cells along the top row; if they happen to spell a hidden word the test drags a
        // two-cell diagonal instead, so the drag should match nothing.
        List<Point> path = Arrays.asList(new Point(0, 0), new Point(1, 0), new Point(2, 0));
        String letters = "" + FieldGenerator.chars[0][0] + FieldGenerator.chars[1][0] + FieldGenerator.chars[2][0];
        if (words.contains(letters)) path = Arrays.asList(new Point(0, 0), new Point(1, 1));
        drag(activity, path);
        assertEquals(words, hiddenWords(activity));
        assertEquals("0 / " + words.size(), text(activity, R.id.tvWordsCount));
        assertEquals(0, activity.playInfo.score);
        // A drag that finds nothing still leaves the status bar shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llStatus).getVisibility());
    }

    @Test
    public void scoreFallsWithTheTimeAWordTook() throws Exception {
        MainActivity activity = start();
        startGame(activity, 5);
        // size 5: 109 points at once, falling to 9 at 9000 ms; fast from 50 points, slow at 9
        long[] ago = {1000, 8000, 10000};
        int[] points = new int[3];
        for (int i = 0; i < 3; i++) {
            int before = activity.playInfo.score;
            // Moving tsWord back makes the word look as if it took ago[i] ms: 1000 ms gives about
            // 109 - 100*1000/9000 = 98 and 8000 ms about 20, less a little for the drag's own
            // time, while 10000 ms is past the 9000 ms limit and gets 9.
            activity.mFragmentPlaying.tsWord = System.currentTimeMillis() - ago[i];
            drag(activity, cells(hiddenWords(activity).get(0), false));
            points[i] = activity.playInfo.score - before;
        }
        // One word lands in each band: about 98 is fast, about 20 normal, 9 slow.
        assertEquals(1, activity.playInfo.fast);
        assertEquals(1, activity.playInfo.norm);
        assertEquals(1, activity.playInfo.slowly);
        assertTrue(points[0] >= 95 && points[0] <= 98);
        assertTrue(points[1] >= 18 && points[1] <= 20);
        assertEquals(9, points[2]);
    }

    @Test
    public void challengeScoreDropsEachSecondUntilTheScreenIsLeft() throws Exception {
        MainActivity activity = start();
        Analytics.pr.edit().putBoolean("challenge", true).commit();
        startGame(activity, 5);
        assertTrue(activity.playInfo.challenge);
        assertEquals("00000", text(activity, R.id.tvScore));
        // The challenge score loses one point per second, and a negative score shows as a sign and
        // three digits.
        idle(3000);
        assertEquals(-3, activity.playInfo.score);
        assertEquals("-003", text(activity, R.id.tvScore));

        // Three more seconds after leaving change nothing, so the countdown stops with the playing
        // screen.
        activity.onBackPressed();
        idle(3000);
        assertEquals(MainActivity.Frame.LEVEL_SELECTOR, activity.frame);
        assertEquals(-3, activity.playInfo.score);
    }

    @Test
    public void newFieldButtonStartsAFreshGrid() throws Exception {
        MainActivity activity = start();
        Analytics.pr.edit().putBoolean("challenge", true).commit();
        startGame(activity, 5);
        drag(activity, cells(hiddenWords(activity).get(0), false));
        char[][] old = FieldGenerator.chars;
        int score = activity.playInfo.score;
        while (activity.playInfo.score == score) idle(100);
        idle(500);

        // The generator reads its words through the resources, so holding them keeps the new list
        // empty past the next second of a challenge game.
        synchronized (activity.getAssets()) {
            activity.findViewById(R.id.ibRecreate).performClick();
            idle(600);
        }
        assertEquals(MainActivity.Frame.PLAYING, activity.frame);
        waitForField(activity);
        // A new array, counters at zero and 00000 show that neither the found word nor the tick
        // during the hold carried over; one more second then costs exactly one point.
        assertNotSame(old, FieldGenerator.chars);
        int n = hiddenWords(activity).size();
        assertEquals(n, ((ViewGroup) activity.findViewById(R.id.llWordsList)).getChildCount());
        assertEquals("0 / " + n, text(activity, R.id.tvWordsCount));
        assertEquals("00000", text(activity, R.id.tvScore));
        for (String word : hiddenWords(activity)) cells(word, false);
        idle(1000);
        assertEquals(-1, activity.playInfo.score);
    }

    @Test
    public void lastWordShowsResultsWithRecordsNumberedFromOne() throws Exception {
        MainActivity activity = start();
        startGame(activity, 5);
        findAll(activity, false);
        // findAll idles only 100 ms, so ten more seconds are given for the results screen to come
        // up.
        idle(10000);
        assertEquals(MainActivity.Frame.RESULTS, activity.frame);
        PlayInfo info = activity.playInfo;
        int first = info.score;
        // Each result is the matching playInfo value as text, the time goes through longToTime and
        // the rating equals getStars within 0.05.
        assertEquals(String.valueOf(first), text(activity, R.id.tvResScore));
        assertEquals(String.valueOf(info.words), text(activity, R.id.tvResFound));
        assertEquals(String.valueOf(info.fast), text(activity, R.id.tvResFast));
        assertEquals(String.valueOf(info.norm), text(activity, R.id.tvResNorm));
        assertEquals(String.valueOf(info.slowly), text(activity, R.id.tvResSlowly));
        assertEquals(ResultsFragment.longToTime(info.time), text(activity, R.id.tvResTime));
        assertEquals(info.getStars(), ((RatingBar) activity.findViewById(R.id.stars)).getRating(), 0.05);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.llRecords)).getChildCount());

        // Back from the results goes to the level selector, so Start plays the same side again.
        activity.onBackPressed();
        idle(100);
        assertEquals(MainActivity.Frame.LEVEL_SELECTOR, activity.frame);
        activity.findViewById(R.id.start).performClick();
        waitForField(activity);
        // The second game's first word is timed 20 s back, past the 9000 ms limit, so it earns the
        // slow score.
        activity.mFragmentPlaying.tsWord = System.currentTimeMillis() - 20000;
        findAll(activity, false);
        idle(10000);
        ViewGroup records = activity.findViewById(R.id.llRecords);
        assertEquals(2, records.getChildCount());
        int orange = activity.getResources().getColor(R.color.orange);
        // Rows are numbered from 1, and only a row whose score equals info.score is orange.
        for (int i = 0; i < 2; i++) {
            TextView score = records.getChildAt(i).findViewById(R.id.tvRecScore);
            assertEquals(String.valueOf(i + 1), text(records.getChildAt(i), R.id.tvRecPos));
            boolean mine = score.getText().toString().equals(String.valueOf(info.score));
            assertEquals(mine, score.getCurrentTextColor() == orange);
        }
        // The header joins the records title with the side and the language code.
        String header = activity.getString(R.string.records) + " 5x5 en";
        assertEquals(header, text(activity, R.id.tvRecordsHeader));

        // Leaving the app and coming back starts the results screen again.
        launched.pause().stop().restart().start().resume();
        idle(100);
        // The same two rows and header are there after the restart.
        assertEquals(2, records.getChildCount());
        assertEquals(header, text(activity, R.id.tvRecordsHeader));
    }

    @Test
    public void allowedDelayFollowsTheSizeAndStarsAreCapped() {
        start();
        PlayInfo info = new PlayInfo(null);
        info.setSize(5);
        // Both fit 4000 ms plus 1000 ms per cell of the side: 5 gives 9000, 10 gives 14000.
        assertEquals(9000, info.getAllowedDelay());
        info.setSize(10);
        assertEquals(14000, info.getAllowedDelay());

        // With five words, 234 rates 4.6 stars, while 251 and 1000 both give 5, so the rating
        // stops at 5.
        info.words = 5;
        info.score = 234;
        assertEquals(4.6f, info.getStars(), 0.001);
        info.score = 251;
        assertEquals(5f, info.getStars(), 0.001);
        info.score = 1000;
        assertEquals(5f, info.getStars(), 0.001);
    }
}
