/*
 * Single activity that hosts every screen in one container and is the GameControl hub the
 * fragments call back into. It holds one instance of each fragment and replaces the container
 * content on each request. It records the visible screen in frame, so the back button can step
 * from results or play to level selection and from there to the menu. It also owns the shared
 * PlayInfo that fragments borrow and return, and the Billing object; isSignedIn returns false, so
 * isConnected does too.
 */
package ru.mirilia.findwords;

import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

import ru.mirilia.findwords.tools.Helper;

public class MainActivity extends FragmentActivity implements GameControl, Billing.OnBillingResults {

    /**
     * Names the visible screen; switchToFragment keeps it in step and onBackPressed reads it.
     */
    enum Frame {
        MAIN_MENU,
        LEVEL_SELECTOR,
        PLAYING,
        RESULTS,
        FEEDBACK
    }

    FeedbackFragment mFragmentFeedback;
    Frame frame = Frame.MAIN_MENU;
    private static String TAG = "MainActivity";
    private static int RC_SIGN_IN = 9001;
    private static final int RC_UNUSED = 5001;
    MenuFragment mFragmentMenu;
    LevelSelectorFragment mFragmentLevelSelector;
    PlayingFragment mFragmentPlaying;
    ResultsFragment mFragmentResults;
    PlayInfo playInfo;
    private boolean mResolvingConnectionFailure = false;
    private boolean mAutoStartSignInFlow = true;
    boolean mExplicitSignOut = false;
    boolean mInSignInFlow = false;
    Billing billing;
    private boolean mSignInClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // changeLang applies the locale before setContentView, so the layout inflates under it;
        // the fragments it builds are replaced by the fresh set from initFragments below.
        changeLang();

        setContentView(R.layout.activity_main);
        initFragments();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragmentMenu).commit();

        // Created during onCreate, before any fragment's onStart asks for it through
        // onGetPlayInfoRequested.
        playInfo = new PlayInfo(this);

        billing = new Billing(this, this);
        billing.setListener(this);
        AppRater app_rater = new AppRater();
        app_rater.check(this);
    }

    /**
     * Each call creates new fragment objects, so earlier instances no longer match the comparisons
     * in switchToFragment; the playing fragment also receives this activity.
     */
    private void initFragments() {
        mFragmentMenu = new MenuFragment();
        mFragmentLevelSelector = new LevelSelectorFragment();
        mFragmentPlaying = new PlayingFragment();
        mFragmentResults = new ResultsFragment();
        mFragmentFeedback = new FeedbackFragment();
        mFragmentMenu.setListener(this);
        mFragmentLevelSelector.setListener(this);
        mFragmentPlaying.setListener(this);
        mFragmentResults.setListener(this);
        mFragmentPlaying.setActivity(this);
    }


    @Override
    public void onBackPressed() {

        switch (frame) {
            case RESULTS:
                switchToFragment(mFragmentLevelSelector);
                break;
            case LEVEL_SELECTOR:
                switchToFragment(mFragmentMenu);
                break;
            case PLAYING:
                switchToFragment(mFragmentLevelSelector);
                break;
            case MAIN_MENU:
                // On the menu, back runs the default handling and then finishes the activity.
                super.onBackPressed();
                onExitRequested();
                break;
            case FEEDBACK:
                switchToFragment(mFragmentMenu);
                break;
            default:
                switchToFragment(mFragmentMenu);
                Log.e(TAG, "UNKNOWN frame on onBackPressed!");
                break;
        }
    }

    void switchToFragment(Fragment fragment) {
        Helper.applyLocale(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();

        // Fragment equality is identity, so only the instances held in these fields update frame,
        // and any other fragment leaves it as it was.
        if (fragment.equals(mFragmentLevelSelector))
            frame = Frame.LEVEL_SELECTOR;
        if (fragment.equals(mFragmentPlaying))
            frame = Frame.PLAYING;
        if (fragment.equals(mFragmentResults))
            frame = Frame.RESULTS;
        if (fragment.equals(mFragmentMenu))
            frame = Frame.MAIN_MENU;
        if (fragment.equals(mFragmentFeedback))
            frame = Frame.FEEDBACK;

        Log.i("DEBUG_LOC", Locale.getDefault().toString() + " switchToFragment" + " " + frame.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = this.getResources().getConfiguration().getLocales();
            String loc = localeList.toString();
            Log.i("DEBUG_LOC", loc + "switchToFragment");
        }
    }

    @Override
    public void onExitRequested() {
        finish();
    }

    @Override
    public PlayInfo onGetPlayInfoRequested() {
        return playInfo;
    }

    @Override
    public void onSetPlayInfoRequested(PlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    @Override
    public void onSelectLevelRequested() {
        switchToFragment(mFragmentLevelSelector);
    }

    @Override
    public void onStartGameRequested() {
        // The playing screen is shown first, and the locale is applied again just before newGame
        // starts.
        switchToFragment(mFragmentPlaying);
        Helper.applyLocale(this);
        mFragmentPlaying.newGame(this);
    }

    @Override
    public void onFeedBackRequested() {
        switchToFragment(mFragmentFeedback);
    }

    @Override
    public void onWinRequested() {
        // The local record is saved before the results screen is shown.
        playInfo.saveLocalRecord();

        switchToFragment(mFragmentResults);
    }

    @Override
    public boolean isConnected() {
        return isSignedIn();
    }

    @Override
    public void onShowAchievementsRequested() {

    }

    @Override
    public void onShowAllRecordsRequested() {

    }

    @Override
    public void onBullingResults() {

    }

    @Override
    public void changeLang() {
        // Rebuilds every fragment after applying the locale and returns to the menu, dropping
        // whatever screen was showing.
        Helper.applyLocale(this);
        initFragments();
        switchToFragment(mFragmentMenu);

    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onStart.
        Helper.setListener(null);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Helper.setListener(this);
    }

    @Override
    public Billing getBilling() {
        return billing;
    }

    private boolean isSignedIn() {
        return false;
    }

}
