/*
 * Binds list rows from a cursor (a key shown as the title, and a date) and gives each row a popup
 * menu whose add, rename and delete choices go to a call_from_adpter callback. The constructor
 * reads a font-size setting once to pick pixel text sizes and a popup theme. bindView applies
 * those sizes and the layout mode from settype, and highlights the row whose key equals
 * keyofactivity. Each row's key and cursor position are stored as tags on the settings button, and
 * its click handler reads them back before posting setpoup.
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

class _notes_listview_adapter_f extends CursorAdapter {
    /**
     * Only positions 0 and 1 are read: 0 is the key, also shown as the row title, and 1 is the
     * date. getColumnIndexOrThrow throws if either is missing.
     */
    private String [] colums;
    /**
     * Rows whose key equals this value get the selctorylist_2_ background; null highlights none.
     */
    private String keyofactivity = null;
    private call_from_adpter call_from_adpter;
    private int possiiont = 0;
    /**
     * Popup theme context. It is null until settext_size matches a size or setpoup first supplies
     * PopupMenu_600.
     */
    private Context wrapper;
    /**
     * Pixel sizes; 0 means unset, and bindView applies them only when both are above 0.
     */
    private float titleSize = 0;
    private float subtitleSize = 0;
    /**
     * 1 allows the title and date to shrink to one line and sets a 10 px icon margin; any other
     * value fixes 3 and 2 lines with a 3 px margin.
     */
    private int id_for_row = 0;
    private Activity activity;
    _notes_listview_adapter_f(Context context, Activity activity, Cursor cursor, boolean keyid,
                              final String[] colums, String keyofactivity, call_from_adpter callListview_n_ ){
        // keyid goes to CursorAdapter as its autoRequery flag.
        super(context, cursor, keyid);
        this.colums = colums;
        this.keyofactivity = keyofactivity;
        call_from_adpter = callListview_n_;
        this.activity = activity;
        try {
            settext_size();
        }catch (Exception ignored){}

    }
    /**
     * Same mapping as the notes adapter: each known value sets both sizes and the theme, and "na"
     * or an unknown value leaves sizes 0 and wrapper null.
     */
    private void settext_size()throws Exception{
        String what = "na";
        try {
            // If the read fails, what stays "na" and the layout defaults are kept.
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
        // Recycled rows skip this step and go to bindView, which therefore resets line limits,
        // margins and backgrounds on every bind.
        return LayoutInflater.from(context).inflate(R.layout.listviews, viewGroup, false);
    }
    void settype(int id_for_row){
        this.id_for_row = id_for_row;
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        final TextView name_ = view.findViewById(R.id.listview_acc_borro_name);
        final TextView date_ = view.findViewById(R.id.date_text_view);
        final ImageButton setting_ = view.findViewById(R.id.setting_);
        final ImageButton folder_icim = view.findViewById(R.id.foldericom);

        // Both branches set every value they touch, so a recycled row loses the other mode's
        // settings. A failed MarginLayoutParams cast is swallowed and the row keeps its old
        // values.
        try {
            if (id_for_row == 1) {
                name_.setMinLines(1);
                name_.setMaxLines(3);
                date_.setMinLines(1);
                date_.setMaxLines(2);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) folder_icim.getLayoutParams();
                params.topMargin = 10;
                folder_icim.setLayoutParams(params);
            } else {
                name_.setMinLines(3);
                name_.setMaxLines(3);
                date_.setMinLines(2);
                date_.setMaxLines(2);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) folder_icim.getLayoutParams();
                params.topMargin = 3;
                folder_icim.setLayoutParams(params);
            }
        }catch (Exception ignored){}
        try{
            // setTextSize uses COMPLEX_UNIT_PX because getDimension returned pixels. When sizes
            // are 0 the layout's own sizes stay.
            if (titleSize > 0&& subtitleSize > 0){
                name_.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
                date_.setTextSize(TypedValue.COMPLEX_UNIT_PX,subtitleSize);

            }
        }catch (Exception ignored){}
        final RelativeLayout layout;
        layout = view.findViewById(R.id.mains);
        // The key column is both the displayed name and the identifier passed to the callbacks.
        final int keys = cursor.getColumnIndexOrThrow(colums[0]);
        int data = cursor.getColumnIndexOrThrow(colums[1]);
        name_.setText(cursor.getString(keys));
        // The date column is epoch milliseconds as text. parseLong throws NumberFormatException on
        // null or non-numeric text. In a UTC time zone, "0" shows as 1970-01-01 00:00:00.
        long dv = Long.parseLong(cursor.getString(data));
        Date df = new Date(dv);
        String date_text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(df);
        date_.setText(date_text);
        // The button's tags hold this row's key and position, because by click time the cursor has
        // moved to other rows.
        setting_.setTag(R.id.one_, cursor.getString(keys));
        setting_.setTag(R.id.two_, cursor.getPosition());
        // These layout tags let code holding only the row view get its key and position.
        layout.setTag(R.id.five_, cursor.getString(keys));
        layout.setTag(R.id.six_, cursor.getPosition());
        setting_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String keys= (String) setting_.getTag(R.id.one_);
                final int postion = (int) setting_.getTag(R.id.two_);
                try {
                    // Posting delays the popup until the click event has finished on the UI
                    // thread.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            setpoup(v,keys,postion);
                        }
                    });
                }catch (Exception ignored){
                }
            }
        });

        // Context.getDrawable needs API 21 (LOLLIPOP); earlier versions use Resources.getDrawable
        // for the same drawable. Both branches always set a background, so a recycled row never
        // keeps an old highlight.
        if (this.keyofactivity != null && this.keyofactivity.equals(cursor.getString(keys))){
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
     * Only rows bound after this call show the new highlight.
     */
    void setKeyofactivity(String keyofactivity) {
        this.keyofactivity = keyofactivity;
    }

    private void setbutton_action(@NonNull  final ImageButton adnewbutton,@NonNull  final ImageButton updatebt,@NonNull  final ImageButton deletbt){
        adnewbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tags = (String) adnewbutton.getTag(R.id.one_);
                final int pos = (int) adnewbutton.getTag(R.id.two_);
                call_from_adpter.add_clicked(tags,pos);
            }
        });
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
      * Uses the PopupMenu_600 theme when no size setting set wrapper, then reuses it. Add and
      * rename pass key and position to add_clicked and rename_clicked; delete passes only the key
      * to delete_clicked.
      */
     private void setpoup(final View v, final String key, final int postion){
        if (wrapper == null){
            wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu_600);

        }
        // Anchored to the tapped button; wrapper supplies the menu's theme.
        final PopupMenu popup = new PopupMenu(wrapper, v);
        activity.getMenuInflater().inflate(R.menu.menu_action_f, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Each handled item calls the callback before dismissing, and a failing dismiss is
                // ignored. true marks the item as handled; other ids return false.
                switch (item.getItemId()) {
                    case R.id.adnew:
                        call_from_adpter.add_clicked(key,postion);
                        try {
                            popup.dismiss();
                        }catch (Exception ignored){
                        }
                        return true;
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
