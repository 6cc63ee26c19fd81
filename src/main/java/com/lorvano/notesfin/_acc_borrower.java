/*
 * Shows the saved borrower accounts in a list or a grid that share one adapter, loads them with a
 * background worker, and keeps the sort choice and scroll position in preferences.
 * onActivityCreated calls primary_working, which reads the active key and sort field from
 * preferences and calls one of the three sort methods with code 800, meaning reload in the order
 * last shown; any other code flips the stored direction and saves it. Each sort or search starts a
 * worker that queries _DB_helper off the main thread and returns the cursor through
 * borrower_worker_callback: starting_activity for sorted loads, completed for searches. The static
 * keyofactivity is shared with the worker, so it must be set before a query runs. Row actions go
 * through calladapter, which saves the clicked key and position before it opens another screen or
 * deletes the account.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class _acc_borrower extends Fragment {

    /**
     * Row to scroll to when the views are rebuilt. starting_activity sets it from the position the
     * worker saved, and setListView and setGridView read it with Integer.parseInt, so a
     * non-numeric value just skips the scroll.
     */
    private String possition="0";
    /**
     * Static so that the static worker class can read it while querying. primary_working refreshes
     * it from the key_B preference, and it is also handed to the adapter. Being static, it holds
     * one value for every instance of this fragment.
     */
    private static String keyofactivity="na";
    private ListView listView;
    private TextView norecord_acc;
    private GridView gridView;
    private _acc_listview_adapter adapter;
    /**
     * Row action callbacks (open ledger, open update, delete), given to each new adapter and to
     * the delete task; built in onCreateView.
     */
    private calladapter calladapter;
    /**
     * Set by a sort toggle. starting_activity then scrolls to row 0 instead of the saved position,
     * because the order changed, and clears the flag.
     */
    private boolean from_sort=false;
    /**
     * Pixel sizes filled by settext_size. They stay 0 when the setting is missing or unknown,
     * which turns off the label resize in onActivityCreated.
     */
    private float titleSize = 0;
    private float subtitleSize = 0;
    private RelativeLayout progress_ly;
    /**
     * Receives worker results on the main thread. It is built in onCreateView, so no load may
     * start before that.
     */
    private borrower_worker_callback worker_callback;
    private _DB_helper db_helper;
    /**
     * Set by update_deletion just before its reload. It makes starting_activity scroll to the top
     * and tell the host activity to refresh its report and clear its text field.
     */
    private boolean from_deletion=false;
    private _acc_fragment_interface fragmentInterface;

    /**
     * Runs a text search (worker id 0) and shows the result through the completed callback, which
     * swaps the adapter's cursor. The no-record label is hidden first; completed shows it again,
     * with the no-record message, when nothing matches.
     */
    void setfilteredlist(String text){
        try{
            norecord_acc.setVisibility(View.INVISIBLE);
        }catch (Exception ignored){

        }
        try {
            // Sub id 900 matches no special case, so onPreExecute shows the modal wait dialog
            // rather than the top progress bar.
            worker worker =new worker(db_helper,worker_callback,text,0,900);
            worker.execute();

        }catch (Exception e){
            Toast.makeText(getContext(),"Error in fetching",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the current list in the stored order by swapping the cursor (setscroll 1), keeping
     * the adapter and the view type as they are.
     */
    void resetcursor(){
        try{
            primary_working(1);
        }catch (Exception ignored){

        }


    }

    /**
     * Runs a name-sorted load. Code 800 is a reload: it queries in the opposite of the stored
     * direction, which is the order last shown, and stores nothing. Any other code is a toggle: it
     * stores the opposite direction, sets bysort to name, then queries in the old stored
     * direction. Example: with name0 stored, a toggle writes name1 and loads name0 (A to Z); a
     * later reload reads name1 and again loads name0. setscroll 0 builds a new adapter (worker sub
     * id 1); otherwise the cursor is swapped (sub id 2).
     */
    void sortby_name(int activitycommingfrom, int setscroll){
        try{
//            check visibility when no_data_available showing
            if(norecord_acc.getText().toString().toLowerCase().contains("click +")&&norecord_acc.getVisibility()==View.VISIBLE){
                return;
            }
            // Default when the preference is absent. If the read throws, this default is still
            // used after the toast.
            String type = "name0";
            try{
                type= _all_.getInstance().get_pre_acc().getString("type_sortname","name0");
            }catch (Exception e){
                Toast.makeText(getContext(),"Unable to find last location",Toast.LENGTH_SHORT).show();
            }
            // Only a toggle writes preferences. A reload must leave them alone, or every reload
            // would flip the order.
            if(activitycommingfrom!=800){
                try{
                    String condition="name1";
                    if(!type.equals("name0")){
                        condition="name0";
                    }
                    SharedPreferences preferences= _all_.getInstance().get_pre_acc();
                    preferences.edit().putString("type_sortname",condition).apply();
                    preferences.edit().putString("bysort","name").apply();
                }catch (Exception e){
                    Toast.makeText(getContext(),"Unable to find last location",Toast.LENGTH_SHORT).show();
                }

            }
            // A stored value other than name0 or name1 matches neither branch, so no query runs. A
            // toggle has already written name0 back by then, so the next toggle loads name1.
            if(type.equals("name0")){
                // A reload with setscroll 0 is the first load: sub id 1 shows the progress bar and
                // builds a new adapter.
                if(activitycommingfrom==800&&setscroll==0){
                    worker worker =new worker(db_helper,worker_callback,null,1,1);
                    worker.setSort_id("name1","name");
                    worker.execute();
                }

                else if(activitycommingfrom==800&&setscroll==1){
                    worker worker =new worker(db_helper,worker_callback,null,1,2);
                    worker.setSort_id("name1","name");
                    worker.execute();
                }
                else{
                    // A toggle always swaps the cursor (sub id 2), so an adapter must already
                    // exist. The flag makes starting_activity jump to row 0 instead of the saved
                    // row.
                    from_sort=true;
                    worker worker =new worker(db_helper,worker_callback,null,1,2);
                    worker.setSort_id("name0","name");
                    worker.execute();
                }

            }
            else if(type.equals("name1")){
                if(activitycommingfrom==800&&setscroll==0){
                    worker worker =new worker(db_helper,worker_callback,null,1,1);
                    worker.setSort_id("name0","name");
                    worker.execute();
                }
                else if(activitycommingfrom==800&&setscroll==1){
                    worker worker =new worker(db_helper,worker_callback,null,1,2);
                    worker.setSort_id("name0","name");
                    worker.execute();
                }
                else{
                    from_sort=true;
                    worker worker =new worker(db_helper,worker_callback,null,1,2);
                    worker.setSort_id("name1","name");
                    worker.execute();
                }

            }

        }catch (Exception e){

        }
    }
    /**
     * Same toggle and reload scheme as sortby_name, stored under type_sortdate, with date0 for
     * date_time ascending and date1 for descending. primary_working also falls back to this method
     * when bysort is missing or unknown.
     */
    void sortby_date(int activitycommingfrom,int setscroll){
        try{
//            check visibility when no_data_available showing
            if(norecord_acc.getText().toString().toLowerCase().contains("click +")&&norecord_acc.getVisibility()==View.VISIBLE){
                return;
            }
            String type = "date0";
            try{
                type= _all_.getInstance().get_pre_acc().getString("type_sortdate","date0");
            }catch (Exception e){
                Toast.makeText(getContext(),"Unable to find last location",Toast.LENGTH_SHORT).show();
            }
            if(activitycommingfrom!=800){
                try{
                    String condition="date1";
                    if(!type.equals("date0")){
                        condition="date0";
                    }

                    SharedPreferences preferences= _all_.getInstance().get_pre_acc();
                    preferences.edit().putString("type_sortdate",condition).apply();
                    preferences.edit().putString("bysort","date").apply();
                }catch (Exception e){
                    Toast.makeText(getContext(),"Unable to find last location",Toast.LENGTH_SHORT).show();
                }
            }
            // As with names, a stored value other than date0 or date1 runs no query.
            if(type.equals("date0")){
                if(activitycommingfrom==800&&setscroll==0){
                    worker worker =new worker(db_helper,worker_callback,null,1,1);
                    worker.setSort_id("date1","date");
                    worker.execute();
                }
                else if(activitycommingfrom==800&&setscroll==1){
                    worker worker =new worker(db_helper,worker_callback,null,1,2);
                    worker.setSort_id("date1","date");
                    worker.execute();
                }
                else{
                    from_sort=true;
                    worker worker =new worker(db_helper,worker_callback,null,1,2);
                    worker.setSort_id("date0","date");
                    worker.execute();
                }

            }
            else if(type.equals("date1")){
                if(activitycommingfrom==800&&setscroll==0){
                    worker worker =new worker(db_helper,worker_callback,null,1,1);
                    worker.setSort_id("date0","date");
                    worker.execute();
                }
                else if(activitycommingfrom==800&&setscroll==1){
                    worker worker =new worker(db_helper,worker_callback,null,1,2);
                    worker.setSort_id("date0","date");
                    worker.execute();
                }
                else{
                    from_sort=true;
                    worker worker =new worker(db_helper,worker_callback,null,1,2);
                    worker.setSort_id("date1","date");
                    worker.execute();
                }


            }

        }catch (Exception ignored){

        }
    }
    /**
     * Same scheme for the cr column, stored under type_sortamt, with amt0 ascending and amt1
     * descending by numeric value; getcusor adds the cast.
     */
    void sortby_cr_dr(int activitycommingfrom,int setscroll){
        try{
//            check visibility when no_data_available showing
            if(norecord_acc.getText().toString().toLowerCase().contains("click +")&&norecord_acc.getVisibility()==View.VISIBLE){
                return;
            }
            String type = "amt0";
            try{
                type= _all_.getInstance().get_pre_acc().getString("type_sortamt","amt0");
            }catch (Exception e){
                Toast.makeText(getContext(),"Unable to find last location",Toast.LENGTH_SHORT).show();
            }
            if(activitycommingfrom!=800){
                try{
                    String condition="amt1";
                    if(!type.equals("amt0")){
                        condition="amt0";
                    }

                    SharedPreferences preferences= _all_.getInstance().get_pre_acc();
                    preferences.edit().putString("type_sortamt",condition).apply();
                    preferences.edit().putString("bysort","amt").apply();
                }catch (Exception e){
                    Toast.makeText(getContext(),"Unable to find last location",Toast.LENGTH_SHORT).show();
                }
            }
            // Example: amt1 stored after a toggle means the last load was amt0, so a reload (800)
            // queries amt0 again, smallest cr first.
            if(type.equals("amt0")){
                if(activitycommingfrom==800&&setscroll==0){
                    worker worker =new worker(db_helper,worker_callback,null,1,1);
                    worker.setSort_id("amt1","amt");
                    worker.execute();
                }
                else if(activitycommingfrom==800&setscroll==1){
                    worker worker =new worker(db_helper,worker_callback,null,1,2);
                    worker.setSort_id("amt1","amt");
                    worker.execute();
                }
                else{
                    from_sort=true;
                    worker worker =new worker(db_helper,worker_callback,null,1,2);
                    worker.setSort_id("amt0","amt");
                    worker.execute();
                }

            }
            else if(type.equals("amt1")){
                if(activitycommingfrom==800&&setscroll==0){
                    worker worker =new worker(db_helper,worker_callback,null,1,1);
                    worker.setSort_id("amt0","amt");
                    worker.execute();
                }
                else if(activitycommingfrom==800&setscroll==1){
                    worker worker =new worker(db_helper,worker_callback,null,1,2);
                    worker.setSort_id("amt0","amt");
                    worker.execute();
                }
                else{
                    from_sort=true;
                    worker worker =new worker(db_helper,worker_callback,null,1,2);
                    worker.setSort_id("amt1","amt");
                    worker.execute();
                }

            }

        }catch (Exception ignored){

        }
    }

    /**
     * Closes the adapter's current cursor without taking it out of the adapter. Any failure, such
     * as having no adapter yet, is ignored.
     */
    void close_cursor(){
        try{
            if(adapter!=null){
                Cursor cursor = adapter.getCursor();
                if(cursor!=null){
                    cursor.close();
                }
            }
        }catch (Exception ignored){
        }
    }
    /**
     * Hides the grid, shows the list, attaches the shared adapter and switches it to row type 1
     * before refreshing. The scroll to possition is posted to the view's handler so it runs after
     * the new adapter is laid out. getHandler returns null while the view is not attached; the
     * outer catch then swallows the error and the scroll is skipped.
     */
    void setListView(){
        try{
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
            try{
                adapter.settype(1);
                adapter.notifyDataSetChanged();
            }catch (Exception ignored){

            }
            listView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try{
                        listView.setSelection(Integer.parseInt(possition));
                    }catch (Exception ignored){
                    }
                }
            });

        }catch (Exception ignored){

        }
    }
    /**
     * Mirror of setListView for the grid: the list is hidden and the adapter uses type 0.
     */
    void setGridView(){
        try{
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(adapter);
            try{
                adapter.settype(0);
                adapter.notifyDataSetChanged();
            }catch (Exception ignored){

            }
            gridView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try{
                        gridView.setSelection(Integer.parseInt(possition));
                    }catch (Exception ignored){
                    }

                }
            });
        }catch (Exception ignored){

        }
    }
    /**
     * Maps the whatisnow setting to a pair of dimension resources for title and subtitle text.
     * getDimension returns pixels, which matches the COMPLEX_UNIT_PX the caller uses. A missing
     * setting (na) or a name outside the nine cases leaves both sizes unchanged. Without an
     * attached activity it throws, and the caller catches that.
     */
    private void settext_size() throws Exception{
        String what="na";
        try{
            what= _all_.getInstance().get_setting_re().getString("whatisnow","na");
        }catch (Exception ignored){

        }

        if(!what.equals("na")){
            switch (what) {
                case "micro":
                    titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_vs);
                    subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_vs);
                    break;
                case "small":
                    titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_300);
                    subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_300);
                    break;
                case "smallplus":
                    titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_480);
                    subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_480);
                    break;
                case "medium":
                    titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_600);
                    subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_600);
                    break;
                case "mediumplus":
                    titleSize = getActivity().getResources().getDimension(R.dimen.fonttiltle_720);
                    subtitleSize = getActivity().getResources().getDimension(R.dimen.font_subtiltle_720);
                    break;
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
            }
        }


    }

    /**
     * Inflates the layout, finds the views, takes the shared database helper and builds both
     * callback objects. No data loads here; loading starts in onActivityCreated.
     */
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        final View v=inflater.inflate(R.layout._acc_listview,container,false);
        listView=v.findViewById(R.id.listview_acc);
        gridView=v.findViewById(R.id.simpleGridView);
        norecord_acc=v.findViewById(R.id.norecord_acc);
        progress_ly=v.findViewById(R.id.uperprogress);
        // The top progress bar stays hidden until a first load starts (worker sub id 1).
        progress_ly.setVisibility(View.GONE);

        db_helper= _all_.getInstance().get_db();

        // Row actions handed to each new adapter. dialog1 and builder are shared by every delete
        // started from this object, so a second delete replaces the reference to the first wait
        // dialog.
        calladapter =new calladapter() {
            AlertDialog dialog1=null;AlertDialog.Builder builder;
            @Override
            public void ledger_clicked(String key,int position) {
                try {
                    Intent intent =new Intent(getActivity(),_acc_ledger.class);
                    intent.putExtra("key",key);
                    intent.putExtra("possition",String.valueOf(position));
                    try{
                        SharedPreferences preferences = _all_.getInstance().get_pre_acc();
                        preferences.edit().putString("possition_B",String.valueOf(position)).apply();
                        preferences.edit().putString("key_B", key).apply();
                        preferences.edit().putString("f_lag", "b").apply();
                        preferences.edit().putString("summary_key", key).apply();
                        preferences.edit().putString("summary_poss", String.valueOf(position)).apply();
                    }catch (Exception e){
                        Toast.makeText(getContext(),"Unable to find last location",Toast.LENGTH_SHORT).show();
                    }

                    startActivity(intent);
                    if(getActivity()!=null){
                        getActivity().finishAffinity();
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void update_clicked(String key,int position) {
                try{
                    // Same hand-off as ledger_clicked, saving the update keys instead of the summary keys.
                    Intent intent =new Intent(getActivity(), _acc_update.class);
                    intent.putExtra("key",key);
                    intent.putExtra("possition",String.valueOf(position));
                    try{
                        SharedPreferences preferences = _all_.getInstance().get_pre_acc();
                        preferences.edit().putString("possition_B", String.valueOf(position)).apply();
                        preferences.edit().putString("key_B", key).apply();
                        preferences.edit().putString("f_lag", "b").apply();
                        preferences.edit().putString("updatekey_key", key).apply();
                        preferences.edit().putString("updatekey_poss", String.valueOf(position)).apply();
                    }catch (Exception e){
                        Toast.makeText(getContext(),"Unable to find last location",Toast.LENGTH_SHORT).show();
                    }

                    startActivity(intent);
                    if(getActivity()!=null){
                        getActivity().finishAffinity();
                    }
                }catch (Exception e){

                }
            }

            // Asks twice. Only the second confirmation shows a non-cancelable wait dialog and
            // starts _acc_delete_ops with this object as its callback; update_deletion below
            // closes the dialog and reloads.
            @Override
            public void delete_clicked(String key) {
                try{
                    new AlertDialog.Builder(getContext()).setCancelable(true)
                            .setMessage("This action will Delete all your details attached with Account")
                            .setCancelable(true).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new AlertDialog.Builder(getContext()).setTitle("Re-think")
                                    .setMessage("I have no confusion.")
                                    .setCancelable(true).setPositiveButton("Delete Please", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Kept in dialog1 so that update_deletion can dismiss it.
                                    builder=new AlertDialog.Builder(getContext()).setCancelable(false).setMessage("Please wait");
                                    dialog1=builder.show();
                                    _acc_delete_ops _acc_delete_ops=new _acc_delete_ops(key,db_helper,1,calladapter);
                                    _acc_delete_ops.execute();
                                }
                            }).show();
                        }
                    }).show();
                }catch (Exception ignored){

                }
            }

        // Closes the wait dialog; the catch covers a null dialog1. It then marks the reload as a
        // deletion, so starting_activity scrolls to the top and notifies the host, and reloads in
        // the stored order by swapping the cursor.
        @Override
        public void update_deletion() {
            try{
                dialog1.dismiss();
            }catch (Exception ignored){

            }
            try{
                from_deletion=true;
                primary_working(1);
                Toast.makeText(getContext(),"Deleted",Toast.LENGTH_SHORT).show();
            }catch (Exception ignored){

            }

        }
    };

        // Main-thread side of the worker. The dialog field is the modal wait dialog shared across
        // calls: startacti replaces it, and completed or starting_activity dismisses it.
        worker_callback =new borrower_worker_callback() {
            AlertDialog dialog;
            @Override
            public void startofactivity_at1_1() {
                try{
                    progress_ly.setVisibility(View.VISIBLE);
                }catch (Exception ignored){

                }
            }
            @Override
            public void startacti() {
                try{
                    dialog.dismiss();
                }catch (Exception ignored){
                }
                try{
                    dialog=new AlertDialog.Builder(getContext()).setCancelable(false).setMessage("Please wait").show();
                }catch (Exception ignored){

                }
            }


            @Override
            public void completed( Cursor c) {
                try{
                    if(c.getCount()<=0){
                        norecord_acc.setText(R.string.nored);
                        norecord_acc.setVisibility(View.VISIBLE);
                    }
                    // Needs the adapter built by a first load. Before that, adapter is null and
                    // this throws into the catch.
                    adapter.changeCursor(c);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();

                }catch (Exception ignored){
                    // A failed search still closes the wait dialog.
                    if(dialog!=null) dialog.dismiss();

                }

            }

            @Override
            public void starting_activity(  Cursor c, final String setslection, int from) {
                try{
                    // Saved so that setListView and setGridView can restore this row when they
                    // attach the adapter.
                    possition=setslection;
                    String view = "Listview";
                    try{
                        view= _all_.getInstance().get_pre_acc().getString("borrow_view","Listview");
                    }catch (Exception ignored){
                    }
                    // A null cursor leaves the label as it was. An empty one shows the add prompt.
                    // The sort methods skip sorting while a visible label contains click +.
                    if(c!=null){
                        if(c.getCount()<=0){
                            norecord_acc.setText(R.string.plustoadd);
                            norecord_acc.setVisibility(View.VISIBLE);
                        }
                        else{
                            norecord_acc.setVisibility(View.INVISIBLE);
                        }
                    }
                    if(from==1){
                        // Same four columns as the worker's colme.
                        String[] columns = new String[] {"_id","name","cr","date_time"};
                        adapter =new _acc_listview_adapter(getContext(),getActivity(),c,columns,calladapter,keyofactivity);
                        // The layout is picked from borrow_view: the value Gridview calls
                        // setListView, and any other value calls setGridView.
                        if(view.equals("Gridview")){
                            setListView();
                        }
                        else{
                            setGridView();
                        }
                    }
                    else if(from==2){
                        adapter.changeCursor(c);
                        adapter.setkeyofactivity(keyofactivity);
                        adapter.notifyDataSetChanged();

                    }

                    // After a deletion the host activity is told to refresh its report and clear
                    // its text field.
                    if(from_deletion&&fragmentInterface!=null){
                        fragmentInterface.set_update_report();
                        fragmentInterface.clear_edittext();
                    }

                    // The scrolls are posted so they run after the adapter change is laid out. The
                    // grid uses getHandler, which is null while the grid is not attached; the
                    // outer catch then skips both scrolls, since the list post comes second.
                    if(from_sort||from_deletion){
                        try{
                            gridView.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        gridView.setSelection(0);
                                    }catch (Exception ignored){
                                    }
                                }
                            });
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        listView.setSelection(0);
                                    }catch (Exception ignored){

                                    }
                                }
                            });
                        }catch (Exception e){

                        }
                    }
                    else{
                        // Otherwise both views scroll smoothly to the saved row. A non-numeric
                        // setslection throws inside the runnable and is ignored.
                        try{
                            gridView.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        gridView.smoothScrollToPosition(Integer.parseInt(setslection));
                                    }catch (Exception ignored){
                                    }
                                }
                            });
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        listView.smoothScrollToPosition(Integer.parseInt(setslection));
                                    }catch (Exception ignored){
                                    }
                                }
                            });
                        }catch (Exception e){

                        }
                    }
                    // The flags act once and are cleared on every result, so the next plain reload
                    // restores the saved position.
                    from_deletion=false;
                    from_sort=false;
                    try{
                        // dialog can be null, for example when only the progress bar was shown;
                        // the catch covers that.
                        dialog.dismiss();
                    }catch (Exception ignored){

                    }
                    progress_ly.setVisibility(View.GONE);

                }catch (Exception ignored){

                }
            }
        };
        return  v;
    }
    /**
     * Reloads from the stored state. key_B becomes keyofactivity (null if never saved), and bysort
     * picks the sort method, with date as the fallback. Each method is called with 800, so nothing
     * is toggled; async_type 0 builds a new adapter and 1 swaps the cursor.
     */
    private void primary_working(int async_type){
        String bysort = "date";
        try{
            SharedPreferences preferences = _all_.getInstance().get_pre_acc();
            keyofactivity = preferences.getString("key_B",null);
            bysort= preferences.getString("bysort","date");
        }catch (Exception e){
        }
        try{
            switch (bysort) {
                case "name":
                    sortby_name(800, async_type);
                    break;
                case "amt":
                    sortby_cr_dr(800, async_type);
                    break;
                default:
                    sortby_date(800, async_type);
                    break;
            }
        }catch (Exception ignored){

        }



    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement _acc_fragment_interface; otherwise this cast throws
        // ClassCastException and attaching fails.
        fragmentInterface =(_acc_fragment_interface) context;
    }

    /**
     * Starts the first load (setscroll 0), then applies the chosen text size to the no-record
     * label. The worker posts its result later, so the label size is already set when any result
     * arrives.
     */
    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        try{
            primary_working(0);
        }catch (Exception e){

        }
        try{
            settext_size();
        }catch (Exception e){

        }
        try{
            // Both sizes must be set, though only the title size is used here.
            if(titleSize>0&&subtitleSize>0){
                norecord_acc.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
            }
        }catch (Exception ignored){

        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs one database query off the main thread and passes the cursor to the callback on the
     * main thread. id 0 is a text search, reported through completed; id 1 is a sorted load,
     * reported through starting_activity with subid as its from code. Being static, it reaches the
     * account key only through the static keyofactivity.
     */
    static class worker extends AsyncTask<Void,Void,Void>{
        private final _DB_helper db_helper;
        private final borrower_worker_callback loadCallback;
        private Cursor c;
        /**
         * The helper's sorted queries return a list whose element 0 is the cursor and whose
         * element 1, when it is a String, is the saved scroll position. That position is kept in
         * possiont for starting_activity.
         */
        private Cursor getCursor(ArrayList<Object> o){
            if(o.get(1) instanceof String){
                possiont=(String) o.get(1);
            }
            return (Cursor) o.get(0);
        }
        /**
         * Columns requested for every query; the same four the fragment gives the adapter.
         */
        final private String[] colme=new String[] {"_id","name","cr", "date_time"};
        private final int subid;
        private final String text;
        private final int id;
        private String sort_id;
        private String possiont;
        private String bysort;
        /**
         * text is used only by id 0 searches, and subid matters only for id 1. A sorted load also
         * needs setSort_id before execute; otherwise getcusor switches on a null string, the query
         * fails and the cursor stays null.
         */
        worker(_DB_helper db_helper, borrower_worker_callback callback,String text, int id, int subid){
            this.db_helper=db_helper;
            this.loadCallback=callback;
            this.text=text;
            this.id=id;
            this.subid=subid;
        }
        worker setSort_id(String sort,String bysort){
            this.sort_id=sort;
            this.bysort=bysort;
            return this;
        }
        /**
         * basedon picks the column and sort_id the direction. A sort_id that does not belong to
         * that column falls back to the helper's unsorted b_query. Every query is passed
         * keyofactivity as it stands when the worker runs.
         */
        private Cursor getcusor(String sort_id,String[] col,String basedon){
            Cursor c=null;
            switch (basedon){
                case "date":
                    switch (sort_id){
                        case "date0": c=getCursor(db_helper.B_getsortbyname(col,"date_time ASC", keyofactivity));
                            break;
                        case "date1": c=getCursor(db_helper.B_getsortbyname(col,"date_time DESC", keyofactivity));
                            break;
                        default:c=getCursor(db_helper.b_query(col, keyofactivity));
                    }
                    break;
                case "amt":
                    switch (sort_id) {
                        case "amt0":
                            // The cast orders cr by numeric value instead of as text, so ascending
                            // puts 20 before 100; as text, 100 would come first.
                            c = getCursor(db_helper.B_getsortbyname(col, "CAST(cr AS NUMBER) ASC", keyofactivity));
                            break;
                        case "amt1":
                            c = getCursor(db_helper.B_getsortbyname(col, "CAST(cr AS NUMBER) DESC", keyofactivity));
                            break;
                        default:
                            c = getCursor(db_helper.b_query(col, keyofactivity));
                            break;
                    }
                    break;
                case "name":
                    switch (sort_id) {
                        case "name0":
                            // COLLATE NOCASE ignores letter case, so alice, Bob and carol sort in
                            // that order rather than putting Bob first.
                            c = getCursor(db_helper.B_getsortbyname(col, "name COLLATE NOCASE ASC", keyofactivity));
                            break;
                        case "name1":
                            c = getCursor(db_helper.B_getsortbyname(col, "name COLLATE NOCASE DESC", keyofactivity));
                            break;
                        default:
                            c = getCursor(db_helper.b_query(col, keyofactivity));
                            break;
                    }
                    break;
                default: c=getCursor(db_helper.b_query(col, keyofactivity));
            }
            return c;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try{
                if(id==0){
                    c=db_helper.get_searched_data(colme,text);
                }
                if(id==1){
                    c = getcusor(sort_id,colme,bysort);
                }
            }catch (Exception ignored){
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(id==0){
                loadCallback.completed(c);
            }
            if(id==1){
                loadCallback.starting_activity(c,possiont,subid);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try{
                if(id==1 && subid ==1){
                    loadCallback.startofactivity_at1_1();
                }
                else{
                    loadCallback.startacti();
                }
            }catch (Exception ignored){

            }
        }
    }

}
