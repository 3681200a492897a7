/*
 * Tests straight-line selection: a drag along a line finds words and can finish a game, a single
 * cell selects nothing, a bent drag snaps to a line, and vector2word reads the letters between two
 * cells. FieldGenerator.chars is static and indexed [x][y]; the last test replaces it with a known
 * grid.
 */
package ru.mirilia.findwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ru.mirilia.findwords.tools.Helper;

/** The line flavor's tests: run by `mvn -Pline test`, whose R.string.flavor is "linePlay". */
@RunWith(RobolectricTestRunner.class)
public class LineTest extends AppTest {

    @Test
    public void straightDragsPlayAGameToTheResults() throws Exception {
        MainActivity activity = start();
        assertTrue(Helper.chkFlavor("line"));
        startGame(activity, 5);
        int n = hiddenWords(activity).size();
        // cells with straight true keeps one direction from the second cell on.
        drag(activity, cells(hiddenWords(activity).get(0), true));
        assertEquals("1 / " + n, text(activity, R.id.tvWordsCount));
        assertTrue(activity.playInfo.score > 0);
        findAll(activity, true);
        assertEquals(MainActivity.Frame.RESULTS, activity.frame);
        assertEquals(n, activity.playInfo.words);
    }

    @Test
    public void aTapOnOneCellLeavesTheScoreShowing() throws Exception {
        MainActivity activity = start();
        startGame(activity, 5);
        // A one-cell path sends DOWN, MOVE and UP on the same point; the status bar stays and the
        // word label is hidden.
        drag(activity, Arrays.asList(new Point(2, 2)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llStatus).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvStWord).getVisibility());
    }

    @Test
    public void aDragThatIsNotStraightSnapsToALine() throws Exception {
        MainActivity activity = start();
        startGame(activity, 5);
        // one cell off on the short axis: the straight line along the long one
        assertEquals(word(0, 0, 1, 0, 4), selected(activity, new Point(0, 0), new Point(3, 1)));
        // off by two or more on both axes: the diagonal at the shorter length, inside the grid
        assertEquals(word(0, 0, 1, 1, 3), selected(activity, new Point(0, 0), new Point(3, 2)));
        // From (1,4) to (3,0) the steps are 2 and -4, so the diagonal goes up-right for the
        // shorter 2 steps: (1,4), (2,3), (3,2).
        assertEquals(word(1, 4, 1, -1, 3), selected(activity, new Point(1, 4), new Point(3, 0)));
    }

    private static String word(int x, int y, int dx, int dy, int length) {
        StringBuilder sb = new StringBuilder();
        // Reads length letters from chars[x][y] stepping by dx, dy; callers keep the path inside
        // the grid.
        for (int i = 0; i < length; i++) sb.append(FieldGenerator.chars[x + dx * i][y + dy * i]);
        return sb.toString();
    }

    /** The word the status bar shows while a finger moves from one cell to another. */
    private static String selected(MainActivity activity, Point from, Point to) {
        View view = activity.findViewById(R.id.drawingView);
        view.dispatchTouchEvent(motion(activity, MotionEvent.ACTION_DOWN, from));
        view.dispatchTouchEvent(motion(activity, MotionEvent.ACTION_MOVE, to));
        // The word is read while the finger is still down, between MOVE and UP.
        String word = text(activity, R.id.tvStWord);
        view.dispatchTouchEvent(motion(activity, MotionEvent.ACTION_UP, to));
        return word;
    }

    private static MotionEvent motion(MainActivity activity, int action, Point p) {
        // The cell size comes from the view's width here, whereas drag divides the screen width.
        int cell = activity.findViewById(R.id.drawingView).getWidth() / activity.playInfo.getSize();
        return MotionEvent.obtain(0, 0, action, p.x * cell + cell / 2f, p.y * cell + cell / 2f, 0);
    }

    @Test
    public void vector2wordReadsStraightLinesInsideTheGrid() {
        // chars[x] is a column, so (0,0) is A, (1,0) is D and (2,0) is G.
        FieldGenerator.chars = new char[][]{
                {'A', 'B', 'C'},
                {'D', 'E', 'F'},
                {'G', 'H', 'I'}};
        assertEquals("AEI", FieldGenerator.vector2word(new Point(0, 0), new Point(2, 2)));
        assertEquals("IEA", FieldGenerator.vector2word(new Point(2, 2), new Point(0, 0)));
        // From (2,0) to (0,0) reads G, D, A, cells taken in order from the start point.
        assertEquals("GDA", FieldGenerator.vector2word(new Point(2, 0), new Point(0, 0)));
        // A zero-length vector and one ending outside the 3x3 grid both give the empty string.
        assertEquals("", FieldGenerator.vector2word(new Point(1, 1), new Point(1, 1)));
        assertEquals("", FieldGenerator.vector2word(new Point(1, 1), new Point(3, 3)));
    }
}
