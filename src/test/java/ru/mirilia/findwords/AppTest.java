package ru.mirilia.findwords;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.mirilia.findwords.tools.Helper;

/**
 * Starts MainActivity as the app does. Robolectric gives each test a new Application, but static
 * fields outlive it: the ones the app keeps for its process are reset first.
 */
public abstract class AppTest {

    @Before
    public void resetProcessState() throws Exception {
        // Frames wait for the clock as on a device, instead of moving it on to an animation's end.
        ShadowChoreographer.setPaused(true);
        set(Helper.class, "pr", null);
        if (get(Helper.class, "db") != null) Helper.getDb().close();
        set(Helper.class, "db", null);
        set(AppRater.class, "checked", false);
        PlayInfo.lbHelper = null;
        PlayingFragment.textWordsSize = 0;
        Analytics.pr = Helper.getPr();
    }

    static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static ActivityController<MainActivity> launched;

    static MainActivity start() {
        launched = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        return launched.get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(MainActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the level selector from the menu, sets the field side and starts a game. */
    static void startGame(MainActivity activity, int size) throws Exception {
        activity.findViewById(R.id.newGame).performClick();
        idle(100);
        activity.playInfo.setSize(size);
        activity.findViewById(R.id.start).performClick();
        waitForField(activity);
    }

    /** Idles the main looper, which the generator's timer and callbacks need, until the field is ready. */
    static void waitForField(MainActivity activity) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle(100);
            View generating = activity.findViewById(R.id.tvGenerating);
            if (generating != null && generating.getVisibility() == View.GONE) return;
            Thread.sleep(5);
        }
        throw new AssertionError("the field was not generated");
    }

    /** The words of llWordsList that are not struck through. */
    static List<String> hiddenWords(MainActivity activity) {
        ViewGroup list = activity.findViewById(R.id.llWordsList);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i);
            if ((tv.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == 0) words.add(tv.getText().toString());
        }
        return words;
    }

    /** Cells of FieldGenerator.chars that spell the word through neighbours, in one direction if straight. */
    static List<Point> cells(String word, boolean straight) {
        for (int x = 0; x < FieldGenerator.chars.length; x++) {
            for (int y = 0; y < FieldGenerator.chars.length; y++) {
                List<Point> path = new ArrayList<>();
                if (find(word, x, y, 0, 0, straight, path)) return path;
            }
        }
        throw new AssertionError(word + " is not in the field");
    }

    private static boolean find(String word, int x, int y, int dx, int dy, boolean straight, List<Point> path) {
        int n = FieldGenerator.chars.length;
        if (x < 0 || y < 0 || x >= n || y >= n || FieldGenerator.chars[x][y] != word.charAt(path.size())
                || path.contains(new Point(x, y))) return false;
        path.add(new Point(x, y));
        if (path.size() == word.length()) return true;
        for (int ddx = -1; ddx <= 1; ddx++) {
            for (int ddy = -1; ddy <= 1; ddy++) {
                if ((ddx == 0 && ddy == 0) || (straight && path.size() > 1 && (ddx != dx || ddy != dy))) continue;
                if (find(word, x + ddx, y + ddy, ddx, ddy, straight, path)) return true;
            }
        }
        path.remove(path.size() - 1);
        return false;
    }

    /** Drags a finger over the DrawingView from the first cell through the others to the last. */
    static void drag(MainActivity activity, List<Point> cells) {
        View view = activity.findViewById(R.id.drawingView);
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        int cell = screen.x / activity.playInfo.getSize();
        for (int i = 0; i < cells.size(); i++) {
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cells.get(i), cell);
        }
        touch(view, MotionEvent.ACTION_UP, cells.get(cells.size() - 1), cell);
        idle(100);
    }

    private static void touch(View view, int action, Point p, int cell) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, p.x * cell + cell / 2f, p.y * cell + cell / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Finds every hidden word, which ends the game. */
    static void findAll(MainActivity activity, boolean straight) {
        for (String word : hiddenWords(activity)) drag(activity, cells(word, straight));
        idle(100);
    }
}
