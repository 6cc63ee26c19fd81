/*
 * Shows a lending and borrowing summary inside a fragment. onCreateView inflates the layout,
 * caches its text views in a holder_summ, takes the shared _DB_helper and builds the callback that
 * fills the views; these three fields must exist before onActivityCreated or set_update_report_
 * start a worker. Each worker reads the two totals and the two top-three lists on a background
 * thread and hands them back through the callback on the main thread. The callback writes the net
 * totals, turns them into whole percentages and two bars sized from the screen width, then fills
 * the top lender and borrower rows. Font sizes come from a saved setting and are applied once in
 * onActivityCreated.
 */
package com.lorvano.notesfin;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Needs an attached activity for font sizing and bar widths: without one, settext_size throws and
 * sizing is skipped, and the screen width is taken as 0.
 */
public class _acc_summary extends  Fragment {

    /**
     * Cached view references; null until onCreateView runs, and every later method reads the views
     * from here.
     */
    private holder_summ summaryHolder ;
    /**
     * Shared database helper taken from the _all_ singleton and passed to every worker.
     */
    private _DB_helper db_helper ;
    /**
     * Built in onCreateView and passed to every worker, which calls it on the main thread after
     * loading.
     */
    private TaskEventListener taskCallback ;
    /**
     * titleSize is the title size and subtitleSize the subtitle size, both in pixels. 0 means no size was
     * chosen.
     */
    private float titleSize = 0f , subtitleSize = 0f ;

