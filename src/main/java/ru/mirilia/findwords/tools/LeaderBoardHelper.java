/*
 * Submits scores to Google Play Games leaderboards, one per board size from 5 to 15 for each of
 * two languages. The constructor maps sizes to the string resources that hold leaderboard ids.
 * record picks the map by language and submits through the given API client.
 */
package ru.mirilia.findwords.tools;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.HashMap;

import ru.mirilia.findwords.R;

public class LeaderBoardHelper {

    HashMap<Integer, Integer> lb_en;
    HashMap<Integer, Integer> lb_ru;

    Context context;
    GoogleApiClient client;

    public LeaderBoardHelper(GoogleApiClient client, Context context) {
        this.context = context;
        this.client = client;

        lb_en = new HashMap<Integer, Integer>();
        lb_ru = new HashMap<Integer, Integer>();

        lb_en.put(5, R.string.leaderboard_5x5);
        lb_en.put(6, R.string.leaderboard_6x6);
        lb_en.put(7, R.string.leaderboard_7x7);
        lb_en.put(8, R.string.leaderboard_8x8);
        lb_en.put(9, R.string.leaderboard_9x9);
        lb_en.put(10, R.string.leaderboard_10x10);
        lb_en.put(11, R.string.leaderboard_11x11);
        lb_en.put(12, R.string.leaderboard_12x12);
        lb_en.put(13, R.string.leaderboard_13x13);
        lb_en.put(14, R.string.leaderboard_14x14);
        lb_en.put(15, R.string.leaderboard_15x15);


        lb_ru.put(5, R.string.leaderboard_5x5_ru);
        lb_ru.put(6, R.string.leaderboard_6x6_ru);
        lb_ru.put(7, R.string.leaderboard_7x7_ru);
        lb_ru.put(8, R.string.leaderboard_8x8_ru);
        lb_ru.put(9, R.string.leaderboard_9x9_ru);
        lb_ru.put(10, R.string.leaderboard_10x10_ru);
        lb_ru.put(11, R.string.leaderboard_11x11_ru);
        lb_ru.put(12, R.string.leaderboard_12x12_ru);
        lb_ru.put(13, R.string.leaderboard_13x13_ru);
        lb_ru.put(14, R.string.leaderboard_14x14_ru);
        lb_ru.put(15, R.string.leaderboard_15x15_ru);

    }

    /**
     * Only "en" and "ru" are accepted, and any other code throws. A size outside 5 to 15 has no
     * entry, so unboxing the null id throws NullPointerException.
     */
    public void record(String lang, int size, int score) throws Exception {
        HashMap<Integer, Integer> map = null;
        if (lang.equals("en")) {
            map = lb_en;
        } else if (lang.equals("ru")) {
            map = lb_ru;
        }

        if(map == null) throw new Exception("Unknown lang for leader board.");
        // The map holds resource ids, so getString turns the entry into the leaderboard id string
        // before the score is submitted.
        Games.Leaderboards.submitScore(client, context.getString(map.get(size)), score);
    }
}
