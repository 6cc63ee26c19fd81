/*
 * Host callbacks for note lists. Click methods pass a name and position, while the end and sorted
 * methods hand back a Cursor with name strings.
 */
package com.lorvano.notesfin;

import android.database.Cursor;

interface call_n_from_adpater {
    void startactivit_y();
    void deletion_completed(String note);
    void delete_clicked(String name);
    void rename_clicked(String name, int position);
    void end_actity(Cursor cursor,String all_nts,String which_note,int pos,String filename);
    void end_activity_id_1(Cursor cursor,String allandnote,String todo,int pos);
    void sorted(Cursor cursor,String names,int pos);
    void update_name_s();
    void update_name_completed(String allnotesand_some_s,String message);
}
