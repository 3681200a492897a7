/*
 * Draws the letter grid from FieldGenerator.chars into an offscreen bitmap and lets the user pick
 * words by dragging. The build flavor chooses either a straight line or a free "worm" path through
 * cells. Touch handlers snap finger positions to cell centres in pixels, turn them into cell
 * indices and ask the WordsChecker listener whether the selection is a word. An accepted stroke is
 * painted into the bitmap, the letters are redrawn over it and the brush moves to the next colour.
 * onSizeChanged must run before initDraw, because initDraw clears and draws on the canvas created
 * there.
 */
package ru.mirilia.findwords;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import java.util.Collections;
import java.util.LinkedList;

import ru.mirilia.findwords.tools.Helper;

public class DrawingView extends View {
	private static String TAG="DrawingView";
	private boolean inited = false;
	private int charSize;
	// max distance from a cell's center at which a worm move still picks that cell
	private int charActiveZone;
	private int fieldSize, fieldSizePx;
	private Point lineStart, lastEnd;
	private Path drawPath;
	private Paint drawPaint, canvasPaint;
	private Canvas drawCanvas;
	private Bitmap canvasBitmap;
	private LinkedList<Point> wormPath;
	private LinkedList<Integer> colorsList = new LinkedList<>();
	private short color_num = 0;
	private WordsChecker listener;

	public interface WordsChecker {
		boolean checkLine(Point startChar, Point charEnd);

		boolean checkWorm(LinkedList<Point> list);

		void selecting(boolean isSelecting, String str);
	}

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initDraw(int size, WordsChecker listener) {
		clear();
		Point p = new Point();
		((Activity) super.getContext()).getWindowManager().getDefaultDisplay()
				.getSize(p);
		// Cell size comes from the display width: 1080 px over 10 cells gives charSize 108 and
		// charActiveZone 37.
		charSize = p.x / size;
		charActiveZone = (int) (charSize / 2.9);
		fieldSizePx = p.x;
		this.listener = listener;
		fieldSize = size;
		TypedArray brashes = getResources().obtainTypedArray(
				R.array.brash_colors);
		// Colours are appended to colorsList on each initDraw call and then shuffled;
		// randBrashColor cycles through them in that order.
		for (int i = 0; i < brashes.length(); i++) {
			colorsList.add(brashes.getColor(i, 0));
		}
		Collections.shuffle(colorsList);
		brashes.recycle();
		setupDrawing();
		drawChars();
		inited = true;
	}

