package com.lorvano.notesfin;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.List;

/** Keeps each string that the app draws, so a test can read what an export printed. */
@Implements(Canvas.class)
public class RecordingCanvas extends ShadowLegacyCanvas {
    static final List<String> drawn = new ArrayList<>();

    @Implementation
    @Override
    protected void drawText(String text, float x, float y, Paint paint) {
        drawn.add(text);
        super.drawText(text, x, y, paint);
    }
}
