/*
 * Tests the parts around play: the feedback mail, back and exit, the ad banners, the ad-free
 * purchase, the rater's launch counter, leaderboard submission and the analytics log. IabHelper
 * and Games.Leaderboards keep purchases and best scores in static state that tests fill and read
 * directly. Each test starts MainActivity through AppTest, which resets the app's own static
 * fields.
 */
package ru.mirilia.findwords;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ru.mirilia.findwords.tools.FirebaseHelper;
import ru.mirilia.findwords.tools.LeaderBoardHelper;
import ru.mirilia.findwords.trivialdrive.IabHelper;
import ru.mirilia.findwords.trivialdrive.Purchase;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTest {

    /**
     * These static purchases and scores are not reset by AppTest, so they are cleared after each
     * test.
     */
    @After
    public void forgetPurchases() {
        IabHelper.clearPurchases();
        Games.Leaderboards.best.clear();
    }

    @Test
    public void feedbackSendsAnEmailAndReturnsToTheMenu() {
        MainActivity activity = start();
        activity.findViewById(R.id.feedBack).performClick();
        idle(100);
        assertEquals(MainActivity.Frame.FEEDBACK, activity.frame);
        activity.findViewById(R.id.llSendFeedback).performClick();
        idle(100);
        // The feedback screen starts a chooser wrapping a mail send intent with a fixed recipient
        // and subject, then returns to the menu without finishing.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"feedback@puzzle-app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("[Words Line] Feedback for Developers", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(MainActivity.Frame.MAIN_MENU, activity.frame);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backFromFeedbackGoesToTheMenuAndBackOrExitThereFinishes() {
        MainActivity activity = start();
        activity.findViewById(R.id.feedBack).performClick();
        idle(100);
        activity.onBackPressed();
        idle(100);
        assertEquals(MainActivity.Frame.MAIN_MENU, activity.frame);
        assertFalse(activity.isFinishing());
        // Back on the main menu finishes the activity, the same as the exit button below.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        MainActivity second = start();
        second.findViewById(R.id.exit).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void bannersShowOnPlayingAndResultsUntilTheAdFreeItemIsBought() throws Exception {
        MainActivity activity = start();
        startGame(activity, 5);
        ViewGroup playingAd = activity.findViewById(R.id.llAdMob);
        assertEquals(1, playingAd.getChildCount());
        assertTrue(playingAd.getChildAt(0) instanceof AdView);
        findAll(activity, false);
        ViewGroup resultsAd = activity.findViewById(R.id.llAdMobResult);
        assertTrue(resultsAd.getChildAt(0) instanceof AdView);

        // The ad-free flag is read from preferences when the activity resumes, which removes the
        // results banner.
        Analytics.pr.edit().putBoolean(Billing.prName, true).commit();
        launched.pause().resume();
        assertEquals(0, resultsAd.getChildCount());
    }

    @Test
    public void billingAnswersUnpaidUntilThePurchaseIsMade() {
        MainActivity activity = start();
        // Billing writes its preference at startup even when nothing is bought.
        assertTrue(Analytics.pr.contains(Billing.prName));
        assertFalse(Billing.isBought());
        // Buying before any purchase exists leaves no thanks flag and no toast.
        activity.getBilling().buy(activity);
        assertFalse(Analytics.pr.contains("thanks"));
        assertNull(ShadowToast.getLatestToast());

        // A newly built Billing picks up the purchase, and since isBought is static the activity's
        // own Billing sees it too.
        IabHelper.addPurchase(new Purchase("ad_free", "You welcome!"));
        new Billing(activity, activity);
        assertTrue(Billing.isBought());
        activity.getBilling().buy(activity);
        assertTrue(Analytics.pr.getBoolean("thanks", false));
        assertEquals(1, ShadowToast.shownToastCount());
        // The thanks toast shows once; a repeated buy adds none.
        activity.getBilling().buy(activity);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void eachStartCountsOneLaunchUpToSeven() throws Exception {
        // Clearing the static checked flag after each launch lets the next start count again, as
        // AppTest does before each test; the eighth launch still reads 7.
        for (int i = 1; i <= 8; i++) {
            start();
            assertEquals(Math.min(i, 7), PreferenceManager.getDefaultSharedPreferences(launched.get()).getInt("appRater", 0));
            set(AppRater.class, "checked", false);
        }
    }

    @Test
    public void leaderboardsGetFinishedChallengeScoresOfEnglishAndRussian() throws Exception {
        MainActivity activity = start();
        // record maps language and side to a board: en has no suffix, ru adds _ru, and uk has no
        // board and throws.
        LeaderBoardHelper boards = new LeaderBoardHelper(null, activity);
        boards.record("en", 8, 120);
        boards.record("ru", 15, 300);
        assertEquals(Long.valueOf(120), Games.Leaderboards.best.get("leaderboard_8x8"));
        assertEquals(Long.valueOf(300), Games.Leaderboards.best.get("leaderboard_15x15_ru"));
        try {
            boards.record("uk", 8, 120);
            fail("uk has no leaderboard");
        } catch (Exception expected) {
        }

        Games.Leaderboards.best.clear();
        // sendRecord submits only when played and challenge are both true, so the first two calls
        // leave the boards empty.
        PlayInfo info = new PlayInfo(activity);
        info.score = 77;
        info.challenge = true;
        info.sendRecord(null);
        assertTrue(Games.Leaderboards.best.isEmpty());
        info.played = true;
        info.challenge = false;
        info.sendRecord(null);
        assertTrue(Games.Leaderboards.best.isEmpty());
        info.challenge = true;
        info.setSize(6);
        info.sendRecord(null);
        // A finished challenge game goes to the common board and to the board for its side.
        assertEquals(Long.valueOf(77), Games.Leaderboards.best.get("leaderboard_common"));
        assertEquals(Long.valueOf(77), Games.Leaderboards.best.get("leaderboard_6x6"));
        info.lang = "ru";
        info.score = 90;
        info.sendRecord(null);
        // With lang ru the side's board takes the _ru suffix.
        assertEquals(Long.valueOf(90), Games.Leaderboards.best.get("leaderboard_6x6_ru"));
    }

    @Test
    public void analyticsStartsWithTheAppAndLogsEvents() {
        start();
        // The Application's onCreate has initialised the helper before the activity starts.
        assertNotNull(FirebaseHelper.getInstance().getmFirebaseAnalytics());
        Bundle values = new Bundle();
        values.putInt("size", 8);
        FirebaseHelper.getInstance().logEvent("game_won", values);
        boolean logged = false;
        // The event shows in the log under the FirebaseAnalytics tag with its name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            logged |= item.msg.contains("game_won");
        }
        assertTrue(logged);
    }
}
