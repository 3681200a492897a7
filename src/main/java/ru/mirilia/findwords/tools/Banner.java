/*
 * A view that paints one drawable as its background and sizes itself to keep the drawable's aspect
 * ratio. Each constructor loads the same drawable and picks setBackground or the older
 * setBackgroundDrawable by API level, so the view can be built from code or inflated from XML.
 * onMeasure takes the offered width and derives the height from it.
 */
package ru.mirilia.findwords.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import ru.mirilia.findwords.R;

public class Banner extends View {
    private final Drawable logo;

    public Banner(Context context) {
        super(context);
        logo = context.getResources().getDrawable(R.drawable.playing_screen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(logo);
        } else {
            setBackgroundDrawable(logo);
        }
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        logo = context.getResources().getDrawable(R.drawable.playing_screen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(logo);
        } else {
            setBackgroundDrawable(logo);
        }

    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        logo = context.getResources().getDrawable(R.drawable.playing_screen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(logo);
        } else {
            setBackgroundDrawable(logo);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // A 400x100 drawable offered 1080 px gives 1080 * 100 / 400 = 270 px. Multiplying before
        // dividing keeps integer division from losing the ratio.
        int desiredHeight = desiredWidth * logo.getIntrinsicHeight() / logo.getIntrinsicWidth();
        setMeasuredDimension(desiredWidth, desiredHeight);
    }
}
