/*
 * Shows the items of one stored to-do list and lets the user add items, delete them and flip their
 * completion flag. onCreate reads the list key, list name and folder from the notes preferences,
 * and if any is missing it returns home; otherwise it starts a worker with operation code 0 to
 * load the items. Every database change runs in worker, a background task whose integer code picks
 * the job: 0 load, 1 insert, 2 delete, 3 flip flag. Before each job a calling_inr callback shows a
 * non-cancelable "Please wait" dialog, and after it another callback swaps the new cursor into the
 * adapter, shows or hides the empty-list label and dismisses the dialog. The text field starts
 * locked and the lock button toggles whether it can be edited.
 */
package com.lorvano.notesfin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class _notes_edittask extends Activity {
    /**
     * Fetched in onCreate before the first worker starts, shared by every worker, and closed in
     * onDestroy.
     */
    private _DB_helper db_helper;
    private EditText editText;
    /**
     * Latest cursor handed back by a worker; each callback replaces it, and onDestroy closes
     * whichever one is current.
     */
    private Cursor cursor_main = null;

    /**
     * The single "Please wait" dialog; each start callback dismisses the previous one before
     * showing a new one. Before the first show it is null, and the resulting exception on dismiss
     * is caught.
     */
    private AlertDialog dialog;
    /**
     * Title size in pixels; 0 means the layout's own sizes are kept.
     */
    private float titleSize = 0;
    /**
     * List key read from "key_T"; the load and insert workers query and insert by it.
     */
    private String key;
    private String folder_name;
    private _notes_sub_todo_adptr adptr;
    private calling_inr calling_inr;
    private ImageButton lcok_unlock;
    /**
     * 1 means the text field is locked and 0 means unlocked; it starts at 1 to match the locked
     * state set in onCreate.
     */
    private int key_int = 1;

    private void hide_keypad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                // Uses the lock button's window token, so this is only valid after lcok_unlock has
                // been assigned in onCreate.
                imm.hideSoftInputFromWindow(lcok_unlock.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception ignored) {

            }
        }
    }

    private void show_keypad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                // Called right after requestFocus in the unlock branch, so the field already holds
                // focus when the keyboard is requested.
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception ignored) {

            }
        }
    }


    /**
     * Maps the saved "whatisnow" size name to a title dimension in pixels. A missing or unknown
     * name leaves titleSize at 0.
     */
    private void settext_size() throws Exception {
        // Stays "na" if reading the setting throws, which leaves titleSize at 0.
        String what = "na";
        try {
            what = _all_.getInstance().get_setting_re().getString("whatisnow", "na");
        } catch (Exception ignored) {

        }
        if (!what.equals("na")) {
            // Example: "medium" gives fonttiltle_600. A name not listed here, such as "tiny",
            // matches no case and titleSize stays 0.
            switch (what) {
                case "micro":
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_vs);
                    break;
                case "small":
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_300);
                    break;

                case "smallplus":
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_480);
                    break;
                case "medium":
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_600);
                    break;
                case "mediumplus":
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_720);


                    break;
                case "large":
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_xx);
                    break;
                case "largeplus":
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_xxx);
                    break;
                case "xlarge":
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_xxl);
                    break;
                case "xxlarge":
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_xxxl);
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lytodolist);


        ImageButton add_button_todo = findViewById(R.id.add_button_todo);
        editText = findViewById(R.id.edittext_todo);

        TextView where_we_are = findViewById(R.id.where_we_are);
        final TextView not_task = findViewById(R.id.not_task);

        try {
            settext_size();
        } catch (Exception ignored) {

        }

        // With titleSize at 0, the layout's own text sizes stay. COMPLEX_UNIT_PX
        // matches getDimension returning pixels.
        if (titleSize > 0) {
            try {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                where_we_are.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                not_task.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            } catch (Exception ignored) {

            }

        }

        final ListView listvew_items_todo = findViewById(R.id.listvew_items_todo);
        lcok_unlock = findViewById(R.id.lcok_unlock);
        // The field starts locked: not focusable by touch, no cursor, not clickable. This matches
        // key_int's starting value of 1.
        editText.setFocusableInTouchMode(false);
        editText.setCursorVisible(false);
        editText.setClickable(false);
        editText.clearFocus();
        lcok_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips between the two states, and the icon shows the new one. Locking
                // also hides the keyboard so it does not stay open over a field that can no longer
                // be edited.
                if (key_int == 0) {
                    key_int = 1;
                    editText.setFocusableInTouchMode(false);
                    editText.setCursorVisible(false);
                    editText.setClickable(false);
                    editText.clearFocus();
                    hide_keypad();
                    lcok_unlock.setImageResource(R.drawable.locked_icom);
                } else {
                    key_int = 0;
                    editText.setFocusableInTouchMode(true);
                    editText.setCursorVisible(true);
                    editText.setClickable(true);
                    editText.requestFocus();
                    show_keypad();
                    lcok_unlock.setImageResource(R.drawable.unlocked_icom);
                }

            }
        });

        listvew_items_todo.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageButton completed = view.findViewById(R.id.completed_task);
                String todo_name = (String) completed.getTag(R.id.two_);
                String flag = (String) completed.getTag(R.id.one_);
                new _notes_edittask.worker(db_helper, calling_inr, todo_name, flag, folder_name, 3).execute();

            }
        });

        RelativeLayout aboveto = findViewById(R.id.aboveto);


        // Built after the item listener, but that listener reads the field only when clicked. The
        // worker started at the end of onCreate needs it already assigned.
        calling_inr = new calling_inr() {
            @Override
            public void start_activtiy() {
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {

                }
                // Non-cancelable, so the user cannot interact with the list until the matching end
                // callback dismisses it.
                dialog = new AlertDialog.Builder(_notes_edittask.this).setCancelable(false).setMessage("Please wait").show();

            }

            @Override
            public void end_activity(Cursor cursor, String folder_name) {
                cursor_main = cursor;
                where_we_are.setText(folder_name);
                if (cursor_main != null) {
                    if (cursor_main.getCount() <= 0) {
                        not_task.setVisibility(View.VISIBLE);

                    } else {
                        not_task.setVisibility(View.GONE);

                    }
                    // The adapter is created only here. The insert, delete and flag callbacks call
                    // changeCursor on it, so they rely on this load having delivered a non-null
                    // cursor first.
                    adptr = new _notes_sub_todo_adptr(_notes_edittask.this, cursor_main, false, calling_inr);
                    listvew_items_todo.setAdapter(adptr);
                }
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {

                }

            }

            @Override
            public void inserted_completed(Cursor cursor, String status) {
                cursor_main = cursor;
                // Every insert run sets one of these three statuses. Only "inserted" refreshes the
                // list.
                switch (status) {
                    case "inserted":
                        if (cursor_main != null) {
                            if (cursor_main.getCount() <= 0) {
                                not_task.setVisibility(View.VISIBLE);

                            } else {
                                not_task.setVisibility(View.GONE);

                            }
                            adptr.changeCursor(cursor_main);
                            adptr.notifyDataSetChanged();
                        }
                        // Cleared only on success, so the typed text stays after a duplicate or
                        // max result.
                        editText.setText("");
                        break;
                    case "already_exits":
                        Toast.makeText(_notes_edittask.this, "Task already exists", Toast.LENGTH_SHORT).show();
                        break;
                    case "max_notallowed":
                        Toast.makeText(_notes_edittask.this, "Max Data inserted not allowed", Toast.LENGTH_SHORT).show();
                        break;
                }
                // Re-enabled on every outcome; the add click disabled it to stop a second insert
                // while one is running.
                add_button_todo.setEnabled(true);

                try {
                    dialog.dismiss();
                } catch (Exception ignored) {

                }

            }

            @Override
            public void from_adpter(String todo_name, String flag_) {
                new _notes_edittask.worker(db_helper, calling_inr, todo_name, flag_, folder_name, 2).execute();
            }

            @Override
            public void tak_deleted(Cursor cursor) {
                cursor_main = cursor;
                if (cursor_main != null) {
                    if (cursor_main.getCount() <= 0) {
                        not_task.setVisibility(View.VISIBLE);

                    } else {
                        not_task.setVisibility(View.GONE);

                    }
                    adptr.changeCursor(cursor_main);
                    adptr.notifyDataSetChanged();
                }
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {

                }
            }

            @Override
            public void start_at_insert() {
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {

                }
                dialog = new AlertDialog.Builder(_notes_edittask.this).setCancelable(false).setMessage("Please wait").show();
            }

            @Override
            public void start_at_deletion() {
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {

                }
                dialog = new AlertDialog.Builder(_notes_edittask.this).setCancelable(false).setMessage("Please wait").show();
            }

            @Override
            public void flage_update_completed(Cursor cursor) {
                cursor_main = cursor;
                if (cursor_main != null) {
                    if (cursor_main.getCount() <= 0) {
                        not_task.setVisibility(View.VISIBLE);

                    } else {
                        not_task.setVisibility(View.GONE);

                    }
                    adptr.changeCursor(cursor_main);
                    adptr.notifyDataSetChanged();
                }
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {

                }
            }
        };

        add_button_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String task_text = editText.getText().toString();


                if (task_text != null) {
                    // Whitespace-only input counts as empty. Otherwise the trimmed text is
                    // inserted under the current list key.
                    if (task_text.trim().length() == 0) {
                        Toast.makeText(_notes_edittask.this, "Please enter task", Toast.LENGTH_SHORT).show();
                    } else {
                        add_button_todo.setEnabled(false);
                        new _notes_edittask.worker(db_helper, calling_inr, key, task_text.trim(), folder_name, 1).execute();
                    }
                }

            }
        });

        // Assigned after the listeners but before the load worker below, which reads it.
        db_helper = _all_.getInstance().get_db();


        SharedPreferences sharedPreferences = _all_.getInstance().get_pre_notes();

        key = sharedPreferences.getString("key_T", "na");
        String todo_name = sharedPreferences.getString("todo_name", "na");
        folder_name = sharedPreferences.getString("key_f", "na");

        // Example: with no "key_T" stored, key is "na", so an "Error" toast shows and the activity
        // returns home without loading anything.
        if (key.equals("na") || todo_name.equals("na") || folder_name.equals("na")) {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            backto_folder();
        } else {
            new _notes_edittask.worker(db_helper, calling_inr, key, todo_name, folder_name, 0).execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the last cursor and the shared helper. Any exception, such as one from an already
        // closed object, is ignored.
        try {
            if (cursor_main != null) {
                cursor_main.close();
            }
            if (db_helper != null) {
                db_helper.closed();
            }
        } catch (Exception ignored) {

        }

    }

    private void backto_folder() {

        try {
            SharedPreferences sharedPreferences = _all_.getInstance().get_pre_notes();
            // Adds one to the stored "counter_ads" count each time the user leaves this screen;
            // for example, 4 becomes 5.
            int counter = sharedPreferences.getInt("counter_ads", 0) + 1;
            _all_.getInstance().get_pre_notes().edit().putInt("counter_ads", counter).apply();
        } catch (Exception ignored) {

        }

        Intent intent = new Intent(_notes_edittask.this, _notes_home.class);
        // Opens _notes_home with ads_flg set to "1", then finishes so this activity is not left on
        // the back stack.
        intent.putExtra("ads_flg", "1");
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routes the back button through backto_folder, so the counter is incremented and home is
        // reopened on every back press.
        backto_folder();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Static, so it holds no hidden activity reference; results reach the screen only through
     * callingInr. onPreExecute and onPostExecute run on the UI thread, while doInBackground does
     * the database work.
     */
    static class worker extends AsyncTask<Void, Void, Boolean> {
        /**
         * Operation code: 0 load, 1 insert, 2 delete, 3 flip flag. Any other value does no
         * database work and fires no callback.
         */
        private final int id;
        private Cursor cursor;
        private _DB_helper db_helper;
        private calling_inr callingInr;
        private String key;
        private String todo_name;
        private String status;
        private String folder_name;

        worker(_DB_helper db_helper,
               calling_inr callingInr,
               String key,
               String todo_name,
               String folder_name,
               int id
        ) {
            this.db_helper = db_helper;
            this.callingInr = callingInr;
            this.key = key;
            this.todo_name = todo_name;
            this.id = id;
            this.folder_name = folder_name;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (id == 0) {
                cursor = db_helper.get_todo_sub(key.trim());
            }

            if (id == 1) {
                // A duplicate is judged by list key and item name. A match skips the insert and
                // reports "already_exits".
                boolean task_already_exits = db_helper.check_task_exitst(key, todo_name);
                if (!task_already_exits) {
                    String alcount;
                    String key2;

                    alcount = db_helper.get_primary_key();

                    // The new row key is the helper's current primary key plus one, held as a
                    // double. Example: "41" becomes 42.0, and String.valueOf turns it into "42.0".
                    double counter_ = Double.parseDouble(alcount) + 1;
                    // Only when the sum equals Double.MAX_VALUE is nothing inserted and
                    // "max_notallowed" reported.
                    if (counter_ == Double.MAX_VALUE) {
                        status = "max_notallowed";
                    } else {
                        key2 = String.valueOf(counter_);
                        // New items start with flag "n" and carry the current time in
                        // milliseconds.
                        db_helper.inser_task_tab(key, todo_name, "n", key2, folder_name, System.currentTimeMillis());
                        // The list is reloaded after the insert so the cursor includes the new
                        // row.
                        cursor = db_helper.get_todo_sub(key.trim());
                        status = "inserted";
                    }

                } else {
                    status = "already_exits";
                }


            }

            if (id == 2) {
                db_helper.tak_delete(todo_name);
                cursor = db_helper.get_todo_sub(key.trim());
            }

            if (id == 3) {
                String ke = key;
                String fa = todo_name;
                String flag = db_helper.getflag(fa);
                // Flips the flag: "n" becomes "y", and any other value becomes "n".
                if (flag.equals("n")) {
                    db_helper.update_enable_disable_flage(fa, "y");
                } else {
                    db_helper.update_enable_disable_flage(fa, "n");
                }
                cursor = db_helper.get_todo_sub(ke.trim());
            }
            // The result is always true, and onPostExecute does not read it.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (id == 0) {
                callingInr.end_activity(cursor, todo_name);
            }
            if (id == 1) {
                callingInr.inserted_completed(cursor, status);
            }
            if (id == 2) {
                callingInr.tak_deleted(cursor);
            }
            if (id == 3) {
                callingInr.flage_update_completed(cursor);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Load and flag updates share start_activtiy. All three start callbacks show the same
            // waiting dialog.
            if (id == 0 || id == 3) {
                callingInr.start_activtiy();
            }
            if (id == 1) {
                callingInr.start_at_insert();
            }
            if (id == 2) {
                callingInr.start_at_deletion();
            }

        }
    }


}
