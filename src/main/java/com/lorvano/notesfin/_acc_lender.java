/*
 * Shows the lender accounts that belong to the account key stored under key_L, loads and reorders
 * them on a background worker, and sends row taps to the ledger, update and delete flows.
 * primary_working and the three sortby methods choose an ORDER BY from stored sort preferences and
 * start a worker. That worker reports to worker_callback.starting_activity, which builds the
 * shared adapter on a first load (subid 1) or swaps its cursor on a reload (subid 2). Searches
 * from setfilteredlist take a separate worker path that ends in worker_callback.completed. The
 * flags from_sort and from_deletion are set before a load, make starting_activity scroll to the
 * top instead of the saved row, and are cleared when it finishes. onCreateView must run before
 * onActivityCreated, because the first load needs the callbacks that onCreateView creates.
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

/**
 * Lists lender accounts in either a ListView or a GridView that share one adapter. Every load runs
 * on the worker task and is reported back through the worker_callback callbacks below.
 */
public class _acc_lender extends Fragment {
    /**
     * The fragment-level modal "Please wait" dialog. startacti opens it after dismissing any
     * earlier one, so at most one is tracked, and completed or starting_activity close it.
     */
    private AlertDialog dialog;
    private String possition=null;
    /**
     * Static so the static nested worker can read it when it builds its queries. primary_working
     * overwrites it from key_L before each sort load, and it becomes null if that preference is
     * missing.
     */
    private static String keyofactivity="na";

