package com.lorvano.notesfin;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Folder, note and task lookups mostly compare UPPER(column) with an upper-cased argument, so
 * names match regardless of case. Borrower and lender lookups compare _id exactly.
 */
public class _DB_helper extends SQLiteOpenHelper {
    /**
     * Folder table: the folder name itself is stored in _id, so renaming a folder rewrites its
     * key. fo_date receives a long from fn_insert.
     */
    static final String FO_TABLE_Name = "fn_table",FO_ID = "_id",FO_DATE = "fo_date",FO_COUNT = "fo_count";
    static final String NO_TABLE_Name = "Nn_table",NO_ID = "_id",NO_name ="name",NO_FOname ="fname",
            NO_DATE ="no_date",NO_FLAG = "no_flag";
    /**
     * Saved editing position, written together with the content by update_not_to_content and read
     * back by get_note_content.
     */
    private static final String NO_CUR ="cursor_pss";
    private static final String TO_CName ="TO_table";
    /**
     * en_disable holds each task's enabled or disabled marker, read by getflag and rewritten by
     * update_enable_disable_flage.
     */
    static final String TO_ID ="_id",TO_key ="key_id",TO_CONTENT ="to_content",TO_ENDE =
            "en_disable";
    private static final String TO_date ="date",TO_fldr ="fname";
    /**
     * Borrower accounts. cr holds the account's running amount, replaced wholesale by
     * b_update_total; tcr and tdr hold totals set by b_update_drcr.
     */
    static final String B_TABLE_NAME = "Borrower_tb";
    static final String ID = "_id";
    static final String L_TABLE_NAME = "lender_tb";
    /**
     * Borrower ledger: its _id repeats the borrower's _id, so one account owns many rows, and
     * payment_flag splits them into the groups that B_mixquery returns.
     */
    private static final String B_mixTABLE = "mix_Borrow";
    static final String B_mixkey = "_id";
    static final String B_mixamt = "mixamt_B";
    static final String B_paymentflag = "payment_flag";
    static final String B_mixdate = "mixdate_B";
    static final String b_COLUMN_NAME = "name";
    static final String b_COLUMN_date = "date_time";
    static final String b_COLUMN_type = "type";
    static final String b__COLUMN_other = "other_details";
    static final String b__COLUMN_mobile = "mobile_no";
    static final String b_COLUMN_cr = "cr";
    static final String b_COLUMN_Tcr="tcr",b_COLUMN_Tdr ="tdr";
    static final String L_COLUMN_NAME = "name";
    static final String L_COLUMN_date = "date_time";
    static final String L_COLUMN_type = "type";
    static final String L__COLUMN_other = "other_details";
    static final String L__COLUMN_mobile = "mobile_no";
    static final String L_COLUMN_dr = "dr";
    static final String L_COLUMN_Tcr="tcr",L_COLUMN_Tdr ="tdr";
    /**
     * Lender ledger, laid out like the borrower ledger and keyed by the lender's _id.
     */
    private static final String L_mixTABLE = "mix_Lend";
    static final String L_mixkey = "_id";
    static final String L_mixamt = "mixamt_L";
    static final String L_paymentflag = "payment_flag";
    static final String L_mixdate = "mixdate_L";

    private static final String DATABASE_NAME = "notesfin_db";
    private static final String NO_CONTENT = "no_content";


    /**
     * Set only by update_folder_name and update_notes_name. The private helpers that read it are
     * valid only while one of those two methods holds it open.
     */
    private SQLiteDatabase mDatabase;
    private int mOpenCounter = 0;
    /**
     * A plain flag rather than a counter: set by every open, cleared by every closed(), so it
     * reflects the most recent call only.
     */
    private boolean isopend =false;

    /**
     * Schema version 1; raising this number makes the framework run onUpgrade on existing
     * installs.
     */
    _DB_helper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Every column is declared text, so amounts are stored as strings and parsed with
     * Double.parseDouble when read. Longs put into these columns are stored as text under SQLite's
     * TEXT affinity, so ORDER BY on a date compares strings, which matches numeric order only
     * while the digit counts are equal.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table " + FO_TABLE_Name + " ("+FO_ID+" text,"+FO_DATE+" text, "+FO_COUNT+" text" +
                ")");

        database.execSQL("create table "+NO_TABLE_Name+" ("+NO_ID+" text,"+NO_name+" text,"+NO_FOname+" text,"+NO_DATE
                +" text, "+NO_FLAG+" text, "+NO_CONTENT+" text, "+NO_CUR+" text)");

        database.execSQL("create table "+TO_CName+" ("+TO_ID+" text,"+TO_key+" text,"+TO_CONTENT+
                " text,"+TO_ENDE+" text,"+TO_date+" text,"+TO_fldr+" text)");

        database.execSQL("create table "+B_TABLE_NAME+" (" +
                "_id text,name text, mobile_no text, other_details text, type text, cr text, date_time text,tcr text" +
                ",tdr text)");

