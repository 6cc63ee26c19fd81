/*
 * Shows the user's notes as a list or grid backed by a database cursor, and handles opening,
 * renaming, deleting, searching and re-sorting them. Every data request builds a static worker
 * AsyncTask whose calling_id selects the query or change. The worker runs the database work off
 * the UI thread and then reports back through the call_from_adpter callback object built in
 * onCreateView. Those callbacks swap the adapter's cursor, toggle the empty-state text, folder
 * label and busy overlay, and scroll to a saved position. Shared preferences carry the current
 * folder, note key and sort choice, while ids, possition and the from_* flags tell the sorted
 * callback where to scroll after each reload.
 */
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Fragment holding the notes view; its package-private methods (setfiltered, resetcursor,
 * setListView, setGridView, the four sort methods, is_empty and close_cursor) are what other code
 * in the package calls to drive it.
 */
public class _notes_fragment_notes extends Fragment {

    /**
     * Scroll marker read by sorted: 0 means the next sorted result scrolls to the top, after which
     * sorted sets it back to 1; resetcursor sets 6 so its reload keeps the saved position instead.
     */
    private int ids = 1;
    private ListView listView;
    private GridView gridView;
    private TextView test_show_folder_name, test_show_all,newaddition;
    private LinearLayout ly_td;
    private RelativeLayout upperview_dash;
    private _DB_helper db_helper;
    private call_n_from_adpater call_from_adpter;
    /**
     * Pixel sizes filled by settext_size; they stay 0 when no size setting is stored, and
     * onActivityCreated applies them only when both are above 0.
     */
    private float titleSize = 0f, subtitleSize = 0f;
    /**
     * from is the list source, "all" or "from_folder"; keyofactivity and setkey hold the folder
     * key and note key read from preferences; possition is the scroll target as a string, and "na"
     * or any non-number makes the parseInt in the scroll runnables throw, so no scroll happens.
     */
    private String from = "all", keyofactivity = "na", possition = "na", setkey = "na";
    private _notes_listview_adapter_ adapter;
    /**
     * The "Please wait" dialog created by update_name_s; it is null until the first rename, delete
     * or search starts, which is why every dismiss call is wrapped in a try.
     */
    private AlertDialog dialog;
    /**
     * One-shot flags set before a reload and cleared by sorted: from_updation after a rename,
     * from_deletion after a delete, from_resetvalue from resetcursor; they decide whether sorted
     * scrolls and whether the host is told to refresh.
     */
    private boolean from_updation = false, from_deletion = false,from_resetvalue = false;
    private _all_inter_notes fragmentInterface;

