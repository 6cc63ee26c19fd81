/*
 * Declares four callbacks an implementer provides: two take a Cursor for folder lookups, one
 * starts a worker and one ends an activity with string arguments.
 */
package com.lorvano.notesfin;

import android.database.Cursor;

interface Call_note_add {

    public void retrive_folder(Cursor cursor,String folder_key,String oldckahi);


    public void check_any_folder_exist(Cursor cursor);

    public void start_worker();

    public void end_activity(String oldkhata,String newkhata,String signal,String clickpossition);

}
