/*
 * Shows the stored folders as a list or a grid and lets the user pick, rename, delete or search
 * them, keeping the chosen folder in the notes shared preferences for the host screen. Each
 * database read or change runs on the nested worker task, whose numeric id selects the query. Its
 * results come back on the main thread through the call_from_adpter callbacks built in
 * onCreateView. A first load goes through data_update, which builds a new adapter, while later
 * sorts, searches and refreshes go through sorting, which swaps the cursor into the existing
 * adapter. The fields ids and possition and the from_ flags are set before a query starts and read
 * when its result arrives, to decide where to scroll and whether to tell the host to refresh.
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

public class _notes_fragment_folder extends Fragment {
    /**
     * The from_ flags record why the next refresh was started (a rename, a delete or a reset) and
     * are read and cleared in sorting when its cursor arrives; is_processing is set true by the
     * pre callback and back to false by data_update.
     */
    private boolean is_curor_zero=false,is_processing=false,from_udpation=false,from_deleteion=false,from_resetcursor=false;
    private _notes_listview_adapter_f adapter;
    private AlertDialog dialog;
    /**
     * possition holds the last position string handed back by a worker and is parsed whenever a
     * view scrolls, so null or "na" just makes the scroll attempt fail quietly; keyofactivity is
     * the selected folder key, "na" when none is stored.
     */
    private String possition=null,keyofactivity="na";
    /**
     * Scroll mode for the next sorting result: 0, set by every sort method and by setfiltered,
     * sends both views back to the top and is then reset to 1, while any other value makes sorting
     * restore the stored position.
     */
    private int ids=1;
    private _DB_helper db_helper;
    private TextView newaddition;
    private RelativeLayout upperview_dash;
    private ListView listView;
    private GridView gridView;
    /**
     * Created in onCreateView and passed to every worker and to the adapter, so it must exist
     * before any query starts; onActivityCreated, which starts the first query, runs after
     * onCreateView in the fragment lifecycle.
     */
    private call_from_adpter call_from_adpter;
    /**
     * Pixel sizes taken from Resources.getDimension, left at 0 when the size setting is missing or
     * unknown.
     */
    private float titleSize=0f,subtitleSize=0f;

     /**
      * Starts a search over folder names: worker id 6 runs an UPPER(_id) LIKE query ordered by
      * fo_date descending and hands its cursor to sorting, where ids of 0 with no from_ flag set
      * scrolls both views to the top.
      */
     void setfiltered(String text_to_search){
        ids=0;
         try {
             // The label gets its search-mode text but stays hidden while the query runs; sorting
             // makes it visible again only if the search returns no rows.
             newaddition.setText("No Record found");
             newaddition.setVisibility(View.INVISIBLE);
         }catch (Exception e){}
         try{
             // isstarted is passed as true, but id 6 always takes the Please wait dialog in
             // onPreExecute and the sorting callback in onPostExecute, so the flag does not change
             // the path here.
             worker worker=new worker(db_helper,call_from_adpter,6,true,keyofactivity);
             worker.setText_tosearc(text_to_search);
             worker.execute();
         }catch (Exception e){}
     }
    /**
     * Leaves search mode by rerunning the stored sort as a refresh; ids of 6 together with
     * from_resetcursor makes sorting restore the saved position instead of jumping to the top, and
     * sorting clears from_resetcursor afterwards.
     */
    void resetcursor(){
        try{
            ids=6;
            from_resetcursor =true;
            // Restores the normal empty-state text that setfiltered replaced.
            newaddition.setText("Click + to add");
            set_primary_search();
        }catch (Exception e){}
    }
     /**
      * Shows the list, hides the grid and attaches the shared adapter in list mode (type 1). The
      * selection is posted to the view's handler so it runs after the adapter change is laid out;
      * when possition is null or "na", Integer.parseInt throws and the catch leaves the scroll
      * where it is.
      */
     void setListView(){
         try{
             gridView.setVisibility(View.GONE);
             listView.setVisibility(View.VISIBLE);
             listView.setAdapter(adapter);
             try {
                 adapter.settype(1);
                 adapter.notifyDataSetChanged();
             }catch (Exception e){}
             listView.getHandler().post(new Runnable() {
                 @Override
                 public void run() {
                     try {
                         listView.setSelection(Integer.parseInt(possition));
                     }catch (Exception e){}
                 }
             });

         }catch (Exception e){}
     }
     /**
      * Grid counterpart of setListView: the same steps with adapter type 0 and the grid as the
      * visible view.
      */
     void setGridView(){
         try {
             listView.setVisibility(View.GONE);
             gridView.setVisibility(View.VISIBLE);
             gridView.setAdapter(adapter);
             try {
                 adapter.settype(0);
                 adapter.notifyDataSetChanged();
             }catch (Exception e){}
             gridView.getHandler().post(new Runnable() {
                 @Override
                 public void run() {
                     try {
                         gridView.setSelection(Integer.parseInt(possition));
                     }catch (Exception e){}
                 }
             });
         }catch (Exception e){}
     }
    /**
     * Re-queries folders ordered by _id case-insensitively, ascending, through worker id 3. With
     * is_primary_load true the progress strip shows and data_update builds a fresh adapter; with
     * false the Please wait dialog shows and sorting swaps the cursor in, scrolling to the top
     * because ids is now 0.
     */
    void sort_by_name_asc(boolean is_primary_load){
        ids =0;
        try{
            worker worker=new worker(db_helper,call_from_adpter,3,is_primary_load,keyofactivity);
            worker.execute();
        }catch (Exception e){}

    }
    /**
     * Same as sort_by_name_asc but through worker id 4, case-insensitive name descending.
     */
    void sort_by_name_dsc(boolean is_primary_load){
        ids =0;
        try {
            worker worker=new worker(db_helper,call_from_adpter,4,is_primary_load,keyofactivity);
            worker.execute();
        }catch (Exception e){}

    }
    /**
     * Worker id 1, ordered by fo_date ascending; the same primary-load and scroll rules as the
     * name sorts apply.
     */
    void sort_by_date_asc(boolean is_primary_load){
        ids =0;
        try {
            worker worker=new worker(db_helper,call_from_adpter,1,is_primary_load,keyofactivity);
            worker.execute();
        }catch (Exception e){}

    }
    /**
     * Worker id 2, ordered by fo_date descending, the same order the default refresh uses.
     */
    void sort_by_date_dsc(boolean is_primary_load){
        ids =0;
        try{
            worker worker=new worker(db_helper,call_from_adpter,2,is_primary_load,keyofactivity);
            worker.execute();

        }catch (Exception e){}

    }
     /**
      * Reports whether the empty label is showing, which data_update and sorting set from the
      * cursor's row count. While a search is running the label is INVISIBLE, so this returns
      * false, and any exception also yields false.
      */
     boolean is_empty(){
        boolean is_zero=false;
        try{
            if(newaddition.getVisibility()==View.VISIBLE){
                is_zero=true;
            }
        }catch (Exception e){}
        return is_zero;
    }

     /**
      * Closes the cursor the current adapter holds; before the first data_update the adapter is
      * null and nothing happens.
      */
     void close_cursor(){
         try {
             if(adapter!=null){
                 Cursor cursor=adapter.getCursor();
                 if(cursor!=null){
                     cursor.close();
                 }
             }
         }catch (Exception e){}
     }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Maps the "whatisnow" size setting to a title and subtitle dimension pair. "na", a missing
     * setting or any value not listed leaves both sizes at 0, and onActivityCreated catches
     * anything thrown here.
     */
    private void settext_size() throws Exception {
        String themesize="na";
        try{
          themesize=_all_.getInstance().get_setting_re().getString("whatisnow","na");
        }catch (Exception e){}
        if(!themesize.equals("na")) {
            switch (themesize) {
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

    /**
     * Inflates the folder layout, wires item clicks on both the list and the grid, and builds the
     * callback object that every worker reports to; no query runs here.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout._notes_folder_view,container,false);
       listView=view.findViewById(R.id.Listid_folder);
       gridView=view.findViewById(R.id.simpleGridView);
       newaddition=view.findViewById(R.id.newaddition);
       upperview_dash=view.findViewById(R.id.upperview_dash);
        // Each row carries the folder key under tag five_ and its position under tag six_ on its
        // mains view; the click uses these tags rather than the AdapterView position argument.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RelativeLayout holder =view.findViewById(R.id.mains);
                String key =(String) holder.getTag(R.id.five_);
                int possition=(int) holder.getTag(R.id.six_);
                list_grid_item_click(key,possition);

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RelativeLayout holder =view.findViewById(R.id.mains);
                String key =(String) holder.getTag(R.id.five_);
                int possition=(int) holder.getTag(R.id.six_);
                list_grid_item_click(key,possition);
            }
        });

       // The worker calls these on the main thread from onPreExecute and onPostExecute, and the
       // same object is handed to each new adapter, so the add, rename and delete entries share
       // this fragment's fields with the query results.
       call_from_adpter=new call_from_adpter() {
           // Records the folder and position a new note belongs to and marks the source as
           // note_add, then opens the note editor; finishAffinity then finishes this activity and
           // those below it in the task that share its affinity.
           @Override
           public void add_clicked(String key,int pos) {
               try {
                   SharedPreferences pre=_all_.getInstance().get_pre_notes();
                   // Each write uses its own edit() and apply(), so the four values are stored as
                   // separate edits rather than one batch.
                   pre.edit().putString("possition_f",String.valueOf(pos)).apply();
                   pre.edit().putString("key_f",key).apply();
                   pre.edit().putString("from_where","note_add").apply();
                   pre.edit().putString("flag","f").apply();
               }catch (Exception e){}
               try {
                   Intent intent=new Intent(getActivity(),_notes_add_.class);
                   startActivity(intent);
                   try {
                       if(getActivity()!=null){
                           getActivity().finishAffinity();
                       }
                   }catch (Exception e){}
               }catch (Exception e){}
           }

           // Two confirmations are needed before deleting. Only the second dialog's button starts
           // worker id 60, which shows the Please wait dialog, deletes the folder in the
           // background and then calls deletion_completed.
           @Override
           public void delete_clicked(String key) {
              try{
                  new AlertDialog.Builder(getContext()).setCancelable(true).
                          setMessage("This action will Delete all Notes and Todo lilst attached with Folder").setCancelable(true).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                         new AlertDialog.Builder(getContext()).setTitle("Re-think").
                                 setMessage("I have no confusion.").setCancelable(true).setPositiveButton("Delete Please", new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {
                                 try {
                                     // Qualified with the outer class because the click parameter
                                     // named dialog shadows the field.
                                     _notes_fragment_folder.this.dialog.dismiss();
                                 }catch (Exception e){}
                                 worker worker=new worker(db_helper,call_from_adpter,60,false,keyofactivity);
                                 // new_key is null for a delete; only delete_key is read by id 60.
                                 worker.set_delete_key(key,null);
                                 worker.execute();
                             }
                         }).show();
                      }
                  }).show();
              }catch (Exception e){}
           }

           // Asks for a new name of at most 20 characters on one line. Worker id 50 then passes
           // the trimmed old key, the new name and the notes preferences, which are null if they
           // could not be read, to update_folder_name, and the string it returns reaches
           // updatation_compleated.
           @Override
           public void rename_clicked(String key,int possition) {
                try{
                    AlertDialog.Builder  builder=new AlertDialog.Builder(getActivity());
                    builder.setTitle("Rename folder ("+key+")");
                    builder.setIcon(R.drawable.update_icom);
                    builder.setCancelable(true);
                    EditText input = new EditText(getContext());
                    input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    input.setHint("Enter new name");
                    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                    input.setSingleLine();
                    input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    builder.setView(input);
                    builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String new_name =input.getText().toString().trim();
                            // Checked after trim, so an entry of only spaces counts as empty and
                            // starts no worker.
                            if(new_name.length()==0){
                                Toast.makeText(getContext(),"Enter name please",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            SharedPreferences pre=null;
                            try{
                                pre=_all_.getInstance().get_pre_notes();
                            }catch (Exception e){}
                            worker worker=new worker(db_helper,call_from_adpter,50,false,keyofactivity);
                            worker.set_delete_key(key.trim(),new_name);
                            worker.setsharepreference(pre);
                            worker.execute();//for updatation
                        }
                    });
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }catch (Exception e){}
           }
           // Removes a deleted folder from the stored selection and refreshes. It then sets
           // from_deleteion and reruns the stored sort, whose sorting callback refreshes the host
           // and clears the flag without moving the scroll position.
           @Override
           public void deletion_completed(String key) {
               try{
                   SharedPreferences pre=_all_.getInstance().get_pre_notes();
                   // Compared in upper case, so a stored key_f of "Work" matches a deleted "WORK";
                   // on a match the selection becomes "na" and both folders_N and folders_T go
                   // back to "all".
                   if((pre.getString("key_f","na")).toUpperCase().equals(key.toUpperCase())){
                       pre.edit().putString("key_f","na").apply();
                       pre.edit().putString("folders_N","all").apply();
                       pre.edit().putString("folders_T","all").apply();
                   }
                   pre.edit().putString("flag","f").apply();
                   from_deleteion =true;
                   set_primary_search();
               }catch (Exception e){}
               try{
                   dialog.dismiss();
               }catch (Exception e){}
           }
           // A response of "folder_already_exist" from update_folder_name means the rename was
           // refused, so the old key is written back to key_f and keyofactivity. Any other
           // response makes the new name the selected key and reruns the stored sort with
           // from_udpation set, so sorting refreshes the host and keeps the scroll position.
           @Override
           public void updatation_compleated(String response,String delete_key,String new_key) throws Exception {
               try {
                   if(response.equals("folder_already_exist")){
                       Toast.makeText(getContext(),"Folder name already exist. try again",Toast.LENGTH_SHORT).show();
                       try{
                           SharedPreferences pre=_all_.getInstance().get_pre_notes();
                           pre.edit().putString("key_f",delete_key).apply();
                           pre.edit().putString("flag","f").apply();
                           keyofactivity=delete_key;
                           adapter.setKeyofactivity(keyofactivity);
                           adapter.notifyDataSetChanged();
                           // The refused branch starts no new query, so the host is told to
                           // refresh here instead of in sorting.
                           if (fragmentInterface!=null){
                               fragmentInterface.refersh();
                           }
                       }catch (Exception e){}
                   }else{
                       try{
                           SharedPreferences pre=_all_.getInstance().get_pre_notes();
                           pre.edit().putString("key_f",new_key).apply();
                           pre.edit().putString("flag","f").apply();
                           keyofactivity=new_key;
                           adapter.setKeyofactivity(keyofactivity);
                       }catch (Exception e){}
                       try{

                           from_udpation =true;
                           set_primary_search();
                       }catch (Exception e){}
                   }
                   try{
                       try{
                           dialog.dismiss();
                       }catch (Exception e){}
                       // The success toast shows for every response except the refusal string.
                       if(!response.equals("folder_already_exist")) Toast.makeText(getContext(),"Folder name updated.",Toast.LENGTH_SHORT).show();

                   }catch (Exception e){}
               }catch (Exception e){}
           }

           // Progress for a first load: shows the upperview_dash strip, which data_update and
           // sorting hide again.
           @Override
           public void pre() {
              try {
                  if(upperview_dash.getVisibility()!=View.VISIBLE){
                      upperview_dash.setVisibility(View.VISIBLE);
                  }
                  is_processing =true;
              }catch (Exception e){}
           }
           // Replaces any open dialog with a non-cancelable Please wait dialog and keeps it in the
           // dialog field, so sorting and the rename and delete callbacks can dismiss it.
           @Override
           public void updation_pre() {
              try {
                  try {
                      dialog.dismiss();
                  }catch (Exception e){}
                  dialog=new AlertDialog.Builder(getContext()).setMessage("Please wait").setCancelable(false).show();
              }catch (Exception e){}

           }

           // Handles a first load: stores the returned position, shows the empty label when the
           // cursor has no rows and builds a new adapter around the cursor and the selected folder
           // key. The "folder_view" preference picks whether setListView or setGridView runs. A
           // position other than null or "na" is posted to both views, as only one of them is
           // visible at a time.
           @Override
           public void data_update(Cursor cursor, final String pos) throws Exception {
               try {
                   possition=pos;
                   String whichview="Listview";
                   try{
                       whichview=_all_.getInstance().get_pre_notes().getString("folder_view","Listview");
                   }catch (Exception e){}
                   // The same three columns the worker queries, passed so the adapter can bind
                   // them.
                   String [] field= new String[]{"_id","fo_date","fo_count"};
                   if(cursor.getCount()<=0){
                       newaddition.setVisibility(View.VISIBLE);
                   }else{
                       newaddition.setVisibility(View.GONE);
                   }
                   adapter=new _notes_listview_adapter_f(getContext(),getActivity(),cursor,false,field,keyofactivity,call_from_adpter);
                   if(whichview.equals("Gridview")){
                       setListView();
                   }else{
                       setGridView();
                   }
                   if (possition !=null&&!possition.equals("na")) {
                       gridView.getHandler().post(new Runnable() {
                           @Override
                           public void run() {
                               try {
                                   gridView.setSelection(Integer.parseInt(possition));
                               }catch (Exception e){}
                           }
                       });
                       listView.getHandler().post(new Runnable() {
                           @Override
                           public void run() {
                               try {
                                   listView.setSelection(Integer.parseInt(possition));
                               }catch (Exception e){}
                           }
                       });
                   }
               }catch (Exception e){}
               // Outside the first try, so the progress strip is hidden even if building the
               // adapter threw.
               try{
                   is_processing =false;
                   upperview_dash.setVisibility(View.GONE);
               }catch (Exception e){}

           }

           // Swaps a later query's cursor into the existing adapter, so a data_update must have
           // built the adapter first; if the adapter is still null the swap throws and only the
           // progress strip is hidden.
           @Override
           public void sorting(Cursor cursor, final String possition) throws Exception {
               try {
                       if(cursor!=null) {
                           if (cursor.getCount() <= 0) {
                               newaddition.setVisibility(View.VISIBLE);
                           } else {
                               // The position is stored only for a non-empty result, so a search
                               // with no matches keeps the previous one.
                               _notes_fragment_folder.this.possition = possition;
                               newaddition.setVisibility(View.GONE);
                           }
                           adapter.changeCursor(cursor);
                           adapter.notifyDataSetChanged();
                       }
                       if(from_udpation&&fragmentInterface!=null){
                           fragmentInterface.refersh();
                       }

                       // A delete skips scrolling altogether. Example: sort_by_name_asc(false)
                       // sets ids to 0, worker id 3 returns here with no flag set, both views are
                       // posted setSelection(0) and ids goes back to 1.
                       if(!from_deleteion){
                           if(ids==0&&!from_udpation&&!from_resetcursor){//new sort or search: back to the top
                               try {
                                   gridView.getHandler().post(new Runnable() {
                                       @Override
                                       public void run() {
                                           try {
                                               gridView.setSelection(0);
                                           }catch (Exception e){}
                                       }
                                   });
                                   listView.getHandler().post(new Runnable() {
                                       @Override
                                       public void run() {
                                           try {
                                               listView.setSelection(0);
                                           }catch (Exception e){}
                                       }
                                   });
                               }catch (Exception e){}
                               ids =1;
                           }else{
                               // After a rename or reset, the views return to the position string
                               // the worker passed in, which shadows the field of the same name.
                               try {
                                   gridView.getHandler().post(new Runnable() {
                                       @Override
                                       public void run() {
                                           try {
                                               gridView.setSelection(Integer.parseInt(possition));
                                           }catch (Exception e){}
                                       }
                                   });
                                   listView.getHandler().post(new Runnable() {
                                       @Override
                                       public void run() {
                                           try {
                                               listView.setSelection(Integer.parseInt(possition));
                                           }catch (Exception e){}
                                       }
                                   });
                               }catch (Exception e){}
                               ids =1;
                               from_udpation =false;

                           }

                       }
                       // from_resetcursor is cleared on every result, while a delete is reported
                       // to the host once and then cleared.
                       from_resetcursor =false;
                       if (from_deleteion){
                           if(fragmentInterface!=null){
                               fragmentInterface.refersh();
                           }
                           from_deleteion =false;
                       }

                   try{
                       dialog.dismiss();
                   }catch (Exception e){}
                   upperview_dash.setVisibility(View.GONE);
               }catch (Exception e){}
               // Repeated outside the try so that a failure above still removes the strip.
               try{
                   upperview_dash.setVisibility(View.GONE);
               }catch (Exception e){}
           }
       };
        return view;
    }

    /**
     * db_helper must be set before set_primary_activty, because each worker copies it when
     * constructed; the starting key comes from key_f. The text size is applied to the empty label
     * only when both sizes were resolved, in pixels because getDimension returns pixels.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        db_helper =_all_.getInstance().get_db();
        try{
            keyofactivity=_all_.getInstance().get_pre_notes().getString("key_f","na");
        }catch (Exception e){}
        try{
         set_primary_activty();
        }catch (Exception e){}
        try{settext_size();}catch (Exception e){}
        try{
            if(titleSize>0&&subtitleSize>0){
                newaddition.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
            }
        }catch (Exception e){}
        super.onActivityCreated(savedInstanceState);
    }
     /**
      * Reruns the query chosen by the "which_sort_f" preference as a refresh (isstarted false), so
      * results go to sorting and the current adapter is kept. "date" and "name" pick one of the
      * two matching sort methods by the stored direction, and any other value runs worker id 2,
      * ordered by fo_date descending. The sort methods set ids to 0, so callers that want the
      * position kept set a from_ flag first.
      */
     private void set_primary_search(){
         String whatsort = "na";
         String date_s_n = "asc";
         String date_s_n_ = "asc_name";
         try {
             SharedPreferences preference = _all_.getInstance().get_pre_notes();
             whatsort = preference.getString("which_sort_f", "na");
             date_s_n = preference.getString("folder_date_s", "asc");
             date_s_n_ = preference.getString("folder_date_s_", "asc_name");
         } catch (Exception e) {
         }
         try {
             switch (whatsort) {
                 case "date":
                     if (date_s_n.equals("dsc")) {
                         sort_by_date_asc(false);
                     } else {
                         sort_by_date_dsc(false);
                     }
                     break;
                 case "name":
                     if (date_s_n_.equals("dsc_name")) {
                         sort_by_name_asc(false);
                     } else {
                         sort_by_name_dsc(false);
                     }
                     break;
                 default:
                     worker doit = new worker(db_helper, call_from_adpter, 2, false, keyofactivity);
                     doit.execute();
                     break;
             }
         } catch (Exception e) {
         }
     }
    /**
     * Reads the same preferences as set_primary_search but loads with isstarted true, so the
     * result goes to data_update and builds the adapter; the default branch uses worker id 0,
     * which also orders by fo_date descending.
     */
    private void set_primary_activty(){
        String whatsort="na";
        String date_s_n="asc";
        String date_s_n_="asc_name";
        try{
            SharedPreferences pre=_all_.getInstance().get_pre_notes();
            whatsort=pre.getString("which_sort_f","na");
            date_s_n=pre.getString("folder_date_s","asc");
            date_s_n_=pre.getString("folder_date_s_","asc_name");
        }catch (Exception e){}
        try{
            switch (whatsort){
                case "date":
                    if(date_s_n.equals("dsc")){
                        sort_by_date_asc(true);
                    }else{
                        sort_by_date_dsc(true);
                    }
                    break;
                case "name":
                    if(date_s_n_.equals("dsc_name")){
                        sort_by_name_asc(true);
                    }else{
                        sort_by_name_dsc(true);
                    }
                    break;
                default:
                    worker doit=new worker(db_helper,call_from_adpter,0,true,keyofactivity);
                    doit.execute();
                    break;
            }
        }catch (Exception e){}

    }
    //list and grid view click event opn fragemeent folder
    private void list_grid_item_click(String key, final int possition){
        // Makes the clicked folder the selected one: stores its key and position, marks folders_N
        // and folders_T as from_folder, redraws the adapter with the new key, keeps both views at
        // the clicked position and then asks the host to show that folder through
        // show_folder_wise.
        keyofactivity=key;
        try{
            SharedPreferences pre=_all_.getInstance().get_pre_notes();
            pre.edit().putString("possition_f",String.valueOf(possition)).apply();
            pre.edit().putString("key_f",key).apply();
            pre.edit().putString("folders_N","from_folder").apply();
            pre.edit().putString("folders_T","from_folder").apply();
        }catch (Exception e){}
        try{
            adapter.setKeyofactivity(keyofactivity);
            adapter.notifyDataSetChanged();
            gridView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        gridView.setSelection(possition);
                    }catch (Exception e){}
                }
            });
            listView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listView.setSelection(possition);
                    }catch (Exception e){}
                }
            });
        }catch (Exception e){}

        if(fragmentInterface!=null){
            try{
                fragmentInterface.show_folder_wise();
            }catch (Exception e){}
        }
    }

    /**
     * One background task per query or change, with id selecting the work: 0 and 2 order by date
     * descending, 1 by date ascending, 3 and 4 by name case-insensitively, 6 searches, 50 renames
     * and 60 deletes. As a static nested class it reaches the fragment only through the callback
     * it is given. Each instance is executed once, since an AsyncTask cannot be executed twice.
     */
    static class worker extends AsyncTask<Void,Void,String>{
        private final _DB_helper db_helper;
        private call_from_adpter  call_from_adpter;
        private final int id;
        private boolean isstarted;
        /**
         * Both input and output: the selected folder key passed to get_all, then replaced by the
         * String that get_all returns, which the callbacks receive as the position.
         */
        private String key;
        private Cursor cursor;
        /**
         * delete_key is the folder to delete or rename, new_key the new name (null for a delete)
         * and text_tosearc the search text used by id 6.
         */
        private String delete_key,new_key,text_tosearc;
        private SharedPreferences sharepreference;

        void setText_tosearc(String text_tosearc) {
            this.text_tosearc = text_tosearc;
        }
        worker(_DB_helper db_helper, call_from_adpter call_from_adpter, int id, boolean isstarted, String key){
            this.db_helper=db_helper;
            this.call_from_adpter=call_from_adpter;
            this.id=id;
            this.isstarted=isstarted;
            this.key=key;
        }
        void set_delete_key(String delete_key,String new_key){
            this.delete_key=delete_key;
            this.new_key=new_key;
        }
        void setsharepreference(SharedPreferences sharepreference){
            this.sharepreference=sharepreference;
        }
        /**
         * Runs on the main thread before the work starts. Renames, deletes, searches and sorts 1
         * to 4 with isstarted false block with the Please wait dialog, while id 0 and sorts with
         * isstarted true show only the progress strip.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                if(id==50||id==6){
                    call_from_adpter.updation_pre();
                }else if(id==60){
                    call_from_adpter.updation_pre();
                }else if (id>0&&id <=4&&!isstarted){
                    call_from_adpter.updation_pre();
                }else{
                    call_from_adpter.pre();
                }
            }catch (Exception e){}
        }

        /**
         * get_all is read only when it returns exactly two items, a Cursor then a String; any
         * other result leaves cursor null and key unchanged. Exceptions are swallowed and null is
         * returned, so a rename that throws reaches updatation_compleated with a null result.
         */
        @Override
        protected String doInBackground(Void... voids) {
            try{
                String [] field= new String[]{"_id","fo_date","fo_count"};
                if(id==0){
                    ArrayList<Object> lo=db_helper.get_all("fn_table",field,"fo_date DESC",key);
                    if(lo!=null&&lo.size()==2){
                        if(lo.get(0) instanceof Cursor){
                            cursor =(Cursor)lo.get(0);
                        }
                        if(lo.get(1) instanceof String){
                            key =(String) lo.get(1);
                        }
                    }
                }
                if(id==1){
                    ArrayList<Object> lo=db_helper.get_all("fn_table",field,"fo_date ASC",key);
                    if(lo!=null&&lo.size()==2){
                        if(lo.get(0) instanceof Cursor){
                           cursor =(Cursor)lo.get(0);
                        }
                        if(lo.get(1) instanceof String){
                            key =(String) lo.get(1);
                        }
                    }
                }
                if(id==2){
                    ArrayList<Object> lo=db_helper.get_all("fn_table",field,"fo_date DESC",key);
                    if(lo!=null&&lo.size()==2){
                        if(lo.get(0) instanceof Cursor){
                            cursor =(Cursor)lo.get(0);
                        }
                        if(lo.get(1) instanceof String){
                            key =(String) lo.get(1);
                        }
                    }
                }
                if(id==3){
                    ArrayList<Object> lo=db_helper.get_all
                            ("fn_table",field,"_id COLLATE NOCASE ASC",key);
                    if(lo!=null&&lo.size()==2){
                        if(lo.get(0) instanceof Cursor){
                            cursor =(Cursor)lo.get(0);
                        }
                        if(lo.get(1) instanceof String){
                            key =(String) lo.get(1);
                        }
                    }
                }
                if(id==4){
                    ArrayList<Object> lo=db_helper.get_all
                            ("fn_table",field,"_id COLLATE NOCASE DESC",key);
                    if(lo!=null&&lo.size()==2){
                        if(lo.get(0) instanceof Cursor){
                            cursor =(Cursor)lo.get(0);
                        }
                        if(lo.get(1) instanceof String){
                            key =(String) lo.get(1);
                        }
                    }
                }
                if(id==6){
                    cursor=db_helper.get_searched_data__("fn_table",field,"UPPER(_id) LIKE ?",text_tosearc,"fo_date DESC");
                }
                if (id ==50){
                    String key_N="na";
                    String key_T="na";
                    // Without preferences both keys stay "na" when passed to update_folder_name.
                    if (sharepreference!=null){
                        key_N= sharepreference.getString("key_N","na");
                        key_T= sharepreference.getString("key_T","na");
                    }
                    return db_helper.update_folder_name(delete_key,new_key,sharepreference,key_N,key_T);
                }
                if (id==60){
                    db_helper.delete_fodler(delete_key);
                }
            }catch (Exception e){}
            return null;
        }

        /**
         * Routes the result back on the main thread: id 60 to deletion_completed, 50 to
         * updatation_compleated, 0 and sorts 1 to 4 started as a first load to data_update, and 6
         * and the other sorts to sorting. Example: sort_by_date_dsc(false) builds id 2 with
         * isstarted false, so its cursor goes to sorting.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
           try{
               if(id==60){
                   call_from_adpter.deletion_completed(delete_key);
               }
               if(id==6){
                   try{
                       call_from_adpter.sorting(cursor,key);
                   }catch (Exception e){}
               }
               if(id ==0){
                   try {
                       call_from_adpter.data_update(cursor,key);
                   }catch (Exception e){}
               }
               if(id==50){
                   try {
                       call_from_adpter.updatation_compleated(result,delete_key,new_key);
                   }catch (Exception e){}
               }
               if(id==1&&isstarted){
                   try {
                       call_from_adpter.data_update(cursor,key);
                   }catch (Exception e){}
               }
               if(id==1&&!isstarted){
                   try {
                       call_from_adpter.sorting(cursor,key);
                   }catch (Exception e){}
               }
               if(id==2&&isstarted){
                   try {
                       call_from_adpter.data_update(cursor,key);
                   }catch (Exception e){}
               }
               if(id==2&&!isstarted){
                   try {
                       call_from_adpter.sorting(cursor,key);
                   }catch (Exception e){}
               }
               if(id==3&&isstarted){
                   try {
                       call_from_adpter.data_update(cursor,key);
                   }catch (Exception e){}
               }
               if(id==3&&!isstarted){
                   try {
                       call_from_adpter.sorting(cursor,key);
                   }catch (Exception e){}
               }
               if(id==4&&isstarted){
                   try {
                       call_from_adpter.data_update(cursor,key);
                   }catch (Exception e){}
               }
               if(id==4&&!isstarted){
                   call_from_adpter.sorting(cursor,key);
               }
           }catch (Exception e){}
        }
    }

    /**
     * Host callbacks: refersh after a rename or delete and show_folder_wise after a folder click;
     * each use checks for null first.
     */
    private _all_inter_notes fragmentInterface;
    /**
     * The host activity must implement _all_inter_notes, or this cast throws ClassCastException
     * during attach.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        fragmentInterface=(_all_inter_notes)context;
    }
}