    public _notes_fragment_notes() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the attaching context does not implement
        // _all_inter_notes; the reference is used by sorted after a rename.
        fragmentInterface =  (_all_inter_notes)context;
    }

    /**
     * Opens a note in the editor: the tapped item's position, note key, name and folder key are
     * written to the notes preferences, possition_f is reset to 0 and flag to "n", then the editor
     * activity starts and finishAffinity finishes this activity and those beneath it with the same
     * affinity.
     */
    private void combinedaction_listview(final String key_listview, final int listview_id,final String folder_key_get, final String note_name) {
        possition = String.valueOf(listview_id);
        try {
            SharedPreferences pre = _all_.getInstance().get_pre_notes();
            // Each value gets its own edit().apply(); apply updates the in-memory preferences at
            // once and writes to disk later, so all values are readable before startActivity runs.
            pre.edit().putString("possition_N", String.valueOf(listview_id)).apply();
            pre.edit().putString("key_N", key_listview).apply();
            pre.edit().putString("Note_name",note_name).apply(); // record name
            pre.edit().putString("flag", "n").apply();
            pre.edit().putString("key_f", folder_key_get).apply();
            pre.edit().putString("possition_f", String.valueOf(0)).apply();
            startActivity(new Intent(getActivity(), _notes_editnotes.class));
            if (getActivity() != null) {
                getActivity().finishAffinity();
            }
        } catch (Exception ignored) {
        }
    }

    // - set filtered list
    void setfiltered(String filter_word) {
        // ids 0 makes sorted scroll the filtered result to the top.
        ids = 0;
        try {
            // The empty text is switched to a no-results message but hidden with INVISIBLE; sorted
            // makes it VISIBLE only if the search cursor is empty, and the folder row is removed
            // while searching.
            newaddition.setText("No Record found");
            newaddition.setVisibility(View.INVISIBLE);
            if (ly_td.getVisibility() == View.VISIBLE) {
                ly_td.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
        try {
            // calling_id 10 runs the name search and id 800 tells sorted to leave the folder label
            // alone; sub_id 0 is not read on this path. filter_word is bound unchanged as the LIKE
            // argument, so the caller supplies any % wildcards, e.g. "%SHOP%" matches a note named
            // "Shopping".
            worker search_f = new worker(db_helper, call_from_adpter, keyofactivity, from, 800, 10, 0, false,setkey);
            search_f.setText_tosearc(filter_word);
            search_f.execute();
        } catch (Exception ignored) {
        }
    }


    // - reset cursor and reload list
    void resetcursor() {
        // ids 6 together with from_resetvalue sends sorted into its keep-position branch, so the
        // reload scrolls to the saved note position instead of the top.
        ids = 6;
        from_resetvalue = true;
        try {
            newaddition.setText("Click + to add");
            // Rereads folder, note key and sort choice from preferences and reloads through the
            // sorted callback.
            set_selection_primary();
        } catch (Exception ignored) {}
    }

    // - use to display list of items
    void setListView() {
        try {
            // Both views share one adapter field; settype(1) here and settype(0) in setGridView
            // tell it which layout is showing before it redraws.
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
            try {
                adapter.settype(1);
                adapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
            // The scroll is posted so it runs after the view has taken the new adapter; getHandler
            // returns null when the view is not attached, and the outer catch absorbs the
            // resulting exception.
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
            // Same deferred scroll as in setListView, for the grid.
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

    // -sort by name asc
    void sort_by_name_asc(boolean isstarted) {
        // Each sort method sets ids 0 so the reloaded list opens at the top. isstarted true, the
        // first load, uses calling_id 0 so end_actity builds the adapter; false uses calling_id 0
        // for a folder or 1 for any other source, and both reach sorted. sub_id 3 orders by name
        // ascending, ignoring case.
        ids = 0;
        try {
            // Example: from "all" and isstarted false give worker(null, "all", 0, 1, 3, false),
            // which queries every note by name and hands the cursor to sorted.
            if (!isstarted) {
                if (from.equals("from_folder")) {
                    new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 3, isstarted,setkey).execute();
                } else {
                    // For non-folder sources the folder key is passed as null, since cursor()
                    // ignores key when type is "all".
                    new worker(db_helper, call_from_adpter, null, from, 0, 1, 3, isstarted,setkey).execute();
                }
            } else {
                new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 3, isstarted,setkey).execute();
            }
        } catch (Exception ignored) {
        }
    }

    // - sort by name dsc
    void sort_by_name_dsc(boolean isstarted) {
        // Same routing as sort_by_name_asc with sub_id 4, name descending ignoring case.
        ids = 0;
        try {
            if (!isstarted) {
                if (from.equals("from_folder")) {
                    new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 4, isstarted,setkey).execute();
                } else {
                    new worker(db_helper, call_from_adpter, null, from, 0, 1, 4, isstarted,setkey).execute();
                }
            } else {
                new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 4, isstarted,setkey).execute();
            }
        } catch (Exception ignored) {
        }
    }

    //-  sort by date asc
    void sort_by_date_asc(boolean isstarted) {
        // Same routing as sort_by_name_asc with sub_id 1, date ascending.
        ids = 0;
        try {
            if (!isstarted) {
                if (from.equals("from_folder")) {
                    new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 1, isstarted,setkey).execute();
                } else {
                    new worker(db_helper, call_from_adpter, null, from, 0, 1, 1, isstarted,setkey).execute();
                }
            } else {
                new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 1, isstarted,setkey).execute();
            }
        } catch (Exception ignored) {
        }
    }

    // - sory by date dsc
    void sort_by_date_dsc(boolean isstarted) {
        // Same routing with sub_id 2, date descending, which is also the order used when no sort
        // type is saved.
        ids = 0;
        try {
            if (!isstarted) {
                if (from.equals("from_folder")) {
                    new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 2, isstarted,setkey).execute();
                } else {
                    new worker(db_helper, call_from_adpter, null, from, 0, 1, 2, isstarted,setkey).execute();
                }
            } else {
                new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0, 2, isstarted,setkey).execute();
            }
        } catch (Exception ignored) {
        }
    }

    // - check count
    boolean is_empty() {
        // Reports empty only when the empty-state text is VISIBLE; after setfiltered hides it with
        // INVISIBLE this returns false until a search result arrives.
        boolean isempty = false;
        try {
            if (newaddition.getVisibility() == View.VISIBLE) {
                isempty = true;
            }
        } catch (Exception ignored) {

        }
        return isempty;
    }

    void close_cursor() {
        try {
            if (adapter != null) {
                // Closes the cursor the adapter currently holds, if any; the adapter itself stays
                // attached to the view.
                Cursor c = adapter.getCursor();
                if (c != null) {
                    c.close();
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Maps the stored "whatisnow" size name to a title and subtitle dimension pair; "na" or any
     * name not in the switch leaves both sizes at 0. getDimension returns pixels, which is why
     * onActivityCreated applies the sizes with COMPLEX_UNIT_PX.
     */
    private void settext_size() throws Exception{
        String which = "na";
        try {
            which = _all_.getInstance().get_setting_re().getString("whatisnow", "na");
        }catch (Exception ignored){}
        // Covers both a missing key and a failed preferences lookup, since which keeps "na" when
        // getString throws.
        if (which.equals("na")){
            return;
        }
        switch (which){
            case "xxlarge" :
                titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_xxxl);
                subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_xxxl);
                break;
            case "xlarge" :
                titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_xxl);
                subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_xxl);
                break;
            case "largeplus" :
                titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_xxx);
                subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_xxx);
                break;
            case "large" :
                titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_xx);
                subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_xx);
                break;
            case "mediumplus" :
                titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_720);
                subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_720);
                break;
            case "medium" :
                titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_600);
                subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_600);
                break;
            case "smallplus" :
                titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_480);
                subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_480);
                break;
            case "small" :
                titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_300);
                subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_300);
                break;
            case "micro" :
                titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_vs);
                subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_vs);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View rootview = inflater.inflate(R.layout._notes_notetodo_view, container, false);  //Inflate the layout
        // The views are kept in fields because the listeners, the callbacks and the package
        // methods all reach them later.
        listView = rootview.findViewById(R.id.Listid_folder);
        gridView = rootview.findViewById(R.id.simpleGridView);
        ly_td = rootview.findViewById(R.id.ly_td);
        test_show_folder_name = rootview.findViewById(R.id.test_show_folder_name);
        test_show_all = rootview.findViewById(R.id.test_show_all);
        newaddition = rootview.findViewById(R.id.newaddition);
        upperview_dash = rootview.findViewById(R.id.upperview_dash);

        // - click on item in custom listview
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int listview_id, long l) {
                // Each item view carries its data as tags on the R.id.mains layout: note key, an
                // int used as the scroll position, folder key and note name.
                // combinedaction_listview receives the int tag, not the clicked index listview_id.
                RelativeLayout rl = view.findViewById(R.id.mains);
                String key_listview = (String) rl.getTag(R.id.five_);
                int id_listview = (int) rl.getTag(R.id.six_);
                String folder_key_get = (String) rl.getTag(R.id.sev_);
                String note_name = (String)rl.getTag(R.id.sev0_);
                combinedaction_listview(key_listview, id_listview, folder_key_get,note_name);   // -- method implement
            }
        });


        // - click on  item in grid view
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int gridview_id, long l) {
                // Same tag reading as the list click, for the grid.
                RelativeLayout rl = view.findViewById(R.id.mains);
                String key_gridview = (String) rl.getTag(R.id.five_);
                int id_girdview = (int) rl.getTag(R.id.six_);
                String folder_key_get = (String) rl.getTag(R.id.sev_);
                String note_name = (String)rl.getTag(R.id.sev0_);
                combinedaction_listview(key_gridview, id_girdview, folder_key_get,note_name);  // -- method implement
            }
        });

        // - click on all trextview,. it return all list of items when notes in folder
        test_show_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Shows every note regardless of folder, newest first: calling_id 1 with
                    // isstarted true routes to end_activity_id_1, which stores "all" as folders_N
                    // so later reloads stay on all notes, and scrolls to the top.
                    new worker(db_helper, call_from_adpter,null, "all", 0, 1,2, true,setkey).execute();
                } catch (Exception ignored) {
                }  // return cursor from db after query
            }

        });

        // call from adapter
        call_from_adpter = new call_n_from_adpater() {

            // Called from onPreExecute for loads and sorts to show the busy overlay; the result
            // callbacks hide it again.
            @Override
            public void startactivit_y() {
                try {
                    if (upperview_dash.getVisibility() != View.VISIBLE){
                        upperview_dash.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                }
            }

            // - called when starting anythink
            @Override
            public void end_actity(Cursor p_cursor, final String folderName_e, final String from_e, int id, final String setkey) {
                // First-load handler: builds a fresh adapter on the cursor, shows it in list or
                // grid form, sets the folder label and scrolls to the note key returned by the
                // worker.
                String which_view_user = "Listview";
                try {
                    // possition takes the worker's setkey, which cursor() may have replaced with
                    // the second element of the database result; the parameter shadows the
                    // fragment field, so the adapter below is given the fragment's own setkey.
                    possition = setkey;
                    try {
                        SharedPreferences s = _all_.getInstance().get_pre_notes();
                        which_view_user = s.getString("note_view", "Listview");
                    } catch (Exception ignored) {
                    }

                    String[] from_db = {"_id", "name", "fname", "no_date", "no_flag"};
                    if (p_cursor != null) {
                        int count2 = p_cursor.getCount();
                        // A null cursor leaves the empty text and the show-all link as they were;
                        // an empty one shows the empty text and leaves the link unchanged.
                        if (count2 <= 0) {
                            newaddition.setVisibility(View.VISIBLE);
                        } else {
                            newaddition.setVisibility(View.GONE);
                            test_show_all.setVisibility(View.VISIBLE);
                        }
                    }
                    // from_db names the columns handed to the adapter; they are the same five
                    // columns the worker queries.
                    adapter = new _notes_listview_adapter_(getContext(), getActivity(), p_cursor, false, from_db,_notes_fragment_notes.this.setkey,call_from_adpter, 0);
                    // The note_view preference, "Listview" when unset, decides which of the two
                    // layouts is shown.
                    if (which_view_user.equals("Gridview")) {
                        setListView();
                    } else {
                        setGridView();
                    }

                    // id is 0 for listing workers; for a folder the label reads "folder: " plus
                    // folderName_e, which is the worker's key, e.g. a key_f of "Work" shows
                    // "folder: Work".
                    if (id == 0) {
                        if (from_e.equals("from_folder")) {
                            String d = "folder: " + folderName_e;
                            ly_td.setVisibility(View.VISIBLE);
                            test_show_folder_name.setText(d);
                        } else if (from_e.equals("all")) {
                            ly_td.setVisibility(View.GONE);
                        }
                    }

                    // Both views get a scroll request because either may be the one showing.
                    if (!possition.equals("na")) {
                        gridView.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    gridView.smoothScrollToPosition(Integer.parseInt(possition));
                                } catch (Exception ignored) {
                                }
                            }
                        });
                        listView.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    listView.smoothScrollToPosition(Integer.parseInt(possition));
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }catch (Exception ignored){}
                // Kept in its own try so the overlay is hidden even if anything above threw.
                try {
                    upperview_dash.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
            }

            // - called when ending anyhink
            @Override
            public void end_activity_id_1(Cursor p_cursor, final String folderName_e, String from_e, int id) {
                // Show-all handler: unlike end_actity it keeps the existing adapter and only swaps
                // its cursor, so it relies on end_actity having run first.
                try {

                    if (p_cursor != null) {
                        adapter.changeCursor(p_cursor);
                        adapter.notifyDataSetChanged();
                    }

                    if (p_cursor != null) {
                        int count1 = p_cursor.getCount();
                        if (count1 <= 0) {
                            newaddition.setVisibility(View.VISIBLE);
                            test_show_all.setVisibility(View.GONE);
                        } else {
                            newaddition.setVisibility(View.GONE);
                            test_show_all.setVisibility(View.VISIBLE);
                        }
                    }
                    // Switches the saved source to all notes, so the next set_selection_primary
                    // queries all notes instead of the previous folder.
                    try {
                        SharedPreferences s = _all_.getInstance().get_pre_notes();
                        s.edit().putString("folders_N", "all").apply();
                        from = "all";
                    } catch (Exception ignored) {
                    }
                    // The only caller reaching this handler passes "all", so the folder row is
                    // hidden.
                    if (id == 0) {
                        if (from_e.equals("from_folder")) {
                            String d = "folder: " + folderName_e;
                            ly_td.setVisibility(View.VISIBLE);
                            test_show_folder_name.setText(d);
                        } else if (from_e.equals("all")) {
                            ly_td.setVisibility(View.GONE);
                        }
                    }

                    // Always scrolls to the top after switching to all notes.
                    try {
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
                    } catch (Exception ignored) {}

                    upperview_dash.setVisibility(View.GONE);
                }catch (Exception ignored){}

            }

            // - called while sorting anything
            @Override
            public void sorted(Cursor p_cursor, final String setkey, int g) {
                // Reload handler for sorts, searches and post-change refreshes: swaps the cursor
                // into the existing adapter, updates the empty text and folder label, then uses
                // ids and the from_* flags to pick a scroll target before clearing those flags.
                try {
                    if (p_cursor != null) {
                        adapter.changeCursor(p_cursor);
                        // The adapter gets the fragment's setkey field, not the setkey parameter,
                        // which holds the worker's possibly replaced key.
                        adapter.setKeyofactivity(_notes_fragment_notes.this.setkey);
                        adapter.notifyDataSetChanged();
                    }

                    if (p_cursor != null) {
                        int count1 = p_cursor.getCount();
                        if (count1 <= 0) {
                            newaddition.setVisibility(View.VISIBLE);
                        } else {
                            newaddition.setVisibility(View.GONE);
                            test_show_all.setVisibility(View.VISIBLE);
                            // possition is updated only for a non-empty result, so an empty search
                            // keeps the last scroll target.
                            possition = setkey;
                        }
                    }
                    // g is the worker id: 800 marks a search, which keeps the label state
                    // setfiltered left; other reloads relabel from the fragment's own from and
                    // keyofactivity fields.
                    if (g != 800) {
                        if (from.equals("from_folder")) {
                            String d = "folder: " + keyofactivity;
                            ly_td.setVisibility(View.VISIBLE);
                            test_show_folder_name.setText(d);
                        } else if (from.equals("all")) {
                            ly_td.setVisibility(View.GONE);
                        }
                    }

                    // After a successful rename the host is told through refreshcall_frm_notes(1).
                    if (from_updation){
                        if (fragmentInterface != null){
                            fragmentInterface.refreshcall_frm_notes(1);
                        }
                    }

                    // After a delete no scroll is requested at all.
                    if (!from_deletion) {
                        // Worked case: a sort or search sets ids 0 with no flags, so the views
                        // jump to row 0. A rename (from_updation) or resetcursor (ids 6,
                        // from_resetvalue) instead scrolls to the row number in setkey, and
                        // nothing scrolls if setkey is not a number, such as "na".
                        if (ids == 0 && !from_updation && !from_resetvalue) {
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
                            // Back to 1 so a later reload without a fresh ids 0 keeps its
                            // position.
                            ids = 1;
                        } else {
                            try {
                                gridView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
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
                            ids = 1;
                            from_updation = false;
                        }
                    }
                    // Cleared on every reload whichever branch ran; from_updation is only cleared
                    // in the keep-position branch above.
                    from_deletion = false;
                    from_resetvalue = false;

                    // Closes the wait dialog opened by update_name_s for a search or a change.
                    try {
                        dialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    upperview_dash.setVisibility(View.GONE);
                }catch (Exception ignored){}
                try {
                    upperview_dash.setVisibility(View.GONE);
                }catch (Exception ignored){}
            }

            /////////////////////////////////////////////////////////////////////////////////
            //  - from adapter object.... for select anything
            ////////////////////////////////////////////////////////////////////////////////
            // - select item forr deleation
            @Override
            public void delete_clicked(final String delete_key) {
                try {
                    // Deletion asks twice; only the second dialog's button starts the worker, and
                    // cancelling either leaves the note untouched.
                    new AlertDialog.Builder(getContext())
                            .setCancelable(true)
                            .setMessage("This action will permanently delete Note")
                            .setCancelable(true)
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    new AlertDialog.Builder(getContext()).setTitle("Re-think")
                                            .setMessage("I have no confusion.")
                                            .setCancelable(true)
                                            .setPositiveButton("Delete Please", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    try {
                                                        // Dismisses any earlier wait dialog before
                                                        // onPreExecute opens a new one through
                                                        // update_name_s.
                                                        _notes_fragment_notes.this.dialog.dismiss();
                                                    } catch (Exception ignored) {
                                                    }
                                                    // calling_id 60 deletes; set_delete_key takes the
                                                    // note key with no new name, and when done,
                                                    // deletion_completed reloads the list.
                                                    worker worker_ = new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 60, 2, true,setkey);
                                                    worker_.set_delete_key(delete_key, null);
                                                    worker_.execute();
                                                }
                                            }).show();
                                }
                            }).show();
                } catch (Exception ignored) {
                }
            }

            // - rename funcction
            @Override
            public void rename_clicked(final String key_, int p) {
                // Rename prompt: the new name is limited to 20 characters on one line, and an
                // empty or all-space entry only shows a toast, with no worker started.
                try {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("Rename Note (" + key_ + ")");
                    alert.setIcon(R.drawable.update_icom); // Add update icon
                    alert.setCancelable(true);
                    final EditText et = new EditText(getContext());
                    LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    et.setLayoutParams(paramss);
                    et.setHint("Enter new name");
                    et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                    et.setSingleLine();
                    et.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    alert.setView(et);
                    alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Leading and trailing spaces are stripped before the rename, e.g. "
                            // Groceries " becomes "Groceries".
                            final String key = et.getText().toString().trim();
                            if (key.length() == 0) {
                                Toast.makeText((_notes_home) getActivity(), "Enter name please", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // calling_id 50 renames: set_delete_key carries the old key and the
                            // new name, and the preferences are handed to update_notes_name, whose
                            // status string comes back in update_name_completed.
                            worker worker_ = new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 50, 2, true,setkey);
                            worker_.set_delete_key(key_.trim(), key);
                            SharedPreferences sp_ = null;
                            try {
                                sp_ = _all_.getInstance().get_pre_notes();
                            } catch (Exception ignored) {
                            }
                            // sp_ stays null if the preferences could not be fetched, and is
                            // passed on as null.
                            worker_.setSharedPreferences(sp_);
                            worker_.execute();
                        }
                    });

                    alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
                    alert.show();
                } catch (Exception ignored) {
                }
            }

            // - end deletion
            @Override
            public void deletion_completed(final String delete_key) {
                try {
                    // from_deletion makes the following sorted reload skip scrolling.
                    from_deletion = true;
                    set_selection_primary();
                }catch (Exception ignored){}
                try {
                    dialog.dismiss();
                }catch (Exception ignored){}

            }

            // - called while name updation
            @Override
            public void update_name_s() {
                // Called from onPreExecute for search, rename and delete; replaces any open wait
                // dialog with a non-cancelable one, which stays until a result callback dismisses
                // it.
                try {
                    dialog.dismiss();
                }catch (Exception ignored){}
                try {
                    dialog = new AlertDialog.Builder(getContext())
                            .setMessage("Please wait")
                            .setCancelable(false)
                            .show();
                }catch (Exception ignored){}

            }

            // called when name updation completed
            @Override
            public void update_name_completed(final String status, final String current_key) {
                try {
                    // The two named statuses restore the old key on the adapter and keep the
                    // current list; any other status counts as success.
                    switch (status) {
                        case "already_exits":
                            Toast.makeText(getContext(), "Name already exist in same folder.", Toast.LENGTH_SHORT).show();
                            adapter.setKeyofactivity(current_key);
                            adapter.notifyDataSetChanged();
                            break;
                        case "both_null":
                            Toast.makeText(getContext(), "Core error. unable to update.", Toast.LENGTH_SHORT).show();
                            adapter.setKeyofactivity(current_key);
                            adapter.notifyDataSetChanged();
                            break;
                        default:
                            Toast.makeText(getContext(), "Notes name changed.", Toast.LENGTH_SHORT).show();
                            // from_updation makes the reload scroll to the saved position and
                            // notify the host.
                            from_updation = true;
                            set_selection_primary();
                            break;
                    }

                    dialog.dismiss();
                }catch (Exception ignored){}
            }

        };

        // db_helper is set after the callbacks but before onActivityCreated, which starts the
        // first worker with it.
        db_helper = _all_.getInstance().get_db();
        return rootview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the views, callbacks and db_helper exist when the first load
        // starts.
        super.onActivityCreated(savedInstanceState);
        // These defaults are used when a key is missing or the preferences lookup throws.
        String note_which_ = "na", date_short = "asc", name_short = "asc_name";
        try {
            SharedPreferences s = _all_.getInstance().get_pre_notes();
            keyofactivity = s.getString("key_f", "na");
            from = s.getString("folders_N", "all");
            setkey = s.getString("key_N", "na");

            // Note_date_s holds the date direction and Note_date_s_ the name direction.
            note_which_ = s.getString("Note_which_type", "na");
            date_short = s.getString("Note_date_s", "asc");
            name_short = s.getString("Note_date_s_", "asc_name");
        } catch (Exception ignored) {
        }

        // Every branch passes isstarted true, so the first result goes through end_actity, which
        // creates the adapter that sorted and end_activity_id_1 later reuse.
        try {
            switch (note_which_) {
                case "name":
                    if (name_short.equals("dsc_name")) {
                        sort_by_name_asc(true);
                    } else {
                        sort_by_name_dsc(true);
                    }
                    break;
                case "date":
                    if (date_short.equals("dsc")) {
                        sort_by_date_asc(true);
                    } else {
                        sort_by_date_dsc(true);
                    }
                    break;
                default:
                    // No saved sort type: date descending (sub_id 2) for the saved source.
                    new worker(db_helper, call_from_adpter,keyofactivity, from, 0, 0,2, true,setkey).execute();
                    break;
            }
        } catch (Exception ignored) {
        }

        // - set text size
        try {
            // Size errors, including a detached activity, are swallowed so the list still loads
            // with the layout's own sizes.
            settext_size();
        }catch (Exception ignored){}

        try {
            // Applied only to the empty text, folder label and show-all link of this fragment.
            if (titleSize > 0 && subtitleSize>0) {

                newaddition.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                test_show_folder_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                test_show_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
            }
        }catch (Exception ignored){}
    }

    /**
     * Reload after a change: the same preference reads and sort choice as onActivityCreated, but
     * with isstarted false, so the result goes to sorted and the existing adapter is reused.
     */
    private void set_selection_primary() {
        String note_which_ = "na", date_short = "asc", name_short = "asc_name";
        try {
            SharedPreferences s = _all_.getInstance().get_pre_notes();
            // Reread on each call because end_activity_id_1 may have switched folders_N to "all"
            // since the first load.
            keyofactivity = s.getString("key_f", "na");
            from = s.getString("folders_N", "all");
            setkey = s.getString("key_N", "na");

            note_which_ = s.getString("Note_which_type", "na");
            date_short = s.getString("Note_date_s", "asc");
            name_short = s.getString("Note_date_s_", "asc_name");
        } catch (Exception ignored) {
        }

        try {
            switch (note_which_) {
                case "name":
                    if (name_short.equals("dsc_name")) {
                        sort_by_name_asc(false);
                    } else {
                        sort_by_name_dsc(false);
                    }
                    break;
                case "date":
                    if (date_short.equals("dsc")) {
                        sort_by_date_asc(false);
                    } else {
                        sort_by_date_dsc(false);
                    }
                    break;
                default:
                    new worker(db_helper, call_from_adpter, keyofactivity, from, 0, 0,2, false,setkey).execute();
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    // - work in background
    static class worker extends AsyncTask<Void, Void, String> {


        /**
         * id is 0 for listing and 800 for search, and cursor() queries only when it is 0;
         * calling_id selects the operation: 0 or 1 list, 10 search, 50 rename, 60 delete; sub_id
         * picks the sort order.
         */
        private int id, calling_id,sub_id;
        private _DB_helper db_helper;
        /**
         * key is the folder key; type is "all" or "from_folder"; delete_key is the note to delete,
         * or the old key when renaming; new_key is the new name; text is the search pattern;
         * setkey starts as the note key and may be replaced by the database result.
         */
        private String key, type, delete_key, new_key, text,setkey;
        private Cursor cursor;
        private call_n_from_adpater call_from_adpter;
        /**
         * Only set for renames; other operations leave it null.
         */
        private SharedPreferences sharedPreferences;
        private boolean isstarted;
        void setText_tosearc(String text) {
            this.text = text;
        }

        void setSharedPreferences(SharedPreferences sharedPreferences) {
            this.sharedPreferences = sharedPreferences;
        }

        // - sort db cursor
        private Cursor cursor(String key, String type, int id,int sub_id,String setkey) {
            // Builds the sorted cursor for list operations: sub_id 1 is date ascending, 3 name
            // ascending, 4 name descending and anything else date descending. Folder queries go
            // through get_all_notes_ with the folder key, all-notes queries through get_all_notes;
            // both pass "n" and setkey.
            String column_[] = {"_id", "name", "fname", "no_date", "no_flag"};
            Cursor cursor_ = null;
            // Returns null when id is not 0 or type is neither source, e.g. a type of "na".
            if (id == 0) {
                if (type.equals("from_folder")) {
                    switch (sub_id){
                        case 1 :
                            ArrayList<Object> arrayList = db_helper.get_all_notes_("Nn_table",
                                    column_,
                                    "no_date ASC",
                                    "n",
                                    key,setkey);
                            // The helper's result must be a two-element list of a Cursor and a
                            // String; any other shape leaves cursor_ null and setkey unchanged.
                            // The String replaces this.setkey, which onPostExecute passes on as
                            // the scroll target.
                            if (arrayList != null && arrayList.size() == 2) {
                                if (arrayList.get(0) instanceof Cursor) {
                                    cursor_ = (Cursor) arrayList.get(0);
                                }

                                if (arrayList.get(1) instanceof String){
                                    this.setkey = (String)arrayList.get(1);
                                }
                            }
                            break;
                        // default sits before cases 3 and 4, but Java still matches those by
                        // value, so default only catches sub_id values other than 1, 3 and 4.
                        default :
                            ArrayList<Object> list = db_helper.get_all_notes_("Nn_table",
                                    column_,
                                    "no_date DESC",
                                    "n",
                                    key,setkey);
                            if (list != null && list.size() == 2) {
                                if (list.get(0) instanceof Cursor) {
                                    cursor_ = (Cursor) list.get(0);
                                }
                                if (list.get(1) instanceof String){
                                    this.setkey = (String)list.get(1);
                                }
                            }
                            break;
                        case 3 :
                            ArrayList<Object> obj = db_helper.get_all_notes_("Nn_table",
                                    column_,
                                    "name COLLATE NOCASE ASC",
                                    "n",
                                    key,setkey);
                            if (obj != null && obj.size() == 2) {
                                if (obj.get(0) instanceof Cursor) {
                                    cursor_ = (Cursor) obj.get(0);
                                }
                                if (obj.get(1) instanceof String){
                                    this.setkey = (String)obj.get(1);
                                }
                            }
                            break;
                        case 4 :
                            ArrayList<Object> object = db_helper.get_all_notes_("Nn_table",
                                    column_,
                                    "name COLLATE NOCASE DESC",
                                    "n",
                                    key,setkey);
                            if (object != null && object.size() == 2) {
                                if (object.get(0) instanceof Cursor) {
                                    cursor_ = (Cursor) object.get(0);
                                }
                                if (object.get(1) instanceof String){
                                    this.setkey = (String)object.get(1);
                                }
                            }
                            break;
                    }

                } else if (type.equals("all")) {
                    // The same four orders for all notes, without the folder key.
                    switch (sub_id){
                        case 1 :
                            ArrayList<Object> arrayList1 = db_helper.get_all_notes("Nn_table",
                                    column_,
                                    "no_date ASC",
                                    "n",setkey);
                            if (arrayList1 != null && arrayList1.size() == 2) {
                                if (arrayList1.get(0) instanceof Cursor) {
                                    cursor_ = (Cursor) arrayList1.get(0);
                                }
                                if (arrayList1.get(1) instanceof String){
                                    this.setkey = (String)arrayList1.get(1);
                                }
                            }
                            break;
                        default :
                            ArrayList<Object> list1 = db_helper.get_all_notes("Nn_table",
                                    column_,
                                    "no_date DESC",
                                    "n",setkey);
                            if (list1 != null && list1.size() == 2) {
                                if (list1.get(0) instanceof Cursor) {
                                    cursor_ = (Cursor) list1.get(0);
                                }
                                if (list1.get(1) instanceof String){
                                    this.setkey = (String)list1.get(1);
                                }
                            }
                            break;
                        case 3 :
                            ArrayList<Object> obj1 = db_helper.get_all_notes("Nn_table",
                                    column_,
                                    "name COLLATE NOCASE ASC",
                                    "n",setkey);
                            if (obj1 != null && obj1.size() == 2) {
                                if (obj1.get(0) instanceof Cursor) {
                                    cursor_ = (Cursor) obj1.get(0);
                                }
                                if (obj1.get(1) instanceof String){
                                    this.setkey = (String)obj1.get(1);
                                }
                            }
                            break;
                        case 4 :
                            ArrayList<Object> object1 = db_helper.get_all_notes("Nn_table",
                                    column_,
                                    "name COLLATE NOCASE DESC",
                                    "n",setkey);
                            if (object1 != null && object1.size() == 2) {
                                if (object1.get(0) instanceof Cursor) {
                                    cursor_ = (Cursor) object1.get(0);
                                }
                                if (object1.get(1) instanceof String){
                                    this.setkey = (String)object1.get(1);
                                }
                            }
                            break;
                    }

                }
            }
            return cursor_;
        }

        /**
         * Arguments in order: helper, callback, folder key, source, id, calling_id, sort order (by
         * becomes sub_id), isstarted and note key. As a static nested class it keeps no reference
         * to the fragment and reports only through the callback.
         */
        worker(_DB_helper db_helper_, call_n_from_adpater call, String key, String type, int id, int calling_id,
                int by,boolean is,String setkey) {
            this.db_helper = db_helper_;
            this.call_from_adpter = call;
            this.key = key;
            this.type = type;  // - source: "all" or "from_folder"
            this.id = id;
            this.calling_id = calling_id;
            this.sub_id = by;
            this.isstarted = is;
            this.setkey = setkey;
        }

        /**
         * Runs on a background thread; calling_id 0 and 1 run the same query and differ only in
         * the callback onPostExecute picks. Any exception returns null with cursor left null.
         */
        @Override
        protected String doInBackground(Void... voids) {
            try {
                // - 0 condition
                if (calling_id == 0) {
                    cursor = cursor(key, type, id,sub_id,setkey);
                }
                // - 1 condition


                if (calling_id == 1) {
                    cursor = cursor(key, type, id,sub_id,setkey);
                }

                String column_[] = {"_id", "name", "fname", "no_date", "no_flag"};

                // - 10 condition
                if (calling_id == 10) {
                    // Matches against UPPER(name) and only notes whose no_flag is "n", newest
                    // first.
                    cursor = db_helper.get_searched_data_(column_,"UPPER(name) LIKE ? AND no_flag = ?",
                            new String[]{text,"n"},"no_date DESC");
                }

                // - 50 condition
                if (calling_id == 50) {
                    // The only operation returning a value: the rename status handed on to
                    // update_name_completed.
                    return db_helper.update_notes_name(delete_key, new_key, "n", sharedPreferences);
                }

                // - 60 condition
                if (calling_id == 60) {
                    // Returns null; completion is reported through deletion_completed.
                    db_helper.delete_notes(delete_key);
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        /**
         * Shared by delete (key, null) and rename (old key, new name).
         */
        void set_delete_key(String key, String new_key) {
            delete_key = key;
            this.new_key = new_key;
        }

        /**
         * Runs on the UI thread and dispatches the result to the matching callback by calling_id.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (calling_id == 10) {  // - search filtered
                    // Searches always go to sorted, passing id 800 so the folder label is left as
                    // it is.
                    call_from_adpter.sorted(cursor,setkey,id);
                }

                if (calling_id == 0) {
                    // None of the calls in this class pass a sub_id above 4, so the choice rests
                    // on isstarted: first loads reach end_actity and reloads reach sorted.
                    if (sub_id > 4 || isstarted) {
                        call_from_adpter.end_actity(cursor, key, type, id,setkey);
                    }else {
                        call_from_adpter.sorted(cursor,setkey,id);
                    }
                }
                if (calling_id == 1) {
                    if (sub_id > 4 || isstarted) {
                        call_from_adpter.end_activity_id_1(cursor, key, type, id);
                    }else {
                        call_from_adpter.sorted(cursor,setkey,id);
                    }
                }
                if (calling_id == 50) {
                    // delete_key holds the note's current key, which the failure statuses restore
                    // on the adapter.
                    call_from_adpter.update_name_completed(result, delete_key);  // delete_key = current_key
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
                // Search, rename and delete show the blocking wait dialog; list loads and sorts
                // show the overlay instead.
                if (calling_id == 50 || calling_id == 60 || calling_id == 10) {  // - search, new name || deletiion
                    call_from_adpter.update_name_s();
                } else {
                    call_from_adpter.startactivit_y();  // - on start calling method if row sorted
                }
            } catch (Exception ignored) {
            }
        }
    }

}
