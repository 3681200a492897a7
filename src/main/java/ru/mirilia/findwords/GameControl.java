package ru.mirilia.findwords;

/**
 * What the screens ask of the activity that hosts them; MainActivity implements it.
 */
public interface GameControl {
    void onExitRequested();

    PlayInfo onGetPlayInfoRequested();

    void onSetPlayInfoRequested(PlayInfo playInfo);

    void onSelectLevelRequested();

    void onStartGameRequested();

    void onFeedBackRequested();

    void onWinRequested();

    boolean isConnected();

    void onShowAchievementsRequested();

    void onShowAllRecordsRequested();

    void changeLang();

    Billing getBilling();
}