        database.execSQL("create table "+L_TABLE_NAME+" (" +
                "_id text,name text, mobile_no text, other_details text, type text, dr text, date_time text,tcr text" +
                ",tdr text)");
        //table for adding mixed data for borrower
        database.execSQL("create table "+B_mixTABLE+" ("+B_mixkey+" text,"+B_mixamt+" text,"+B_paymentflag+" text,"+B_mixdate+
                " text)");
        //table for adding mixed data for lender
        database.execSQL("create table "+L_mixTABLE+" ("+L_mixkey+" text,"+L_mixamt+" text,"+L_paymentflag+" text,"+L_mixdate+
                " text)");

    }

    /**
     * Any version change drops all seven tables and rebuilds them empty, so every stored note,
     * task and account is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + B_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ L_TABLE_NAME);

        db.execSQL("DROP TABLE IF EXISTS "+ B_mixTABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ L_mixTABLE);

        db.execSQL("DROP TABLE IF EXISTS "+ FO_TABLE_Name);
        db.execSQL("DROP TABLE IF EXISTS "+ NO_TABLE_Name);
        db.execSQL("DROP TABLE IF EXISTS "+TO_CName);
        onCreate(db);
    }

    /**
     * Reports the flag kept by open_read, open_write and closed().
     */
    boolean getisoepne(){
        return this.isopend;
    }

    /**
     * Both openers set isopend before asking the helper for the database, so the flag is already
     * true if opening throws.
     */
    private synchronized SQLiteDatabase open_read(){
        isopend = true;
        return this.getReadableDatabase();
    }
    private synchronized SQLiteDatabase open_write(){
        isopend = true;
        return this.getWritableDatabase();
    }

    /**
     * Clears the flag, then closes the helper's database. The next open_read or open_write reopens
     * it.
     */
    synchronized void closed(){
        isopend=false;
        close();
    }
    /**
     * args_by_notes needs at least two elements: the first is wrapped in % on both sides for a
     * LIKE substring match, and the second is passed unchanged. condion_by_notes must therefore
     * hold two ? placeholders in that order. Example: "shop" becomes "%shop%". The cursor is
     * returned open.
     */
    Cursor get_searched_data_(String[] args_from_notes,String condion_by_notes,String[]args_by_notes,String sorting) {
        SQLiteDatabase open = open_read();
        String start_with = "%";
        String end_with = "%";
        String searched_elememt = start_with + args_by_notes[0] + end_with;
        return open.query(NO_TABLE_Name, args_from_notes, condion_by_notes, new String[]{searched_elememt,
                args_by_notes[1]}, null, null, sorting);
    }
    /**
     * One-placeholder variant: where_condition names the column and the LIKE, and name is wrapped
     * as "%name%" before binding. Any table may be searched.
     */
    Cursor get_searched_data__(String tb_name,String[] From_elements,String where_condition,String name,String sort){
        SQLiteDatabase op = open_read();
        String start_with = "%";
        String end_with = "%";
        String searhed = start_with+name+end_with;
        return op.query(tb_name,From_elements,where_condition,new String[]{searhed},null,null,sort);
    }
    /**
     * The caller supplies the task id, for example one derived from get_primary_key. The long date
     * is stored as text and drives the newest-first order in get_todo_sub.
     */
    void inser_task_tab(String key,String todo_n,String en_ds,String ids,String folder_name,long date) {
        SQLiteDatabase ops = open_write();
        ContentValues values = new ContentValues();
        values.put(TO_ID,ids);
        values.put(TO_key,key);
        values.put(TO_CONTENT,todo_n);
        values.put(TO_ENDE,en_ds);
        values.put(TO_date,date);
        values.put(TO_fldr,folder_name);
        ops.insert(TO_CName,null,values);
        closed();
    }
    /**
     * Reads the enabled or disabled marker of the first task whose id matches exactly. Returns "n"
     * when no task has that id.
     */
    String getflag(String id){
        SQLiteDatabase op = open_read();
        String[] keys = {TO_ID,TO_ENDE};
        String selection = TO_ID+ " = ?";
        Cursor cursor = op.query(TO_CName,keys,selection,new String[]{id},null,null,null);
        String flag = "n";
        if (cursor.moveToFirst()){
            int scolum=cursor.getColumnIndexOrThrow(TO_ENDE);
            flag = cursor.getString(scolum);
        }
        cursor.close();
        closed();
        return flag;
    }
    /**
     * Rewrites the marker on every task whose id matches exactly. No row changes when the id is
     * absent.
     */
    void update_enable_disable_flage(String id,String flag){
        SQLiteDatabase ops = open_write();
        ContentValues values = new ContentValues();
        values.put(TO_ENDE,flag);
        ops.update(TO_CName,values,TO_ID+" = ?",new String[]{id});
        closed();
    }
    /**
     * Returns true whether or not a row matched the id.
     */
    boolean tak_delete(String ids){
        SQLiteDatabase opdelete = open_write();
        String where_condition  = TO_ID+" = ?";
        opdelete.delete(TO_CName,where_condition,new String[]{ids});
        closed();
        return true;
    }

// return tasks of a particular todo list
    Cursor get_todo_sub(String from){
        // Tasks are matched to their list case-insensitively on key_id and returned newest first
        // by the stored date text. The cursor stays open for the caller.
        SQLiteDatabase op1 = open_read();
        return op1.query(TO_CName,new String[]{TO_ID,TO_CONTENT,TO_ENDE,TO_key,TO_date},"UPPER("+TO_key+") = ?",new String[]{from.toUpperCase()},
                null,null,TO_date+" DESC");
    }
    /**
     * Scans every task id, parses it as a double and returns the largest as text. Ids that do not
     * parse are skipped. Example: ids "1.0", "4.0" and "x" give "4.0". An empty table, or one with
     * only negative ids, gives "0.0". The result is the current maximum, not a fresh id.
     */
    String get_primary_key(){
        SQLiteDatabase op = open_read();
        Cursor cursor = op.query(TO_CName,new String[]{TO_ID},null,null,null,null,null);
        double start =0.0;
        if (cursor.moveToFirst()){
            do {
                int idcolum = cursor.getColumnIndexOrThrow(TO_ID);
                String ids = cursor.getString(idcolum);
                try {
                    double endapoint = Double.parseDouble(ids);
                    if (endapoint > start){
                        start = endapoint;
                    }
                }catch (Exception e){}
            }while (cursor.moveToNext());
        }
        cursor.close();
        closed();
        return String.valueOf(start);
    }
    //check if a task with the same content exists in the todo list
    boolean check_task_exitst(String folder_name,String task_name){
        // True only when a task in that list has exactly that content, both compared
        // case-insensitively. Example: "Milk" in list "home-shop" matches a stored "milk" in
        // "HOME-SHOP".
        SQLiteDatabase op = open_read();
        Cursor cursor = op.query(TO_CName,new String[]{TO_ID,TO_CONTENT,TO_ENDE,TO_key},"UPPER("+TO_key+") = ? AND UPPER("+TO_CONTENT+") " +
                "=?",
                new String[]{folder_name.toUpperCase(),task_name.toUpperCase()},null,null,null);
        if (cursor.getCount()<=0){
            cursor.close();
            closed();
            return false;
        }
        cursor.close();
        closed();
        return true;
    }
    /**
     * plus_count is stored in fo_date and focount in fo_count. Always returns true.
     */
    boolean fn_insert(String foid,String focount, long plus_count){

        SQLiteDatabase open = open_write();
        ContentValues values = new ContentValues();
        values.put(FO_ID,foid);
        values.put(FO_DATE,plus_count);
        values.put(FO_COUNT,focount);
        open.insert(FO_TABLE_Name,null,values);
        closed();
        return true;
    }
    void delete_fodler(String folder_name){
        SQLiteDatabase open = open_write();
        open.delete(FO_TABLE_Name,"UPPER("+FO_ID+") = ?",new String[]{folder_name.toUpperCase()});
        open.delete(NO_TABLE_Name,"UPPER("+NO_FOname+") = ?", new String[]{folder_name.toUpperCase()});
        open.delete(TO_CName,"UPPER("+TO_fldr+") = ?", new String[]{folder_name.toUpperCase()});
        open.close();
    }
/**
 * Uses mDatabase, so it works only inside update_folder_name. Matching is case-insensitive.
 */
