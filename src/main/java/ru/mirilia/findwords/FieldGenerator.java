/*
 * Builds a square letter grid for a word-search game on a background thread and reports each
 * placed word, then the finish, back to the UI thread through FieldGenResults. run() pools the
 * word resource arrays and keeps drawing random words. Depending on the build flavor, it places
 * each one in a straight line or as a worm path of neighbouring cells, and stops when a Handler
 * fires genCompleted after the given time. Cells that are still blank are then filled with random
 * letters of the localized alphabet. The grid lives in the static chars array, which the
 * constructor resets and which vector2word and worm2word read to turn a player's selection back
 * into a word.
 */
package ru.mirilia.findwords;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.util.Log;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.mirilia.findwords.tools.Helper;

public class FieldGenerator extends Thread {
    /**
     * Grid indexed as [x][y], where a space marks an empty cell; being static, each new
     * FieldGenerator replaces the grid that vector2word and worm2word read.
     */
    public static char[][] chars; // поле, для генератора
    private static String TAG = "FieldGenerator";
    /**
     * Limit checked by chkLength: with 3, only the first three three-letter candidates checked in
     * a run can pass.
     */
    private static short MAX_SHORT = 3; //сколько трехбуквенных слов ставить на поле
    /**
     * Counts chkLength checks of three- and four-letter words, not successful placements; both
     * counters are reset at the start of run().
     */
    int shortCount;
    int count4;
    /**
     * Stop flag for the generation loop, set on the Handler's thread and read on this worker
     * thread, which is why it is atomic.
     */
    AtomicBoolean generated = new AtomicBoolean(false);
    Runnable genCompleted = new Runnable() {
        @Override
        public void run() {
            generated.set(true);
        }
    };
    /**
     * Created along with the object, so it posts to the looper of the thread that constructed the
     * generator, not to this worker thread.
     */
    private Handler handler = new Handler();
    FieldGenResults listener;
    private Context context;
    private int fieldSize;
    private long time;

    public FieldGenerator(Context context, int fieldSize, long time, FieldGenResults listener) {

        this.listener = listener;
        this.context = context;
        this.fieldSize = fieldSize;
        this.time = time;
        // The grid is reset when the generator is built rather than in run(), so readers of chars
        // see a blank grid from construction on.
        initChars();
    }

    @Override
    public void run() {
        shortCount = 0;
        count4 = 0;
        // Starts the time budget: the loop below keeps placing words until genCompleted fires,
        // however many words have been placed by then.
        handler.postDelayed(genCompleted, time);
        LinkedList<String> words = new LinkedList<>();

        // All length lists are pooled into one list, so every word is equally likely to be drawn
        // and each length comes up in proportion to its list size.
        words.addAll(Arrays.asList(context.getResources().getStringArray(R.array.words)));
        words.addAll(Arrays.asList(context.getResources().getStringArray(R.array.words_4)));
        words.addAll(Arrays.asList(context.getResources().getStringArray(R.array.words_5)));
        words.addAll(Arrays.asList(context.getResources().getStringArray(R.array.words_6)));
        words.addAll(Arrays.asList(context.getResources().getStringArray(R.array.words_7)));
        words.addAll(Arrays.asList(context.getResources().getStringArray(R.array.words_8)));

        Random random = new Random(System.currentTimeMillis());

        while (!generated.get()) {
            // A word leaves the pool only once it is placed; a rejected word stays and may be
            // drawn again.
            int i = random.nextInt(words.size());
            String s = words.get(i).toUpperCase();

            if (Helper.chkFlavor("line")) {
                if (insertWordLine(s)) {
                    addWord2List(s);
                    words.remove(i);
                }
            } else {
                if (insertWordWorm(s)) {
                    addWord2List(s);
                    words.remove(i);
                }
            }
        }

        // Filler letters go in only after the time limit, so they never block a word placement.
        fillEmptyChars();

        ((Activity) context).runOnUiThread(new Runnable() {
            // The context must be an Activity; the finish callback is queued on its UI thread
            // behind every addWord2List post already queued.
            @Override
            public void run() {
                listener.genCompleted();
            }
        });
    }

