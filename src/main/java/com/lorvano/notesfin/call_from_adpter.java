/*
 * Callbacks a host implements for list actions and database work. sorting, updatation_compleated
 * and data_update may throw, so callers must handle exceptions.
 */
package com.lorvano.notesfin;

import android.database.Cursor;

interface call_from_adpter {
    void pre();
    void sorting(Cursor cursor,String sorted_or_nopt) throws Exception;
    void deletion_completed(String message);
    void add_clicked(String item, int pos);
    void delete_clicked(String item);
    void rename_clicked(String item, int pos);
    void updatation_compleated(String message,String note_name,String noteandall) throws Exception;
    void data_update(Cursor cursor,String all_nn) throws Exception;
    void updation_pre();
}