private boolean check_folder_exists(String new_folder_name){
    String id = FO_ID;
    Cursor cursor = mDatabase.query(FO_TABLE_Name,new String[]{id},"UPPER("+id+") = ?",new String[]{new_folder_name.toUpperCase()}
            ,null,null,null);
    if (cursor.getCount()<=0){
        cursor.close();
        return false;
    }
    cursor.close();
    return true;
}
/**
 * Renames every folder row matching the old name case-insensitively. Notes and tasks are not
 * touched here.
 */
private void updated_new_foldername(String old_folder_name,String new_folder_name){
    String id = FO_ID;
    ContentValues values = new ContentValues();
    values.put(id,new_folder_name);
    mDatabase.update(FO_TABLE_Name,values,"UPPER("+id+") = ?",new String[]{old_folder_name.toUpperCase()});
}
    String update_folder_name(String old_folder_name, String new_folder_name,SharedPreferences preferences,String
            id,String id_todo) {
    mDatabase = open_write();
    String new_name = new_folder_name;
    String old_name = old_folder_name;
    if (check_folder_exists(new_name)){
        closed();
        return "folder_already_exist";
    }
    updated_new_foldername(old_name, new_name);
    // Re-checking confirms that the update hit a row. If no folder row matched the old name,
    // nothing was renamed and "new_folder name not updated" is returned.
    if (check_folder_exists(new_name)){
        // A folder with no notes under the old name stops after the folder row and returns
        // "folder_name_updatedbut_no_notes".
        if (check_any_notes_infolder(old_name)){
            update_notestable(old_name, new_name,preferences,id,id_todo);
            // Notes still found under the old name after the rewrite give
            // "old_folder_name_exists_in_notes". Otherwise the new name is looked up to confirm
            // the move.
            if(check_any_notes_infolder(old_name)){
                closed();
                return "old_folder_name_exists_in_notes";
            }else{
                if (check_any_notes_infolder(new_name)){
                    closed();
                    return "new folder name_updated in notes";
                }else{
                    closed();
                    return "new folder name not found in notes";
                }

            }
        }else{
            closed();
            return "folder_name_updatedbut_no_notes";
        }

    }
    else{
        closed();
        return "new_folder name not updated";
    }
}

    private  boolean check_any_notes_infolder(String old_name){
        String id = NO_ID;
        String name_fd = NO_FOname;
        String name_no = NO_name;
        String flag = NO_FLAG;
        Cursor cursor = mDatabase.query(NO_TABLE_Name,new String[]{id,name_fd,name_no,flag},"UPPER("+name_fd+") = ?",new String[]{old_name.toUpperCase()}
                ,null,null,null);
        if (cursor.getCount()<=0){
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }
    private  void update_notestable(String old_name,String new_name,SharedPreferences preferences,String id_n,String id_sub){
        String id = NO_ID;
        String name_fd = NO_FOname;
        String name_no = NO_name;
        String flag = NO_FLAG;
        Cursor cursor = mDatabase.query(NO_TABLE_Name,new String[]{id,name_fd,name_no,flag},"UPPER("+name_fd+") = ?",new String[]{old_name.toUpperCase()}
                ,null,null,null);
        if (cursor.moveToFirst()){
            do {
                String new_id_note;
                String Fname_colum_int = NO_name;
                int fn = cursor.getColumnIndex(Fname_colum_int);
                String name_ud = cursor.getString(fn);
                new_id_note = new_name.trim()+"-"+name_ud.trim();
                String id_I = NO_FLAG;
                int up = cursor.getColumnIndex(id_I);
                String new_flag = cursor.getString(up);
                int i = cursor.getColumnIndex(id);
                String old_innerid = cursor.getString(i);
                ContentValues cts = new ContentValues();
                cts.put(id,new_id_note);
                cts.put(NO_FOname,new_name);
                // preferences may be null, in which case both keys are skipped. id_n and id_sub
                // are compared with the row's old id, so key_N or key_T is moved to the new id
                // only for the entry it named.
                if (id_n.equals(old_innerid) && new_flag.equals("n") && preferences!=null){
                    preferences.edit().putString("key_N",new_id_note).apply();
                }
                if (id_sub.equals(old_innerid)&&new_flag.equals("t") && preferences!=null){
                    preferences.edit().putString("key_T",new_id_note).apply();
                }
                                // The row is found by its old id case-insensitively, so the
                                // rewrite happens before the next row is read from the
                                // already-open cursor.
                                mDatabase.update(NO_TABLE_Name,cts,"UPPER("+id+") = ?",new String[]{old_innerid.toUpperCase()});
                if (new_flag.equals("t")){
                    ContentValues values = new ContentValues();
                    values.put(TO_key,new_id_note);
                    values.put(TO_fldr,new_name);
                    mDatabase.update(TO_CName,values,"UPPER("+TO_key+") = ?",new String[]{old_innerid.toUpperCase()});

                }
            }while (cursor.moveToNext());
        }
        cursor.close();
    }
    /**
     * Returns {folder name, note name} of the first entry with that id (case-insensitive) and
     * flag. Both elements are null when there is no such entry.
     */
    private String[] getNO_FOname(String old_note_id,String flags){
        String id = NO_ID;
        String name_fd = NO_FOname;
        String name_no = NO_name;
        String flag = NO_FLAG;
        String fn = null,no = null;
        Cursor cursor = mDatabase.query(NO_TABLE_Name,new String[]{id,name_fd,name_no,flag},"UPPER("+id+") = ? AND "+flag+" = ?",new
                String[]
                {old_note_id.toUpperCase(),flags},null,null,null);
        if (cursor.moveToFirst()){
            int idcolum = cursor.getColumnIndex(NO_FOname);
            int nocolum = cursor.getColumnIndex(NO_name);
            no = cursor.getString(nocolum);
            fn = cursor.getString(idcolum);
        }
        cursor.close();
        return new String[]{fn,no};
    }
    /**
     * True when an entry with this id (case-insensitive) and this exact flag exists.
     */
    private boolean check_notes_exists(String id_note,String flag){
        String id = NO_ID;
        String name_fd = NO_FOname;
        String name_no = NO_name;
        String flag__ = NO_FLAG;
        Cursor cursor = mDatabase.query(NO_TABLE_Name,new String[]{id,name_fd,name_no,flag__},"UPPER("+id+") = ? AND "+flag__+" " +
                        "= ?",new String[]
                {id_note.toUpperCase(),flag},null,null,null);
        if (cursor.getCount() <=0){
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }
    private void update_note_name(String id_note,String id,String name,String flag){
        String i = NO_ID;
        String n = NO_name;
        ContentValues cts = new ContentValues();
        cts.put(i,id);
        cts.put(n,name);
        mDatabase.update(NO_TABLE_Name,cts,"UPPER("+i+") = ? AND "+NO_FLAG+" = ?",new String[]{id_note.toUpperCase(),flag});
        if (flag.equals("t")){
            ContentValues values = new ContentValues();
            values.put(TO_key,id);
            mDatabase.update(TO_CName,values,"UPPER("+TO_key+") = ?",new String[]{id_note.toUpperCase()});
        }
    }
    String update_notes_name(String id_note,String name,String flag,SharedPreferences prefer_audio){
        mDatabase = open_write();
        String[] old_foname = getNO_FOname(id_note,flag);//0 old fname 1 old name
        if(old_foname[0] !=null && old_foname[1]!=null){
            String new_id = old_foname[0].trim()+"-"+name.trim();
            // The check is case-insensitive, so changing only letter case collides with the entry
            // itself. Example: "Work-Plan" renamed to "plan" builds "Work-plan", finds "WORK-PLAN"
            // and returns "already_exits" with the old id kept in preferences.
            if (check_notes_exists(new_id,flag)){
                if (flag.equals("n")){
                    try{
                        prefer_audio.edit().putString("key_f",old_foname[0]).apply();
                        prefer_audio.edit().putString("flag","n").apply();
                        prefer_audio.edit().putString("key_N",id_note).apply();
                    }catch (Exception e){}
                }else if (flag.equals("t")){
                    try{
                        prefer_audio.edit().putString("key_f",old_foname[0]).apply();
                        prefer_audio.edit().putString("flag","t").apply();
                        prefer_audio.edit().putString("key_T",id_note).apply();
                    }catch (Exception e){}
                }
                closed();
                return "already_exits";
            }else{
                // On success the preferences point to the new id, so the renamed entry stays
                // selected.
                update_note_name(id_note,new_id,name,flag);
                if (flag.equals("n")){
                    try{
                        prefer_audio.edit().putString("key_f",old_foname[0]).apply();
                        prefer_audio.edit().putString("flag","n").apply();
                        prefer_audio.edit().putString("key_N",new_id).apply();
                    }catch (Exception e){}
                }else if (flag.equals("t")){
                    try{
                        prefer_audio.edit().putString("key_f",old_foname[0]).apply();
                        prefer_audio.edit().putString("flag","t").apply();
                        prefer_audio.edit().putString("key_T",new_id).apply();
                    }catch (Exception e){}
                }
                closed();
                return "update_successfully";
            }
        }else{
            // No stored entry: the old id is written back to preferences, and key_f receives the
            // null folder. A flag other than "n" or "t" writes no preferences.
            if (flag.equals("n")){
                try{
                    prefer_audio.edit().putString("key_f",old_foname[0]).apply();
                    prefer_audio.edit().putString("flag","n").apply();
                    prefer_audio.edit().putString("key_N",id_note).apply();
                }catch (Exception e){}
            }else if (flag.equals("t")){
                try{
                    prefer_audio.edit().putString("key_f",old_foname[0]).apply();
                    prefer_audio.edit().putString("flag","t").apply();
                    prefer_audio.edit().putString("key_T",id_note).apply();
                }catch (Exception e){}
            }
            closed();
            return "both_null";
        }
    }
    void delete_notes(String id_note){
        SQLiteDatabase op = open_write();
        op.delete(NO_TABLE_Name,"UPPER("+NO_ID+") = ? AND "+NO_FLAG+" = ?",new String[]{id_note.toUpperCase(),"n"});
        closed();
    }
    void delete_todo(String id_todo){
        SQLiteDatabase op_delete = open_write();
        op_delete.delete(NO_TABLE_Name,"UPPER("+NO_ID+") = ? AND "+NO_FLAG+" = ?",new String[]{id_todo.toUpperCase(),"t"});
        op_delete.delete(TO_CName,"UPPER("+TO_key+") = ?",new String[]{id_todo.toUpperCase()});
        op_delete.close();
    }
    /**
     * cursor_pss is not set here, so get_note_content returns null as the position until
     * update_not_to_content stores one. Always returns true.
     */
    boolean no_insert(String noid,String notesname,String no_flag,String no_content,String fo_name,long de_date) {
            SQLiteDatabase op = open_write();
            ContentValues values = new ContentValues();
            values.put(NO_ID, noid);
            values.put(NO_name, notesname);
            values.put(NO_FOname, fo_name);
            values.put(NO_DATE, de_date);
            values.put(NO_FLAG, no_flag);
            values.put(NO_CONTENT, no_content);
            op.insert(NO_TABLE_Name, null, values);
            closed();
            return true;


    }
    /**
     * True when a folder matches the name case-insensitively.
     */
    boolean is_folder_exist(String folder_name){
        SQLiteDatabase op = open_read();
        Cursor cursor = op.query(FO_TABLE_Name,new String[]{FO_ID,FO_DATE},"UPPER("+FO_ID+") = ?",new String[]{folder_name
                .toUpperCase()},null,null,null);
        if (cursor.getCount()<=0){
            cursor.close();
                    return false;
        }
        cursor.close();
        closed();
        return true;
    }
    //return all folder
    ArrayList<Object> get_all(String From,String[] elements,String coloumn,String scroll){
        String[] fromelements= elements;
        SQLiteDatabase op = open_read();
        Cursor cursor = op.query(From,fromelements,null,null,null,null,coloumn);
        int val = 0;
        if (cursor.moveToFirst()){
            do {
                int index = cursor.getColumnIndex(fromelements[0]);
                String cdn = cursor.getString(index);
                if (cdn.equals(scroll)){
                    val = cursor.getPosition();
                    break;
                }
            }while (cursor.moveToNext());
        }
        // The scan leaves the cursor on the match or past the last row, so it is rewound before
        // being handed back.
        cursor.moveToFirst();
        ArrayList<Object> return_element = new ArrayList<>();
        return_element.add(cursor);
        return_element.add(String.valueOf(val));
        return return_element;
    }
    //update note content and cursor position
    boolean update_not_to_content(String flag_update,String id_to_update,String content_text,String cur_point){
        SQLiteDatabase op_update = open_write();
        ContentValues values = new ContentValues();
        values.put(NO_CONTENT,content_text);
        values.put(NO_CUR,cur_point);
        op_update.update(NO_TABLE_Name,values,"UPPER("+NO_ID+") = ? AND "+NO_FLAG+" = ?",new String[]{id_to_update.toUpperCase(),flag_update});
        closed();
        return true;
    }
    /**
     * Same scroll search and return shape as get_all, limited to entries whose no_flag equals
     * flagtable.
     */
    ArrayList<Object> get_all_notes(String From, String[] elements, String coloumn, String flagtable, String scroll){
        String[] fromelements= elements;
        SQLiteDatabase op = open_read();
        Cursor cursor = op.query(From,fromelements,NO_FLAG+" = ?",new String[]{flagtable},null,null,coloumn);
        int val = 0;
        if (cursor.moveToFirst()){
            do {
                int index = cursor.getColumnIndex(fromelements[0]);
                String cdn = cursor.getString(index);
                if (cdn.equals(scroll)){
                    val = cursor.getPosition();
                    break;
                }
            }while (cursor.moveToNext());
        }
        cursor.moveToFirst();
        ArrayList<Object> return_element = new ArrayList<>();
        return_element.add(cursor);
        return_element.add(String.valueOf(val));
        return return_element;
    }
    ArrayList<Object> get_all_notes_(String From, String[] elements, String coloumn, String flagtable, String folder_name,
                                     String scroll){
        String[] fromelements= elements;
        String table_name = From;
        String sorting_colum = coloumn;
        String name = scroll;
        String flag_note = flagtable;
        String folder_name_fd = folder_name;
        SQLiteDatabase op = open_read();
        Cursor cursor = op.query(table_name,fromelements,NO_FLAG+" = ? AND UPPER("+NO_FOname+") = ?",new String[]{flag_note
                ,folder_name_fd.toUpperCase()},null,null,sorting_colum);
        int val = 0;
        if (cursor.moveToFirst()){
            do {
                int index = cursor.getColumnIndex(fromelements[0]);
                String cdn = cursor.getString(index);
                if (cdn.equals(name)){
                    val = cursor.getPosition();
                    break;
                }
            }while (cursor.moveToNext());
        }
        cursor.moveToFirst();
        ArrayList<Object> return_element = new ArrayList<>();
        return_element.add(cursor);
        return_element.add(String.valueOf(val));
        return return_element;
    }
    //check if note is exits
    boolean is_notes_f_exitst(String id,String flag){
        SQLiteDatabase op = open_read();
        Cursor cursor = op.query(NO_TABLE_Name,new String[]{NO_ID,NO_DATE},"UPPER("+NO_ID+") = ? AND "+NO_FLAG+" = ?",
                new String[]{id.toUpperCase(),flag},null,null,null);
        if(cursor.getCount()<=0){
            cursor.close();
            return false;
        }
        cursor.close();
        closed();
        return true;
    }
    //getcontnetfrom table
    String[] get_note_content(String noteflag,String keyid){
        SQLiteDatabase op = open_read();
        String key = keyid.toUpperCase();
        String[] returnelemet= {"na","na"};
        Cursor cursor = op.query(NO_TABLE_Name,new String[]{NO_ID,NO_FLAG,NO_CONTENT,NO_CUR},"UPPER("+NO_ID+") = ? AND "+NO_FLAG+" = ?",
                new String[]{key,noteflag},null,null,null);
        if (cursor.moveToFirst()){
           int contentcolum = cursor.getColumnIndexOrThrow(NO_CONTENT);
            String content = cursor.getString(contentcolum);
            int curcolum = cursor.getColumnIndexOrThrow(NO_CUR);
            String curpos = cursor.getString(curcolum);
            returnelemet[0] = content;
            returnelemet[1] = curpos;
        }
        cursor.close();
        closed();
        return returnelemet;
    }
    //borrower
    //insert data to mixed data table
    boolean b_mix_insert(String keyid,String amt,String flag,long date){
        SQLiteDatabase op_mix = open_write();
        ContentValues values = new ContentValues();
        values.put(B_mixkey,keyid);
        values.put(B_mixamt,amt);
        values.put(B_paymentflag,flag);
        values.put(B_mixdate,date);
        op_mix.insert(B_mixTABLE,null,values);
        closed();
        return true;
    }
//end mix data table


    boolean b_insert(String id,String user_name,String mo,String other_details,String type_trans,String amnt
            ,long date,String tcr,String tdr) {
        SQLiteDatabase db = open_write();
        ContentValues contentValues = new ContentValues();

        contentValues.put(ID, id);
        contentValues.put(b_COLUMN_NAME, user_name);
        contentValues.put(b__COLUMN_mobile, mo);
        contentValues.put(b__COLUMN_other, other_details);
        contentValues.put(b_COLUMN_type, type_trans);
        contentValues.put(b_COLUMN_cr, amnt);
        contentValues.put(b_COLUMN_date,date);
        contentValues.put(b_COLUMN_Tcr,tcr);
        contentValues.put(b_COLUMN_Tdr,tdr);
        db.insert(B_TABLE_NAME,null,contentValues);
        closed();
        return true;
    }
    //update user id input id to update user and up_amt update  amount
    boolean b_update_total(String id,String up_amt){
        SQLiteDatabase db = open_write();
        ContentValues values = new ContentValues();
        values.put(b_COLUMN_cr,up_amt);
        String query = ID+" = ?";
        db.update(B_TABLE_NAME,values,query,new String[]{id});
        closed();
        return true;
    }
    /**
     * Overwrites both total columns of the account whose id matches exactly.
     */
    boolean b_update_drcr(String id,String tdr,String tcr){
        SQLiteDatabase op = open_write();
        ContentValues values = new ContentValues();
        values.put(b_COLUMN_Tcr,tcr);
        values.put(b_COLUMN_Tdr,tdr);
        op.update(B_TABLE_NAME,values,ID+" = ?",new String[]{id});
        closed();



        return true;
    }
    //delete from borrower
    boolean B_delete_record(String id){
        SQLiteDatabase db = open_write();
        db.delete(B_TABLE_NAME,ID+" = ?",new String[]{id});
        db.delete(B_mixTABLE,B_mixkey+" = ?",new String[]{id});
        closed();
        return true;
    }
    /**
     * True when a borrower row with exactly this id exists.
     */
    boolean b_has_type(String id){
        SQLiteDatabase db = open_read();
        String from_table = "SELECT * FROM "+B_TABLE_NAME+" WHERE "+ID+" =?";
        Cursor cursor = db.rawQuery(from_table,new String[]{id});
        if (cursor.getCount()<=0){
            cursor.close();
            closed();
            return  false;
        }
        else {
            cursor.close();
            closed();
            return true;
        }
    }

//sorted by the given order
    ArrayList<Object> B_getsortbyname(String[] array,String popname,String grid){
        String[] borrower_table = array;
        SQLiteDatabase db = open_read();
        Cursor cursor = db.query(B_TABLE_NAME,borrower_table,null,null,null,null,popname);
        ArrayList<Object> fullresult = new ArrayList<>();
        String scroll = "0";
        if (cursor.moveToFirst()){
            do {
                String id = cursor.getString(cursor.getColumnIndex(ID));
                if (id.equals(grid)){
                    scroll = String.valueOf(cursor.getPosition());
                    break;
                }
            }while (cursor.moveToNext());
        }
        cursor.moveToFirst();
        fullresult.add(cursor);
        fullresult.add(scroll);
        return fullresult;
    }
    //sorted by most recent
    ArrayList<Object> b_query(String[] array , String scroll){
        String[] from = array;
        SQLiteDatabase db = open_read();
        Cursor cursor = db.query(B_TABLE_NAME,from,null,null,null,null,"date_time DESC");
        ArrayList<Object> fullresult = new ArrayList<>();
        String scroll_pos = "0";
        if (cursor.moveToFirst()){
            do {
                String position = cursor.getString(cursor.getColumnIndex(ID));
                if (position.equals(scroll)){
                    scroll_pos = String.valueOf(cursor.getPosition());
                    break;
                }
            }while (cursor.moveToNext());
        }
        cursor.moveToFirst();
        fullresult.add(cursor);
        fullresult.add(scroll_pos);
        return fullresult;
    }

    /**
     * Ledger lines of one borrower, newest first. The cursor stays open for the caller.
     */
    Cursor B_get_ledger_details(String[] eleme , String id){
        SQLiteDatabase db1 = open_read();
        return db1.query(B_mixTABLE,eleme,B_mixkey+" = ?",new String[]{id},null,null,B_mixdate+" DESC");
    }

    /**
     * Open cursor over the borrower row or rows with exactly this id.
     */
    Cursor B_get_all(String id,String[] from_table){
        SQLiteDatabase db = open_read();
        return  db.query(B_TABLE_NAME,from_table,ID+" = ?",new String[]{id},null,null,null);
    }
    /**
     * Returns {tdr, tcr, cr, name} with the three amounts passed through formated_str, or null
     * when no row matches. All three parses share one try, so the first unparsable value stops
     * formatting there. Example: tdr "12.5", tcr "x", cr "3" give {"12.5", "x", "3", name}.
     */
    String[] B_get_dr_cr(String ids){
        SQLiteDatabase openget = open_read();
        String[] values = null;
        String querys = "SELECT "+ID+", "+b_COLUMN_Tdr+", "+b_COLUMN_Tcr+", "+b_COLUMN_cr+", "+b_COLUMN_NAME+" FROM " +
                ""+B_TABLE_NAME+" WHERE "+ID+" = ?";
        Cursor cursor = openget.rawQuery(querys,new String[]{ids});
        if (cursor.moveToFirst()){
            String td_string = cursor.getString(cursor.getColumnIndex(b_COLUMN_Tdr));
            String tc_string = cursor.getString(cursor.getColumnIndex(b_COLUMN_Tcr));
            String tt_string = cursor.getString(cursor.getColumnIndex(b_COLUMN_cr));
            String nm_string = cursor.getString(cursor.getColumnIndex(b_COLUMN_NAME));

            try {
                td_string = String.valueOf(formated_str(Double.parseDouble(td_string)));
                tc_string = String.valueOf(formated_str(Double.parseDouble(tc_string)));
                tt_string = String.valueOf(formated_str(Double.parseDouble(tt_string)));
            }catch (Exception e){}
            values = new String[]{td_string, tc_string, tt_string, nm_string};
        }
        cursor.close();
        closed();
        return values;
    }
    /**
     * Returns the parsed amounts of every ledger line with this id and payment flag, or an empty
     * list when none match. Double.parseDouble is not guarded here, so a non-numeric amount throws
     * NumberFormatException.
     */
    ArrayList<Double>B_mixquery(String[] eleme , String id ,String paymentflag){
        SQLiteDatabase db2 = open_read();
        String query2 = "SELECT * FROM "+B_mixTABLE+" WHERE "+B_mixkey+" =? AND "+B_paymentflag+" =?";
        Cursor bmix = db2.rawQuery(query2,new String[]{id,paymentflag});
        ArrayList<Double> value = new ArrayList<>();
        if (bmix.moveToFirst()){
            do {
                int indexcolum = bmix.getColumnIndex(B_mixamt);
                String valu = bmix.getString(indexcolum);
                value.add(Double.parseDouble(valu));
            }while (bmix.moveToNext());
        }
        bmix.close();
        closed();
        return value;
    }
    /**
     * Substring search on borrower names, wrapping search as "%search%", newest first. SQLite's
     * LIKE already ignores ASCII case.
     */
    Cursor get_searched_data(String[] argsl,String search){
        String[] args = argsl;
        String start_with = "%";
        String end_with = start_with;
        String searched_elememnt =  start_with+search+end_with;
        SQLiteDatabase op = open_read();
        return  op.query(B_TABLE_NAME,args,"UPPER("+b_COLUMN_NAME+") LIKE ?",new String[]{searched_elememnt},null,null
                ,b_COLUMN_date+" DESC");
    }
    /**
     * Reads one column of the first row with this _id as a raw string, or returns "0.00" when no
     * row matches. table must have an _id column.
     */
    String total_amount(String id,String table,String column){
        SQLiteDatabase op = open_read();
        String tot_amt = "0.00";
        Cursor cursor = op.query(table,new String[]{ID,column},ID+" = ?",new String[]{id},null,null,null
                ,null);
        if (cursor.moveToFirst()){
            int index = cursor.getColumnIndex(column);
            tot_amt = cursor.getString(index);
        }
        cursor.close();
        closed();
        return tot_amt;
    }
    //return top 3 most debit Borrower and Lender
    ArrayList<ArrayList<String>> B__TOP() {
        ArrayList<ArrayList<String>> top_result = new ArrayList<>();
        ArrayList<_acc_constructor> acc_result = new ArrayList<>();
        SQLiteDatabase op = open_read();
        String[] elements = new String[]{ID, b_COLUMN_NAME, b_COLUMN_cr};
        String column = b_COLUMN_cr;
        Cursor cursor = op.query(B_TABLE_NAME, elements, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                int index = cursor.getColumnIndex(column);
                String value = cursor.getString(index);
                int name_index = cursor.getColumnIndex(b_COLUMN_NAME);
                String nm = cursor.getString(name_index);
                try {
                    double amount = Double.parseDouble(value);
                    if (amount < 0) {
                        amount = -amount;
                    }
                    acc_result.add(new _acc_constructor(nm,amount));
                } catch (Exception e) {
                }
            } while (cursor.moveToNext());
        }
        // Descending order by amount. Equal amounts compare as 0, and Collections.sort is stable,
        // so ties keep the query's row order.
        Collections.sort(acc_result, new Comparator<_acc_constructor>() {
            @Override
            public int compare(_acc_constructor o1, _acc_constructor o2) {
                if (o2.getAmount()>o1.getAmount()){
                    return 1;
                }else if (o2.getAmount() == o1.getAmount()){
                    return 0;
                }else if (o2.getAmount() < o1.getAmount()){
                    return -1;
                }
                return 0;
            }
        });
        //adding names to top result array list
        ArrayList<String> sort_by_value ;
        ArrayList<String> ammount_sort_by_value ;
        sort_by_value = new ArrayList<>();
        ammount_sort_by_value = new ArrayList<>();
        // Only the first three sorted entries are copied; fewer rows give shorter lists.
        for (int i = 0; i<acc_result.size();i++){
            if (i<3){
                sort_by_value.add(acc_result.get(i).getName());
                ammount_sort_by_value.add(formated_str(acc_result.get(i).getAmount()));
            }
            else {
                break;
            }
        }
        cursor.close();
        // A placeholder keeps each list at least one element long when there are no borrowers.
        if (sort_by_value.isEmpty()){
            sort_by_value.add("No record found");
        }
        if (ammount_sort_by_value.isEmpty()){
            ammount_sort_by_value.add("No record found");
        }
        top_result.add(sort_by_value);
        top_result.add(ammount_sort_by_value);
        return top_result;
    }
    //lender
    ArrayList<ArrayList<String>> B_L_TOP(){
        ArrayList<ArrayList<String>> top_result = new ArrayList<>();
        ArrayList<_acc_constructor> accresult = new ArrayList<>();
        SQLiteDatabase op = open_read();
        Cursor cursor = op.query(L_TABLE_NAME,new String[]{ID,L_COLUMN_NAME,L_COLUMN_dr},null,null,null,null,null);
        if (cursor.moveToFirst()){
            do {
                int index = cursor.getColumnIndex(L_COLUMN_dr);
                String vale = cursor.getString(index);
                int i = cursor.getColumnIndex(L_COLUMN_NAME);
                String nms = cursor.getString(i);
                try {
                    double amount = Double.parseDouble(vale);
                    if (amount < 0) {
                        amount = -amount;
                    }
                    accresult.add(new _acc_constructor(nms,amount));
                }catch (Exception e){}
            }while (cursor.moveToNext());
        }
        Collections.sort(accresult, new Comparator<_acc_constructor>() {
            @Override
            public int compare(_acc_constructor l1, _acc_constructor l2) {
                if (l2.getAmount()>l1.getAmount()){
                    return 1;
                }else if (l2.getAmount() == l1.getAmount()){
                    return 0;
                }else if (l2.getAmount() < l1.getAmount()){
                    return -1;
                }
                return 0;
            }
        });

        //adding names to top result array list
        ArrayList<String> sort_by_value ;
        ArrayList<String> ammount_sort_by_value ;
        sort_by_value = new ArrayList<>();
        ammount_sort_by_value = new ArrayList<>();
        for (int i = 0; i<accresult.size();i++){
            if (i<3){
                sort_by_value.add(accresult.get(i).getName());
                ammount_sort_by_value.add(formated_str(accresult.get(i).getAmount()));
            }
            else {
                break;
            }
        }
        cursor.close();
        if (sort_by_value.isEmpty()){
            sort_by_value.add("No record found");
        }
        if (ammount_sort_by_value.isEmpty()){
            ammount_sort_by_value.add("No record found");
        }
        top_result.add(sort_by_value);
        top_result.add(ammount_sort_by_value);
        return top_result;
    }

    /**
     * Sums every lender dr and every borrower cr and returns {lender total, borrower total} in
     * that order. Example: lender amounts "100" and "-30" give 70.0.
     */
    Double[] B_L_COUNT(){
        double borrower_value = 0.0,lender_value = 0.0;
        SQLiteDatabase op = open_read();
        String query = "dr";
        Cursor cursor = op.query(L_TABLE_NAME,new String[]{query,ID},null,null,null,null,query+" DESC");
        if (cursor.moveToFirst()){
            do {
                try {
                    int amount_column = cursor.getColumnIndex(query);
                    String amount_value = cursor.getString(amount_column);
                   lender_value += Double.parseDouble(amount_value);
                }catch (Exception e){
                    // an unreadable amount makes the whole total zero
                    lender_value = 0.0;
                    break;
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        // query is reassigned to "cr" inside the column array, which is evaluated before query+"
        // DESC", so the order clause reads "cr DESC".
        cursor = op.query(B_TABLE_NAME,new String[]{query = "cr",ID},null,null,null,null,query+" DESC");
        if (cursor.moveToFirst()){
            do {
                try {
                    int amount_column = cursor.getColumnIndex(query);
                    String amount_cloum_value = cursor.getString(amount_column);
                    borrower_value+=Double.parseDouble(amount_cloum_value);
                }catch (Exception ex){
                    borrower_value = 0.0;
                    break;
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        // The absolute value is taken of the sum, not of each row: borrower amounts "-50" and "20"
        // sum to -30 and give 30.0.
        if (borrower_value < 0){
            borrower_value = -borrower_value;
        }
        if (lender_value < 0){
            lender_value = -lender_value;
        }
        return new Double[]{lender_value,borrower_value};
    }
    /**
     * The "#" pattern gives no grouping separators and at most two fractional digits, rounded with
     * DecimalFormat's default HALF_EVEN. Example: 1234.5678 gives "1234.57", 5.0 gives "5", 0.125
     * gives "0.12".
     */
    private String formated_str(Double number){
        // A '.' decimal point whatever the locale, since _acc_update parses these values again.
        DecimalFormat decimalFormat = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setMaximumFractionDigits(2);
        return decimalFormat.format(number);
    }

    //sorted by the given order
    ArrayList<Object> L_getsortbyname(String[] array, String popname, String grid){
        String[] lender_table = array;

        SQLiteDatabase op = open_read();
        Cursor cursor = op.query(L_TABLE_NAME,lender_table,null,null,null,null,popname);
        ArrayList<Object> fullresult = new ArrayList<>();
        String scroll_pos = "0";
        if (cursor.moveToFirst()){
            do {
                int position = cursor.getColumnIndex(ID);
                String of = cursor.getString(position);
                if (of.equals(grid)){
                    scroll_pos = String.valueOf(cursor.getPosition());
                    break;
                }
            }while (cursor.moveToNext());
        }
        cursor.moveToFirst();
        fullresult.add(cursor);
        fullresult.add(scroll_pos);
        return fullresult;
    }
    /**
     * Lender rows newest first by date_time text, with scroll located as in b_query.
     */
    ArrayList<Object> L_query(String[] array , String scroll){
        String[] from = array;

        SQLiteDatabase db = open_read();
        Cursor cursor = db.query(L_TABLE_NAME,from,null,null,null,null,"date_time DESC");
        ArrayList<Object> fullresult = new ArrayList<>();
        String scroll_pos = "0";
        if (cursor.moveToFirst()){
            do {
                String position = cursor.getString(cursor.getColumnIndex(ID));
                if (position.equals(scroll)){
                    scroll_pos = String.valueOf(cursor.getPosition());
                    break;
                }
            }while (cursor.moveToNext());
        }
        cursor.moveToFirst();
        fullresult.add(cursor);
        fullresult.add(scroll_pos);
        return fullresult;
    }
    //----------------------*lender*----------------------------------------
    boolean L_mix_insert(String keyid,String amt,String flag,long date){
        SQLiteDatabase op_mix = open_write();
        ContentValues values = new ContentValues();
        values.put(L_mixkey,keyid);
        values.put(L_mixamt,amt);
        values.put(L_paymentflag,flag);
        values.put(L_mixdate,date);
        op_mix.insert(L_mixTABLE,null,values);
        closed();
        return true;
    }

    /**
     * amnt goes into dr, the lender's running amount; tcr and tdr are stored as given. Always
     * returns true.
     */
    boolean l_insert(String id,String user_name,String mo,String other_details,String type_trans,String amnt
            ,long date,String tcr,String tdr) {
        SQLiteDatabase db = open_write();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, id);
        contentValues.put(L_COLUMN_NAME, user_name);
        contentValues.put(L__COLUMN_mobile, mo);
        contentValues.put(L__COLUMN_other, other_details);
        contentValues.put(L_COLUMN_type, type_trans);
        contentValues.put(L_COLUMN_dr, amnt);
        contentValues.put(L_COLUMN_date,date);
        contentValues.put(L_COLUMN_Tcr,tcr);
        contentValues.put(L_COLUMN_Tdr,tdr);
        db.insert(L_TABLE_NAME,null,contentValues);
        closed();
        return  true;
    }
    /**
     * Replaces dr with up_amt rather than adding to it.
     */
    boolean L_update_total(String id,String up_amt){
        SQLiteDatabase db = open_write();
        ContentValues values = new ContentValues();
        values.put(L_COLUMN_dr,up_amt);
        String query = ID+" = ?";
        db.update(L_TABLE_NAME,values,query,new String[]{id});
        closed();
        return true;
    }

    /**
     * Removes the lender row and every ledger line sharing its id.
     */
    boolean L_delete_record(String id){
        SQLiteDatabase db = open_write();
        db.delete(L_TABLE_NAME,ID+" = ?",new String[]{id});
        db.delete(L_mixTABLE,L_mixkey+" = ?",new String[]{id});
        closed();
        return true;
    }

    public boolean l_update(){
        return true;
    }
    /**
     * Overwrites both total columns of the lender whose id matches exactly.
     */
    boolean L_update_drcr(String id,String tdr,String tcr){
        SQLiteDatabase op = open_write();
        ContentValues values = new ContentValues();
        values.put(L_COLUMN_Tcr,tcr);
        values.put(L_COLUMN_Tdr,tdr);
        op.update(L_TABLE_NAME,values,ID+" = ?",new String[]{id});
        closed();
        return true;
    }
    /**
     * True when a lender row with exactly this id exists.
     */
    boolean L_has_type(String id){
        SQLiteDatabase db = open_read();
        String from_table = "SELECT * FROM "+L_TABLE_NAME+" WHERE "+ID+" =?";
        Cursor cursor = db.rawQuery(from_table,new String[]{id});
        if (cursor.getCount()<=0){
            cursor.close();
            closed();
            return  false;
        }
        else {
            cursor.close();
            closed();
            return true;
        }
    }

    /**
     * Ledger lines of one lender, newest first, returned as an open cursor.
     */
    Cursor L_get_ledger_details(String[] elemenet , String id){
        SQLiteDatabase db1 = open_read();
        return db1.query(L_mixTABLE,elemenet,L_mixkey+" = ?",new String[]{id},null,null,L_mixdate+" DESC");
    }
    /**
     * Borrower column constants are used, but "tdr", "tcr" and "name" are the same strings in the
     * lender table. Returns {tdr, tcr, dr, name} formatted as in B_get_dr_cr, or null when no row
     * matches.
     */
    String[] L_get_dr_cr(String ids){
        SQLiteDatabase openget = open_read();
        String querys = "SELECT "+ID+", "+b_COLUMN_Tdr+", "+b_COLUMN_Tcr+", "+L_COLUMN_dr+", "+b_COLUMN_NAME+" FROM " +
                ""+L_TABLE_NAME+" WHERE "+ID+" = ?";
        Cursor cursor = openget.rawQuery(querys,new String[]{ids});
        String[]values = null;
        if (cursor.moveToFirst()){
            String td_string = cursor.getString(cursor.getColumnIndex(b_COLUMN_Tdr));
            String tc_string = cursor.getString(cursor.getColumnIndex(b_COLUMN_Tcr));
            String tt_string = cursor.getString(cursor.getColumnIndex(L_COLUMN_dr));
            String nm_string = cursor.getString(cursor.getColumnIndex(b_COLUMN_NAME));

            try {
                td_string = String.valueOf(formated_str(Double.parseDouble(td_string)));
                tc_string = String.valueOf(formated_str(Double.parseDouble(tc_string)));
                tt_string = String.valueOf(formated_str(Double.parseDouble(tt_string)));
            }catch (Exception e){}
            values = new String[]{td_string, tc_string, tt_string, nm_string};
        }
        cursor.close();
        closed();
        return values;
    }
    /**
     * Parsed amounts of the lender's ledger lines with this payment flag. An empty list means none
     * match, and a non-numeric amount throws NumberFormatException.
     */
    ArrayList<Double>L_mixquery(String[] eleme , String id ,String paymentflag){
        SQLiteDatabase db2 = open_read();
        String query2 = "SELECT * FROM "+L_mixTABLE+" WHERE "+L_mixkey+" =? AND "+L_paymentflag+" =?";
        Cursor bmix = db2.rawQuery(query2,new String[]{id,paymentflag});
        ArrayList<Double> value = new ArrayList<>();
        if (bmix.moveToFirst()){
            do {
                int indexcolum = bmix.getColumnIndex(L_mixamt);
                String valu = bmix.getString(indexcolum);
                value.add(Double.parseDouble(valu));
            }while (bmix.moveToNext());
        }
        bmix.close();
        closed();
        return value;
    }
    /**
     * Every column of the lender row or rows with exactly this id, as an open cursor.
     */
    Cursor L_get_all(String id){
        SQLiteDatabase op1 = open_read() ;
        return  op1.rawQuery("SELECT * FROM "+L_TABLE_NAME+" WHERE "+ID+" = ?",new String[]{id});
    }
    /**
     * Substring search on lender names as "%search%", newest first by date_time text.
     */
    Cursor _get_searched_data(String[] argsl,String search){
        String[] args = argsl;
        String start_with = "%";
        String end_with = start_with;
        String searched_elememnt =  start_with+search+end_with;
        SQLiteDatabase op = open_read();
        return  op.query(L_TABLE_NAME,args,"UPPER("+L_COLUMN_NAME+") LIKE ?",new String[]{searched_elememnt},null,null
                ,L_COLUMN_date+" DESC");
    }
}
