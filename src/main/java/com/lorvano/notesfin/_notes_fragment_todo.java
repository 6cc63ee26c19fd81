package com.lorvano.notesfin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class _notes_fragment_todo extends Fragment {
    private ListView listView;
    private GridView gridView;
    /**
     * newaddition is the empty-state text: it is made visible when a load returns no rows, and
     * is_empty reports exactly that visibility.
     */
    private TextView test_show_folder_name, test_show_all, newaddition;
    private RelativeLayout upperview_dash;
    private LinearLayout todoLayout;

    /**
     * Built fresh by end_actity on each isstarted load; sorted and end_activity_id_1 only swap its
     * cursor, so they depend on this being non-null.
     */
    private _notes_listview_adapter_ adapter;

    private call_n_from_adpater call_from_adpter;
    private _DB_helper db_helper;

    //DYNAMIC
    private String from = "all", keyofactivity = "na";
    /**
     * Scroll target as a string; "na" means no target. Every use goes through Integer.parseInt
     * inside a try, so a non-numeric value just skips the scroll.
     */
    private String possition = "na";

    /**
     * sort_by_* and setfiltered set this to 0 so that sorted scrolls to the top; sorted puts it
     * back to 1. Any non-zero value (1, or resetcursor's 6) makes sorted scroll to the returned
     * key instead.
     */
    private int ids = 1;
    /**
     * Holds the "Please wait" dialog made by update_name_s. Until the first one exists it is null,
     * and each dismiss call below then throws inside its own try and is ignored.
     */
    private AlertDialog dialog;
    /**
     * The pref "key_T"; it is handed to every worker and to the adapter as its key.
     */
    private String setkey = "na";

    /**
     * Pixel sizes from settext_size; 0 means keep the sizes from the layout.
     */
    private float titleSize = 0, subtitleSize = 0;
    private _all_inter_notes fragmentInterface;

    /**
     * from_updation is set by a successful rename and makes sorted notify the host and scroll to
     * the key; from_deletion makes sorted skip scrolling; from_resetvalue is set by resetcursor
     * and forces the keyed scroll. sorted clears the last two on every call, but clears
     * from_updation only in its keyed-scroll branch.
     */
    private boolean from_updation = false, from_deletion = false, from_resetvalue = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement _all_inter_notes; otherwise this cast throws ClassCastException
        // and attaching fails.
        fragmentInterface = (_all_inter_notes) context;
    }

    private void combinedaction_listview(String todo_key, int id, String folder_key, String todo_name) {
        possition = String.valueOf(id);
        try {
            SharedPreferences pre_notes = _all_.getInstance().get_pre_notes();

            // Each putString is a separate edit applied on its own; apply updates the in-memory
            // preferences at once, so the activity started below already reads these values.
            pre_notes.edit().putString("possition_T", String.valueOf(id)).apply();
            pre_notes.edit().putString("key_T", todo_key).apply();
            pre_notes.edit().putString("todo_name", todo_name).apply();

            // "t" is the same marker that the worker passes as what_op and binds as no_flag in its
            // search.
            pre_notes.edit().putString("flag", "t").apply();

            pre_notes.edit().putString("key_f", folder_key).apply();
            pre_notes.edit().putString("possition_f", String.valueOf(0)).apply();

            startActivity(new Intent(getActivity(), _notes_edittask.class));
            // finishAffinity closes this activity and those beneath it in the task with the same
            // affinity, so only the edit screen is left running.
            if (getActivity() != null) {
                getActivity().finishAffinity();
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Starts a search. s is bound unchanged as the LIKE argument against UPPER(name), so any %
     * wildcards must already be part of s.
     */
    void setfiltered(String s) {

        // 0 makes sorted scroll the results to the top, unless a from_* flag is set.
        ids = 0;
        try {
            // The text is set now but kept invisible; sorted shows it only if the search returns
            // no rows.
            newaddition.setText("No Record found");
            newaddition.setVisibility(View.INVISIBLE);
            // The search query has no folder condition, so the folder header is hidden; sorted
            // leaves it hidden because the search passes id 800.
            if (todoLayout.getVisibility() == View.VISIBLE)
                todoLayout.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }

        try {
            // id 800 with calling_id 10: onPreExecute shows the wait dialog, doInBackground runs
            // the search, and onPostExecute calls sorted with i = 800. sub_id 0 and the key are
            // not read on this path.
            worker worker = new worker(db_helper, call_from_adpter, keyofactivity, from, 800, 10, 0, false, setkey);
            worker.setText_tosearc(s);
            worker.execute();
        } catch (Exception ignored) {
        }
    }

    /**
     * ids = 6 survives only when set_selection_primary takes its default branch, because every
     * sort_by_* call sets ids to 0 again; from_resetvalue still makes sorted use the keyed scroll
     * either way.
     */
    void resetcursor() {
        ids = 6;
        from_resetvalue = true;
        try {
            // Restores the empty-state text that setfiltered replaced with "No Record found".
            newaddition.setText("Click + to add");
            set_selection_primary();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the list, attaches the shared adapter to it, and switches the adapter to type 1;
     * setGridView does the same with type 0.
     */
    void setListView() {
        try {
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
            try {
                adapter.settype(1);
                adapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }

            // The scroll is posted rather than called directly so it runs after the current
            // callback returns. getHandler is null while the view is detached; the outer catch
            // then absorbs that exception.
            listView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listView.smoothScrollToPosition(Integer.parseInt(possition));
                    } catch (Exception ignored) {
                    }
                }
            });


        } catch (Exception ignored) {
        }
    }

    /**
     * Grid counterpart of setListView; the adapter gets type 0 here.
     */
    void setGridView() {
        try {
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(adapter);
            try {
                adapter.settype(0);
                adapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
            gridView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        gridView.smoothScrollToPosition(Integer.parseInt(possition));
                    } catch (Exception ignored) {
                    }
                }
            });

        } catch (Exception ignored) {
        }
    }

    /**
     * sub_id 3 selects "name COLLATE NOCASE ASC" in worker.cursor. With isstarted true,
     * onPostExecute calls end_actity, which builds a new adapter; with false, it calls sorted,
     * which reuses the current adapter.
     */
    void sort_by_name_asc(boolean isstarted) {
        ids = 0;
        try {
            if (!isstarted) {
                // With isstarted false, a folder view re-queries through calling_id 0 with the
                // folder key. Any other view uses calling_id 1 with no key. Both land in sorted
                // because isstarted is false.
                if (from.equals("from_folder")) {
                    new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 3, isstarted, setkey).execute();
                } else
                    new worker(db_helper, call_from_adpter, null, from, 0, 1, 3, isstarted, setkey).execute();


            } else
                new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 3, isstarted, setkey).execute();
        } catch (Exception ignored) {
        }
    }

    /**
     * sub_id 4 selects "name COLLATE NOCASE DESC"; the routing by isstarted and from matches
     * sort_by_name_asc.
     */
    void sort_by_name_dsc(boolean isstarted) {
        ids = 0;
        try {
            if (!isstarted) {
                if (from.equals("from_folder")) {
                    new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 4, isstarted, setkey).execute();
                } else
                    new worker(db_helper, call_from_adpter, null, from, 0, 1, 4, isstarted, setkey).execute();


            } else
                new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 4, isstarted, setkey).execute();
        } catch (Exception ignored) {
        }
    }

    /**
     * sub_id 1 selects "no_date ASC".
     */
    void sort_by_date_asc(boolean isstarted) {
        ids = 0;
        try {
            if (!isstarted) {
                if (from.equals("from_folder")) {
                    new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 1, isstarted, setkey).execute();
                } else
                    new worker(db_helper, call_from_adpter, null, from, 0, 1, 1, isstarted, setkey).execute();


            } else
                new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 1, isstarted, setkey).execute();
        } catch (Exception ignored) {
        }
    }

    /**
     * sub_id 2 has no case of its own in worker.cursor and falls to the default "no_date DESC".
     */
    void sort_by_date_dsc(boolean isstarted) {
        ids = 0;

        try {
            if (!isstarted) {
                if (from.equals("from_folder")) {
                    new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 2, isstarted, setkey).execute();
                } else
                    new worker(db_helper, call_from_adpter, null, from, 0, 1, 2, isstarted, setkey).execute();


            } else
                new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 2, isstarted, setkey).execute();
        } catch (Exception ignored) {
        }


    }

    /**
     * Also returns false before onCreateView has run, since the null view throws and the exception
     * is ignored.
     */
    boolean is_empty() {
        boolean b = false;
        try {
            if (newaddition.getVisibility() == View.VISIBLE)
                b = true;
        } catch (Exception ignored) {
        }
        return b;
    }

    /**
     * Does nothing if no adapter or cursor exists yet; the adapter still holds the closed cursor
     * until changeCursor replaces it.
     */
    void close_cursor() {
        try {
            if (adapter != null) {
                Cursor cursor = adapter.getCursor();
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * getDimension returns pixels, which is why onActivityCreated applies these with
     * COMPLEX_UNIT_PX. Example: "medium" gives the fonttiltle_600 and font_subtiltle_600 pair. If
     * the fragment is detached, getActivity is null and the throw reaches the caller.
     */
    private void settext_size() throws Exception {
        String op = "na";
        try {
            // If the setting can't be read, op stays "na" and both sizes stay 0.
            op = _all_.getInstance().get_setting_re().getString("whatisnow", "na");
        } catch (Exception ignored) {
        }
        // A missing or unknown size setting leaves titleSize and subtitleSize at 0, and onActivityCreated
        // then keeps the layout's text sizes.
        if (!op.equals("na")) {
            switch (op) {
                case "large":
                    titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_xx);
                    subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_xx);
                    break;
                case "largeplus":
                    titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_xxx);
                    subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_xxx);
                    break;
                case "xlarge":
                    titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_xxl);
                    subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_xxl);
                    break;
                case "xxlarge":
                    titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_xxxl);
                    subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_xxxl);
                    break;


                case "smallplus":
                    titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_480);
                    subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_480);
                    break;
                case "small":
                    titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_300);
                    subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_300);
                    break;

                case "medium":
                    titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_600);
                    subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_600);
                    break;
                case "mediumplus":
                    titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_720);
                    subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_720);
                    break;
                case "micro":
                    titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_vs);
                    subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_vs);
                    break;

            }
        }
    }


    /**
     * Finds the views, wires the click handlers and builds the callback object. db_helper is taken
     * last, which still comes before any worker runs, because loading starts in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout._notes_notetodo_view,
                container, false);

        listView = view.findViewById(R.id.Listid_folder);
        gridView = view.findViewById(R.id.simpleGridView);
        todoLayout = view.findViewById(R.id.ly_td);

        test_show_folder_name = view.findViewById(R.id.test_show_folder_name);
        test_show_all = view.findViewById(R.id.test_show_all);
        newaddition = view.findViewById(R.id.newaddition);
        upperview_dash = view.findViewById(R.id.upperview_dash);

        // Reads the four tags stored on the row's mains view; their order maps to
        // combinedaction_listview's parameters as noted there.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RelativeLayout textView = view.findViewById(R.id.mains);
                String from = (String) textView.getTag(R.id.five_);
                int id_t = (Integer) textView.getTag(R.id.six_);
                String filename = (String) textView.getTag(R.id.sev_);
                String setkey = (String) textView.getTag(R.id.sev0_);

                combinedaction_listview(from, id_t, filename, setkey);
            }
        });

        // Same tag reading as the list handler, for grid rows.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RelativeLayout textView = view.findViewById(R.id.mains);
                String from = (String) textView.getTag(R.id.five_);
                int id_t = (Integer) textView.getTag(R.id.six_);
                String filename = (String) textView.getTag(R.id.sev_);
                String setkey = (String) textView.getTag(R.id.sev0_);
                combinedaction_listview(from, id_t, filename, setkey);
            }
        });

        test_show_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new worker(db_helper, call_from_adpter, null, "all", 0, 1, 2, true, setkey).execute();
                } catch (Exception ignored) {
                }
            }
        });


        // Every method here is called from the worker's onPreExecute or onPostExecute, which
        // AsyncTask runs on the main thread, so these methods can touch views directly.
        call_from_adpter = new call_n_from_adpater() {

            @Override
            public void delete_clicked(final String key) {
                //q todo ko del krna ha jo select kiya gya ha.
                try {
                    // Deletion needs two confirmations: this dialog and the "Re-think" one inside
                    // it. Cancelling either one stops before any worker is made.
                    new AlertDialog.Builder(getContext())
                            .setCancelable(true)
                            .setMessage("This action will permanently delete Todo List")
                            .setCancelable(true)

                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    new AlertDialog.Builder(getContext())
                                            .setTitle("Re-think")
                                            .setMessage("I have no confusion.")
                                            .setCancelable(true)
                                            .setPositiveButton("Delete Please",
                                                    new DialogInterface.OnClickListener() {

                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            try {
                                                                // Closes any wait dialog still open; update_name_s
                                                                // will open a new one when the delete worker starts.
                                                                _notes_fragment_todo.this.dialog.dismiss();
                                                            } catch (Exception ignored) {
                                                            }
                                                            // calling_id 60: onPreExecute shows the wait dialog,
                                                            // doInBackground calls delete_todo with the key, and
                                                            // onPostExecute calls deletion_completed. The other
                                                            // arguments are not read on this path.
                                                            worker worker = new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 60, 2, true, setkey);
                                                            worker.set_delete_key(key, null);
                                                            worker.execute();
                                                        }
                                                    })
                                            .show();
                                }
                            })
                            .show();

                } catch (Exception ignored) {
                }
            }

            ////update krni ha todo ka name
            @Override
            public void rename_clicked(final String key, int id) {
                try {
                    // Asks for a new name and runs the rename on a worker.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle("Rename Todo (" + key + ")");
                    builder.setIcon(R.drawable.update_icom);
                    builder.setCancelable(true);
                    // Set an EditText view to get user input
                    final EditText input = new EditText(getContext());
                    input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    input.setHint("Enter new name");
                    // Input is capped at 20 characters and kept to one line.
                    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                    input.setSingleLine();
                    input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    builder.setView(input);
                    builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            String text = input.getText().toString().trim();
                            // A blank name after trimming only shows a toast; the button still
                            // closes the dialog, so no rename takes place.
                            if (text.length() == 0) {
                                Toast.makeText((_notes_home) getActivity(), "Enter name please", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // calling_id 50: set_delete_key passes the trimmed old key and the new
                            // text, and update_notes_name returns a status string that
                            // update_name_completed switches on.
                            worker worker = new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 50, 2, true, setkey);
                            worker.set_delete_key(key.trim(), text);

                            SharedPreferences pre_notes = null;
                            try {
                                pre_notes = _all_.getInstance().get_pre_notes();
                            } catch (Exception ignored) {
                            }
                            // May be null if the preferences could not be fetched; it is passed on
                            // to the helper as it is.
                            worker.setSharedPreferences(pre_notes);
                            worker.execute();

                        }
                    });
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } catch (Exception ignored) {
                }
            }


            @Override
            public void startactivit_y() {
                try {
                    // Called from onPreExecute for loads (calling_id 0 and 1); end_actity,
                    // end_activity_id_1 and sorted hide this view again.
                    if (upperview_dash.getVisibility() != View.VISIBLE) {
                        upperview_dash.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void end_actity(final Cursor cursor, String from, String type, int i, String setkey) {
                try {
                    // The query may have swapped setkey for the string the helper returned, and
                    // that string becomes the scroll target.
                    possition = setkey;
                    String which_view_user = "Listview";
                    try {
                        which_view_user = _all_.getInstance().get_pre_notes().getString("todo_view", "Listview");
                    } catch (Exception ignored) {
                    }

                    String[] columns = new String[]{"_id", "name", "fname", "no_date", "no_flag"};
                    if (cursor != null) {
                        // With a null cursor both texts keep their current visibility.
                        if (cursor.getCount() <= 0) {
                            newaddition.setVisibility(View.VISIBLE);
                        } else {
                            newaddition.setVisibility(View.GONE);
                            test_show_all.setVisibility(View.VISIBLE);
                        }
                    }

                    // A new adapter is built on every isstarted load and given the fragment's
                    // setkey (pref key_T), not the worker's.
                    adapter = new _notes_listview_adapter_(getContext(), getActivity(), cursor, false, columns,
                            _notes_fragment_todo.this.setkey, call_from_adpter, 1);

                    if (which_view_user.equals("Gridview"))
                        setListView();
                    else
                        setGridView();

                    // The header is updated only when the worker id is 0, which every load in this
                    // file uses.
                    if (i == 0) {
                        if (type.equals("from_folder")) {
                            // Here from is the worker's key, which is the folder name, not the
                            // fragment's from field. The worker's type arrives in type.
                            String fname = "folder: " + from;
                            todoLayout.setVisibility(View.VISIBLE);
                            test_show_folder_name.setText(fname);
                        } else if (type.equals("all")) {
                            todoLayout.setVisibility(View.GONE);
                        }
                    }

                    // Both views are scrolled, so whichever one is visible lands on possition.
                    if (_notes_fragment_todo.this.possition.equals("na") == false) {
                        try {
                            gridView.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        gridView.smoothScrollToPosition(Integer.parseInt(_notes_fragment_todo.this.possition));
                                    } catch (Exception ignored) {
                                    }
                                }
                            });

                            listView.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        listView.smoothScrollToPosition(Integer.parseInt(_notes_fragment_todo.this.possition));
                                    } catch (Exception ignored) {
                                    }
                                }
                            });
                        } catch (Exception ignored) {
                        }
                    }

                    // Hidden inside the main try and again below, so the view is hidden even when
                    // an earlier step here throws.
                    upperview_dash.setVisibility(View.GONE);
                } catch (Exception ignored) {

                }

                try {
                    upperview_dash.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void end_activity_id_1(Cursor cursor, String from, String from_t, int id) {
                try {
                    if (cursor != null) {
                        adapter.changeCursor(cursor);
                        adapter.notifyDataSetChanged();
                    }
                    if (cursor != null) {
                        if (cursor.getCount() <= 0) {
                            newaddition.setVisibility(View.VISIBLE);
                            // Unlike end_actity and sorted, an empty result here also hides
                            // test_show_all.
                            test_show_all.setVisibility(View.GONE);
                        } else {
                            newaddition.setVisibility(View.GONE);
                            test_show_all.setVisibility(View.VISIBLE);
                        }
                    }

                    try {
                        SharedPreferences pre_notes = _all_.getInstance().get_pre_notes();
                        pre_notes.edit().putString("folders_T", "all").apply();
                        _notes_fragment_todo.this.from = "all";
                    } catch (Exception ignored) {
                    }

                    // For show-all, from_t is "all", so the folder header is hidden.
                    if (id == 0) {
                        if (from_t.equals("from_folder")) {
                            String fname = "folder: " + from;
                            todoLayout.setVisibility(View.VISIBLE);
                            test_show_folder_name.setText(fname);
                        } else if (from_t.equals("all")) {
                            todoLayout.setVisibility(View.GONE);
                        }
                    }

                    try {
                        // Both views go back to the first row after this reload.
                        gridView.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    gridView.smoothScrollToPosition(0);
                                } catch (Exception ignored) {
                                }
                            }
                        });

                        listView.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    listView.smoothScrollToPosition(0);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    } catch (Exception ignored) {
                    }

                    upperview_dash.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void sorted(Cursor cursor, String setkey, int i) {
                try {
                    if (cursor != null) {
                        adapter.changeCursor(cursor);
                        // Gives the adapter the fragment's setkey, as end_actity does when it
                        // builds one.
                        adapter.setKeyofactivity(_notes_fragment_todo.this.setkey);
                        adapter.notifyDataSetChanged();
                    }
                    if (cursor != null) {
                        if (cursor.getCount() <= 0) {
                            newaddition.setVisibility(View.VISIBLE);
                        } else {
                            newaddition.setVisibility(View.GONE);
                            test_show_all.setVisibility(View.VISIBLE);
                            // possition changes only when the result has rows; an empty result
                            // keeps the last target.
                            possition = setkey;
                        }
                    }


                    // Searches pass 800, which leaves the header as setfiltered left it.
                    if (i != 800) {
                        // Uses the fragment's from and keyofactivity, not the worker's type and
                        // key.
                        if (from.equals("from_folder")) {
                            String fname = "folder: " + keyofactivity;
                            todoLayout.setVisibility(View.VISIBLE);
                            test_show_folder_name.setText(fname);
                        } else if (from.equals("all")) {
                            todoLayout.setVisibility(View.GONE);
                        }
                    }

                    // After a rename, the host is told to refresh with 2.
                    if (from_updation) {
                        if (fragmentInterface != null) {
                            fragmentInterface.refreshcall_frm_notes(2);
                        }
                    }

                    // After a deletion the list stays where it is, with no scroll at all.
                    if (from_deletion) {
                        //dont nothing
                    } else {
                        // Example: sort_by_name_asc sets ids 0 with all flags false, so the else
                        // branch scrolls to 0. After a rename, from_updation is true, so the view
                        // scrolls to setkey.
                        if (ids != 0 || from_updation || from_resetvalue) {

                            try {
                                gridView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // setkey here is the callback parameter; if it is not
                                            // numeric, parseInt throws and the scroll is skipped.
                                            gridView.smoothScrollToPosition(Integer.parseInt(setkey));
                                        } catch (Exception ignored) {
                                        }
                                    }
                                });


                                listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            listView.smoothScrollToPosition(Integer.parseInt(setkey));

                                        } catch (Exception ignored) {
                                        }
                                    }
                                });
                            } catch (Exception ignored) {
                            }
                            // Goes back to 1 so a later sorted call uses the keyed scroll unless a
                            // sort or search sets ids to 0 first.
                            ids = 1;
                            from_updation = false;
                        } else {

                            try {
                                gridView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            gridView.smoothScrollToPosition(0);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                });

                                listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            listView.smoothScrollToPosition(0);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                });

                            } catch (Exception ignored) {
                            }
                            ids = 1;
                        }
                    }

                    // Both flags apply to one sorted call only.
                    from_deletion = false;
                    from_resetvalue = false;
                    try {
                        // Closes the wait dialog that a search's onPreExecute opened.
                        dialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    upperview_dash.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }

                try {
                    upperview_dash.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void deletion_completed(String delete_key) {
                try {
                    from_deletion = true;
                    set_selection_primary();
                } catch (Exception ignored) {
                }
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
            }


            @Override
            public void update_name_s() {

                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }

                try {
                    dialog = new AlertDialog.Builder(getContext())
                            .setMessage("Please wait")
                            .setCancelable(false).
                                    show();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void update_name_completed(String s, String delete_key) {
                try {
                    switch (s) {
                        case "both_null":
                            Toast.makeText(getContext(), "Core error. unable to update.", Toast.LENGTH_SHORT).show();
                            // Gives the adapter the old key again and redraws it, without
                            // reloading.
                            adapter.setKeyofactivity(delete_key);
                            adapter.notifyDataSetChanged();
                            break;

                        case "already_exits":
                            Toast.makeText(getContext(), "Name already exist in same folder.", Toast.LENGTH_SHORT).show();
                            adapter.setKeyofactivity(delete_key);
                            adapter.notifyDataSetChanged();

                            break;

                        default:
                            Toast.makeText(getContext(), "Notes name changed.", Toast.LENGTH_SHORT).show();
                            // Success reloads the rows; the flag then makes sorted notify the host
                            // and scroll to the key.
                            from_updation = true;
                            set_selection_primary();
                            break;
                    }
                    // Reached only when no step above has thrown.
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
            }


        };

        db_helper = _all_.getInstance().get_db();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        String todo_which_ = "na", date_short = "na", name_short = "na";
        try {
            date_short = "asc";
            name_short = "asc_name";

            SharedPreferences pre_notes = _all_.getInstance().get_pre_notes();
            keyofactivity = pre_notes.getString("key_f", "na");
            from = pre_notes.getString("folders_T", "all");
            setkey = pre_notes.getString("key_T", "na");

            todo_which_ = pre_notes.getString("todo_which_type", "na");
            date_short = pre_notes.getString("todo_date_s", "asc");
            name_short = pre_notes.getString("todo_date_s_", "asc_name");
        } catch (Exception ignored) {
        }

        try {
            switch (todo_which_) {
                case "date":
                    if (date_short.equals("dsc")) {
                        sort_by_date_asc(true);
                    } else {
                        sort_by_date_dsc(true);
                    }
                    break;
                case "name":
                    if (name_short.equals("dsc_name")) {
                        sort_by_name_asc(true);
                    } else {
                        sort_by_name_dsc(true);
                    }

                    break;
                // No sort type saved: calling_id 0 with sub_id 2, which loads folder or all rows
                // by no_date DESC according to from.
                default:
                    final worker worker = new worker(db_helper, call_from_adpter, keyofactivity,
                            from, 0, 0, 2, true, setkey);
                    worker.execute();
                    break;
            }
        } catch (Exception ignored) {
        }

        try {
            settext_size();
        } catch (Exception ignored) {
        }

        try {
            // Both sizes are above 0 only when settext_size recognised the setting; otherwise the
            // layout sizes stay.
            if (titleSize > 0 && subtitleSize > 0) {
                newaddition.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

                test_show_folder_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                test_show_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
            }
        } catch (Exception ignored) {
        }


        // The base call comes after the load and sizing steps here.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reads the same preferences as onActivityCreated but passes isstarted false, so results go to
     * sorted and reuse the existing adapter. resetcursor, deletion_completed and a successful
     * rename use this.
     */
    private void set_selection_primary() {
        String todo_which_ = "na", date_short = "na", name_short = "na";
        try {
            date_short = "asc";
            name_short = "asc_name";

            SharedPreferences pre_notes = _all_.getInstance().get_pre_notes();
            keyofactivity = pre_notes.getString("key_f", "na");
            from = pre_notes.getString("folders_T", "all");
            setkey = pre_notes.getString("key_T", "na");

            todo_which_ = pre_notes.getString("todo_which_type", "na");
            date_short = pre_notes.getString("todo_date_s", "asc");
            name_short = pre_notes.getString("todo_date_s_", "asc_name");
        } catch (Exception ignored) {
        }

        try {
            switch (todo_which_) {
                case "date":
                    if (date_short.equals("dsc")) {
                        sort_by_date_asc(false);
                    } else {
                        sort_by_date_dsc(false);
                    }
                    break;
                case "name":
                    if (name_short.equals("dsc_name")) {
                        sort_by_name_asc(false);
                    } else {
                        sort_by_name_dsc(false);
                    }

                    break;
                default:
                    // Default reload with calling_id 0 whatever from holds; worker.cursor then
                    // branches on from as the type.
                    new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 2, false, setkey).execute();
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs one operation per instance, since an AsyncTask executes only once. The constructor sets
     * the operation, and set_delete_key, setText_tosearc and setSharedPreferences add extra inputs
     * before execute.
     */
    static class worker extends AsyncTask<Void, Void, String> {
        private _DB_helper db_helper;
        private call_n_from_adpater call_from_adpter;
        /**
         * key is the folder key used by folder queries; text is the search argument.
         */
        private String key, text;
        /**
         * calling_id picks the operation, sub_id picks the sort order, and id is handed back to
         * the callbacks; cursor() handles only id 0.
         */
        private int id, sub_id, calling_id;
        private boolean isstarted;
        private String type, setkey;
        private Cursor cursor;
        private String delete_key, new_key;
        private SharedPreferences sharedPreferences;


        /**
         * Returns null for any id other than 0 or any type other than "from_folder" or "all".
         * Folder queries call get_all_notes_ with the folder key, and "all" queries call
         * get_all_notes without one.
         */
        private Cursor cursor(String key, String type, int id, int sub_id, String setkey) {
            ArrayList<Object> arrayList;
            Cursor cursor = null;
            // "t" is the same marker the search binds as no_flag.
            String what_op = "t";
            String[] columns = new String[]{"_id", "name", "fname", "no_date", "no_flag"};
            switch (id) {
                case 0:
                    //from folder
                    if (type.equals("from_folder")) {
                        // The sub_id values are 1 for date ascending, 3 for name ascending and 4
                        // for name descending. Every other value, including the 2 used for the
                        // default load, sorts by date descending.
                        switch (sub_id) {
                            case 1:
                                arrayList = db_helper.get_all_notes_("Nn_table", columns, "no_date ASC",
                                        what_op, key, setkey);
                                // The helper result is used only as a two-element list. Example:
                                // [cursor, "5"] sets the cursor and makes setkey "5", which the
                                // callbacks then use as the scroll target. Any other shape leaves
                                // the cursor null and setkey unchanged.
                                if (arrayList != null && arrayList.size() == 2) {
                                    if (arrayList.get(0) instanceof Cursor)
                                        cursor = (Cursor) arrayList.get(0);
                                    if (arrayList.get(1) instanceof String)
                                        _notes_fragment_todo.worker.this.setkey = (String) arrayList.get(1);

                                }

                                break;
                            case 3:
                                arrayList = db_helper.get_all_notes_("Nn_table", columns, "name COLLATE NOCASE ASC",
                                        what_op, key, setkey);
                                if (arrayList != null && arrayList.size() == 2) {
                                    if (arrayList.get(0) instanceof Cursor)
                                        cursor = (Cursor) arrayList.get(0);
                                    if (arrayList.get(1) instanceof String)
                                        _notes_fragment_todo.worker.this.setkey = (String) arrayList.get(1);

                                }
                                break;
                            case 4:
                                arrayList = db_helper.get_all_notes_("Nn_table", columns, "name COLLATE NOCASE DESC",
                                        what_op, key, setkey);
                                if (arrayList != null && arrayList.size() == 2) {
                                    if (arrayList.get(0) instanceof Cursor)
                                        cursor = (Cursor) arrayList.get(0);
                                    if (arrayList.get(1) instanceof String)
                                        _notes_fragment_todo.worker.this.setkey = (String) arrayList.get(1);

                                }
                                break;

                            default:
                                arrayList = db_helper.get_all_notes_("Nn_table", columns, "no_date DESC",
                                        what_op, key, setkey);
                                if (arrayList != null && arrayList.size() == 2) {
                                    if (arrayList.get(0) instanceof Cursor)
                                        cursor = (Cursor) arrayList.get(0);
                                    if (arrayList.get(1) instanceof String)
                                        _notes_fragment_todo.worker.this.setkey = (String) arrayList.get(1);

                                }
                                break;
                        }


                    } else if (type.equals("all")) {

                        // Same sub_id mapping as the folder branch, with no folder key.
                        switch (sub_id) {
                            case 1:
                                arrayList = db_helper.get_all_notes("Nn_table", columns, "no_date ASC", what_op, setkey);
                                if (arrayList != null && arrayList.size() == 2) {
                                    if (arrayList.get(0) instanceof Cursor)
                                        cursor = (Cursor) arrayList.get(0);
                                    if (arrayList.get(1) instanceof String)
                                        _notes_fragment_todo.worker.this.setkey = (String) arrayList.get(1);

                                }
                                break;
                            case 3:
                                arrayList = db_helper.get_all_notes("Nn_table", columns, "name COLLATE NOCASE ASC",
                                        what_op, setkey);
                                if (arrayList != null && arrayList.size() == 2) {
                                    if (arrayList.get(0) instanceof Cursor)
                                        cursor = (Cursor) arrayList.get(0);
                                    if (arrayList.get(1) instanceof String)
                                        _notes_fragment_todo.worker.this.setkey = (String) arrayList.get(1);

                                }
                                break;
                            case 4:
                                arrayList = db_helper.get_all_notes("Nn_table", columns, "name COLLATE NOCASE DESC",
                                        what_op, setkey);
                                if (arrayList != null && arrayList.size() == 2) {
                                    if (arrayList.get(0) instanceof Cursor)
                                        cursor = (Cursor) arrayList.get(0);
                                    if (arrayList.get(1) instanceof String)
                                        _notes_fragment_todo.worker.this.setkey = (String) arrayList.get(1);

                                }
                                break;


                            default:
                                arrayList = db_helper.get_all_notes("Nn_table", columns, "no_date DESC",
                                        what_op, setkey);
                                if (arrayList != null && arrayList.size() == 2) {
                                    if (arrayList.get(0) instanceof Cursor)
                                        cursor = (Cursor) arrayList.get(0);
                                    if (arrayList.get(1) instanceof String)
                                        _notes_fragment_todo.worker.this.setkey = (String) arrayList.get(1);

                                }
                                break;
                        }

                    }
                    break;

            }
            return cursor;
        }

        /**
         * Read only when calling_id is 10.
         */
        void setText_tosearc(String text) {
            this.text = text;
        }

        /**
         * Used only by the rename path (calling_id 50).
         */
        void setSharedPreferences(SharedPreferences sharedPreferences) {
            this.sharedPreferences = sharedPreferences;
        }

        /**
         * The which argument is stored as sub_id.
         */
        worker(_DB_helper db_helper, call_n_from_adpater call_from_adpter, String key, String type, int id,
               int calling_id, int which, boolean isstarted, String setkey) {
            this.db_helper = db_helper;
            this.call_from_adpter = call_from_adpter;
            this.key = key;
            this.type = type;
            this.id = id;
            this.calling_id = calling_id;
            this.sub_id = which;
            this.isstarted = isstarted;
            this.setkey = setkey;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                if (calling_id == 0)
                    cursor = cursor(key, type, id, sub_id, setkey);
                if (calling_id == 1)
                    cursor = cursor(key, type, id, sub_id, setkey);
                String[] columns = new String[]{"_id", "name", "fname", "no_date", "no_flag"};

                if (calling_id == 10) {
                    //from search query
                    cursor = db_helper.get_searched_data_(columns, "UPPER(name) LIKE ? AND no_flag = ?",
                            new String[]{text, "t"}, "no_date DESC");
                }

                if (calling_id == 50) {
                    //from rename
                    return db_helper.update_notes_name(delete_key, new_key, "t", sharedPreferences);
                }

                if (calling_id == 60) {
                    //from delete
                    db_helper.delete_todo(delete_key);
                }

            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {

                if (calling_id == 10) {
                    call_from_adpter.sorted(cursor, setkey, id);
                }
                if (calling_id == 0) {
                    // In this file sub_id never exceeds 4, so isstarted alone chooses end_actity
                    // or sorted.
                    if (sub_id > 4 || isstarted) {
                        call_from_adpter.end_actity(cursor, key, type, id, setkey);
                    } else {
                        call_from_adpter.sorted(cursor, setkey, id);
                    }
                }

                if (calling_id == 1) {
                    if (sub_id > 4 || isstarted) {
                        call_from_adpter.end_activity_id_1(cursor, key, type, id);
                    } else {
                        call_from_adpter.sorted(cursor, setkey, id);
                    }
                }
                if (calling_id == 50) {
                    call_from_adpter.update_name_completed(s, delete_key);
                }
                if (calling_id == 60) {
                    call_from_adpter.deletion_completed(delete_key);
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (calling_id == 50 || calling_id == 60 || calling_id == 10) {
                    call_from_adpter.update_name_s();
                } else {
                    call_from_adpter.startactivit_y();
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * For a delete newname is null; for a rename it is the new text.
         */
        void set_delete_key(String key, String newname) {
            delete_key = key;
            new_key = newname;
        }
    }


}
