/*
 * Adds a new lender or borrower account from a form of name, mobile, comment and amount. A tap on
 * the add button validates the inputs and packs them into a six-string array. It then starts
 * worker, which checks off the UI thread whether the key name + "-" + role already exists. The
 * worker reports back through result_callback: a duplicate only shows a toast, otherwise the
 * record and its first entry are inserted, the key is saved to preferences and the home activity
 * is opened. The flag isinprocessing blocks repeat taps until this round trip ends, and dialog
 * holds the shared "Please wait" dialog.
 */
package com.lorvano.notesfin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class _acc_add_cuttomer extends Activity {

    /**
     * Role string, switched by the role radio group. Its "Lender" substring picks the lender or
     * borrower database methods, and the whole string becomes part of the record key.
     */
    private String WHO_AM_I = "I am Lender";
    /**
     * Set on each accepted tap and cleared on any validation failure or at the end of update_data,
     * so only one check and insert runs at a time.
     */
    private boolean isinprocessing=false;

    /**
     * Created anew by startprog and dismissed by update_data. Every dismiss is wrapped in a try so
     * a null dialog is simply ignored.
     */
    private AlertDialog dialog;

    /**
     * Pixel sizes filled by settext_size. They stay 0 when no known setting is found, and onCreate
     * only resizes views when both are above 0.
     */
    private float titleSize =0;
    private float subtitleSize =0;
    /**
     * The "#" pattern gives no grouping and at most two decimals, so 1234.5 formats as "1234.5"
     * and 7.0 as "7".
     */
    private String formated_str(Double d){

        DecimalFormat decimalFormat=new DecimalFormat("#");
        decimalFormat.setMaximumFractionDigits(2);
        return decimalFormat.format(d);
    }
    /**
     * Maps the stored "whatisnow" setting to a pair of dimension resources. getDimension returns
     * pixels, which is why callers use COMPLEX_UNIT_PX. "na" or any value not in the switch leaves
     * both sizes at 0.
     */
    private void settext_size() throws Exception {
        String recent="na";
        // If the settings preferences cannot be read, the exception is swallowed and recent stays
        // "na", so no size is applied.
        try {
            recent=_all_.getInstance().get_setting_re().getString("whatisnow","na");
        }catch (Exception e){

        }
            if (!recent.equals("na")) {

                switch (recent) {

                    case "micro":
                        titleSize = getResources().getDimension(R.dimen.fonttiltle_vs);
                        subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_vs);
                        break;
                    case "small":
                        titleSize = getResources().getDimension(R.dimen.fonttiltle_300);
                        subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_300);
                        break;
                    case "smallplus":
                        titleSize = getResources().getDimension(R.dimen.fonttiltle_480);
                        subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_480);
                        break;
                    case "medium":
                        titleSize = getResources().getDimension(R.dimen.fonttiltle_600);
                        subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_600);
                        break;
                    case "mediumplus":
                        titleSize = getResources().getDimension(R.dimen.fonttiltle_720);
                        subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_720);
                        break;
                    case "large":
                        titleSize = getResources().getDimension(R.dimen.fonttiltle_xx);
                        subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_xx);
                        break;
                    case "largeplus":
                        titleSize = getResources().getDimension(R.dimen.fonttiltle_xxx);
                        subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_xxx);
                        break;
                    case "xlarge":
                        titleSize = getResources().getDimension(R.dimen.fonttiltle_xxl);
                        subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_xxl);
                        break;
                    case "xxlarge":
                        titleSize = getResources().getDimension(R.dimen.fonttiltle_xxxl);
                        subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_xxxl);
                        break;

                }
            }


    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must hold every id looked up below; findViewById returns null for any missing
        // one.
        setContentView(R.layout.add_borrower_rtl);

        final LinearLayout layout = findViewById(R.id.adlayout);

        // Captured by result_callback for the inserts; the worker is given its own reference from
        // _all_ for the existence check.
        final _DB_helper db_helper=_all_.getInstance().get_db();

        final Holder_add holder_add=new Holder_add();
        holder_add.borrower_editboc_name=findViewById(R.id.borrower_editboc_name);
        // Focus starts on the name field, the first required input.
        holder_add.borrower_editboc_name.requestFocus();
        holder_add.borrower_editboc_mobile=findViewById(R.id.borrower_editboc_mobile);
        holder_add.borrower_editboc_othercommnet=findViewById(R.id.borrower_editboc_othercommnet);

        holder_add.borrower_editboc_amount=findViewById(R.id.borrower_editboc_amount);
        holder_add.checkboxes_what_i_am=findViewById(R.id.checkboxes_what_i_am);
        holder_add.checkboxes_acc=findViewById(R.id.checkboxes_acc);
        holder_add.add_borrower_acc_btn=findViewById(R.id.add_borrower_acc_btn);

        holder_add.notesradio=findViewById(R.id.notesradio);
        holder_add.todoradio=findViewById(R.id.todoradio);
        holder_add.lenderRadio=findViewById(R.id.radio_lender);
        holder_add.borrowerRadio=findViewById(R.id.radio_borrower);
        holder_add.description_=findViewById(R.id.description_);


        ///////////// for not support due and paid in borrrower and lender part //////////////////

        holder_add.notesradio.setEnabled(false);
        // Both option radios are disabled, so the user cannot pick them. amountwha therefore comes
        // from whichever one the layout or the role listener has checked.
        holder_add.todoradio.setEnabled(false);

        // Progress view that update_data hides once the worker finishes.
        holder_add.add_borrower_rtl=findViewById(R.id.progressbarsss);

        {

            // A failure here only leaves the sizes at 0, which skips the resizing block below.
            try {
                settext_size();
            } catch (Exception e) {
            }

            try {
                // Name, mobile, comment, amount and the radios take the title size, while the
                // description and button take the smaller subtitle size.
                if (titleSize > 0 && subtitleSize > 0) {
                    holder_add.borrower_editboc_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                    holder_add.borrower_editboc_mobile.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                    holder_add.borrower_editboc_othercommnet.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                    holder_add.borrower_editboc_amount.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                    holder_add.notesradio.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                    holder_add.todoradio.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                    holder_add.lenderRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                    holder_add.borrowerRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

                    holder_add.description_.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                    holder_add.add_borrower_acc_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                }
            } catch (Exception e) {
            }
        }



         // The worker calls startprog on the UI thread before its background check and update_data
         // on the UI thread after it. That is why update_data can touch views and the database
         // helper directly.
         final callingfromback result_callback=new callingfromback() {
            @Override
            public void update_data(boolean b, String[] allvalue) {
                holder_add.add_borrower_rtl.setVisibility(View.INVISIBLE);

                // True means the key was found in the matching table, so nothing is inserted and
                // the toast wording is chosen from the role at allvalue[4].
                if (b){

                    String lend_msg="You have already Lend money to given name.Check List";
                    String borrow_msg="You have already Borrow money from given name.Chek List";
                    Toast.makeText(_acc_add_cuttomer.this,allvalue[4].contains("Lender")?lend_msg:borrow_msg,Toast.LENGTH_SHORT).show();
                    try {
                        dialog.dismiss();
                    }catch (Exception e){

                    }

                }else {
                    long date= System.currentTimeMillis();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
                    String dateString = sdf.format(new Date(date));
                    // Built the same way as in worker.doInBackground, so the checked key and the
                    // inserted key match; for example, name "Shop" as lender gives "Shop-I am
                    // Lender".
                    String key=allvalue[0]+"-"+allvalue[4];
                    if (allvalue[4].contains("Lender")){
                        // for lender
                        String amnt="-"+allvalue[3];
                        // Lender amounts are stored negated as text: amount "250" becomes "-250".
                        // It is passed twice with "0.00" between, and the first entry is marked
                        // "dr".
                        db_helper.l_insert(key,allvalue[0],allvalue[1],allvalue[2],allvalue[4],amnt,System.currentTimeMillis(), "0.00",amnt);
                        db_helper.L_mix_insert(key,amnt,"dr",System.currentTimeMillis());
                        try {
                            dialog.dismiss();
                        }catch (Exception e){

                        }
                        Toast.makeText(_acc_add_cuttomer.this,"Saved",Toast.LENGTH_SHORT).show();
                        // Saves the new key on the lender side, then opens home with this key at
                        // position "0".
                        put_shared_preference(0,key);

                        finishactivty(1,key);

                    }
                    else {
                        // Borrower amounts stay positive, and the first entry is marked "cr" with
                        // the raw amount text.
                        String amnt=allvalue[3];
                        //for borrwer

                        db_helper.b_insert(key,allvalue[0],allvalue[1],allvalue[2],allvalue[4],amnt,System.currentTimeMillis(),amnt,"0.00");
                        db_helper.b_mix_insert(key,allvalue[3],"cr",System.currentTimeMillis());
                        try {
                            dialog.dismiss();
                        }catch (Exception e){

                        }
                        Toast.makeText(_acc_add_cuttomer.this,"Saved",Toast.LENGTH_SHORT).show();
                        put_shared_preference(1,key);
                        finishactivty(1,key);


                    }


                }
                 // Cleared after either branch so the next tap is accepted.
                 isinprocessing = false;

            }

            // Any earlier dialog is dismissed first so only one stays on screen; it is
            // non-cancelable and update_data must dismiss it.
            @Override
            public void startprog() {
                try {
                    dialog.dismiss();
                }catch (Exception e){

                }
                dialog= new AlertDialog.Builder(_acc_add_cuttomer.this).setCancelable(false).setMessage("Please wait").show();


            }

             };

        {

            // Any checked id other than radio_lender is treated as borrower. Each change relabels
            // both option radios and re-checks notesradio, so an option is always selected after a
            // switch.
            holder_add.checkboxes_what_i_am.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radio_lender) {

                        WHO_AM_I = "I am Lender";
                        holder_add.notesradio.setText(R.string.payment_due);
                        holder_add.todoradio.setText(R.string.received);
                        holder_add.notesradio.setChecked(true);

                    } else {
                        WHO_AM_I = "I am Borrower";
                        holder_add.notesradio.setText(R.string.received);
                        holder_add.todoradio.setText(R.string.paid);
                        holder_add.notesradio.setChecked(true);

                    }
                }
            });
            holder_add.add_borrower_acc_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Ignores taps while an earlier check or insert is still in flight.
                    if (isinprocessing){
                        return;
                    }
                    isinprocessing = true;

                    String name = holder_add.borrower_editboc_name.getText().toString().trim();
                    String mobile = holder_add.borrower_editboc_mobile.getText().toString().trim();
                    String other = holder_add.borrower_editboc_othercommnet.getText().toString().trim();
                    String amount = holder_add.borrower_editboc_amount.getText().toString().trim();
                    // A trailing dot removes every dot, so "25." becomes "25"; a leading dot gets
                    // a zero, so ".5" becomes "0.5".
                    if (amount.endsWith(".")){
                        amount=amount.replaceAll("\\.","");
                    }else if (amount.startsWith(".")){
                        amount="0"+amount;
                    }
                    // Only the part after the first dot is measured: "1.234" has three digits
                    // there and is rejected, while "1.23" passes.
                    if (amount.contains(".") && amount.split("\\.")[1].length()>2){
                        Toast.makeText(_acc_add_cuttomer.this,"Only two Decimal value allowed",Toast.LENGTH_SHORT).show();
                        isinprocessing = false;
                        return;
                    }

                    // An empty amount stays 0 here and is rejected by the checks below.
                    double amount_double=0;
                    if (amount!=null && !amount.equals("")) {
                        amount_double = Double.parseDouble(amount);
                    }
                    // The label text of the checked option radio travels as the sixth array
                    // element, or "" if neither is checked.
                    String amountwha="";
                    if (holder_add.notesradio.isChecked()){
                        amountwha=holder_add.notesradio.getText().toString();
                    }else if (holder_add.todoradio.isChecked()){
                        amountwha=holder_add.todoradio.getText().toString();
                    }else {
                        amountwha="";
                     }

                    // Name and amount are required; mobile and comment may be empty.
                    if(name.equals("") || amount.equals("")){
                        Toast.makeText(_acc_add_cuttomer.this,"Kindly enter name or intial amount",Toast.LENGTH_SHORT).show();
                        isinprocessing = false;
                        return;
                    }
                    // Only length is checked: an empty mobile passes, and anything over ten
                    // characters is refused.
                    if(!mobile.equals("") && mobile.length()>10){
                        Toast.makeText(_acc_add_cuttomer.this,"Contact no max 10 digit",Toast.LENGTH_SHORT).show();
                        isinprocessing = false;
                        return;
                    }
                    // Zero and negative amounts are refused, so only amounts above 0 reach the
                    // worker.
                    if(amount_double==0 || amount_double<0){
                        Toast.makeText(_acc_add_cuttomer.this,"Amount should be possition value",Toast.LENGTH_SHORT).show();
                        isinprocessing = false;
                        return;
                    }
                  //till here amount ok

                    String[] allinone={name.trim(),mobile.trim(),other.trim(),amount.trim(),WHO_AM_I,amountwha};


                    // The array order is name, mobile, comment, amount, role, option text.
                    // update_data and the worker read it by these indexes, so the order must not
                    // change.
                    worker worker = new worker(allinone, _all_.getInstance().get_db(), result_callback);
                    // execute runs onPreExecute at once on this thread, showing the wait dialog
                    // before the background check starts.
                    worker.execute();





                }
            });
        }
    }

    /**
     * Runs the duplicate-key lookup on a background thread and hands the result back through the
     * callback. It reads the role from index 4 of the array.
     */
    static class worker extends AsyncTask<Void, Void, Void> {

        private final String[] allinone;
        private final _DB_helper db_helper;
        private final callingfromback callingfromback;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders these two, so no
         * extra locking is used.
         */
        private boolean is_record_exist=false;



        worker(String[] allinone, _DB_helper db_helper, com.lorvano.notesfin.callingfromback callingfromback) {
            this.allinone = allinone;
            this.db_helper = db_helper;
            this.callingfromback = callingfromback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String key=allinone[0]+"-"+allinone[4];

            // A role containing "Lender" is checked with L_has_type; any other role is checked
            // with b_has_type.
            if (allinone[4].contains("Lender")){
                // for lender
                is_record_exist=db_helper.L_has_type(key);
            }
            else {
                //for borrwer
                is_record_exist=db_helper.b_has_type(key);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is up before the database
            // is queried.
            callingfromback.startprog();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Any exception from the callback is swallowed, so no error reaches the AsyncTask.
            try {
                callingfromback.update_data(is_record_exist,allinone);
            }catch (Exception e){

            }
        }
    }
    /**
     * Holds the form's views, looked up once in onCreate and shared with the listeners and
     * callback.
     */
    private static class Holder_add{
        EditText borrower_editboc_name;
        EditText borrower_editboc_amount,borrower_editboc_mobile,borrower_editboc_othercommnet;
        Button add_borrower_acc_btn;
        RadioGroup checkboxes_what_i_am;
        RadioGroup checkboxes_acc;
        RelativeLayout add_borrower_rtl;
        RadioButton notesradio,todoradio,lenderRadio,borrowerRadio;
        TextView description_;





    }

    /**
     * id 0 writes the lender keys and id 1 the borrower keys, while any other id writes nothing.
     * Each side stores the new key, resets its position to "0" and sets f_lag to "l" or "b". Each
     * value goes through its own editor and apply call.
     */
    private void put_shared_preference(int id,String key){
        if (id==0){
            // put for l
            SharedPreferences sp= _all_.getInstance().get_pre_acc();
            sp.edit().putString("possition_L", "0").apply();
            sp.edit().putString("key_L", key).apply();
            sp.edit().putString("f_lag", "l").apply();

        }else if (id==1){
            //put for b
            SharedPreferences sp= _all_.getInstance().get_pre_acc();
            sp.edit().putString("possition_B", "0").apply();
            sp.edit().putString("key_B", key).apply();
            sp.edit().putString("f_lag", "b").apply();
        }

    }
    /**
     * Always opens _account_manger_home and finishes this activity. The key and position "0"
     * extras are added only when id is 1, meaning a record was just added.
     */
    private void finishactivty(int id,String key){
        Intent intent=new Intent(_acc_add_cuttomer.this,_account_manger_home.class);
        if (id==1){ //for record added
            intent.putExtra("key",key);
            intent.putExtra("possition","0");
        }

        startActivity(intent);
        finish();

    }
    /**
     * Back goes to home through finishactivty with id 0, so no key extras are sent.
     */
    @Override
    public void onBackPressed(){
        finishactivty(0,null);

    }
}
