/*
 * Holds the state and result of one game (field size, word count, score, speed tallies, language
 * and flags) and stores a finished result. The size is read from and written back to the
 * "fieldSize" preference, and getAllowedDelay derives the per-word time limit from it. A finished
 * result goes to the local "records" table, to the "notSynced" table, or through sendRecord to the
 * Games leaderboards. sendRecord submits only once played is set and only for challenge games.
 * syncNotSyncedRecords rebuilds a PlayInfo for each stored row, pushes it through sendRecord, then
 * clears the table.
 */
package ru.mirilia.findwords;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import ru.mirilia.findwords.tools.Helper;
import ru.mirilia.findwords.tools.LeaderBoardHelper;

public class PlayInfo {
    @SuppressWarnings("UnusedDeclaration")
    static String TAG = "PlayInfo";
    /**
     * Shared by all instances and created on the first challenge submission, so later submissions
     * reuse the client that was passed at that time.
     */
    static LeaderBoardHelper lbHelper;
    protected int size = 0;
    public int words = 0;
    public long tsStart = 0;
    public long time = 0;
    public int score = 0;
    public int fast = 0;
    public int norm = 0;
    public int slowly = 0;
    private long allowedDelay = 0;
    public boolean challenge = false;
    public boolean isPlaying = false;
    public boolean played = false;
    public String lang = "en";
    Context context;

    public PlayInfo(Context context) {
        this.context = context;
        // Starts at the stored "fieldSize" value, or 8 when none has been stored.
        size = Analytics.pr.getInt("fieldSize",8);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        // Resetting the cached delay makes the next getAllowedDelay call recompute it for the new
        // size.
        allowedDelay = 0;
        SharedPreferences.Editor prEdit = Analytics.pr.edit();
        prEdit.putInt("fieldSize",size);
        prEdit.apply();
    }

    public float getStars(){
        // Gives five stars once the average passes 50 points a word. Otherwise it is the integer
        // average divided by ten: a score of 375 over 10 words gives 37 / 10 = 3.7.
        if (score > words * 50) {
            return 5;
        } else {
            return score / words / 10f;
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public long getAllowedDelay(){
        // Cached until setSize changes the size. For size 8 it is (8 + 4) * 1000 = 12000 ms.
        if (allowedDelay == 0){
            allowedDelay = (size + 4) * 1000;
            Log.i("Score","allowedDelay=" + allowedDelay);
            return allowedDelay;
        } else {
            return allowedDelay;
        }
    }

    public void sendRecord(GoogleApiClient mGoogleApiClient) {
        // Nothing is sent for an unfinished or non-challenge game. The common leaderboard gets the
        // score first, then the helper records it per language and size, and failures there are
        // only printed.
        if (!played) return;
        if (challenge){
            //noinspection ConstantConditions
            Games.Leaderboards.submitScore(mGoogleApiClient, context.getString(R.string.leaderboard_common), score);
            try {
                if (lbHelper == null) lbHelper = new LeaderBoardHelper(mGoogleApiClient, context);
                lbHelper.record(lang, size, score);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveLocalRecord(){
        final ContentValues cv = new ContentValues();
        cv.put("score",score);
        cv.put("words",words);
        cv.put("lang",lang);
        cv.put("size",size);
        Helper.getDb().insert("records", null, cv);
    }

    public void saveNotSyncedRecord(){
        final ContentValues cv = new ContentValues();
        cv.put("score",score);
        cv.put("words",words);
        cv.put("lang",lang);
        cv.put("size",size);
        Helper.getDb().insert("notSynced", null, cv);
    }

    private void syncNotSyncedRecords(GoogleApiClient mGoogleApiClient) {
        final String[] columns = {"score", "words", "lang", "size"};
        final Cursor cursor = Helper.getDb().query("notSynced", columns, null, null, null, null, null);
        Log.i(TAG, String.format("Going to sync %d not synced records",cursor.getCount()));
        try {
            if (cursor.moveToFirst()){
                PlayInfo pi = cursor2playInfo(cursor);
                pi.sendRecord(mGoogleApiClient);
                while (cursor.moveToNext()){
                    pi = cursor2playInfo(cursor);
                    pi.sendRecord(mGoogleApiClient);
                }
            }
            // Reached only when every row was sent without throwing, so a failure keeps the rows
            // for a later attempt.
            Helper.getDb().delete("notSynced",null,null);
        } catch (Exception ignored) {
        }
        cursor.close();
    }

    private PlayInfo cursor2playInfo(Cursor cursor) {
        PlayInfo pi = new PlayInfo(context);
        // Both flags are set because sendRecord ignores results that are not challenge games or
        // not marked played.
        pi.challenge = true;
        pi.lang = cursor.getString(cursor.getColumnIndex("lang"));
        pi.size = cursor.getInt(cursor.getColumnIndex("size"));
        pi.words = cursor.getInt(cursor.getColumnIndex("words"));
        pi.score = cursor.getInt(cursor.getColumnIndex("score"));
        pi.played = true;
        return pi;
    }
}
