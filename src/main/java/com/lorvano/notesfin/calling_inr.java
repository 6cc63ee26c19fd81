/*
 * Host callbacks for folder work. Four of its eight methods receive a Cursor; from_adpter instead
 * passes a folder name with allfoldernames.
 */
package com.lorvano.notesfin;

import android.database.Cursor;

interface calling_inr {
    void start_activtiy();
    void end_activity(Cursor cursor,String allfoldersnames);
    void start_at_insert();
    void inserted_completed(Cursor cursor,String nameoffolder);
    void from_adpter(String foldername,String allfoldernames);
    void start_at_deletion();
    void tak_deleted(Cursor cursor);
    void flage_update_completed(Cursor cursor);
}
