package com.lorvano.notesfin;

import android.database.Cursor;

/**
 * Mirrors borrower_worker_callback. Here starting_activity receives a permition string in place
 * of a folder name.
 */
interface lender_worker_callback {
    void startacti();
    void starting_activity(Cursor cursor, String permition, int pos);
    void completed(Cursor cursor);
    void startofactivity_at1_1();
}
