/*
 * Deletes one account record by key on a background thread: id 0 calls L_delete_record and id 1
 * calls B_delete_record. Afterwards update_deletion runs on the UI thread, and it runs even when
 * the id matches neither or the delete throws.
 */
package com.lorvano.notesfin;

import android.os.AsyncTask;

class _acc_delete_ops extends AsyncTask<Void, Void, Void> {


    private final String key;
    private final _DB_helper db_helper;
    private final int id;
    private final calladapter calladapter;


    _acc_delete_ops(String key, _DB_helper db_helper,int id, com.lorvano.notesfin.calladapter calladapter) {
        this.key = key;
        this.db_helper = db_helper;
        this.id=id;
        this.calladapter = calladapter;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Exceptions are swallowed so onPostExecute still notifies the callback.
        try {


            if (id==0){
                //delete for l
                db_helper.L_delete_record(key);
            }
            if (id==1){
                //delete for b
                db_helper.B_delete_record(key);
            }



        } catch (Exception e) {

        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            calladapter.update_deletion();
        } catch (Exception e) {

        }
    }
}
