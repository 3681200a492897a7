package ru.mirilia.findwords;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import ru.mirilia.findwords.tools.Helper;

/**
 * Starts MainActivity as the app does. Robolectric gives each test a new Application, but static
 * fields outlive it: the ones the app keeps for its process are reset first.
 */
public abstract class AppTest {

    @Before
    public void resetProcessState() throws Exception {
        set(Helper.class, "pr", null);
        set(Helper.class, "db", null);
        set(AppRater.class, "checked", false);
        PlayingFragment.textWordsSize = 0;
        Analytics.pr = Helper.getPr();
    }

    static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
