/*
 * Fills a list of to-do rows from a database cursor. The constructor reads a stored size setting
 * once and turns it into a pixel text size. newView inflates a fresh row layout, and bindView
 * fills it: the size, the item text, a strike-through state, and a button whose click passes the
 * row's key and id to the callback given to the constructor. bindView may run again on a recycled
 * view, so it resets every value it sets.
 */
package com.lorvano.notesfin;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

class _notes_sub_todo_adptr extends CursorAdapter {

    private calling_inr callingInr;
    /**
     * Zero means no size was resolved, and bindView then keeps the layout's own text size.
     */
    private float textSize = 0;
    private Context context;

    _notes_sub_todo_adptr(Context context, Cursor c, boolean autoRequery, calling_inr i) {
        super(context, c, autoRequery);
        callingInr = i;
        this.context = context;
        try {
            settext_size();
        }catch (Exception e){}
    }

    /**
     * Maps the stored "whatisnow" value to a dimension resource in pixels, so "medium" picks
     * fonttiltle_600. If the setting can't be read, the value stays "na" and textSize stays 0; an
     * unknown value matches no case and also leaves 0.
     */
    private void settext_size()throws Exception{
        String whatisnow = "na";
        try {
            whatisnow = _all_.getInstance().get_setting_re().getString("whatisnow", "na");
        }catch (Exception e){}

        if (!whatisnow.equals("na")) {
            switch (whatisnow) {
                case "micro":
                    textSize = context.getResources().getDimension(R.dimen.fonttiltle_vs);
                    break;
                case "small":
                    textSize = context.getResources().getDimension(R.dimen.fonttiltle_300);
                    break;
                case "smallplus":
                    textSize = context.getResources().getDimension(R.dimen.fonttiltle_480);
                    break;
                case "medium":
                    textSize = context.getResources().getDimension(R.dimen.fonttiltle_600);
                    break;
                case "mediumplus":
                    textSize = context.getResources().getDimension(R.dimen.fonttiltle_720);
                    break;
                case "large":
                    textSize = context.getResources().getDimension(R.dimen.fonttiltle_xx);
                    break;
                case "largeplus":
                    textSize = context.getResources().getDimension(R.dimen.fonttiltle_xxx);
                    break;
                case "xlarge":
                    textSize = context.getResources().getDimension(R.dimen.fonttiltle_xxl);
                    break;
                case "xxlarge":
                    textSize = context.getResources().getDimension(R.dimen.fonttiltle_xxxl);
                    break;
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.listview_todo_ly, parent, false);
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {
        final ImageButton completed_task = view.findViewById(R.id.completed_task);
        TextView text_todo = view.findViewById(R.id.text_for_toda);
        // Columns are looked up by name, and getColumnIndexOrThrow throws if the cursor lacks any
        // of these four.
        String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        String key =  cursor.getString(cursor.getColumnIndexOrThrow("key_id"));
        String to_content =  cursor.getString(cursor.getColumnIndexOrThrow("to_content"));
        String en_disable =  cursor.getString(cursor.getColumnIndexOrThrow("en_disable"));

        // Only applied when a size was resolved, so a 0 leaves the layout's default.
        if(textSize > 0){
            try {
                text_todo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }catch (Exception e){}
        }

        // The id and key are kept as tags on the button, and the click reads them back from there.
        // Since each bind overwrites them, a recycled view reports the row it currently shows.
        completed_task.setTag(R.id.one_,id);
        completed_task.setTag(R.id.two_,key);

        completed_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key =(String) completed_task.getTag(R.id.two_);
                String id =(String) completed_task.getTag(R.id.one_);
                callingInr.from_adpter(key,id);
            }
        });
        text_todo.setText(to_content);
        try {
            // "y" marks a finished item, drawn struck through. Any other value clears only that
            // flag, because a recycled view may still carry it from an earlier row. A null value
            // throws into the catch and leaves the flags unchanged.
            if (en_disable.equals("y")) {
                text_todo.setPaintFlags(text_todo.getPaintFlags() |
                        Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // clear only the strike-through, keeping the other paint flags
                text_todo.setPaintFlags(text_todo.getPaintFlags() &
                        ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }catch (Exception e){}
    }
}
