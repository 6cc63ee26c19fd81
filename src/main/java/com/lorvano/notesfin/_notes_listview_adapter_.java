/*
 * Binds note rows from a database cursor into a list, and gives each row a popup menu whose rename
 * and delete choices go to a call_n_from_adpater callback. The constructor reads a font-size
 * setting once and turns it into pixel text sizes and a popup theme. bindView then applies those
 * sizes, the layout mode set by settype, the icon chosen by id, and a highlight for the row whose
 * key equals keyofactivity. Each row's key and cursor position are stored as view tags, so the
 * click handlers read the values of the row that view currently shows. settype and
 * setKeyofactivity only affect rows bound after the call.
 */
package com.lorvano.notesfin;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class _notes_listview_adapter_ extends CursorAdapter {
    /**
     * Column names read by position in bindView: 0 is the key, 1 the title, 2 the folder and 3 the
     * date. getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks any of them.
     */
    private String [] colums;
    /**
     * The row whose key column equals this value gets the selctorylist_2_ background; null
     * highlights no row.
     */
    private String keyofactivity = null;
    private call_n_from_adpater call_from_adpter;
    /**
     * 0 shows the notes_iconss icon on every row; any other value shows tasklist_icin.
     */
    private int id;
    /**
     * Themed context for the popup menu. It stays null until settext_size matches a size or
     * setpoup first needs it.
     */
    private Context wrapper;
    /**
     * Pixel sizes from getDimension. 0 means unset, and bindView applies the sizes only when both
     * are above 0.
     */
    private float titleSize = 0;
    private float subtitleSize = 0;
    /**
     * 1 selects the compact row, where the folder is appended to the date line; any other value
     * selects the expanded row with its own folder line.
     */
    private int id_for_row = 0;
    private Activity activity;
    _notes_listview_adapter_(Context context, Activity activity, Cursor cursor, boolean keyid,
                             final String[] colums, String keyofactivity, call_n_from_adpater callListview_n_ , int id){
        // keyid is passed as CursorAdapter's autoRequery flag.
        super(context, cursor, keyid);
        this.colums = colums;
        this.keyofactivity = keyofactivity;
        call_from_adpter = callListview_n_;
        this.id = id;
        this.activity = activity;
        // The setting is read only here, so a later change to it only reaches a newly built
        // adapter. A failure is swallowed and keeps whatever fields were set before it.
        try {
            settext_size();
        }catch (Exception ignored){}

    }
    /**
     * Each case sets both text sizes and the popup theme together. "na", or any value not listed,
     * leaves titleSize and subtitleSize at 0 and wrapper null, so rows keep their layout sizes.
     */
    private void settext_size()throws Exception{
        String what = "na";
        try {
            // A failed read keeps "na", which leaves the default sizes and theme.
            what = _all_.getInstance().get_setting_re().getString("whatisnow", "na");
        }catch (Exception ignored){
        }
        if (!what.equals("na")){
            switch (what) {
                case "micro":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_vs);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_vs);
                    wrapper= new ContextThemeWrapper(activity, R.style.PopupMenu_vs);
                    break;
                case "small":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_300);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_300);
                    wrapper= new ContextThemeWrapper(activity, R.style.PopupMenu_300);
                    break;
                case "smallplus":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_480);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_480);
                    wrapper= new ContextThemeWrapper(activity, R.style.PopupMenu_480);
                    break;
                case "medium":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_600);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_600);
                    wrapper= new ContextThemeWrapper(activity, R.style.PopupMenu_600);
                    break;
                case "mediumplus":
                    titleSize= activity.getResources().getDimension(R.dimen.fonttiltle_720);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_720);
                    wrapper= new ContextThemeWrapper(activity, R.style.PopupMenu_720);
                    break;
                case "large":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_xx);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_xx);
                    wrapper= new ContextThemeWrapper(activity, R.style.PopupMenu_large);
                    break;
                case "largeplus":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_xxx);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_xxx);
                    wrapper= new ContextThemeWrapper(activity, R.style.PopupMenu_largeplus);
                    break;
                case "xlarge":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_xxl);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_xxl);
                    wrapper= new ContextThemeWrapper(activity, R.style.PopupMenu_xl);
                    break;
                case "xxlarge":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_xxxl);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_xxxl);
                    wrapper= new ContextThemeWrapper(activity, R.style.PopupMenu_xxl);
                    break;
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // The row is inflated without being attached to the list. Recycled rows skip this step and
        // go straight to bindView, so bindView must reset every attribute it changes.
        return LayoutInflater.from(context).inflate(R.layout.listviews_notes, viewGroup, false);
    }
    void settype(int id_for_row){
        this.id_for_row = id_for_row;
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        final RelativeLayout layout;
        final TextView name_ = view.findViewById(R.id.listview_acc_borro_name);
        final TextView date_ = view.findViewById(R.id.date_text_view);
        final ImageButton setting_ = view.findViewById(R.id.setting_);
        final ImageButton folder_icim = view.findViewById(R.id.foldericom);
        final TextView folder = view.findViewById(R.id.related_folder);
        layout = view.findViewById(R.id.mains);
        // Both branches set the line limits and the icon margin, so a recycled row never keeps the
        // other mode's values. topMargin is in raw pixels (10 or 3). If the icon's layout params
        // are not MarginLayoutParams, the cast throws and this block is skipped.
        try {
            if (id_for_row == 1) {
                name_.setMinLines(1);
                name_.setMaxLines(3);
                date_.setMinLines(1);
                date_.setMaxLines(2);
                folder.setMinLines(1);
                folder.setMaxLines(2);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) folder_icim.getLayoutParams();
                params.topMargin = 10;
                folder_icim.setLayoutParams(params);
            } else {
                name_.setMinLines(3);
                name_.setMaxLines(3);
                date_.setMinLines(2);
                date_.setMaxLines(2);
                folder.setMinLines(2);
                folder.setMaxLines(2);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) folder_icim.getLayoutParams();
                params.topMargin = 3;
                folder_icim.setLayoutParams(params);
            }
        }catch (Exception ignored){}
        try{
            // setTextSize gets COMPLEX_UNIT_PX because getDimension already returned pixels.
            // Skipping at 0 keeps the sizes from the layout.
            if (titleSize > 0&& subtitleSize > 0){
               name_.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
               date_.setTextSize(TypedValue.COMPLEX_UNIT_PX,subtitleSize);
               folder.setTextSize(TypedValue.COMPLEX_UNIT_PX,subtitleSize);
            }
        }catch (Exception ignored){}

        // The indexes are looked up on every bind; a missing column throws here before any text is
        // set.
        final int key = cursor.getColumnIndexOrThrow(colums[0]);
        int name = cursor.getColumnIndexOrThrow(colums[1]);
        final int loc_folder = cursor.getColumnIndexOrThrow(colums[2]);
        int date = cursor.getColumnIndexOrThrow(colums[3]);
        name_.setText(cursor.getString(name));
        // The date column holds epoch milliseconds as text. Null or non-numeric text makes
        // parseLong throw NumberFormatException. In a UTC time zone, "0" formats as 1970-01-01
        // 00:00:00.
        long dv = Long.parseLong(cursor.getString(date));

        // Create a date from milliseconds
        Date df = new Date(dv);
        // Create a format for the date
        String date_text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(df);

        String folderss = cursor.getString(loc_folder);
        // In compact mode the folder shares the date line, for example the date text followed by "
        // | Work". The separate folder view is hidden, and the else branch makes it visible again
        // on recycled rows.
        if (id_for_row == 1) {
            date_text = date_text + " | " + folderss;
            folder.setVisibility(View.GONE);
        }else {
            folder.setVisibility(View.VISIBLE);
            folder.setText(folderss);

        }
        date_.setText(date_text);
        // These tags let code that holds only the row view read its key, position, folder and
        // title without the cursor.
        layout.setTag(R.id.five_, cursor.getString(key));
        layout.setTag(R.id.six_, cursor.getPosition());
        layout.setTag(R.id.sev_, cursor.getString(loc_folder));
        layout.setTag(R.id.sev0_, cursor.getString(name));
        // The listener reads the key and position from the tags when clicked, not from the cursor,
        // whose position has moved on by then.
        setting_.setTag(R.id.three_, cursor.getString(key));
        setting_.setTag(R.id.four_, cursor.getPosition());
        setting_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String key1= (String) setting_.getTag(R.id.three_);
                final int postion = (int) setting_.getTag(R.id.four_);
                try {
                    // Posting opens the popup after the current click has finished on the UI
                    // thread.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            setpoup(v,key1,postion);
                        }
                    });
                }catch (Exception ignored){

                }
            }
        });
        if (id == 0 ){
            folder_icim.setImageResource(R.drawable.notes_iconss);
        }else {
            folder_icim.setImageResource(R.drawable.tasklist_icin);
        }
        // Context.getDrawable exists from API 21 (LOLLIPOP); older devices load the same drawable
        // through Resources.getDrawable. Both branches always set a background, so a recycled row
        // drops a stale highlight.
        if (this.keyofactivity != null && this.keyofactivity.equals(cursor.getString(key))){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.setBackground(context.getDrawable(R.drawable.selctorylist_2_));

            } else {
                layout.setBackground(context.getResources().getDrawable(R.drawable.selctorylist_2_));
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.setBackground(context.getDrawable(R.drawable.selctorylist_2));

            } else {
                layout.setBackground(context.getResources().getDrawable(R.drawable.selctorylist_2));
            }

        }
    }
    /**
     * Takes effect only for rows bound afterwards; nothing here redraws the list.
     */
    void setKeyofactivity(String keyofactivity) {
        this.keyofactivity = keyofactivity;
    }
    private void setbutton_action(@NonNull  final ImageButton updatebt,@NonNull  final ImageButton deletbt){
        updatebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tags = (String) updatebt.getTag(R.id.three_);
                final int pos = (int) updatebt.getTag(R.id.four_);
                call_from_adpter.rename_clicked(tags,pos);
            }
        });
        deletbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String listv = (String) deletbt.getTag();
                call_from_adpter.delete_clicked(listv);
            }
        });

    }
    /**
     * Falls back to the PopupMenu_600 theme when no size setting chose one, and keeps that wrapper
     * for later popups. Rename passes key and position to rename_clicked; delete passes only the
     * key to delete_clicked.
     */
    private void setpoup(final View v, final String key, final int postion){
        if (wrapper == null){
            wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu_600);
        }
        // The menu is anchored to the tapped settings button and styled by wrapper's theme.
        final PopupMenu popup = new PopupMenu(wrapper, v);
        activity.getMenuInflater().inflate(R.menu.menu_action_n, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks rename or delete as handled. Any other item returns false
                // and is left to default handling. A failing dismiss is ignored, so the callback
                // has always run first.
                switch (item.getItemId()) {
                    case R.id.rename:
                        call_from_adpter.rename_clicked(key,postion);
                        try{
                            popup.dismiss();
                        }catch (Exception ignored){
                        }
                        return true;
                    case R.id.delete:
                        call_from_adpter.delete_clicked(key);
                        try {
                            popup.dismiss();
                        }catch (Exception ignored){
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }
}
