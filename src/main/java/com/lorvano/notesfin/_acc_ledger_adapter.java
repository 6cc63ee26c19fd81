/*
 * Shows ledger rows from a Cursor in a three-column list item of date, debit and credit. The
 * constructor receives the column names to read and a total width that bindView splits across the
 * columns by percentage. Text size is chosen once at construction from the "whatisnow" setting.
 * Each bind strips the minus sign from the amount and lets the row's dr/cr marker decide which
 * column shows it, while the other column shows "0".
 */
package com.lorvano.notesfin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class _acc_ledger_adapter extends CursorAdapter {
    /**
     * Total row width in pixels, since TextView.setWidth takes pixels; bindView takes percentages
     * of it.
     */
    private final int widhth;
    /**
     * Column names read by position: 0 is key, 1 amount, 2 date as epoch millis, and 3 the dr/cr
     * marker.
     */
    private final String[] colums;
    private  Context activity;
    private float titleSize =0;
    private float subtitleSize =0;
    /**
     * super receives autoRequery false; the flags parameter is not forwarded.
     */
    _acc_ledger_adapter(Context context, Cursor c, int widhth, int flags, String[] colums) {
        super(context, c, false);
        this.widhth=widhth;
        this.colums=colums;
        this.activity=context;

        // Sizes are computed once per adapter; a failure leaves them at 0 and bindView keeps the
        // layout's sizes.
        try {
            settext_size();
        }catch (Exception e){
        }

    }
    /**
     * Same mapping as the add screen: a known setting value picks a pair of pixel dimensions, and
     * anything else leaves both at 0.
     */
    private void settext_size() throws Exception {
        String recent="na";
        try {
            recent=_all_.getInstance().get_setting_re().getString("whatisnow","na");
        }catch (Exception e){

        }
        if (!recent.equals("na")) {

            switch (recent) {

                case "micro":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_vs);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_vs);
                    break;
                case "small":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_300);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_300);
                    break;
                case "smallplus":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_480);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_480);
                    break;
                case "medium":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_600);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_600);
                    break;
                case "mediumplus":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_720);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_720);
                    break;
                case "large":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_xx);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_xx);
                    break;
                case "largeplus":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_xxx);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_xxx);
                    break;
                case "xlarge":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_xxl);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_xxl);
                    break;
                case "xxlarge":
                    titleSize = activity.getResources().getDimension(R.dimen.fonttiltle_xxxl);
                    subtitleSize = activity.getResources().getDimension(R.dimen.font_subtiltle_xxxl);
                    break;

            }
        }


    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with attachToRoot false so the list can attach it; bindView fills the content.
        return LayoutInflater.from(context).inflate(R.layout.summarylistview,parent,false);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        viewholder holder=new viewholder();
        // The split uses integer math: a width of 1000 gives 240, 370 and 370 pixels, which is 98
        // percent of the row.
        int date_width=widhth*24/100;
        int debit_width=widhth*37/100;
        int credit_width=widhth*37/100;

        holder.date_textview=view.findViewById(R.id.date_textview);
        holder.credit_textview=view.findViewById(R.id.credit_textview);
        holder.debit_textview=view.findViewById(R.id.debit_textview);





        try {
            // All three cells use the smaller subtitle size, and only when both sizes were found.
            if (titleSize > 0 && subtitleSize > 0) {
                holder.date_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                holder.credit_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                holder.debit_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
            }
        } catch (Exception e) {
        }


        holder.date_textview.setWidth(date_width);
        holder.date_textview.setBackgroundColor(Color.LTGRAY);
        holder.debit_textview.setWidth(debit_width);
        holder.debit_textview.setBackgroundColor(Color.LTGRAY);
        holder.credit_textview.setWidth(credit_width);
        // The credit cell is tinted green while date and debit cells stay light gray.
        holder.credit_textview.setBackgroundColor(Color.rgb(177,216,166));


        // getColumnIndexOrThrow throws IllegalArgumentException if a name in colums is not in the
        // cursor.
        int index_key=cursor.getColumnIndexOrThrow(colums[0]);
        int index_amount=cursor.getColumnIndexOrThrow(colums[1]);
        int index_date=cursor.getColumnIndexOrThrow(colums[2]);
        String paying=cursor.getString(cursor.getColumnIndexOrThrow(colums[3]));

        String amount=cursor.getString(index_amount);


        // Every minus sign is removed, so a stored "-250" shows as "250"; the dr/cr marker, not
        // the sign, decides the column.
        if (amount.trim().contains("-")){
            amount=amount.replace("-","");
        }
        // A stored ".5" displays as "0.5".
        if(amount.startsWith(".")){
            amount="0"+amount;
        }
        // Matched by substring: a marker containing "dr" fills debit, one containing "cr" fills
        // credit, and the other cell gets "0".
        if (paying.contains("dr")) {
            holder.debit_textview.setText(amount);
            holder.credit_textview.setText("0");
        }
        else if(paying.contains("cr")){

            holder.credit_textview.setText(amount);
            holder.debit_textview.setText("0");
        }

        // The date column holds epoch milliseconds as text; parseLong throws NumberFormatException
        // on any other content.
        long date=Long.parseLong(cursor.getString(index_date));



        // HH is the 24-hour field, so 13:05 shows as 13:05.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Formatting uses the device's default time zone.
        String dateString = sdf.format(new Date(date));
        holder.date_textview.setText(dateString);


    }

    /**
     * Plain holder for the three cells; bindView creates a fresh one and looks the views up on
     * each bind.
     */
    private static class viewholder{
        TextView date_textview;
        TextView credit_textview;
        TextView debit_textview;



    }
}
