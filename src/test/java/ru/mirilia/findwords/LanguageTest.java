/*
 * Checks that the chosen language reaches the game: the dialog choice is stored as lang and shown
 * on the menu, the next field uses only that language's letters and word lists, and the records
 * header ends with the side and language code.
 */
package ru.mirilia.findwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ru.mirilia.findwords.tools.Helper;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends AppTest {

    @Test
    public void choosingRussianInTheDialogMakesARussianGame() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.tvChooseLanguage).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog lists three languages in this order, so item 1 is Russian.
        assertEquals(Arrays.asList("English", "Russian", "Ukrainian"), items(dialog));
        shadowOf(dialog).clickOnItem(1);
        idle(100);
        assertEquals("ru", Analytics.pr.getString("lang", null));
        assertEquals("Russian", text(activity, R.id.tvChooseLanguage));

        startGame(activity, 6);
        assertField(activity, "абвгдеёжзийклмнопрстуфхцчшщъыьэюя", "ru");
        findAll(activity, false);
        assertTrue(text(activity, R.id.tvRecordsHeader).endsWith("6x6 ru"));
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.llRecords)).getChildCount());

        // A second launch in the same test reads the stored choice back.
        MainActivity restarted = start();
        assertEquals("Russian", text(restarted, R.id.tvChooseLanguage));
    }

    @Test
    public void ukrainianBringsUkrainianWords() throws Exception {
        // Setting the language before launch skips the dialog.
        Helper.setLang("uk", false);
        MainActivity activity = start();
        assertEquals("Ukrainian", text(activity, R.id.tvChooseLanguage));
        startGame(activity, 7);
        assertField(activity, "абвгґдеєжзиіїйклмнопрстуфхцчшщьюя", "uk");
    }

    private static List<String> items(AlertDialog dialog) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getCount(); i++) items.add(dialog.getListView().getItemAtPosition(i).toString());
        return items;
    }

    /** Every letter of the field is of the alphabet and every hidden word is of the language's lists. */
    private static void assertField(MainActivity activity, String alphabet, String lang) {
        assertEquals(lang, activity.playInfo.lang);
        // Field letters are upper case, so the alphabet is upper-cased with the language's own
        // locale before each lookup.
        String upper = alphabet.toUpperCase(new Locale(lang));
        for (char[] column : FieldGenerator.chars) {
            for (char c : column) assertTrue(c + " is not of " + lang, upper.indexOf(c) >= 0);
        }
        Resources res = activity.getResources();
        List<String> known = new ArrayList<>();
        // Resources now resolve to the chosen language, so these arrays give its word lists.
        for (int id : new int[]{R.array.words, R.array.words_4, R.array.words_5, R.array.words_6, R.array.words_7, R.array.words_8}) {
            for (String word : res.getStringArray(id)) known.add(word.toUpperCase(new Locale(lang)));
        }
        for (String word : hiddenWords(activity)) assertTrue(word, known.contains(word));
        // The field must hide more than three words.
        assertTrue(hiddenWords(activity).size() > 3);
    }
}
