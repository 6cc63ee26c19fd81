/*
 * Application subclass that exposes itself as a shared instance, opens the database helper on
 * first use, and hands out three named preference files. When the app is created it installs the
 * uncaught-exception handler and then moves data once from the "DATA_LIST" preference file into
 * _DB_helper tables. The note part parses the folder, note, text-note and to-do lists from JSON
 * with Gson and inserts folders, list notes with their tasks, and text notes. The account part
 * inserts lender and borrower ledgers with their debit and credit entries. Each part has its own
 * done flag in its own preference file, and that flag is set only after the part's source key has
 * been found.
 */
package com.lorvano.notesfin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class _all_ extends Application {
    /**
     * Assigned in onCreate to the Application object the system creates, and returned by
     * getInstance after that.
     */
    private static _all_ singleton;
    /**
     * Opened on the first get_db call and reused afterwards.
     */
    private _DB_helper db_helper;

    public static _all_ getInstance(){
        if(singleton == null){
            singleton = new _all_();
        }
        return singleton;
    }

    /**
     * Synchronized so that two threads cannot both see null and create two helpers.
     */
    public synchronized _DB_helper get_db(){
        if(db_helper == null){
            db_helper = new _DB_helper(getApplicationContext());
        }
        return db_helper;
    }

    /**
     * Holds the ad switches read by _admanager and the "accountupdated" migration flag.
     */
    public synchronized SharedPreferences get_pre_acc(){
        return getApplicationContext().getSharedPreferences("ACC_KEY"
                ,Context.MODE_PRIVATE);
    }

    public synchronized SharedPreferences get_setting_re(){
        return getApplicationContext().getSharedPreferences("SETTING_PRE"
                ,Context.MODE_PRIVATE);
    }

    public synchronized SharedPreferences get_pre_notes(){
        return getApplicationContext().getSharedPreferences("NOTES_KEY"
                ,Context.MODE_PRIVATE);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Installed before the migration so that a crash during it reaches the handler.
        Thread.setDefaultUncaughtExceptionHandler(new _exception_handler(this));
        // From here on, getInstance returns this object, which has a context, rather than creating
        // a new one.
        singleton = this;

        // migrate old preference data into the database
        SharedPreferences prevoius_notes = getSharedPreferences("DATA_LIST"
                ,Context.MODE_PRIVATE);
        SharedPreferences notes_pref = get_pre_notes();
        SharedPreferences ac_pre = get_pre_acc();

        // Both flags default to false, so a fresh install checks both parts.
        boolean noteupdated = notes_pref.getBoolean("noteupdated",false);
        boolean accupdated = ac_pre.getBoolean("accountupdated",false);

        if(noteupdated && accupdated){
            return;
        }

        if(!noteupdated){
            // "noteupdated" is written only inside this branch. If the old file has no
            // "folder_list" key, the check repeats on every launch.
            if(prevoius_notes.contains("folder_list")){
                // "xx" is the default that marks a missing value in all four reads.
                String folder_offline_data = prevoius_notes.getString("folder_list","xx");
                String notes_offline_data = prevoius_notes.getString("notes_list","xx");
                String mixed_offline_data = prevoius_notes.getString("mixed","xx");
                String todolist_offline_data = prevoius_notes.getString("todolist","xx");

                // Folders drive the whole note migration. Without folder data nothing is inserted,
                // but the done flag below is still set.
                if(!folder_offline_data.endsWith("xx")) {
                    ArrayList<constructor_notes> notes_list = null;
                    ArrayList<consutructor_folder> folder_list = null;
                    ArrayList<constorcture_noteandtext> mixed_list = null;
                    ArrayList<constructor_todo> todo_list = null;

                    Type type;
                    // Text-note and to-do lists are parsed only when the notes list exists,
                    // because they are used only through their matching notes.
                    if(!notes_offline_data.equals("xx")){

                        type = new TypeToken<ArrayList<constructor_notes>>(){}.getType();
                        notes_list = new Gson().fromJson(notes_offline_data,type);

                        if(!mixed_offline_data.equals("xx")){
                            type = new TypeToken<ArrayList<constorcture_noteandtext>>(){}.getType();
                            mixed_list = new Gson().fromJson(mixed_offline_data,type);
                        }

                        if(!todolist_offline_data.equals("xx")){
                            type = new TypeToken<ArrayList<constructor_todo>>(){}.getType();
                            todo_list = new Gson().fromJson(todolist_offline_data,type);
                        }
                    }

                    type = new TypeToken<ArrayList<consutructor_folder>>(){}.getType();
                    folder_list = new Gson().fromJson(folder_offline_data,type);
                    // Dates that fail to parse fall back to the current time here and in each
                    // note's time below.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss"
                            , Locale.US);

                    // This counter is shared by the whole migration and never reset per note. The
                    // first matched task gets "0.0", the next "1.0", and so on across all notes,
                    // so tasks keep their original order.
                    double sort_value = 0;
                    // Every migrated folder is inserted with this same "0" value.
                    final String folder_field = "0";
                    final String list_details_field = "";

                    // Every note is checked against every folder, so the cost grows with folders
                    // times notes.
                    for(int i = 0; i< folder_list.size(); i++){
                        String f_name = folder_list.get(i).getF_name().trim();
                        String folder_time = folder_list.get(i).getTime_date().trim();

                        // entering folder into db
                        if(folder_time.length() <= 0){
                            get_db().fn_insert(f_name,folder_field,System.currentTimeMillis());
                        }else{
                            long time_millis = System.currentTimeMillis();
                            try {
                                time_millis = sdf.parse(folder_time).getTime();
                            }catch (Exception e){}
                            get_db().fn_insert(f_name,folder_field,time_millis);
                        }

                        if(notes_list != null){
                            for (int k = 0; k < notes_list.size(); k++){
                                // Matching ignores case, so folder "Work" picks up notes linked to
                                // "work". Only the folder name is trimmed.
                                if(f_name.toLowerCase().equals(notes_list.get(k)
                                        .getLinkedfolder().toLowerCase())){

                                    // "list" is tested before "notes", so a flag containing both
                                    // words takes the list path.
                                    if(notes_list.get(k).getFlag()
                                            .toLowerCase().contains("list")){
                                        // its a list note
                                        // for loop for all tasks of this notes
                                        long time_millis = System.currentTimeMillis();
                                        // Key made of folder and note names, such as
                                        // "Work-Groceries". It links the note to its tasks in the
                                        // task table.
                                        String idr = f_name.trim()+"-"+notes_list.get(k).getF_name().trim();
                                        try {
                                            time_millis = sdf.parse(notes_list.get(k).getTime_date()).getTime();
                                        }catch (Exception e){}
                                        // "t" marks a list note, which is stored with empty
                                        // details because its content lives in the task rows.
                                        get_db().no_insert(idr,notes_list.get(k).getF_name().trim(),"t",
                                                list_details_field,f_name.trim(),time_millis);

                                        if(todo_list != null){
                                            for(int z = 0;z<todo_list.size();z++){
                                                String todo_name = todo_list.get(z).getNote().trim();
                                                String isdone = todo_list.get(z).getFlag().trim();
                                                String task = todo_list.get(z).getItem();

                                                // Tasks are matched by note name only, not by
                                                // folder, so same-named list notes in different
                                                // folders each receive every task with that name.
                                                if(todo_name.toLowerCase().equals(notes_list.get(k)
                                                        .getF_name().toLowerCase().trim())){
                                                    // The old "d" marker is stored as "n", and any other
                                                    // value as "y". For example, a task flagged "d"
                                                    // becomes "n".
                                                    String flag_of_todo = isdone.equals("d") ? "n" : "y";
                                                    get_db().inser_task_tab(idr,task,flag_of_todo
                                                            ,String.valueOf(sort_value),f_name.trim()
                                                            ,System.currentTimeMillis());
                                                    sort_value++;
                                                }
                                            }
                                        }
                                    }else if(notes_list.get(k).getFlag()
                                            .toLowerCase().contains("notes")){
                                        // its a mixed note
                                        long time_millis = System.currentTimeMillis();
                                        // Built the same way as list-note keys, as "folder-note".
                                        String idr = f_name.trim()+"-"+notes_list.get(k).getF_name().trim();
                                        try {
                                            time_millis = sdf.parse(notes_list.get(k).getTime_date()).getTime();
                                        }catch (Exception e){}

                                        String note = "";
                                        if(mixed_list != null){
                                            // The loop does not stop at the first match, so when
                                            // several text entries share a note's name, the last
                                            // one wins. With no match, the note is stored with
                                            // empty text.
                                            for(int z = 0; z < mixed_list.size(); z++){
                                                if(mixed_list.get(z).getNotename().trim()
                                                        .equals(notes_list.get(k).getF_name().trim())){
                                                    note = mixed_list.get(z).getText();
                                                }
                                            }
                                        }
                                        // mixed note created
                                        get_db().no_insert(idr,notes_list.get(k).getF_name().trim(),"n",
                                                note,f_name.trim(),time_millis);
                                    }
                                }
                            }
                        }
                    }
                }

                notes_pref.edit().putBoolean("noteupdated",true).apply();
            }
        }


       if (!accupdated){
            // The ledger key decides whether this part runs, and its flag is set only inside this
            // branch.
            if(prevoius_notes.contains("ac_lgr_list")){
                String lgr_offline_data = prevoius_notes.getString("ac_lgr_list","xx");
                String calculation_list_data = prevoius_notes.getString("acc_lgr_summary","xx");
                // Without ledger data nothing is inserted, but "accountupdated" is still set
                // below.
                if(!lgr_offline_data.equals("xx")){

                    Type ty = new TypeToken<ArrayList<constructor_account_add>>(){}.getType();
                    ArrayList<constructor_account_add> all_lgr_list = new Gson().fromJson(lgr_offline_data,ty);

                    // Summary entries are optional. Without them, ledgers are created with no
                    // entries.
                    ArrayList<constructor_calculation> calculation_list = null;
                    if(!calculation_list_data.equals("xx")){
                        Type type = new TypeToken<ArrayList<constructor_calculation>>(){}.getType();
                        calculation_list = new Gson().fromJson(calculation_list_data,type);
                    }

                    // Ledger dates use a two-digit year and no seconds, unlike the note pattern.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy hh:mm", Locale.US);
                    for(int i = 0;i<all_lgr_list.size();i++){
                        String b_name = all_lgr_list.get(i).getBorrower_name();
                        String w = all_lgr_list.get(i).getWho_am_i();
                        String dr = "0";
                        // If a getter throws, the amount stays "0". The same applies to credit and
                        // the final amount below.
                        try {
                            dr = String.valueOf(all_lgr_list.get(i).getDr_());
                        }catch (Exception e){}
                        String cr = "0";
                        try {
                            cr = String.valueOf(all_lgr_list.get(i).getCr_());
                        }catch (Exception e){}
                        String finla = "0";
                        try{
                            finla = String.valueOf(all_lgr_list.get(i).getFinla());
                        }catch (Exception e){}
                        long time_millis = System.currentTimeMillis();
                        try {
                            time_millis = sdf.parse(all_lgr_list.get(i).getDate_time()).getTime();
                        }catch (Exception e){}

                        // The role suffix picks the tables: "Lender" goes to l_insert and
                        // L_mix_insert, "Borrower" goes to b_insert and b_mix_insert, and any
                        // other role is skipped.
                        if(w.endsWith("Lender")){
                            // Debits are stored negated as text. For example, dr "50.0" becomes
                            // "-50.0". Credit is stored as is.
                            String B_dr = "-"+dr;
                            String b_cr = cr;
                            // The three spellings of zero become "0". For example, "0.00" gives
                            // "0", while "12.5" is unchanged.
                            String b_finl = finla.equals("0") || finla.equals("0.0") || finla.equals("0.00") ? "0" : finla;
                            String idr = b_name.trim()+"-"+ w.trim();

                            // now create lgr
                            get_db().l_insert(idr,b_name,all_lgr_list.get(i).getMobile_no(),all_lgr_list.get(i)
                                    .getOther_details(),w,b_finl,time_millis,b_cr,B_dr);

                            // The whole summary list is scanned once for each ledger. Only entries
                            // whose key equals idr are inserted.
                            if(calculation_list != null){
                                for(int j = 0;j <calculation_list.size(); j++){
                                    String name_of_summary = calculation_list.get(j).getBorower_name();
                                    String who_am_i = calculation_list.get(j).getWho_i_am();
                                    String di = calculation_list.get(j).getDebit();
                                    String cre = calculation_list.get(j).getCredit();

                                    boolean isDr = false;
                                    double divalue = 0;

                                    try {
                                        divalue = Double.parseDouble(di);
                                    }catch (Exception e){}

                                    // A nonzero debit makes an entry "dr", and a zero or
                                    // unparsable debit makes it "cr". For example, debit "15"
                                    // gives dr "-15", and debit "0" with credit "20" gives cr
                                    // "20".
                                    isDr = divalue == 0 ? false : true;
                                    String itsfrom_mix = "";
                                    if(isDr){
                                        itsfrom_mix = "dr";
                                    }else {
                                        itsfrom_mix = "cr";
                                    }

                                    String ided = name_of_summary.trim()+"-"+who_am_i.trim();

                                    if(ided.equals(idr)){
                                        // an unparsable date keeps the last known time
                                        if(itsfrom_mix.equals("cr")){
                                            try {
                                                time_millis = sdf.parse(calculation_list.get(j).getDate()).getTime();
                                            }catch (Exception e){}
                                            // Credit entries keep the credit text unsigned. Debit
                                            // entries below get a leading minus, matching the
                                            // ledger's own debit.
                                            get_db().L_mix_insert(idr,cre,"cr",time_millis);
                                        }else {
                                            try {
                                                time_millis = sdf.parse(calculation_list.get(j).getDate()).getTime();
                                            }catch (Exception e){}
                                            get_db().L_mix_insert(idr,"-"+di,"dr",time_millis);
                                        }
                                    }
                                }
                            }
                        }
                        else if(w.endsWith("Borrower")){
                            // Same steps as the lender branch, but ledgers and entries go to the
                            // borrower tables.
                            String B_dr = "-"+dr;
                            String b_cr = cr;
                            String b_finl = finla.equals("0") || finla.equals("0.0") || finla.equals("0.00") ? "0" : finla;
                            String idr = b_name.trim()+"-"+ w.trim();

                            get_db().b_insert(idr,b_name,all_lgr_list.get(i).getMobile_no(),all_lgr_list.get(i)
                                    .getOther_details(),w,b_finl,time_millis,b_cr,B_dr);

                            if(calculation_list != null){
                                for(int j = 0;j <calculation_list.size(); j++){
                                    String name_of_summary = calculation_list.get(j).getBorower_name();
                                    String who_am_i = calculation_list.get(j).getWho_i_am();
                                    String di = calculation_list.get(j).getDebit();
                                    String cre = calculation_list.get(j).getCredit();

                                    boolean isDr = false;
                                    double divalue = 0;

                                    try {
                                        divalue = Double.parseDouble(di);
                                    }catch (Exception e){}

                                    isDr = divalue == 0 ? false : true;
                                    String itsfrom_mix = "";
                                    if(isDr){
                                        itsfrom_mix = "dr";
                                    }else {
                                        itsfrom_mix = "cr";
                                    }

                                    String ided = name_of_summary.trim()+"-"+who_am_i.trim();

                                    if(ided.equals(idr)){
                                        // an unparsable date keeps the last known time
                                        if(itsfrom_mix.equals("cr")){
                                            try {
                                                time_millis = sdf.parse(calculation_list.get(j).getDate()).getTime();
                                            }catch (Exception e){}
                                            // These borrower entries use the same sign rule as the
                                            // lender ones: credit unsigned, debit negated.
                                            get_db().b_mix_insert(idr,cre,"cr",time_millis);
                                        }else {
                                            try {
                                                time_millis = sdf.parse(calculation_list.get(j).getDate()).getTime();
                                            }catch (Exception e){}
                                            get_db().b_mix_insert(idr,"-"+di,"dr",time_millis);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                // Set whenever the ledger key exists, even when its value was "xx", so this part
                // runs at most once after that key is seen.
                ac_pre.edit().putBoolean("accountupdated",true).apply();
            }
        }
    }
}
