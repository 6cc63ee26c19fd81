/*
 * Lets the user create a folder, or a note or to-do list inside a folder, from a typed name.
 * onCreate reads the text-size setting and the "from_where" preference to choose the starting
 * state: go back home, check in the background whether any folder exists, or fix the target folder
 * from "key_f". The Add button checks the name and type, then starts a worker AsyncTask whose mode
 * picks either a database insert or a folder query. The Call_note_add callback gets each result on
 * the UI thread. A folder query feeds a chooser dialog whose pick starts an insert, and a
 * successful insert writes key, position and sort preferences before opening the editor or the
 * home screen.
 */
package com.lorvano.notesfin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class _notes_add_ extends Activity {

    /**
     * Text sizes in pixels from settext_size; both stay 0 when no known size setting is found,
     * which tells onCreate to keep the layout's sizes.
     */
    private float titleSize, subtitleSize;
    private _DB_helper db_helper;
    /**
     * Set while the Add click handler runs so a second click during that handler returns at once.
     */
    private boolean isprocessing;
    private TextView description_;
    private RadioButton notesradio, folderradito, todoradio;
    /**
     * True only after a folder is picked in the chooser dialog; end_activity then also writes that
     * folder's key and list position.
     */
    private boolean is_folder_selected;
    /**
     * Row index of the folder picked in the chooser, stored as "possition_f" after a note or to-do
     * insert.
     */
    private int possition;
    /**
     * The "Please wait" dialog shown by start_worker; every callback dismisses it before acting on
     * the result.
     */
    private AlertDialog dialog;
    /**
     * Receiver for worker results, built in onCreate and handed to every worker.
     */
    private Call_note_add call_note_add;

    /**
     * Maps the "whatisnow" setting to a title size (titleSize) and a subtitle size (subtitleSize). A
     * missing setting, a failed read or an unknown value leaves both at zero.
     */
    private void settext_size() throws Exception {
        SharedPreferences preferences;
        String check = "na";
        try {
            preferences = _all_.getInstance().get_setting_re();
            check = preferences.getString("whatisnow", "na");
        } catch (Exception e) {
            // Do not need to handle
        }

        if (check.equals("na"))
            return;

        // getDimension returns pixels, which is why onCreate applies these values with
        // COMPLEX_UNIT_PX.
        switch (check) {
            case "micro": {
                titleSize = getResources().getDimension(R.dimen.fonttiltle_vs);
                subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_vs);
                break;
            }
            case "small": {
                titleSize = getResources().getDimension(R.dimen.fonttiltle_300);
                subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_300);
                break;
            }
            case "smallplus": {
                titleSize = getResources().getDimension(R.dimen.fonttiltle_480);
                subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_480);
                break;
            }
            case "medium": {
                titleSize = getResources().getDimension(R.dimen.fonttiltle_600);
                subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_600);
                break;
            }
            case "mediumplus": {
                titleSize = getResources().getDimension(R.dimen.fonttiltle_720);
                subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_720);
                break;
            }
            case "large": {
                titleSize = getResources().getDimension(R.dimen.fonttiltle_xx);
                subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_xx);
                break;
            }
            case "largeplus": {
                titleSize = getResources().getDimension(R.dimen.fonttiltle_xxx);
                subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_xxx);
                break;
            }
            case "xlarge": {
                titleSize = getResources().getDimension(R.dimen.fonttiltle_xxl);
                subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_xxl);
                break;
            }
            case "xxlarge": {
                titleSize = getResources().getDimension(R.dimen.fonttiltle_xxxl);
                subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_xxxl);
                break;
            }
        }
    }

    /**
     * Starts with zero sizes, no click in progress and no folder picked; zero sizes mean "use
     * layout defaults" until settext_size sets them.
     */
    public _notes_add_() {
        titleSize = 0.00f;
        subtitleSize = 0.00f;
        isprocessing = false;
        is_folder_selected = false;
        possition = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout._notes_fo_add);
        LinearLayout layout = findViewById(R.id.adlayout);

        try {
            // Must run before the views are sized below, since it fills titleSize and
            // subtitleSize.
            settext_size();
        } catch (Exception e) {
            // Do not need to handle
        }

        call_note_add = new Call_note_add() {
            @Override
            public void start_worker() {
                try {
                    // On the first call dialog is still null; the exception this throws is caught
                    // and ignored.
                    dialog.dismiss();
                } catch (Exception e) {
                    // Do not need to handle
                }
                // Not cancelable, so back and outside taps leave it showing until a callback
                // dismisses it.
                dialog = new AlertDialog.Builder(_notes_add_.this).setMessage("Please wait").setCancelable(false).show();
            }

            @Override
            public void end_activity(String status, String fn, String note_name, String f_key) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    // Do not need to handle
                }
                // For a new folder, note_name holds the folder's own name, so it becomes "key_f"
                // at position 0 with date ascending sort before going home.
                if (status.equals("inserted_f")) {
                    Toast.makeText(_notes_add_.this, "Folder added Successfully", Toast.LENGTH_SHORT).show();
                    SharedPreferences shp = _all_.getInstance().get_pre_notes();
                    shp.edit().putString("key_f", note_name).apply();
                    shp.edit().putString("possition_f", String.valueOf(0)).apply();
                    shp.edit().putString("flag", "f").apply();
                    shp.edit().putString("which_sort_f", "date").apply();
                    shp.edit().putString("folder_date_s", "asc").apply();
                    backto_folder();
                } else if (status.equals("already_exist_f"))
                    Toast.makeText(_notes_add_.this, "Folder already exist. try with another name", Toast.LENGTH_SHORT).show();
                // The status checks form separate if chains, but a worker sets only one status, so
                // at most one branch runs.
                if (status.equals("inserted_N")) {
                    Toast.makeText(_notes_add_.this, "Notes added Successfully", Toast.LENGTH_SHORT).show();
                    try {
                        SharedPreferences shp = _all_.getInstance().get_pre_notes();
                        shp.edit().putString("possition_N", String.valueOf(0)).apply();
                        shp.edit().putString("key_N", fn).apply();
                        shp.edit().putString("Note_name", note_name).apply();
                        shp.edit().putString("flag", "n").apply();
                        shp.edit().putString("Note_which_type", "date").apply();
                        shp.edit().putString("Note_date_s", "asc").apply();

                        // key_f and possition_f change only when the folder came from the chooser;
                        // when the folder came from "note_add", key_f already holds it.
                        if (is_folder_selected) {
                            is_folder_selected = false;
                            shp.edit().putString("key_f", f_key).apply();
                            shp.edit().putString("possition_f", String.valueOf(possition)).apply();
                        }
                        Intent i = new Intent(_notes_add_.this, _notes_editnotes.class);
                        startActivity(i);
                        // finish removes this screen so back from the editor does not return to
                        // the add form.
                        finish();
                    } catch (Exception e) {
                        // Any failure while writing preferences or starting the editor shows this
                        // message and falls back to the home screen.
                        Toast.makeText(_notes_add_.this, "Unable to find last location", Toast.LENGTH_SHORT).show();
                        backto_folder();
                    }
                } else if (status.equals("already_exist_N")) {
                    if (is_folder_selected) {
                        is_folder_selected = false;
                    }
                    Toast.makeText(_notes_add_.this, "Notes already exist in folder. try with another name", Toast.LENGTH_SHORT).show();
                }
                if (status.equals("inserted_T")) {
                    Toast.makeText(_notes_add_.this, "To-DO list added Successfully", Toast.LENGTH_SHORT).show();
                    try {
                        SharedPreferences shp = _all_.getInstance().get_pre_notes();
                        shp.edit().putString("possition_T", String.valueOf(0)).apply();
                        shp.edit().putString("key_T", fn).apply();
                        shp.edit().putString("todo_name", note_name).apply();
                        shp.edit().putString("flag", "t").apply();
                        shp.edit().putString("todo_which_type", "date").apply();
                        shp.edit().putString("todo_date_s", "asc").apply();

                        if (is_folder_selected) {
                            is_folder_selected = false;
                            shp.edit().putString("key_f", f_key).apply();
                            shp.edit().putString("possition_f", String.valueOf(possition)).apply();
                        }
                        Intent i = new Intent(_notes_add_.this, _notes_edittask.class);
                        startActivity(i);
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(_notes_add_.this, "Unable to find last location", Toast.LENGTH_SHORT).show();
                        backto_folder();
                    }
                } else if (status.equals("already_exist_T")) {
                    if (is_folder_selected) {
                        is_folder_selected = false;
                    }
                    Toast.makeText(_notes_add_.this, "To-DO list already exist in folder. try with another name", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void retrive_folder(Cursor cursor, String name, String type) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    // Do not need to handle
                }
                dialog_add(cursor, name, type);
            }

            @Override
            public void check_any_folder_exist(Cursor cursor) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    // Do not need to handle
                }
                // A null cursor means the query result was not usable, and the default options
                // stay as laid out.
                if (cursor != null) {
                    if (cursor.getCount() <= 0) {
                        description_.setText(R.string.folders_addotopm);
                        notesradio.setVisibility(View.GONE);
                        todoradio.setVisibility(View.GONE);
                        folderradito.setChecked(true);
                    }
                    // Only the row count was needed, so the cursor and database are closed right
                    // away.
                    cursor.close();
                    try {
                        db_helper.closed();
                    } catch (Exception e) {
                        // Do not need to handle
                    }
                }
            }
        };

        description_ = findViewById(R.id.description_);
        final EditText editbox = findViewById(R.id.f_n_names);
        editbox.requestFocus();
        final Button button_add = findViewById(R.id.ok_button);
        folderradito = findViewById(R.id.folderradio);
        notesradio = findViewById(R.id.notesradio);
        todoradio = findViewById(R.id.todoradio);
        final RadioGroup checkboxes = findViewById(R.id.checkboxes);
        // Starts with no type chosen, so the click handler can require an explicit choice.
        checkboxes.clearCheck();

        try {
            // Sizes are applied only when settext_size matched a known setting; otherwise the
            // layout's own sizes stay.
            if (titleSize > 0.00 && subtitleSize > 0.00) {
                description_.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                button_add.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                editbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                folderradito.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                notesradio.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                todoradio.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }
        } catch (Exception e) {
            // Do not need to handle
        }
        // The same _DB_helper is passed to every worker and closed through closed() once a folder
        // cursor has been used.
        db_helper = _all_.getInstance().get_db();

        SharedPreferences shp_note = _all_.getInstance().get_pre_notes();
        String folder_key = shp_note.getString("from_where", "na");
        String tosav = "na";
        // "from_where" chooses the start state: "na" returns home, "direct" checks for folders,
        // "note_add" fixes the folder from "key_f"; any other value leaves all options as laid
        // out.
        switch (folder_key) {
            case "na": {
                backto_folder();
                break;
            }
            case "direct":
                // Mode 2 only queries folders so check_any_folder_exist can test the count.
                new worker(2, null, null, null, db_helper, call_note_add).execute();
                break;
            case "note_add":
                tosav = shp_note.getString("key_f", "na");
                if (!tosav.equals("na")) {
                    // Shows the folder-name label plus the folder key; the folder option is hidden
                    // so only a note or to-do list can be added there.
                    folder_key = getString(R.string.folder_name_adr) + tosav;
                    description_.setText(folder_key);
                    folderradito.setVisibility(View.GONE);
                } else {
                    backto_folder();
                }
                break;
            default:
                // Do not need to handle
        }

        // Copied into an effectively final local so the click listener can read the folder key
        // chosen above.
        String finalTosav = tosav;
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isprocessing) {
                    return;
                }
                isprocessing = true;

                // The name is trimmed before the checks, so "  a  " becomes "a" (length 1) and is
                // refused as too short, while 21 characters are refused as too long.
                String name = editbox.getText().toString().trim();
                if (is_folder_selected) {
                    is_folder_selected = false;
                }
                if (name.equals("")) {
                    Toast.makeText(_notes_add_.this, "kindly enter the name", Toast.LENGTH_SHORT).show();
                    isprocessing = false;
                    return;
                } else if (name.length() > 20) {
                    Toast.makeText(_notes_add_.this, "Only 20 character is allowed", Toast.LENGTH_SHORT).show();
                    isprocessing = false;
                    return;
                } else if (name.length() < 2) {
                    Toast.makeText(_notes_add_.this, "Name should have minimum two character", Toast.LENGTH_SHORT).show();
                    isprocessing = false;
                    return;
                }
                // None of the three options is checked, so no worker starts.
                if ((notesradio.isChecked() || todoradio.isChecked() || folderradito.isChecked()) == false) {
                    Toast.makeText(_notes_add_.this, "Kindly Select type to addition", Toast.LENGTH_SHORT).show();
                    isprocessing = false;
                    return;
                }
                if (notesradio.isChecked()) {
                    // With a known folder the insert runs at once; with none, mode 1 first loads
                    // the folders so the user can pick one in the chooser.
                    if (!finalTosav.equals("na")) {
                        new worker(0, name, finalTosav, "notes", db_helper, call_note_add).execute();
                    } else {
                        SharedPreferences shp_note = _all_.getInstance().get_pre_notes();
                        worker worker = new worker(1, name, null, "notes", db_helper, call_note_add);
                        // Mode 1 reads the sort preferences in the background, so they must be set
                        // before execute.
                        worker.setsharedpref(shp_note);
                        worker.execute();
                    }
                } else if (todoradio.isChecked()) {
                    if (!finalTosav.equals("na")) {
                        new worker(0, name, finalTosav, "todolist", db_helper, call_note_add).execute();
                    } else {
                        SharedPreferences shp_note = _all_.getInstance().get_pre_notes();
                        worker worker = new worker(1, name, null, "todolist", db_helper, call_note_add);
                        worker.setsharedpref(shp_note);
                        worker.execute();
                    }
                } else if (folderradito.isChecked()) {
                    // Folders are top-level, so no folder key is passed.
                    new worker(0, name, null, "folder", db_helper, call_note_add).execute();
                } else {
                    checkboxes.clearCheck();
                    Toast.makeText(_notes_add_.this, "Kindly Select type to addition", Toast.LENGTH_SHORT).show();
                }
                // Cleared as soon as the worker is started, not when it finishes; the
                // non-cancelable wait dialog covers the time the worker runs.
                isprocessing = false;
            }
        });
    }

    /**
     * Lists the folders in cursor with "_id" as the label; cancel closes the cursor and database,
     * and a pick starts a mode 0 insert of name and type into that folder.
     */
    private void dialog_add(final Cursor cursor, final String name, final String type) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(_notes_add_.this);
        alertDialog.setIcon(R.mipmap.ic_launcher_round);
        alertDialog.setTitle("Select Folder");
        alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // cancel() runs the cancel listener below, which closes the cursor.
                dialogInterface.cancel();
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cursor.close();
                db_helper.closed();
            }
        });

        // "_id" is the column shown as each list item's text.
        alertDialog.setCursor(cursor, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The name is read from the cursor's current row before the cursor is closed just
                // below, because it cannot be read after close.
                String folder_name = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                is_folder_selected = true;
                possition = i;
                try {
                    cursor.close();
                    db_helper.closed();
                } catch (Exception e) {
                    // Do not need to handle
                }
                // Mode 0 with the picked folder; is_folder_selected and possition are set first so
                // end_activity can record them.
                new worker(0, name, folder_name, type, db_helper, call_note_add).execute();
            }
        }, "_id");

        alertDialog.show();
    }

    /**
     * Opens the home screen and finishes this one, so the add form is not left in the back stack.
     */
    private void backto_folder() {
        Intent i = new Intent(this, _notes_home.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Back always goes to the home screen through backto_folder instead of just closing this
     * screen.
     */
    public void onBackPressed() {
        backto_folder();
    }

    /**
     * Runs one database task off the UI thread, chosen by id: 0 inserts a folder, note or to-do
     * list; 1 loads folders in the saved sort order for the chooser; 2 loads folders to check
     * whether any exist. onPreExecute and onPostExecute call the callback on the UI thread.
     */
    static class worker extends AsyncTask<Void, Void, Void> {

        private Cursor cursor;
        /**
         * status and uniq_id are set in doInBackground and read in onPostExecute; fname is the
         * target folder name.
         */
        private String name, uniq_id, status, fname;
        private SharedPreferences sharedPreferences;
        private String type;
        private _DB_helper db_helper;
        private Call_note_add call_note_add;
        private int id;

        /**
         * Needed only for mode 1, whose doInBackground reads the sort preferences from it.
         */
        void setsharedpref(SharedPreferences shp) {
            this.sharedPreferences = shp;
        }

        worker(int id, String name, String fname, String type, _DB_helper db_helper, Call_note_add call_note_add) {
            this.name = name;
            this.type = type;
            this.db_helper = db_helper;
            this.call_note_add = call_note_add;
            this.id = id;
            this.fname = fname;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (id == 0) {
                switch (type) {
                    case "folder": {
                        if (!db_helper.is_folder_exist(name)) {
                            // The folder is stored with the current time in milliseconds.
                            db_helper.fn_insert(name, "0", System.currentTimeMillis());
                            status = "inserted_f";
                        } else {
                            status = "already_exist_f";
                        }
                        break;
                    }
                    case "notes": {
                        // Builds the item id from folder and name, so folder "Work" and name
                        // "Plan" give "Work-Plan".
                        uniq_id = fname.trim() + "-" + name.trim();
                        // The existence check gets the id upper-cased ("WORK-PLAN" in the
                        // example), while the insert keeps the case as entered.
                        if (!db_helper.is_notes_f_exitst(uniq_id.toUpperCase(), "n")) {
                            db_helper.no_insert(uniq_id, name, "n", "", fname.trim(), System.currentTimeMillis());
                            status = "inserted_N";
                        } else {
                            status = "already_exist_N";
                        }
                        break;
                    }
                    case "todolist": {
                        uniq_id = fname.trim() + "-" + name.trim();
                        if (!db_helper.is_notes_f_exitst(uniq_id.toUpperCase(), "t")) {
                            db_helper.no_insert(uniq_id, name, "t", "", fname.trim(), System.currentTimeMillis());
                            status = "inserted_T";
                        } else {
                            status = "already_exist_T";
                        }
                        break;
                    }
                }
            } else if (id == 1) {
                // "which_sort_f" chooses name or date order; a missing value ("na") falls to the
                // default branch, which sorts by "fo_date" descending.
                String which_type = sharedPreferences.getString("which_sort_f", "na");
                String folder_date_s = sharedPreferences.getString("folder_date_s", "asc");
                String folder_date_s_name = sharedPreferences.getString("folder_date_s_", "asc_name");
                // The name and date branches each pick one of two ORDER BY clauses from the stored
                // direction flag.
                switch (which_type) {
                    case "name":
                        if (folder_date_s_name.equals("dsc_name")) {
                            // The result is used only if get_all returns exactly two items with a
                            // Cursor first; otherwise cursor stays null.
                            ArrayList<Object> dataObjects = db_helper.get_all("fn_table", new String[]{"_id"}, "_id COLLATE NOCASE ASC", "na");
                            if (dataObjects != null && dataObjects.size() == 2) {
                                if (dataObjects.get(0) instanceof Cursor) {
                                    cursor = (Cursor) dataObjects.get(0);
                                }
                            }
                        } else {
                            ArrayList<Object> dataObjects = db_helper.get_all("fn_table", new String[]{"_id"}, "_id COLLATE NOCASE DESC", "na");
                            if (dataObjects != null && dataObjects.size() == 2) {
                                if (dataObjects.get(0) instanceof Cursor) {
                                    cursor = (Cursor) dataObjects.get(0);
                                }
                            }
                        }
                        break;
                    case "date":
                        if (folder_date_s.equals("dsc")) {
                            ArrayList<Object> dataObjects = db_helper.get_all("fn_table", new String[]{"_id"}, "fo_date ASC", "na");
                            if (dataObjects != null && dataObjects.size() == 2) {
                                if (dataObjects.get(0) instanceof Cursor) {
                                    cursor = (Cursor) dataObjects.get(0);
                                }
                            }
                        } else {
                            ArrayList<Object> dataObjects = db_helper.get_all("fn_table", new String[]{"_id"}, "fo_date DESC", "na");
                            if (dataObjects != null && dataObjects.size() == 2) {
                                if (dataObjects.get(0) instanceof Cursor) {
                                    cursor = (Cursor) dataObjects.get(0);
                                }
                            }
                        }
                        break;
                    default:
                        ArrayList<Object> dataObjects = db_helper.get_all("fn_table", new String[]{"_id"}, "fo_date DESC", "na");
                        if (dataObjects != null && dataObjects.size() == 2) {
                            if (dataObjects.get(0) instanceof Cursor) {
                                cursor = (Cursor) dataObjects.get(0);
                            }
                        }
                        break;
                }

            } else if (id == 2) {
                // Only the row count is used by check_any_folder_exist, so a fixed newest-first
                // order is enough.
                ArrayList<Object> dataObjects = db_helper.get_all("fn_table", new String[]{"_id"}, "fo_date DESC", "na");
                if (dataObjects != null && dataObjects.size() == 2) {
                    if (dataObjects.get(0) instanceof Cursor) {
                        cursor = (Cursor) dataObjects.get(0);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Sends the result to the callback that matches the mode; each mode calls exactly one
            // callback method.
            if (id == 0) {
                call_note_add.end_activity(status, uniq_id, name, fname);
            }
            if (id == 1) {
                call_note_add.retrive_folder(cursor, name, type);
            }
            if (id == 2) {
                call_note_add.check_any_folder_exist(cursor);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the wait dialog on the UI thread before the background work starts.
            call_note_add.start_worker();
        }
    }

}