	private void drawChars() {
		Paint paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.BLACK);
		paint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto_font));
		paint.setAntiAlias(true);
		paint.setTextSize(1 + (int) Math.abs(charSize / 1.2));
		Rect bounds = new Rect();
		paint.getTextBounds("A", 0, 1, bounds);
		// Centres each letter in its cell. A glyph's exactCenterY is negative (above the
		// baseline), so subtracting it moves the baseline down by half the glyph height.
		int x_offset = (charSize / 2), y_offset = (int) ((charSize / 2) - bounds
				.exactCenterY());
		// m is the column (x) and n the row (y), so chars is indexed [x][y].
		for (int m = 0; m < fieldSize; m++) {
			for (int n = 0; n < fieldSize; n++) {
				drawCanvas.drawText(String.valueOf(FieldGenerator.chars[m][n]),
						x_offset + (m * charSize), y_offset + (n * charSize),
						paint);
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(Helper.chkFlavor("line"))
			return onTouchEventLine(event);
		if(Helper.chkFlavor("worm"))
			return onTouchEventWorm(event);
		Log.e(TAG,"Unknown flavor!");
		return false;
	}

	private boolean onTouchEventLine(MotionEvent event) {
		if (!inited)
			return true;
		float x = event.getX();
		float y = event.getY();
		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;
		// Clamping to the start of the last cell before snapping keeps both axes inside the grid:
		// with charSize 108 and 10 cells, x 1070 becomes 972, whose centre is 1026.
		if (y > charSize * (fieldSize - 1))
			y = charSize * (fieldSize - 1);
		if (x > charSize * (fieldSize - 1))
			x = charSize * (fieldSize - 1);
		x = getCenter(x);
		y = getCenter(y);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				listener.selecting(true, "");
				lineStart = new Point((int) x, (int) y);
				drawPath.moveTo(x, y);
				lastEnd = new Point((int) x, (int) y);
				break;
			case MotionEvent.ACTION_MOVE:
				Point lineEnd;
				lineEnd = checkLine(lineStart, new Point((int) x, (int) y));
				// The path and the displayed word are rebuilt only when the snapped end moves to
				// another cell.
				if (!lineEnd.equals(lastEnd)) {
					drawPath.reset();
					drawPath.moveTo(lineStart.x, lineStart.y);
					drawPath.lineTo(lineEnd.x, lineEnd.y);
					lastEnd = lineEnd;
					listener.selecting(true, FieldGenerator.vector2word(fieldP2charP(lineStart), fieldP2charP(lineEnd)));
				}
				break;
			case MotionEvent.ACTION_UP:
				lineEnd = checkLine(lineStart, new Point((int) x, (int) y));
				Point startChar, endChar;
				startChar = fieldP2charP(lineStart);
				endChar = fieldP2charP(lineEnd);
				// A tap on a single cell ends the selection without checking a word.
				if (startChar.equals(endChar)) {
					listener.selecting(false, "");
					return true;
				}
				if (listener.checkLine(startChar, endChar)) {
					// An accepted line is burnt into the bitmap, and the letters are drawn again
					// on top so the stroke does not hide them. The next stroke then gets a new
					// colour.
					drawCanvas.drawPath(drawPath, drawPaint);
					drawChars();
					randBrashColor();
				}
				listener.selecting(false, FieldGenerator.vector2word(startChar, endChar));
				drawPath.reset();
				break;
			default:
				// Other actions are not consumed here.
				return false;
		}
		invalidate();
		return true;
	}
	private boolean onTouchEventWorm(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;
		if (y > charSize * (fieldSize - 1))
			y = charSize * (fieldSize - 1);
		if (x > charSize * (fieldSize - 1))
			x = charSize * (fieldSize - 1);
		x = getCenter(x);
		y = getCenter(y);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			lineStart = new Point((int) x, (int) y);
			wormPath = new LinkedList<>();
			wormPath.add(lineStart);
			drawPath.reset();
			lastEnd = new Point((int) x, (int) y);
			listener.selecting(true, "");
			break;

		case MotionEvent.ACTION_MOVE:
			// Uses the raw, unclamped touch point. A cell is taken only when the finger is within
			// charActiveZone of its centre on both axes, so sliding past a cell corner does not
			// pick up a diagonal neighbour.
			if (isActiveZone(event.getX(), event.getY())) {
				Point cursorPos = new Point();
				cursorPos.x = (int) getCenter(x);
				cursorPos.y = (int) getCenter(y);
				// lastEnd holds the cell last added, so staying inside one cell adds nothing.
				// Returning later to an earlier cell adds it again, since only consecutive repeats
				// are blocked.
				if (!cursorPos.equals(lastEnd)) {
					lastEnd = cursorPos;
					drawPath.reset();
					if(!cursorPos.equals(wormPath.get(wormPath.size() - 1))){
						wormPath.add(cursorPos);
						listener.selecting(false, FieldGenerator.worm2word(wormPath2wordPath()));
					}
					drawWorm();
					listener.selecting(true, FieldGenerator.worm2word(wormPath2wordPath()));
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			listener.selecting(false, FieldGenerator.worm2word(wormPath2wordPath()));
			// The listener receives cell indices, not pixel positions.
			if (listener.checkWorm(wormPath2wordPath())) {
				drawCanvas.drawPath(drawPath, drawPaint);
				drawChars();
				randBrashColor();
			}
			drawPath.reset();
			break;

		default:
			return false;
		}
		invalidate();
		return true;
	}

	/**
	 * Snaps a coordinate to the centre of its cell using integer steps: with charSize 108, 200
	 * lies in cell 1 and becomes 108 + 54 = 162.
	 */
	private float getCenter(float z) {
		int charPos = (int) Math.abs(z / charSize);
		return charPos * charSize + charSize / 2;
	}

	/**
	 * With charSize 108 and a zone of 37, x 150 is 12 px from centre 162 and counts, while x 120
	 * is 42 px away and does not.
	 */
	private boolean isActiveZone(float x, float y) {
		x = Math.abs(getCenter(x) - x);
		y = Math.abs(getCenter(y) - y);
		if (x > charActiveZone || y > charActiveZone)
			return false;
		return true;
	}

	/**
	 * Each segment is followed by moveTo, so every segment is its own contour and the round caps
	 * make them look joined. The first zero-length lineTo gives a dot when the worm has only one
	 * cell.
	 */
	private void drawWorm() {
		drawPath.reset();
		Point l = wormPath.get(0);
		drawPath.moveTo(l.x, l.y);
		drawPath.lineTo(l.x, l.y);
		for (int i = 0; i < wormPath.size(); i++) {
			l = wormPath.get(i);
			drawPath.lineTo(l.x, l.y);
			drawPath.moveTo(l.x, l.y);
		}

	}

	/**
	 * Maps pixel centres to cell indices: (162, 54) with charSize 108 becomes (1, 0).
	 */
	private LinkedList<Point> wormPath2wordPath() {
		LinkedList<Point> list = new LinkedList<>();
		for (Point p : wormPath) {
			Point p1 = new Point();
			p1.x = p.x / charSize;
			p1.y = p.y / charSize;
			list.add(p1);
		}
		return list;
	}

	// snaps the end of a drag to a horizontal, vertical or diagonal line from start
	private Point checkLine(Point start, Point end) {
		if (start.equals(end))
			return start;
		// Both points are cell centres. From (54,54) to (378,162) with 108 px cells, length is
		// 325, k_x is 1 and k_y is 0, giving (379,54), which is cell (3,0). The extra pixel stays
		// inside the target cell.
		int length = Math.max(Math.abs(start.x - end.x), Math.abs(start.y - end.y)) + 1;
		int cells_x = Math.abs((start.x - end.x) / charSize);
		int cells_y = Math.abs((start.y - end.y) / charSize);
		int end_x, end_y;
		// With at least two cells of offset on both axes, the line is forced diagonal at the
		// shorter length, which keeps it inside the grid.
		if (cells_x > 1 && cells_y > 1) {
			// From (54,54) to (378,270) the offsets are 3 and 2 cells, so length is 217 and the
			// end (271,271) lands in cell (2,2).
			length = Math.min(Math.abs(start.x - end.x), Math.abs(start.y - end.y)) + 1;
			if (end.x > start.x)
				end_x = start.x + length;
			else
				end_x = start.x - length;
			if (end.y > start.y)
				end_y = start.y + length;
			else
				end_y = start.y - length;
			return new Point(end_x, end_y);
		}
		int dx = end.x - start.x;
		int dy = end.y - start.y;
		// Integer division happens before the float conversion, so each factor is -1, 0 or 1. Only
		// an axis whose offset equals the larger one moves: a two-by-one cell drag becomes
		// horizontal or vertical, and equal one-cell offsets give a one-step diagonal.
		float k_x = dx / (length - 1);
		float k_y = dy / (length - 1);
		return new Point(start.x + (Math.round(k_x)) * length, start.y + (Math.round(k_y)) * length);
	}

	public void clear() {
		// drawCanvas exists only after onSizeChanged, so this needs a view that has been sized.
		drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!inited) {
			super.onDraw(canvas);
			return;
		}
		// The bitmap holds the letters and the accepted strokes; the live selection path is drawn
		// over it on every frame.
		canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
		canvas.drawPath(drawPath, drawPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new blank bitmap replaces the old one, so earlier letters and strokes are not carried
		// over to the new size.
		canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawCanvas = new Canvas(canvasBitmap);
	}

	private void setupDrawing() {
		drawPath = new Path();
		drawPaint = new Paint();
		// colorsList must already be filled; with an empty list, get throws.
		randBrashColor();
		// With charSize 108 the stroke is 66 px wide, narrower than a cell.
		drawPaint.setStrokeWidth((int) (charSize / 1.63));
		drawPaint.setDither(true);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setPathEffect(new CornerPathEffect(10));
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		canvasPaint = new Paint(Paint.DITHER_FLAG);
		drawPaint.setAntiAlias(true);
	}

	private Point fieldP2charP(Point p) {
		return new Point(p.x / charSize, p.y / charSize);
	}

	private void randBrashColor() {
		// color_num wraps to 0 once it reaches the list size, so colours repeat in the shuffled
		// order.
		if (color_num == colorsList.size())
			color_num = 0;
		drawPaint.setColor(colorsList.get(color_num++));
	}

}
