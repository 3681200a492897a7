/*
 * Checks the first screen after launch: the version and language labels, the four menu entries
 * shown, the sign-in button gone and a single screen in the fragment container.
 */
package ru.mirilia.findwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTheMainMenu() {
        MainActivity activity = start();
        assertEquals("2.0.0", text(activity, R.id.tvVersion));
        assertEquals("English", text(activity, R.id.tvChooseLanguage));
        for (int id : new int[]{R.id.newGame, R.id.tvChooseLanguage, R.id.feedBack, R.id.exit}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.sign_in_button).getVisibility());
        // One child means no other screen was stacked on the menu at start.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildCount());
    }
}
