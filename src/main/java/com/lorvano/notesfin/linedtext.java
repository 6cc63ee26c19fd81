/*
 * Edit text that draws a ruled line under each text row, filling the whole view height even when
 * the text is short.
 */
package com.lorvano.notesfin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class linedtext extends AppCompatEditText {
    private final Rect mRect = new Rect();
    private final Paint mPaint = new Paint();

    public linedtext(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Changing the Line Color
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(getResources().getColor(R.color.Utext_));
    }
    @Override
    protected void onDraw(Canvas canvas) {
        int heignt=getHeight();
        int line_hight=getLineHeight();
        // Counts the rows that fit the height, using integer division, or the text's line count if
        // that is larger. Example: height 620 with line height 50 gives 12 rows, and 15 text lines
        // raise the count to 15.
        int count=heignt/line_hight;
        if (getLineCount()>count)
            count=getLineCount();
        Rect r = mRect;
        Paint paint = mPaint;
        int baseLine=getLineBounds(0,r);

        for (int i = 0; i < count; i++) {
            canvas.drawLine(r.left, baseLine + 1, r.right, baseLine + 1, paint);
            baseLine += getLineHeight();
        }
        // The lines are drawn before the text, so the text paints over them.
        super.onDraw(canvas);
    }
}