    private _acc_listview_adapter adapter;
    private ListView listView;
    private GridView gridView;
    private TextView norecord_acc;
    /**
     * The row index to restore, kept as a string. setListView and setGridView parse it, and a null
     * or non-numeric value makes the parse throw inside their try, so no selection is set.
     */
    private String possition_0="0";
    private _DB_helper db_helper;
    private calladapter calladapter;
    private lender_worker_callback worker_callback;
    /**
     * Set only by a user-triggered sort, so the next starting_activity scrolls both views to the
     * top. It is reset there.
     */
    private boolean from_sort=false;
    /**
     * The host activity, cast in onAttach. Used only after a deletion reload.
     */
    private _acc_fragment_interface fragmentInterface;
    private RelativeLayout progress_ly;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        {
            View view=inflater.inflate(R.layout._acc_listview,container,false);
            listView=view.findViewById(R.id.listview_acc);
            gridView=view.findViewById(R.id.simpleGridView);
            norecord_acc=view.findViewById(R.id.norecord_acc);
            progress_ly=view.findViewById(R.id.uperprogress);
            // Hidden until a first load's onPreExecute shows it. starting_activity hides it again.
            progress_ly.setVisibility(View.GONE);


            // One helper shared by every worker this fragment starts.
            db_helper=_all_.getInstance().get_db();

            // Row callbacks for the adapter. ledger_clicked opens the ledger, update_clicked opens
            // the update screen, delete_clicked deletes after two confirmations, and update_deletion
            // runs once a delete has finished.
            calladapter=new calladapter() {
                // These fields shadow the fragment's builder and dialog. update_deletion therefore
                // closes only the delete wait dialog opened below, while the worker callbacks use
                // the fragment's own dialog.
                private AlertDialog.Builder builder;
                private AlertDialog dialog=null;
                @Override
                public void ledger_clicked(String key, int possition) {
                    try{
                        // The key and position travel both as intent extras and as preferences.
                        // The position is stored as a string in both places.
                        Intent i=new Intent(getActivity(),_acc_ledger.class);
                        i.putExtra("key",key);
                        i.putExtra("possition",String.valueOf(possition));
                        try{
                            // Each putString runs in its own editor and apply, so the five values
                            // are written as separate asynchronous commits. A failure here is
                            // swallowed and the ledger still opens.
                            SharedPreferences pre_acc=_all_.getInstance().get_pre_acc();
                            pre_acc.edit().putString("possition_L",String.valueOf(possition)).apply();
                            pre_acc.edit().putString("key_L",key).apply();
                            pre_acc.edit().putString("f_lag","l").apply();
                            pre_acc.edit().putString("summary_key",key).apply();
                            pre_acc.edit().putString("summary_poss",String.valueOf(possition)).apply();
                        }catch (Exception ignored){}
                        startActivity(i);
                        // finishAffinity closes this activity and those below it in the task after
                        // the ledger starts, so back does not return here.
                        if(getActivity()!=null){
                        getActivity().finishAffinity();
                        }

                    }catch (Exception ignored){

                }
                }

                @Override
                public void update_clicked(String key, int possition) {
                    try{
                        // Mirrors ledger_clicked but records the key and position under
                        // updatekey_key and updatekey_poss for the update screen.
                        Intent i=new Intent(getActivity(),_acc_update.class);
                        i.putExtra("key",key);
                        i.putExtra("possition",String.valueOf(possition));
                        try{
                            SharedPreferences pre_acc=_all_.getInstance().get_pre_acc();
                            pre_acc.edit().putString("possition_L",String.valueOf(possition)).apply();
                            pre_acc.edit().putString("key_L",key).apply();
                            pre_acc.edit().putString("f_lag","l").apply();
                            pre_acc.edit().putString("updatekey_key",key).apply();
                            pre_acc.edit().putString("updatekey_poss",String.valueOf(possition)).apply();

                        }catch (Exception ignored){}
                        startActivity(i);
                        if(getActivity()!=null){
                            getActivity().finishAffinity();
                        }

                    }catch (Exception ignored){

                    }
                }

                @Override
                public void delete_clicked(final String key) {
                    try{
                        // Deletion needs two confirmations, the first dialog and then "Delete
                        // Please". Cancelling either one does nothing.
                        new AlertDialog.Builder(getContext())
                                .setCancelable(true)
                                .setMessage("This action will Delete all your details attached with Account")
                                .setCancelable(true).setPositiveButton("Delete",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                new AlertDialog.Builder(getContext())
                                        .setTitle("Re-think")
                                        .setMessage("I have no confusion.")
                                        .setCancelable(true)
                                        .setPositiveButton("Delete Please", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // The wait dialog cannot be cancelled, so it stays
                                                // up until update_deletion dismisses it.
                                                builder=new AlertDialog.Builder(getContext())
                                                        .setCancelable(false)
                                                        .setMessage("Please wait");
                                                dialog=builder.show();
                                                // Passes the calladapter field, which is already
                                                // assigned by the time a click can happen, so the
                                                // delete operation can report back through
                                                // update_deletion.
                                                new _acc_delete_ops(key,db_helper,0,calladapter).execute();
                                            }
                                        }).show();
                            }
                        }).show();

                    }catch (Exception ignored){

                    }
                }

                @Override
                public void update_deletion() {
                    try{
                        dialog.dismiss();
                    }catch (Exception ignored){}
                    try{
                        // Set before the reload so that starting_activity scrolls to the top and
                        // notifies the host. primary_working(1) reuses the existing adapter (subid
                        // 2).
                        from_deletion=true;
                        primary_working(1);
                        Toast.makeText(getContext(),"Deleted",Toast.LENGTH_SHORT).show();
                    }catch (Exception ignored){}
                }
            };

            worker_callback=new lender_worker_callback() {
                @Override
                public void startofactivity_at1_1() {
                    try{
                        // Used only for the first load (id 1, subid 1). It shows the inline
                        // progress bar instead of a modal dialog.
                        progress_ly.setVisibility(View.VISIBLE);
                    }catch (Exception ignored){}

                }

                @Override
                public void startacti() {
                    // Any earlier wait dialog is closed first, so a new load never leaves an
                    // orphaned dialog. If dialog is still null, the dismiss throws and the catch
                    // ignores it.
                    try{
                        dialog.dismiss();
                    }catch (Exception ignored){}
                    try{
                        AlertDialog.Builder builder=new AlertDialog.Builder(getContext())
                                .setCancelable(false)
                                .setMessage("Please wait");
                        dialog=builder.show();
                    }catch (Exception ignored){}
                }

                @Override
                public void completed(Cursor cursor) {
                    try{
                    // Only the no-record text is shown here. setfilteredlist hid it before the
                    // search, so a result with rows leaves it hidden.
                    if(cursor.getCount()<=0){
                        norecord_acc.setText(R.string.nored);
                        norecord_acc.setVisibility(View.VISIBLE);
                    }

                    adapter.changeCursor(cursor);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }catch (Exception ignored){
                    // A failed search still closes the wait dialog.
                    if(dialog!=null) dialog.dismiss();
                }


                }

                @Override
                public void starting_activity(Cursor cursor,final String possiontm,int subid) {
                    try{
                        // Defaults to "Listview" when the lender_view preference cannot be read.
                        String view_typ="Listview";
                        // Stored before setListView or setGridView runs, because their posted
                        // selection reads possition_0.
                        possition_0=possiontm;
                        try{
                            view_typ=_all_.getInstance().get_pre_acc().getString("lender_view","Listview");
                        }catch (Exception ignored){}
                        // A null cursor from a failed query leaves the no-record text in whatever
                        // state it was already in.
                        if(cursor!=null){
                            if(cursor.getCount()<=0){
                                norecord_acc.setText(R.string.plustoadd);
                                norecord_acc.setVisibility(View.VISIBLE);
                            }else{
                                norecord_acc.setVisibility(View.INVISIBLE);
                            }
                        }
                        // A first load builds a fresh adapter over the new cursor, with the same
                        // four columns the worker queries, and attaches it to one of the two
                        // views.
                        if(subid==1){
                            String[] columns={"_id","name","dr","date_time"};
                            adapter=new _acc_listview_adapter(getContext(),getActivity(),cursor, columns,calladapter,keyofactivity );
                            // The stored lender_view value decides whether setListView or
                            // setGridView attaches the adapter and becomes visible.
                            if(view_typ.equals("Gridview")){
                                setListView();
                            }else{
                                setGridView();
                            }

                        }else if(subid==2){
                            // A reload swaps the cursor on the adapter built earlier. If no
                            // adapter exists yet, this throws into the outer catch and the rest of
                            // the method is skipped.
                            adapter.changeCursor(cursor);
                            // The key may have changed since the adapter was built, because
                            // primary_working rereads key_L on every load.
                            adapter.setkeyofactivity(keyofactivity);
                            adapter.notifyDataSetChanged();
                        }
                        // After a delete, the host activity is told to refresh its report and
                        // clear its text field.
                        if(from_deletion){
                            if(fragmentInterface!=null){
                                fragmentInterface.set_update_report();
                                fragmentInterface.clear_edittext();
                            }
                        }


                        if(from_sort || from_deletion){
                            try{
                                // getHandler returns null when the grid is not attached, and the
                                // catch absorbs that. Posting defers the scroll until the views
                                // have taken the new cursor.
                                gridView.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            gridView.setSelection(0);
                                        }catch (Exception ignored){}
                                    }
                                });
                                listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            listView.setSelection(0);
                                        }catch (Exception ignored){}
                                    }
                                });
                            }catch (Exception ignored){}
                        }else{
                            // Otherwise both views scroll back to the position returned with the
                            // cursor. A null or non-numeric possiontm makes parseInt throw inside
                            // the runnable, so no scroll happens.
                            try{
                                gridView.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            gridView.smoothScrollToPosition(Integer.parseInt(possiontm));
                                        }catch (Exception ignored){}
                                    }
                                });
                                listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            listView.smoothScrollToPosition(Integer.parseInt(possiontm));
                                        }catch (Exception ignored){}
                                    }
                                });
                            }catch (Exception ignored){}

                        }
                        // Both flags are cleared only here, so a flag set for a load that never
                        // reaches this point carries over to the next load.
                        from_deletion=false;
                        from_sort=false;
                        try{
                            dialog.dismiss();
                        }catch (Exception ignored){}
                        progress_ly.setVisibility(View.GONE);


                    }catch (Exception ignored){}
                }
            };
            return view;
        }}

    /**
     * Runs a text search (worker id 0). Results go to worker_callback.completed, which only shows the
     * no-record text, so the text is hidden here first. Because id is not 1, onPreExecute shows
     * the modal wait dialog.
     */
    void setfilteredlist(String s){
        try{
            norecord_acc.setVisibility(View.INVISIBLE);

        }catch (Exception ignored){}
        try{
            // For a search (id 0) the subid is never read, because only the id 1 branches check
            // it.
            new worker(db_helper,worker_callback,s,0,900).execute();
        }catch (Exception ignored){
        }
    }
    /**
     * Reloads with the last applied sort and reuses the existing adapter (block 1 leads to worker
     * subid 2).
     */
    void resetcursor(){
        try{
            primary_working(1);
        }catch (Exception ignored){}
    }
    /**
     * id 800 means an internal reload that reapplies the last sort. Any other id is a user tap
     * that toggles the direction. With id 800, subid 0 builds the adapter and subid 1 swaps the
     * cursor.
     */
    void sortby_name(final int id, int subid){

        try{
            // No query runs while the visible no-record text contains "click +". If the text
            // cannot be read, the method also returns. This guard applies to reloads from
            // primary_working too.
            if(norecord_acc.getText().toString().toLowerCase().contains("click +")){
                if(norecord_acc.getVisibility()==View.VISIBLE){
                    return;
                }
            }
        }catch (Exception ignored){return;}

        String type="name0";
        try{
            // The stored value is read before the toggle below, and the query branches use this
            // old value.
            type=_all_.getInstance().get_pre_acc().getString("type_sortnameL","name0");
        }catch (Exception ignored){}

        // A tap stores the opposite direction and makes name the active sort, so bysortL decides
        // what primary_working uses later.
        if(id!=800){
            try{
                String change;
                if(type.equals("name0")){
                    change="name1";
                }else{
                    change="name0";
                }
                SharedPreferences pre_acc=_all_.getInstance().get_pre_acc();
                pre_acc.edit().putString("type_sortnameL",change).apply();
                pre_acc.edit().putString("bysortL","name").apply();
            }catch (Exception ignored){}
        }

        try{
            // The stored value names the direction the next tap will apply. Example: with name0
            // stored, a tap runs name0 (ascending) and stores name1. A later reload reads name1
            // and runs name0, so the ascending order stays.
            if(type.equals("name0")){
                if(id==800 && subid==0){
                    new worker(db_helper,worker_callback,null,1,1).setSort_id("name1","name").execute();

                }else if(id==800 && subid==1){
                    new worker(db_helper,worker_callback,null,1,2).setSort_id("name1","name").execute();
                }
                else{
                    // Only a user tap sets from_sort, which sends the views to the top after the
                    // reorder.
                    from_sort=true;
                    new worker(db_helper,worker_callback,null,1,2).setSort_id("name0","name").execute();
                }

            }else if(type.equals("name1")){
                if(id==800 && subid==0){
                    new worker(db_helper,worker_callback,null,1,1).setSort_id("name0","name").execute();

                }else if(id==800 && subid==1){
                    new worker(db_helper,worker_callback,null,1,2).setSort_id("name0","name").execute();
                }else{
                    from_sort=true;
                    new worker(db_helper,worker_callback,null,1,2).setSort_id("name1","name").execute();
                }


            }
        }catch (Exception ignored){}
    }
    /**
     * Same toggle and reapply logic as sortby_name, using type_sortdateL with date0 for oldest
     * first and date1 for newest first on date_time.
     */
    void sortby_date(final int id, int subid){
        try{
            if(norecord_acc.getText().toString().toLowerCase().contains("click +")){
                if(norecord_acc.getVisibility()==View.VISIBLE){
                    return;
                }
            }
        }catch (Exception ignored){return;}
        String type="date0";
        try{
            type=_all_.getInstance().get_pre_acc().getString("type_sortdateL","date0");
        }catch (Exception ignored){}

        if(id!=800){
            try{
                String change;
                if(type.equals("date0")){
                    change="date1";
                }else{
                    change="date0";
                }
                SharedPreferences pre_acc=_all_.getInstance().get_pre_acc();
                pre_acc.edit().putString("type_sortdateL",change).apply();
                pre_acc.edit().putString("bysortL","date").apply();
            }catch (Exception ignored){}
        }

        try{
            if(type.equals("date0")){
                if(id==800 && subid==0){
                    new worker(db_helper,worker_callback,null,1,1).setSort_id("date1","date").execute();

                }else if(id==800 && subid==1){
                    new worker(db_helper,worker_callback,null,1,2).setSort_id("date1","date").execute();
                }else{
                    from_sort=true;
                    new worker(db_helper,worker_callback,null,1,2).setSort_id("date0","date").execute();
                }

            }else if(type.equals("date1")){
                if(id==800 && subid==0){
                    new worker(db_helper,worker_callback,null,1,1).setSort_id("date0","date").execute();

                }else if(id==800 && subid==1){
                    new worker(db_helper,worker_callback,null,1,2).setSort_id("date0","date").execute();
                }else{
                    from_sort=true;
                    new worker(db_helper,worker_callback,null,1,2).setSort_id("date1","date").execute();
                }
            }
        }catch (Exception ignored){}


    }
    /**
     * Same toggle and reapply logic as sortby_name, using type_sortamtL with amt0 and amt1 for
     * ascending and descending order on the numeric value of dr.
     */
    void sortby_cr_dr(final int id, int subid){
        try{
            if(norecord_acc.getText().toString().toLowerCase().contains("click +")){
                if(norecord_acc.getVisibility()==View.VISIBLE){
                    return;
                }
            }
        }catch (Exception ignored){return;}

        String type="amt0";
        try{
            type=_all_.getInstance().get_pre_acc().getString("type_sortamtL","amt0");
        }catch (Exception ignored){}
        if(id!=800){
            try{
                String change;
                if(type.equals("amt0")){
                    change="amt1";
                }else{
                    change="amt0";
                }
                SharedPreferences pre_acc=_all_.getInstance().get_pre_acc();
                pre_acc.edit().putString("type_sortamtL",change).apply();
                pre_acc.edit().putString("bysortL","amt").apply();
            }catch (Exception ignored){}
        }

        try{
            if(type.equals("amt0")){
                if(id==800 && (subid==0)){
                    new worker(db_helper,worker_callback,null,1,1).setSort_id("amt1","amt").execute();

                }else if(id==800 & (subid==1)){
                    new worker(db_helper,worker_callback,null,1,2).setSort_id("amt1","amt").execute();
                }else{
                    from_sort=true;
                    new worker(db_helper,worker_callback,null,1,2).setSort_id("amt0","amt").execute();
                }

            }else if(type.equals("amt1")){
                if(id==800 && (subid==0)){
                    new worker(db_helper,worker_callback,null,1,1).setSort_id("amt0","amt").execute();

                }else if(id==800 & (subid==1)){
                    new worker(db_helper,worker_callback,null,1,2).setSort_id("amt0","amt").execute();
                }else{
                    from_sort=true;
                    new worker(db_helper,worker_callback,null,1,2).setSort_id("amt1","amt").execute();
                }

            }
        }catch (Exception ignored){}

    }


    /**
     * Closes whatever cursor the adapter currently holds. Before the first load the adapter is
     * null and nothing happens.
     */
    void close_cursor(){
        try{
            if(adapter!=null){
                Cursor cursor=adapter.getCursor();
                if(cursor!=null){
                    cursor.close();
                }
            }

        }catch (Exception ignored){}

    }
    /**
     * Shows the list and hides the grid, both sharing the same adapter.
     */
    void setListView(){
        try{
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
            try{
                // settype(1) here and settype(0) in setGridView tell the adapter which view it is
                // feeding. notifyDataSetChanged then redraws the rows for that mode.
                adapter.settype(1);
                adapter.notifyDataSetChanged();
            }catch (Exception ignored){}
            // Posted so the selection is applied after the list has laid out the adapter's rows,
            // using the position saved in possition_0.
            listView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listView.setSelection(Integer.parseInt(possition_0));
                    }catch (Exception ignored){}
                }
            });
        }catch (Exception ignored){}
    }
    /**
     * Grid counterpart of setListView, with adapter type 0 and the selection restored the same
     * way.
     */
    void setGridView(){
        try{
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(adapter);
            try{
                adapter.settype(0);
                adapter.notifyDataSetChanged();
            }catch (Exception ignored){}
            gridView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try{
                        gridView.setSelection(Integer.parseInt(possition_0));
                    }catch (Exception ignored){}
                }
            });
        }catch (Exception ignored){}

    }
    /**
     * Pixel sizes chosen by settext_size. They stay 0 when no size mapping applies.
     */
    private float titleSize=0,subtitleSize=0;
    /**
     * Maps the whatisnow setting to a pair of dimension resources. getDimension returns pixels,
     * which is why the caller uses COMPLEX_UNIT_PX. "na" or an unlisted value leaves both sizes at
     * 0. A null activity throws out to the caller's catch.
     */
    private void settext_size() throws Exception{
        String now="na";
        try{
            now=_all_.getInstance().get_setting_re().getString("whatisnow","na");
        }catch (Exception ignored){}
        if(!now.equals("na")){
            switch (now){
                case "micro":
                    titleSize=getActivity().getResources().getDimension(R.dimen.fonttiltle_vs);
                    subtitleSize=getActivity().getResources().getDimension(R.dimen.font_subtiltle_vs);
                    break;
                case "small":
                    titleSize=getActivity().getResources().getDimension(R.dimen.fonttiltle_300);
                    subtitleSize=getActivity().getResources().getDimension(R.dimen.font_subtiltle_300);
                    break;
                case "smallplus":
                    titleSize=getActivity().getResources().getDimension(R.dimen.fonttiltle_480);
                    subtitleSize=getActivity().getResources().getDimension(R.dimen.font_subtiltle_480);
                    break;
                case "medium":
                    titleSize=getActivity().getResources().getDimension(R.dimen.fonttiltle_600);
                    subtitleSize=getActivity().getResources().getDimension(R.dimen.font_subtiltle_600);
                    break;
                case "mediumplus":
                    titleSize=getActivity().getResources().getDimension(R.dimen.fonttiltle_720);
                    subtitleSize=getActivity().getResources().getDimension(R.dimen.font_subtiltle_720);
                    break;
                case "large":
                    titleSize=getActivity().getResources().getDimension(R.dimen.fonttiltle_xx);
                    subtitleSize=getActivity().getResources().getDimension(R.dimen.font_subtiltle_xx);
                    break;
                case "largeplus":
                    titleSize=getActivity().getResources().getDimension(R.dimen.fonttiltle_xxx);
                    subtitleSize=getActivity().getResources().getDimension(R.dimen.font_subtiltle_xxx);
                    break;
                case "xlarge":
                    titleSize=getActivity().getResources().getDimension(R.dimen.fonttiltle_xxl);
                    subtitleSize=getActivity().getResources().getDimension(R.dimen.font_subtiltle_xxl);
                    break;
                case "xxlarge":
                    titleSize=getActivity().getResources().getDimension(R.dimen.fonttiltle_xxxl);
                    subtitleSize=getActivity().getResources().getDimension(R.dimen.font_subtiltle_xxxl);
                    break;
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try{
            // The first load uses block 0, so the worker builds the adapter. It relies on worker_callback
            // having been created in onCreateView, which runs earlier.
            primary_working(0);
        }catch (Exception ignored){}
        try{
            settext_size();
        }catch (Exception ignored){}
        try{
            // Only titleSize is applied, but both must be set, so a partial mapping never resizes
            // the text.
            if(titleSize>0f  && subtitleSize>0f){
                norecord_acc.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
            }
        }catch (Exception ignored){

        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * block 0 is the first load and builds the adapter, and block 1 reloads into it. Each call
     * rereads the account key and the last sort field, and any unrecognised sort field falls back
     * to date.
     */
    private void primary_working(int block){
        String bysort="date";
        try{
            SharedPreferences pre_acc=_all_.getInstance().get_pre_acc();
            // keyofactivity is refreshed here so the worker's query filters by the current account
            // key.
            keyofactivity=pre_acc.getString("key_L",null);
            bysort=pre_acc.getString("bysortL","date");
        }catch (Exception ignored){}
        // 800 re-applies the last used sort order instead of toggling it
        try{
            switch (bysort){
                case "name":
                    sortby_name(800,block);
                    break;
                case "amt":
                    sortby_cr_dr(800,block);
                    break;
                default:
                    sortby_date(800,block);
                    break;
            }
        }catch (Exception ignored){}

    }
    /**
     * Set by update_deletion before its reload and cleared by starting_activity.
     */
    private boolean from_deletion=false;
    /**
     * Runs one query off the main thread and hands the cursor back through the callback. id 0 is a
     * text search, id 1 is a sorted load, and subid is passed through to starting_activity.
     */
    static class worker extends AsyncTask<Void,Void,Void>
    {
        private Cursor cursor;
        private final _DB_helper db_helper;
        private final int id;
        private final lender_worker_callback worker_callback;
        /**
         * The position string returned with the sorted data. It stays null when the helper's
         * second element is not a String.
         */
        private String possiont;
        private final String text;
        /**
         * The same four columns the adapter is built with in starting_activity.
         */
        private final String colme[]={"_id","name","dr","date_time"};
        private final int subid;
        private String sort_id;
        private String bysort;
        worker(_DB_helper db_helper, lender_worker_callback worker_callback, String text, int id, int subid){
            this.db_helper=db_helper;
            this.worker_callback=worker_callback;
            this.text=text;
            this.id=id;
            this.subid=subid;
        }
        /**
         * Returns this, so the sort can be chained between the constructor and execute. It must be
         * set for id 1, or getcusor switches on a null bysort.
         */
        worker setSort_id(String sort_id,String by){
            this.sort_id=sort_id;
            this.bysort=by;
            return this;
        }
        /**
         * Element 0 of the helper's list is the cursor and element 1 is the position to restore.
         * For example, a list of [cursor, "5"] sets possiont to "5" and returns the cursor.
         */
        private Cursor getCursor(ArrayList<Object> getdata_arr){

            if(getdata_arr.get(1) instanceof String){
                possiont=(String) getdata_arr.get(1);

            }
            return (Cursor)getdata_arr.get(0);

        }
        /**
         * Turns the sort field and direction into an ORDER BY clause. Any combination it does not
         * match falls through to the unsorted L_query.
         */
        private Cursor getcusor(String type,String[] colme,String bysort){
          switch (bysort){
              case "name":
                  switch (type){
                      case "name0":
                          // COLLATE NOCASE makes names that differ only in letter case sort
                          // together.
                          return getCursor(db_helper.L_getsortbyname(colme,"name COLLATE NOCASE ASC",keyofactivity));
                      case "name1":
                          return getCursor(db_helper.L_getsortbyname(colme,"name COLLATE NOCASE DESC",keyofactivity));
                  }
                  break;
              case "date":
                  switch (type){
                      case "date0":
                          return getCursor(db_helper.L_getsortbyname(colme,"date_time ASC",keyofactivity));
                      case "date1":
                          return getCursor(db_helper.L_getsortbyname(colme,"date_time DESC",keyofactivity));
                  }
                  break;
              case "amt":
                  switch (type){
                      case "amt0":
                          // The CAST sorts dr by number rather than as text, so "100" comes after
                          // "20" in ascending order.
                          return getCursor(db_helper.L_getsortbyname(colme,"CAST(dr AS NUMBER) ASC",keyofactivity));
                      case "amt1":
                          return getCursor(db_helper.L_getsortbyname(colme,"CAST(dr AS NUMBER) DESC",keyofactivity));
                  }
                  break;
          }
            return getCursor(db_helper.L_query(colme,keyofactivity));
        }
        @Override
        protected Void doInBackground(Void... voids) {

            // Any exception leaves cursor null. onPostExecute still runs and passes that null to
            // the callback.
            try{
                if(id==0){
                    cursor=db_helper._get_searched_data(colme,text);
                }if(id==1){
                    cursor=getcusor(sort_id,colme,bysort);
                }
            }catch (Exception ignored){}
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, so the callbacks can touch views directly.
            if(id==0){
                worker_callback.completed(cursor);
            }
            if(id==1){
                worker_callback.starting_activity(cursor,possiont,subid);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                // The first load (id 1, subid 1) uses the inline progress bar. Every other run,
                // including searches and reloads, opens the modal wait dialog.
                if(id==1 && subid==1){
                    worker_callback.startofactivity_at1_1();
                }else{
                    worker_callback.startacti();

                }
            }catch (Exception ignored){}

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement _acc_fragment_interface, or this cast throws a
        // ClassCastException on attach.
        fragmentInterface=(_acc_fragment_interface)context;
    }
}
