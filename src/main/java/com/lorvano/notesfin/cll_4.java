package com.lorvano.notesfin;

import android.database.Cursor;

/**
 * Mirrors cll. Here starting_activity receives a permition string in place of a folder name.
 */
interface cll_4 {
    void startacti();
    void starting_activity(Cursor cursor, String permition, int pos);
    void completed(Cursor cursor);
    void startofactivity_at1_1();
}