    /**
     * Reads the straight line of cells from start to finish inclusive: letterCount is the larger
     * coordinate distance plus one, e.g. (1,1) to (4,4) gives differences 3 and 3, letterCount 4,
     * steps 1 and 1, reading (1,1), (2,2), (3,3), (4,4).
     */
    public static String vector2word(Point start, Point finish) {
        // Equal points return early, which also keeps letterCount - 1 from being zero in the
        // divisions below.
        if (start.equals(finish)) {
            return "";
        }

        int x_diff = finish.x - start.x;
        int y_diff = finish.y - start.y;

        int letterCount = Math.max(Math.abs(x_diff), Math.abs(y_diff)) + 1;
        int xStep = x_diff / (letterCount - 1);
        int yStep = y_diff / (letterCount - 1);

        String word = "";
        try {
            for (int i = 0; i < letterCount; i++) {
                word = word + chars[start.x + xStep * i][start.y + yStep * i];
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            word = "";
        }

        return word;
    }

    //Builds a word from the letters at the given points
    public static String worm2word(LinkedList<Point> words) {
        // Letters follow the list order, so the points must be in selection order and all inside
        // the grid.
        StringBuilder sb = new StringBuilder();
        for (Point p : words) {
            sb.append(chars[p.x][p.y]);
        }
        return sb.toString();
    }

    //не пуключатся, если поле заполнено полностью
    private void fillEmptyChars() {

        Random random = new Random(System.currentTimeMillis());

        // The locale is applied before the alphabet resource is read below, so the filler letters
        // come from whatever configuration Helper leaves in place.
        Helper.applyLocale(context);
        // LocaleList exists only from API 24, so the locale log is skipped on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = context.getResources().getConfiguration().getLocales();
            String loc = localeList.toString();
            Log.i("DEBUG_LOC", loc + "switchToFragment");
        }

        String alphabet = context.getResources().getString(R.string.alphabet).toUpperCase();
        int n = alphabet.length();

        //заполняем пробелы
        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                // Only cells still holding the blank marker are filled; letters of placed words
                // are kept.
                if (chars[i][j] == ' ')
                    chars[i][j] = alphabet.charAt(random.nextInt(n));
            }
        }
    }

    private void initChars() {
        chars = new char[fieldSize][fieldSize];

        for (int i = 0; i < fieldSize; i++) {
            for (int j = 0; j < fieldSize; j++) {
                chars[i][j] = ' ';
            }
        }
    }

    /**
     * Tries up to seven random start cells and directions and writes the word at the first try
     * where it fits; a false result means the grid is unchanged.
     */
    private boolean insertWordLine(String word) {
        if (!chkLength(word))
            return false;
        int x, y;
        int x_delta, y_delta;
        boolean rtn = false;

        Random random = new Random();
        int rand_direction;  // random direction
        int tries = 0;

        while (tries++ < 7)         // пробуем ка это дело раз в 7 разных стороны
        {
            x = random.nextInt(fieldSize);
            y = random.nextInt(fieldSize);
            rand_direction = random.nextInt(8);            // This should generate a random number between 0 and 7 (according to direction)

            //выбираем вектор & размеры delta (направление)
            switch (rand_direction) {
                case 0:                             //E
                    x_delta = 1;
                    y_delta = 0;
                    break;
                case 1:                             //NE
                    x_delta = 1;
                    y_delta = -1;
                    break;
                case 2:                             //N
                    x_delta = 0;
                    y_delta = -1;
                    break;
                case 3:                             //NW
                    x_delta = -1;
                    y_delta = -1;
                    break;
                case 4:                             //W
                    x_delta = -1;
                    y_delta = 0;
                    break;
                case 5:                             //SW
                    x_delta = -1;
                    y_delta = 1;
                    break;
                case 6:                             //S
                    x_delta = 0;
                    y_delta = 1;
                    break;
                default:                            //SE
                    x_delta = 1;
                    y_delta = 1;
                    break;
            }

            //проверяем на выход за границы поля
            if ((x + (x_delta * word.length()) >= -1) && (y + (y_delta * word.length()) >= -1)
                    && (x + (x_delta * word.length()) <= fieldSize) && (y + (y_delta * word.length()) <= fieldSize)) {
//проверяем пересечения
                boolean intersecting = false;
                // The bounds test just above checks one step past the last letter: a five-letter
                // word going west from x = 4 gives 4 - 5 = -1 and passes with its last letter at x
                // = 0, while x = 3 gives -2 and is rejected.
                for (int j = 0; j < word.length(); j++)  // check for intersections
                {
                    // A cell may be shared with an earlier word only when it already holds the
                    // same letter, which is how words cross.
                    if ((chars[x + (j * x_delta)][y + (j * y_delta)] != ' ') && (chars[x + (j * x_delta)][y + (j * y_delta)] != word.charAt(j))) {
                        intersecting = true;
                        break;
                    }
                }

                //words are not crossing
                if (!intersecting) {
                    // Letters are written only after every cell passed the check, so a rejected
                    // try leaves no partial word.
                    for (int j = 0; j < word.length(); j++)
                        chars[x + (j * x_delta)][y + (j * y_delta)] = word.charAt(j);
                    rtn = true;
                    break;                   // чтобы не вставлять еще раз в довесок..
                }
            }

        }// end while
        return rtn;
    }

    /**
     * Builds a path of adjacent cells, diagonals included, one letter at a time and writes the
     * word only once the whole path exists, so false leaves the grid unchanged; unlike
     * insertWordLine, each call picks just one start cell.
     */
    private boolean insertWordWorm(String word) {
        if (!chkLength(word)) return false;

        Random random = new Random();
        LinkedList<Point> points = new LinkedList<>();

        //choose a start point. Если буква ключевая, то искать такой старт для этого подбора букв.
        int x = random.nextInt(fieldSize);
        int y = random.nextInt(fieldSize);

        //если забиваем точку и она ключевая буква, то может отсутствовать слово в поле, поэто не забиваем а берем другую.
        if ((chars[x][y] == ' ') || (chars[x][y] == word.charAt(points.size()))) {
            // The start cell must be blank or already hold the first letter; otherwise the call
            // fails at once without trying another start.
            Point p = new Point();
            p.x = x;
            p.y = y;
            points.add(p);
        } else {
            return false;
        }

        //связваем все точки пока слово не исчерпается
        while (points.size() < word.length()) {
            int x_delta, y_delta;
            boolean ok = false;     //из 5ти попыток подбора точки успешная = true; когда слово "обыграло" змейка
            Point p = new Point();
            // Each following letter gets five random tries, and a zero offset is skipped but still
            // uses up one of them.
            for (int i = 1; (i <= 5) && (!ok); i++) //сделать 5 попыток подобрать следущую точку
            {
                //сдвигаем точку
                random.setSeed(System.currentTimeMillis() + random.nextInt());
                // Offsets of -1, 0 or 1 on each axis reach the eight neighbours of the last path
                // cell.
                x_delta = random.nextInt(3) - 1;
                y_delta = random.nextInt(3) - 1;
//проверка на пустую delta - отсутствие перемещения.
                if ((x_delta == 0) && (y_delta == 0))
                    continue;

                p.x = points.get(points.size() - 1).x + x_delta;
                p.y = points.get(points.size() - 1).y + y_delta;

                // первая проверка - за границы .. типа не ушла ли она из своего поля жизнеобеспечения :)
                if ((p.x < fieldSize) && (p.y < fieldSize) && (p.x >= 0) && (p.y >= 0)) {

                    boolean intersect = false;
                    for (Point k : points) {          // проверка на пересечения
                        // Point equality compares coordinates, so the path never visits the same
                        // cell twice.
                        if (k.equals(p)) {
                            intersect = true;
                            break;
                        }
                    }

                    if (!intersect) // если точка попала на поле и не пересеклась, то можно ее брать в путь.
                    { // тут нужно проверить совпадение с ключевой буквой
                        // As with straight words, an occupied cell is usable only if it already
                        // holds the letter needed at this position.
                        if ((chars[p.x][p.y] == ' ') || (chars[p.x][p.y] == word.charAt(points.size()))) {
                            ok = true;
                            points.add(p);
                        }
                    }
                }
            }// FOR
            // When all five tries fail the path is abandoned, and nothing of it has been written
            // to the grid.
            if ((!ok) && (points.size() < word.length())) //проиграли
            {
                return false;
            }
        }

        //если справились, то вставляем слово в поле змейкой
        for (int i = 0; i <= word.length() - 1; i++) {
            Point p = points.get(i);
            chars[p.x][p.y] = word.charAt(i);
        }
        return true;
    }

    /**
     * run() executes on the worker thread, so the callback is posted to the Activity's UI thread.
     */
    private void addWord2List(final String word) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.addWord2List(word);
            }
        });
    }

    /**
     * Called before every placement attempt, and its counters grow on each check even when
     * placement then fails. Words longer than the grid side never fit. A three-letter word needs
     * shortCount below MAX_SHORT and then also falls into the four-letter case. There, a word
     * passes while count4 was at most fieldSize, so on a 5-wide grid the first six checks reaching
     * that case pass.
     */
    private boolean chkLength(String s) {
        if (s.length() > fieldSize)
            return false;

        switch (s.length()) {
            case 3:
                if ((shortCount++ >= MAX_SHORT))
                    return false;   //оставшиеся 3х сожно брать из четырех
                // three-letter words also count toward the four-letter limit
            case 4:
                if (count4++ <= fieldSize) {
                    break;
                } else
                    return false;
            default:
                break;
        }

        return true;
    }

    private void makeLogo() {
        chars[0][0] = 'S';
        chars[1][0] = 'U';
        chars[2][0] = 'P';
        chars[3][0] = 'X';
        chars[4][0] = 'R';

        chars[0][2] = 'W';
        chars[1][2] = 'O';
        chars[2][2] = 'R';
        chars[3][2] = 'D';
        chars[4][2] = 'S';
        chars[4][2] = 'S';

        chars[0][3] = 'W';
        chars[1][3] = 'O';
        chars[2][1] = 'M';
        chars[0][1] = 'G';
        chars[1][1] = 'A';
        chars[3][1] = 'E';
        chars[4][1] = 'S';

        chars[0][4] = 'P';
        chars[1][4] = 'U';
        chars[2][4] = 'Z';
        chars[2][3] = 'Z';
        chars[3][3] = 'L';
        chars[4][3] = 'E';
        chars[3][4] = 'X';
        chars[4][4] = 'S';
        addWord2List("SUPER");
        addWord2List("GAMES");
        addWord2List("WORDS");
        addWord2List("PUZZLE");
        addWord2List("A");
        addWord2List("WORM");
    }

    private void makePromo() {
        chars[0][1] = 'W';
        chars[1][0] = 'O';
        chars[2][1] = 'R';
        chars[3][2] = 'D';
        chars[4][1] = 'S';

        chars[5][0] = 'W';
        chars[6][1] = 'O';
        chars[7][2] = 'R';
        chars[8][1] = 'M';

        chars[0][0] = 'P';
        chars[1][1] = 'U';
        chars[2][2] = 'Z';
        chars[3][1] = 'Z';
        chars[4][0] = 'L';
        chars[5][1] = 'E';
        chars[6][2] = 'G';
        chars[7][1] = 'A';

        chars[8][0] = 'E';
        chars[6][0] = 'A';
        chars[7][0] = 'R';
        chars[4][2] = 'O';
        chars[5][2] = 'K';
        chars[2][0] = 'F';
        chars[3][0] = 'C';
        chars[0][2] = 'J';
        chars[1][2] = 'R';
        chars[8][2] = 'X';

        addWord2List("WORDS");
        addWord2List("WORM");
        addWord2List("PUZZLE");
        addWord2List("GAME");
        addWord2List("A");
    }

    /**
     * FieldGenerator calls these on the Activity's UI thread: addWord2List once per placed word,
     * then genCompleted once the grid is filled.
     */
    public interface FieldGenResults {
        void addWord2List(String word);

        void genCompleted();
    }

}