    /**
     * Maps the saved text-size setting to a pair of dimension resources. getDimension returns
     * pixels, which is why onActivityCreated applies them with COMPLEX_UNIT_PX. Throws when
     * getActivity() is null, and the caller swallows it; since titleSize is written before
     * subtitleSize, a failure between the two leaves subtitleSize at 0 and the later check still
     * skips all sizing.
     */
    private void settext_size() throws  Exception {

        // Set font size from the saved setting
        String textsize_set = "na";
        try {
            textsize_set = _all_.getInstance().get_setting_re().getString("whatisnow","na");
        } catch (Exception ignored) {}

        // "na" means the setting is missing or could not be read. Both "na" and any unlisted value
        // leave titleSize and subtitleSize at 0, which skips font sizing later.
        if (!textsize_set.equals("na")) {
            // Nine recognised values, each with a matching title and subtitle dimension; the
            // comparison is case-sensitive, so "Small" matches no case.
            switch (textsize_set) {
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
     * Formats with no grouping and at most two decimals, dropping trailing zeros: 1234.567 gives
     * "1234.57", 1234.5 gives "1234.5" and 1234.0 gives "1234". DecimalFormat rounds half-even by
     * default, so 0.125 gives "0.12".
     */
    private String formated_str(Double val){
        DecimalFormat formate = new DecimalFormat("#");
        formate.setMaximumFractionDigits(2 );
        return formate.format(val).toString();
    }

    /**
     * Reloads the summary report.
     * */
    void set_update_report_(){
        try {
            // An AsyncTask instance can run only once, so each reload builds a new worker. Relies
            // on db_helper and taskCallback from onCreateView; an exception while creating or
            // starting it is swallowed and the old figures stay on screen.
            new worker(db_helper,taskCallback).execute();
        } catch (Exception ignored){}
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching; container only supplies layout parameters.
        View  view          = inflater.inflate(R.layout.summary_spiner, container, false);
        summaryHolder       = new holder_summ();
        summaryHolder.brrower_textview_summ = view.findViewById(R.id.brrower_textview_summ);
        summaryHolder.lendaer_textview_summ = view.findViewById(R.id.lendaer_textview_summ);
        summaryHolder.brrower_textview_summ_text = view.findViewById(R.id.brrower_textview_summ_text);
        summaryHolder.lendaer_textview_summ_text = view.findViewById(R.id.lendaer_textview_summ_text);
        summaryHolder.Total_lending_amt         = view.findViewById(R.id.Total_lending_amt);
        summaryHolder.Total_borrowing__amt      = view.findViewById(R.id.Total_borrowing__amt);
        summaryHolder.Top_Lenders               = view.findViewById(R.id.Top_Lenders);
        summaryHolder.Top_Lending               = view.findViewById(R.id.Top_Lending);
        summaryHolder.Top_borrowing             = view.findViewById(R.id.Top_Borrowing);
        summaryHolder.Top_Lenders               = view.findViewById(R.id.Top_Lenders);
        summaryHolder.Top_Lenders_amt           = view.findViewById(R.id.Top_Lenders_amt);
        summaryHolder.Top_Lenders01             = view.findViewById(R.id.Top_Lenders01);
        summaryHolder.Top_Lenders01_amt         = view.findViewById(R.id.Top_Lenders01_amt);
        summaryHolder.Top_Lenders02             = view.findViewById(R.id.Top_Lenders02);
        summaryHolder.Top_Lenders02_amt         = view.findViewById(R.id.Top_Lenders02_amt);
        summaryHolder.Top_borrowers             = view.findViewById(R.id.Top_borrowers);
        summaryHolder.Top_borrowers_amt         = view.findViewById(R.id.Top_borrowers_amt);
        summaryHolder.Top_borrowers01           = view.findViewById(R.id.Top_borrowers01);
        summaryHolder.Top_borrowers01_amt       = view.findViewById(R.id.Top_borrowers01_amt);
        summaryHolder.Top_borrowers02           = view.findViewById(R.id.Top_borrowers02);
        summaryHolder.Top_borrowers02_amt       = view.findViewById(R.id.Top_borrowers02_amt);
        // Init database
        db_helper   = _all_.getInstance().get_db();

        // Init callback
        taskCallback = new TaskEventListener() {
            // Nothing is shown while loading; onPreExecute still calls this on the main thread
            // before the queries start.
            @Override
            public void taskstarted() {

            }
            // Runs on the main thread. counts[0] is shown as net lending and counts[1] as net
            // borrowing; each list argument holds label entries in its first inner list and
            // amounts in its second, one for lenders and one for borrowers.
            @Override
            public void taskcompleted(Double[] counts, ArrayList<ArrayList<String>> strings, ArrayList<ArrayList<String>> strings_borrowdete) {
                // Totals, labels and bars are only refreshed when exactly two values arrive;
                // otherwise they keep their previous text while the top lists below still refresh.
                if ( counts.length == 2) {
                    String f = formated_str( counts[0]);
                    String x = formated_str( counts[1]);
                    String a = "Net Lending : " + f;
                    String b = "Net Borrowing : " + x;
                    summaryHolder.Total_lending_amt.setText(a);
                    summaryHolder.Total_borrowing__amt.setText(b);

                    try {
                        // Shares of the combined total, in percent. Example: lending 300 and
                        // borrowing 100 give 75 and 25. When both totals are 0 the double division
                        // yields NaN instead of throwing, and the int casts below turn NaN into 0.
                        double total_matrix         = counts[0] + counts[1];
                        double lending_matrix       =  counts[0] / total_matrix * 100.00;
                        double borrowing_matrix     =  counts[1] / total_matrix * 100.00;

                        // Get screen width
                        int width                       = 0;
                        // When no activity is attached, width stays 0, so the bars lose their
                        // proportional width but the labels are still computed.
                        if (getActivity() != null){
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            width   = displayMetrics.widthPixels;
                        }
                        // Each bar gets its share of the screen width: at 1080 px, 25% and 75%
                        // give 270 and 810 px, and after the 20 px taken off below the bars are
                        // 250 and 790 px wide.
                        double width_lending_borrowing  =   ( ( width * borrowing_matrix ) / 100.00 );
                        double width_lending_lending    =   ( ( width * lending_matrix) / 100.00);
                        // Casting truncates, so 62.7 becomes 62.
                        int borrowing_per               =   (int) borrowing_matrix;
                        int lending_per                 =   (int) lending_matrix;
                        String borrowing_lbl_amt        =   "0";
                        String lending_lbl_amt          =   "0";
                        summaryHolder.brrower_textview_summ.setWidth( (int) (width_lending_borrowing - 20) );
                        summaryHolder.lendaer_textview_summ.setWidth( (int) (width_lending_lending - 20) );

                        // Skipped when neither truncated share is positive, which leaves both
                        // labels at the "0" placeholder.
                        if (borrowing_per > 0 || lending_per > 0){
                            // Truncating both shares can lose up to 2 points in total. The missing
                            // points go to the smaller share, or to lending_per on a tie.
                            // Example: 33.4 and 66.6 become 33 and 66, a_int is 1, and the labels
                            // read 34% and 66%.
                            if (  (borrowing_per + lending_per) != 100 ){
                                int a_int =  100 -(borrowing_per + lending_per ) ;
                                if (borrowing_per < lending_per ){
                                    borrowing_per     = borrowing_per + a_int ;
                                } else {
                                    lending_per   = lending_per + a_int;
                                }
                                borrowing_lbl_amt    = "Borrowing Amount: " + borrowing_per + "%";
                                lending_lbl_amt   = "Lending Amount: "+ lending_per +"%";
                            } else {
                                borrowing_lbl_amt    = "Borrowing Amount: " + borrowing_per + "%";
                                lending_lbl_amt   = "Lending Amount: "+ lending_per +"%";
                            }
                        }

                        // Replaces the "0" placeholders, for example when both totals are 0 and
                        // the NaN shares cast to 0.
                        if (borrowing_lbl_amt.equals("0"))        { borrowing_lbl_amt = "Borrowing Amount: 0%"; }
                        if (lending_lbl_amt.equals("0"))      { lending_lbl_amt = "Lending Amount: 0%"; }

                        summaryHolder.brrower_textview_summ_text.setText(borrowing_lbl_amt );
                        summaryHolder.lendaer_textview_summ_text.setText(lending_lbl_amt);
                    } catch (Exception ignored) {
                        summaryHolder.brrower_textview_summ_text.setText(R.string.error_record);
                        summaryHolder.lendaer_textview_summ_text.setText(R.string.error_record);
                    }
                }

                // Cleared first so a shorter list from this load does not leave names or amounts
                // from an earlier load in the lower rows.
                summaryHolder.Top_Lenders.setText("");
                summaryHolder.Top_Lenders01.setText("");
                summaryHolder.Top_Lenders02.setText("");
                summaryHolder.Top_Lenders_amt.setText("");
                summaryHolder.Top_Lenders01_amt.setText("");
                summaryHolder.Top_Lenders02_amt.setText("");
                summaryHolder.Top_borrowers.setText("");
                summaryHolder.Top_borrowers01.setText("");
                summaryHolder.Top_borrowers02.setText("");
                summaryHolder.Top_borrowers_amt.setText("");
                summaryHolder.Top_borrowers01_amt.setText("");
                summaryHolder.Top_borrowers02_amt.setText("");

                // Only the first two inner lists and their first three entries are used: the first
                // fills Top_Lenders, Top_Lenders01 and Top_Lenders02, the second their _amt views,
                // and anything beyond is ignored.
                for (int i = 0 ; i < strings.size() ; i++){
                    for (int j = 0 ; j < strings.get(i).size() ; j++){
                        if (i == 0 ){
                            if ( j == 0){summaryHolder.Top_Lenders.setText( strings.get(i).get(j));}
                            if ( j == 1){summaryHolder.Top_Lenders01.setText( strings.get(i).get(j));}
                            if ( j == 2){summaryHolder.Top_Lenders02.setText( strings.get(i).get(j));}
                        } else if (i == 1){
                            if ( j == 0){summaryHolder.Top_Lenders_amt.setText( strings.get(i).get(j));}
                            if ( j == 1){summaryHolder.Top_Lenders01_amt.setText( strings.get(i).get(j));}
                            if ( j == 2){summaryHolder.Top_Lenders02_amt.setText( strings.get(i).get(j));}
                        }
                    }
                }

                // Same mapping for the borrower lists, into the Top_borrowers views and their _amt
                // counterparts.
                for (int i = 0 ; i < strings_borrowdete.size() ; i++){
                    for (int j = 0 ; j < strings_borrowdete.get(i).size() ; j++){
                        if (i == 0 ){
                            if ( j == 0){summaryHolder.Top_borrowers.setText( strings_borrowdete.get(i).get(j));}
                            if ( j == 1){summaryHolder.Top_borrowers01.setText( strings_borrowdete.get(i).get(j));}
                            if ( j == 2){summaryHolder.Top_borrowers02.setText( strings_borrowdete.get(i).get(j));}
                        } else if (i == 1){
                            if ( j == 0){summaryHolder.Top_borrowers_amt.setText( strings_borrowdete.get(i).get(j));}
                            if ( j == 1){summaryHolder.Top_borrowers01_amt.setText( strings_borrowdete.get(i).get(j));}
                            if ( j == 2){summaryHolder.Top_borrowers02_amt.setText( strings_borrowdete.get(i).get(j));}
                        }
                    }
                }

            }

        } ;

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // Apply font size to the summary views
        try {
            // Any failure here leaves both sizes at 0, which the check below treats as no size
            // chosen.
            settext_size();
        }catch (Exception ignored){}

        try {
            // Both sizes must be positive. The subtitle size goes only to the two percentage
            // labels and the title size to every other sized view. An exception partway leaves the
            // remaining views at their layout size but does not stop the report loading below.
            if (titleSize > 0 && subtitleSize > 0 ){
                summaryHolder.brrower_textview_summ_text.setTextSize( TypedValue.COMPLEX_UNIT_PX, subtitleSize );
                summaryHolder.lendaer_textview_summ_text.setTextSize( TypedValue.COMPLEX_UNIT_PX, subtitleSize );
                summaryHolder.Total_lending_amt.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
                summaryHolder.Total_borrowing__amt.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
                summaryHolder.Top_Lenders.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
                summaryHolder.Top_Lenders_amt.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
                summaryHolder.Top_Lenders01.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
                summaryHolder.Top_Lenders01_amt.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
                summaryHolder.Top_Lenders02.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
                summaryHolder.Top_Lenders02_amt.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
                summaryHolder.Top_borrowers.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
                summaryHolder.Top_borrowers_amt.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
                summaryHolder.Top_borrowers01.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
                summaryHolder.Top_borrowers01_amt.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
                summaryHolder.Top_borrowers02.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
                summaryHolder.Top_borrowers02_amt.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
                summaryHolder.Top_Lending.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
                summaryHolder.Top_borrowing.setTextSize( TypedValue.COMPLEX_UNIT_PX, titleSize );
            }
        } catch (Exception ignored){}

        // Starts the first load of the report; it runs whether or not sizing succeeded, and super
        // is called only after it.
        new worker(db_helper,taskCallback).execute();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Holds the view references looked up once in onCreateView, so the callback and font sizing
     * reuse them. graf_rtl is never assigned in onCreateView.
     */
    static class holder_summ {
        TextView Total_lending_amt , Total_borrowing__amt , Top_Lenders , Top_Lenders_amt , Top_Lenders01, Top_Lenders01_amt, Top_Lenders02, Top_Lenders02_amt, brrower_textview_summ, lendaer_textview_summ, brrower_textview_summ_text,lendaer_textview_summ_text,Top_borrowers,Top_borrowers_amt,
                Top_borrowers01,Top_borrowers01_amt,Top_borrowers02,Top_borrowers02_amt,Top_Lending,Top_borrowing;
        RelativeLayout graf_rtl;
    }

    /**
     * Static, so it keeps only the helper and callback it is given. doInBackground runs on a
     * background thread, while onPreExecute and onPostExecute run on the main thread, which is why
     * the callback may touch views.
     */
    static class worker extends AsyncTask<Void, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * writes visible to the main thread.
         */
        private Double[] totals;
        private _DB_helper db_helper ;
        /**
         * Passed to the callback as its second argument.
         */
        private ArrayList<ArrayList<String>> strings ;
        private TaskEventListener taskCallback;
        /**
         * Passed to the callback as its third argument.
         */
        private ArrayList<ArrayList<String>> bstrings ;

        worker(_DB_helper db_helper, TaskEventListener taskCallback) {
            this.db_helper      = db_helper;
            this.taskCallback   = taskCallback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The three queries run one after another on the background thread; an exception in
            // any of them ends the task without onPostExecute, so the callback is never called.
            totals                  = db_helper.B_L_COUNT(); // Lending and borrowing totals
            strings                 = db_helper.B_L_TOP(); // Top lenders
            bstrings                = db_helper.B__TOP(); // Top borrowers
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Hands all three results to the callback in one call on the main thread.
            super.onPostExecute(result);

            // End TaskEvent
            taskCallback.taskcompleted(totals,strings,bstrings);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground starts.
            super.onPreExecute();

            // Start TaskEvent
            taskCallback.taskstarted();

        }
    }



}
