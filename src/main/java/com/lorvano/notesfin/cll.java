package com.lorvano.notesfin;

import android.database.Cursor;

/**
 * Same method set as cll_4. Only starting_activity's second argument differs, a folder name here.
 */
interface cll {
    void startacti();
    void starting_activity(Cursor cursor,String foldername,int pos);
    void completed(Cursor cursor);
    void startofactivity_at1_1();
}
