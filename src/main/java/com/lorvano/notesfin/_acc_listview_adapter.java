/*
 * Fills each row of an account list from a cursor with a name, a total and a formatted timestamp.
 * The total is shown without its minus sign and coloured red or blue. At construction it reads a
 * saved size setting once and picks pixel text sizes and a popup theme from it. bindView applies
 * those sizes and the line mode set by settype. Each row's settings button keeps the row id and
 * cursor position as view tags, and a click opens a popup whose ledger, update and delete items
 * call the calladapter callbacks. The row whose id equals keyofactivity gets a different
 * background.
 */
package com.lorvano.notesfin;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class _acc_listview_adapter extends CursorAdapter {

    /**
     * Column names in a fixed order: index 0 is the id, 1 the name, 2 the total and 3 the
     * timestamp. bindView reads all four, and getColumnIndexOrThrow throws if the cursor lacks
     * one.
     */
    private final String[] colums;
    private final calladapter itemActions;
    private final Activity activity;
    /**
     * Stays null when the setting is "na" or not one of the listed keys, in which case setpoup
     * falls back to the PopupMenu_600 style.
     */
    private Context wrapper;
    private String keyofactivity = null;
    /**
     * Zero means no size was chosen; bindView only overrides the layout's sizes when both values
     * are positive.
     */
    private float titleSize = 0, subtitleSize = 0;
    /**
     * A value of 1 lets each text use one or two lines; any other value fixes every text at
     * exactly two lines.
     */
    private int id_for_row = 0;

    _acc_listview_adapter(Context context, Activity activity, Cursor c, String[] colums, calladapter itemActions, String keyofactivity) {
        // The true flag asks CursorAdapter to requery the cursor when its content changes.
        super(context, c, true);
        this.colums = colums;
        this.itemActions = itemActions;
        this.keyofactivity = keyofactivity;
        this.activity = activity;
        // Any failure here is ignored, leaving sizes at zero and wrapper null so the layout
        // defaults and the fallback popup style are used.
        try {
            settext_size();
        } catch (Exception ex) {
        }
    }

    private void settext_size() throws Exception {
        String value = "na";

        // If the settings store cannot be read, value stays "na" and the switch below is skipped.
        try {
            value = _all_.getInstance().get_setting_re().getString("whatisnow", "na");
        } catch (Exception er) {
        }

        if (!value.equals("na")) {
            // Each key sets a matching title dimension, subtitle dimension and popup style
            // together. getDimension returns pixels, which is why bindView passes COMPLEX_UNIT_PX.
            switch (value) {
                case "micro":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_vs);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_vs);
                    wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu_vs);
                    break;
                case "small":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_300);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_300);
                    wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu_300);
                    break;
                case "smallplus":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_480);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_480);
                    wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu_480);
                    break;
                case "medium":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_600);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_600);
                    wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu_600);
                    break;
                case "mediumplus":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_720);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_720);
                    wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu_720);
                    break;
                case "large":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_xx);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_xx);
                    wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu_large);
                    break;
                case "largeplus":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_xxx);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_xxx);
                    wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu_largeplus);
                    break;
                case "xlarge":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_xxl);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_xxl);
                    wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu_xl);
                    break;
                case "xxlarge":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_xxxl);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_xxxl);
                    wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu_xxl);
                    break;
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list view adds the row itself.
        return LayoutInflater.from(context).inflate(R.layout.listview_accountmanager, parent, false);
    }

    /**
     * Read on every bindView, so the new mode reaches each row the next time that row is bound.
     */
    void settype(int value) {
        id_for_row = value;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView acc_of_borrower_name = view.findViewById(R.id.listview_acc_borro_name);
        TextView final_aomunt = view.findViewById(R.id.final_total_acc);
        TextView date = view.findViewById(R.id.date_text_view);

        // Rows are recycled, so both branches set min and max lines to overwrite whatever mode a
        // reused view had before.
        try {
            if (id_for_row == 1) {
                acc_of_borrower_name.setMinLines(1);
                acc_of_borrower_name.setMaxLines(2);

                final_aomunt.setMinLines(1);
                final_aomunt.setMaxLines(2);

                date.setMinLines(1);
                date.setMaxLines(2);
            } else {
                acc_of_borrower_name.setMinLines(2);
                acc_of_borrower_name.setMaxLines(2);

                final_aomunt.setMinLines(2);
                final_aomunt.setMaxLines(2);

                date.setMinLines(2);
                date.setMaxLines(2);
            }
        } catch (Exception ex) {

        }

        try {
            if (titleSize > 0 && subtitleSize > 0) {
                acc_of_borrower_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                final_aomunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                date.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
            }
        } catch (Exception ex) {

        }


        final ImageButton setting_ = view.findViewById(R.id.setting_);

        RelativeLayout main_bg_change = view.findViewById(R.id.mainsview);

        int _id_ = cursor.getColumnIndexOrThrow(colums[0]);
        int _name_ = cursor.getColumnIndexOrThrow(colums[1]);
        int _total_ = cursor.getColumnIndexOrThrow(colums[2]);
        int _timeanddate_ = cursor.getColumnIndexOrThrow(colums[3]);

        acc_of_borrower_name.setText(cursor.getString(_name_));

        String total = cursor.getString(_total_);

        // A negative total is shown by colour rather than sign. For example, "-.5" becomes ".5",
        // then "0.5" in red, while "12" stays "12" in blue. replace strips every hyphen in the
        // string, not only the first.
        if (total.startsWith("-")) {

            total = total.replace("-", "");
            if (total.startsWith("."))
                total = "0" + total;

            final_aomunt.setText(total);
            final_aomunt.setTextColor(Color.RED);

        } else {

            if (total.startsWith("."))
                total = "0" + total;

            final_aomunt.setText(total);
            final_aomunt.setTextColor(Color.BLUE);
        }

        // The timestamp column holds epoch milliseconds as text. It is formatted in the device's
        // default time zone, and Locale.US keeps the digits and layout fixed whatever the user's
        // language.
        long lDate = Long.parseLong(cursor.getString(_timeanddate_));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        String dateString = simpleDateFormat.format(new Date(lDate));

        date.setText(dateString);


        // Tags are rewritten on each bind because a recycled button may still carry the id and
        // position of an earlier row.
        setting_.setTag(R.id.one, cursor.getString(_id_));
        setting_.setTag(R.id.two, cursor.getPosition());

        setting_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tags are read when the click happens rather than captured from the cursor,
                // since the cursor has moved on by then.
                final String key = (String) setting_.getTag(R.id.one);
                final int postion = (int) setting_.getTag(R.id.two);
                try {
                    // Posting defers building the popup until after the current click has been
                    // dispatched.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            setpoup(view, key, postion);
                        }
                    });
                } catch (Exception ex) {

                }

            }
        });


        // Marks the row whose id matches the key set through the constructor or setkeyofactivity.
        // Every other row gets the normal selector, which also resets a recycled view that was
        // highlighted before.
        if (keyofactivity != null && keyofactivity.equals(cursor.getString(_id_))) {
            // Context.getDrawable(int) exists from API 21, so older devices go through
            // Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                main_bg_change.setBackground(context.getDrawable(R.drawable.selctorylist_2_));
            } else {
                main_bg_change.setBackground(context.getResources().getDrawable(R.drawable.selctorylist_2_));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                main_bg_change.setBackground(context.getDrawable(R.drawable.selctorylist_2));
            } else {
                main_bg_change.setBackground(context.getResources().getDrawable(R.drawable.selctorylist_2));
            }
        }
    }

    /**
     * Ledger and update read the id and position from tags one/two and three/four respectively,
     * while delete reads the button's plain tag and passes only the key.
     */
    private void setbutton_action(final ImageButton legerbt, final ImageButton updatebt, final ImageButton deleatbt) {

        legerbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = (String) legerbt.getTag(R.id.one);
                int position = (int) legerbt.getTag(R.id.two);

                itemActions.ledger_clicked(key, position);
            }
        });

        updatebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = (String) updatebt.getTag(R.id.three);
                int position = (int) updatebt.getTag(R.id.four);

                itemActions.update_clicked(key, position);
            }
        });

        deleatbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = (String) deleatbt.getTag();
                itemActions.delete_clicked(key);
            }
        });
    }

    /**
     * Compared as a string against each row's id column in bindView, so a null key highlights no
     * row.
     */
    void setkeyofactivity(String key) {
        keyofactivity = key;
    }

    private void setpoup(View v, final String key, final int postion) {

        // Lazily creates the theme so a popup can still open when the constructor set no style;
        // the result is kept for later popups.
        if (wrapper == null)
            wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu_600);

        PopupMenu popup = new PopupMenu(wrapper, v);
        // The popup's items come from menu_action, inflated through the activity's menu inflater
        // into the popup's own menu.
        activity.getMenuInflater().inflate(R.menu.menu_action, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Each handled item calls its callback first and then dismisses the popup. Delete
                // passes only the key, while ledger and update also pass the cursor position saved
                // at bind time.
                switch (item.getItemId()) {

                    case R.id.ledger:

                        itemActions.ledger_clicked(key, postion);

                        try {
                            popup.dismiss();
                        } catch (Exception ex) {

                        }
                        return true;

                    case R.id.update:

                        itemActions.update_clicked(key, postion);

                        try {
                            popup.dismiss();
                        } catch (Exception ex) {

                        }
                        return true;

                    case R.id.delete:

                        itemActions.delete_clicked(key);

                        try {
                            popup.dismiss();
                        } catch (Exception ex) {

                        }
                        return true;

                    default:
                        // Returning false leaves any other menu id unhandled so it can be
                        // processed elsewhere.
                        return false;
                }
            }
        });

        // Anchored to the clicked settings button, so the menu opens next to that row.
        popup.show();

    }

}
