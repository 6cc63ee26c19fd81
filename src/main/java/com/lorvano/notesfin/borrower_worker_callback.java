package com.lorvano.notesfin;

import android.database.Cursor;

/**
 * Same method set as lender_worker_callback. Only starting_activity's second argument differs, a
 * folder name here.
 */
interface borrower_worker_callback {
    void startacti();
    void starting_activity(Cursor cursor,String foldername,int pos);
    void completed(Cursor cursor);
    void startofactivity_at1_1();
}
