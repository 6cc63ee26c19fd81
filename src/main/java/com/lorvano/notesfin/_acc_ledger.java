/*
 * Shows one borrower or lender account as a header of name, mobile, details and totals above a
 * scrolling ledger list, then exports that account to PDF or image files. onCreate reads the
 * account key and list position from preferences, fills the header from a summary cursor and hands
 * a ledger cursor to _acc_ledger_adapter. Both cursors and their column-name arrays are kept in
 * the parallel lists cursors and strings, which are passed to pdf_img_writer on export and closed
 * in onDestroy. The writer reports progress and results back through the
 * _account_interface_convert callback built at the end of onCreate. Back navigation returns to
 * _account_manger_home with the same key and position.
 */
package com.lorvano.notesfin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class _acc_ledger extends Activity {
    /**
     * Text sizes in pixels, filled by settext_size; zero means no size preference matched, so the
     * header keeps the layout's sizes. onCreate applies them only when both are positive.
     */
    private float titleSize = 0, subtitleSize = 0;
    /**
     * Both are read from preferences in onCreate and sent back unchanged to the home screen on
     * back press; key also chooses the Borrower or Lender branch by its suffix.
     */
    private String possition = null, key = null;
    /**
     * Expand state of the header: 0 while the detail rows are shown, 1 after they are collapsed;
     * flipped on each tap of expend_coll.
     */
    private int flag = 0;
    /**
     * The "Please wait" dialog created in busy(); it stays null until then, which is why every
     * dismiss call sits in its own try block.
     */
    private AlertDialog dialog;
    /**
     * Holds the summary cursor first and the ledger cursor second, in the order onCreate adds
     * them; entries may be null when a query returns none.
     */
    private ArrayList<Cursor> cursors;
    /**
     * Column-name arrays kept parallel to cursors, so index i names the columns the export reads
     * from cursors.get(i).
     */
    private ArrayList<String[]> strings;
    /**
     * Progress and result callback handed to pdf_img_writer; built at the end of onCreate, before
     * any export button can be tapped.
     */
    private _account_interface_convert account_interface_convert;

    /**
     * Groups the views found in onCreate so the anonymous click listeners can reach them through
     * one final local.
     */
    private static class holder_summary {
        ImageButton expend_coll, export_to;
        TextView borrowername, mobile_no, other_detials, amountdebit, amount_credit, totaldues, text1_name, text1_debit, text1_credit;
        RelativeLayout summary_ofaccountledger;
        ListView sumary_listview;

    }

    /**
     * Fills titleSize (title size) and subtitleSize (subtitle size) from dimension resources.
     * getDimension returns pixels, which is why callers apply them with COMPLEX_UNIT_PX. "na" or
     * an unlisted value leaves both unchanged.
     */
    private void settext_size() throws Exception {
        // Stays "na" when the settings read throws, so the switch below is skipped and no size is
        // set.
        String str = "na";
        try {
            str = _all_.getInstance().get_setting_re().getString("whatisnow", "na");
        } catch (Exception ignore) {
        }
        // Example: a stored value of "medium" selects the _600 pair of dimensions for title and
        // subtitle.
        if (!str.equals("na")) {
            switch (str) {
                case "micro": {
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_vs);
                    subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_vs);
                    break;
                }
                case "small": {
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_300);
                    subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_300);
                    break;
                }
                case "smallplus": {
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_480);
                    subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_480);
                    break;
                }
                case "medium": {
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_600);
                    subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_600);
                    break;
                }
                case "mediumplus": {
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_720);
                    subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_720);
                    break;
                }
                case "large": {
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_xx);
                    subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_xx);
                    break;
                }
                case "largeplus": {
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_xxx);
                    subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_xxx);
                    break;
                }
                case "xlarge": {
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_xxl);
                    subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_xxl);
                    break;
                }
                case "xxlarge": {
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_xxxl);
                    subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_xxxl);
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Removes any wait dialog still showing before the activity goes away, so the window does
        // not outlive it.
        try {
            dialog.dismiss();
        } catch (Exception ignore) {
        }
        try {
            // Counts back presses in account preferences, e.g. a stored 3 becomes 4; apply()
            // writes it asynchronously.
            _all_.getInstance().get_pre_acc().edit().putInt("counter_ads", _all_.getInstance().get_pre_acc().getInt("counter_ads", 0) + 1).apply();
        } catch (Exception ignore) {
        }
        // Reopens the home screen with the same key and position plus ads_flg "1"; finish() then
        // removes this screen so back does not return here.
        Intent intent = new Intent(_acc_ledger.this, _account_manger_home.class);
        intent.putExtra("key", key);
        intent.putExtra("possition", possition);
        intent.putExtra("ads_flg", "1");
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            dialog.dismiss();
        } catch (Exception ignore) {
        }
        // The summary and ledger cursors stay open for the export, so they are closed here.
        try {
            for (Cursor cursor : cursors) {
                if (cursor != null) cursor.close();
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created before anything else so onDestroy and create_pdf always find the lists, even
        // when no account data is loaded.
        cursors = new ArrayList<>();
        strings = new ArrayList<>();
        try {
            // Defaults are "na" for the key and "0" for the position when the preferences lack
            // them.
            key = _all_.getInstance().get_pre_acc().getString("summary_key", "na");
            possition = _all_.getInstance().get_pre_acc().getString("summary_poss", "0");
        } catch (Exception ignore) {
        }
        setContentView(R.layout.summary_account_ledger);
        LinearLayout linearLayout = findViewById(R.id.adlayout);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        int x = -1;
        try {
            // Only a stored 0 shows the banner; -1 is used when the value is missing or the read
            // throws.
            x = _all_.getInstance().get_pre_acc().getInt("showads_key_b", -1);
        } catch (Exception ignore) {
        }
        if (x == 0) {
            try {
                _admanager.getInstance().getAdView(this, linearLayout);
                _admanager.getInstance().setvisible();
                _admanager.getInstance().setfalg(true);
            } catch (Exception ignore) {
            }
        }
        // Screen size in pixels, used for the header column widths and passed to the ledger
        // adapter.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = 0;
        int height= 0;
        width = displayMetrics.widthPixels;
        height= displayMetrics.heightPixels;

        _DB_helper dbHelper;
        final holder_summary holdersum;
        int width_2 = 0, width_3 = 0;
        holdersum = new holder_summary();
        holdersum.summary_ofaccountledger = findViewById(R.id.summary_ofaccountledger);
        holdersum.borrowername = findViewById(R.id.borrowername);
        holdersum.mobile_no = findViewById(R.id.mobile_no);
        holdersum.other_detials = findViewById(R.id.other_detials);
        holdersum.amountdebit = findViewById(R.id.amountdebit);
        holdersum.amount_credit = findViewById(R.id.amount_credit);
        holdersum.totaldues = findViewById(R.id.totaldues);
        holdersum.expend_coll = findViewById(R.id.expend_coll);
        // Splits the header row by screen width: name 20%, debit and credit 40% each. Example: at
        // 1080 px wide, name gets 216 px and each amount column 432 px, filling the full width.
        width_2 = width * 20 / 100;
        width_3 = width * 40 / 100;
        holdersum.text1_name = findViewById(R.id.text1_name);
        holdersum.text1_debit = findViewById(R.id.text1_debit);
        holdersum.text1_credit = findViewById(R.id.text1_credit);
        holdersum.text1_name.setWidth(width_2);
        holdersum.text1_name.setBackgroundColor(Color.LTGRAY);
        holdersum.text1_debit.setWidth(width_3);
        holdersum.text1_debit.setBackgroundColor(Color.LTGRAY);
        holdersum.text1_credit.setWidth(width_3);
        holdersum.text1_credit.setBackgroundColor(Color.rgb(177, 216, 166));
        holdersum.sumary_listview = findViewById(R.id.sumary_listview);

        // Hides or shows the five detail rows while the name row stays visible, swapping the
        // button icon to match the new state.
        holdersum.expend_coll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag == 0) {
                    holdersum.mobile_no.setVisibility(View.GONE);
                    holdersum.other_detials.setVisibility(View.GONE);
                    holdersum.amountdebit.setVisibility(View.GONE);
                    holdersum.amount_credit.setVisibility(View.GONE);
                    holdersum.totaldues.setVisibility(View.GONE);
                    holdersum.expend_coll.setImageResource(R.drawable.collapse);
                    flag = 1;
                } else {
                    holdersum.mobile_no.setVisibility(View.VISIBLE);
                    holdersum.other_detials.setVisibility(View.VISIBLE);
                    holdersum.amountdebit.setVisibility(View.VISIBLE);
                    holdersum.amount_credit.setVisibility(View.VISIBLE);
                    holdersum.totaldues.setVisibility(View.VISIBLE);
                    holdersum.expend_coll.setImageResource(R.drawable.expend);
                    flag = 0;
                }

            }
        });
        try {

            // If this throws, both sizes remain 0 and the check below leaves the layout sizes in
            // place.
            settext_size();
        } catch (Exception ignore) {
        }
        try {
            // Title size goes to the header rows and subtitle size to the three column labels;
            // both must be set, so a partial match changes nothing.
            if (titleSize > 0 && subtitleSize > 0) {
                holdersum.borrowername.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                holdersum.mobile_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                holdersum.other_detials.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                holdersum.amountdebit.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                holdersum.amount_credit.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                holdersum.totaldues.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                holdersum.text1_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                holdersum.text1_debit.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                holdersum.text1_credit.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
            }
        } catch (Exception ignore) {
        }

        Cursor ledger_cursor = null;
        String[] strings_temp, strings_temp2;
        strings_temp = strings_temp2 = null;

        dbHelper = _all_.getInstance().get_db();
        // Only keys ending in "Borrower" or "Lender" load data. Any other key leaves ledger_cursor
        // null, and no adapter is set.
        if (!key.equals("na")) {
            // One builder is reused for every label and cleared before each new text.
            StringBuilder builder = new StringBuilder();

            if (key.endsWith("Borrower")) {
                // Borrower summary columns; index 6, "cr", is read as the balance. The array is
                // also stored in strings so the export can read the same columns.
                strings_temp = new String[]{"name", "mobile_no", "other_details", "type", "tcr", "tdr", "cr", "_id"};
                Cursor cursor = dbHelper.B_get_all(key, strings_temp);
                cursors.add(cursor);
                strings.add(strings_temp);
                // An empty result makes moveToFirst false, leaving the header texts unset, but the
                // ledger below is still loaded.
                if (cursor != null && cursor.moveToFirst()) {
                    int column_index_name = cursor.getColumnIndex(strings_temp[0]);
                    int column_index_mobile = cursor.getColumnIndex(strings_temp[1]);
                    int column_index_details = cursor.getColumnIndex(strings_temp[2]);
                    // The result of this lookup is not kept; the type column is not shown.
                    cursor.getColumnIndex(strings_temp[3]);
                    int column_index_tcr = cursor.getColumnIndex(strings_temp[4]);
                    int column_index_tdr = cursor.getColumnIndex(strings_temp[5]);
                    int column_index_balance = cursor.getColumnIndex(strings_temp[6]);


                    builder.delete(0, builder.length());
                    builder.append("Name: ").append(cursor.getString(column_index_name).toUpperCase());
                    holdersum.borrowername.setText(builder);
                    builder.delete(0, builder.length());
                    builder.append("Mobile: ").append(cursor.getString(column_index_mobile));
                    holdersum.mobile_no.setText(builder);
                    builder.delete(0, builder.length());
                    builder.append("Other Details: ").append(cursor.getString(column_index_details));
                    holdersum.other_detials.setText(builder);
                    // Totals are shown without sign. Example: "-.5" loses its minus to become
                    // ".5", then gains a leading zero to read "0.5".
                    String _temp1 = cursor.getString(column_index_tcr);
                    String _temp2 = cursor.getString(column_index_tdr);
                    if (_temp1.contains("-")) _temp1 = _temp1.replace("-", "");
                    if (_temp2.contains("-")) _temp2 = _temp2.replace("-", "");
                    if (_temp1.startsWith(".")) _temp1 = "0" + _temp1;
                    if (_temp2.startsWith(".")) _temp2 = "0" + _temp2;

                    builder.delete(0, builder.length());
                    builder.append("Total Received(Cr)  ").append(_temp1);
                    holdersum.amount_credit.setText(builder);
                    builder.delete(0, builder.length());
                    builder.append("Total Paid(dr)  ").append(_temp2);
                    holdersum.amountdebit.setText(builder);
                    builder.delete(0, builder.length());
                    // The balance sign picks the message and colour: "-250" shows "collect: 250"
                    // in red, "0", "0.0" or "0.00" shows the neutral message in black, and any
                    // other value, such as "120", shows "pay: 120" in blue.
                    _temp1 = cursor.getString(column_index_balance);

                    if (_temp1.startsWith("-")) {
                        builder.append("Payment you needs to collect: ").append(_temp1.substring(1));
                        holdersum.totaldues.setText(builder);
                        holdersum.totaldues.setTextColor(Color.RED);
                    } else {
                        if (_temp1.equals("0") || _temp1.equals("0.00") || _temp1.equals("0.0")) {
                            builder.append("Payment you need to pay/collect: ").append(_temp1);
                            holdersum.totaldues.setText(builder);
                            holdersum.totaldues.setTextColor(Color.BLACK);
                        } else {
                            builder.append("Payment you need to pay: ").append(_temp1);
                            holdersum.totaldues.setText(builder);
                            holdersum.totaldues.setTextColor(Color.BLUE);
                        }
                    }

                }
                // Column labels are set even when the summary cursor had no row.
                holdersum.text1_debit.setText("Paid(dr)");
                holdersum.text1_credit.setText("Received(cr)");
                // Ledger columns for a borrower; the same array goes to the adapter and, through
                // strings, to the export.
                strings_temp2 = new String[]{"_id", "mixamt_B", "mixdate_B", "payment_flag"};
                ledger_cursor = dbHelper.B_get_ledger_details(strings_temp2, key);
                cursors.add(ledger_cursor);
                strings.add(strings_temp2);

            } else if (key.endsWith("Lender")) {
                // Lender summary columns, with index 6, "dr", as the balance. Unlike the borrower
                // query, L_get_all gets no column list, so the index lookups below depend on its
                // cursor carrying these names.
                strings_temp = new String[]{"name", "mobile_no", "other_details", "type", "tcr", "tdr", "dr", "_id"};
                Cursor cursor = dbHelper.L_get_all(key);
                cursors.add(cursor);
                strings.add(strings_temp);
                if (cursor != null && cursor.moveToFirst()) {
                    int column_index_name = cursor.getColumnIndex(strings_temp[0]);
                    int column_index_mobile = cursor.getColumnIndex(strings_temp[1]);
                    int column_index_details = cursor.getColumnIndex(strings_temp[2]);
                    cursor.getColumnIndex(strings_temp[3]);
                    int column_index_tcr = cursor.getColumnIndex(strings_temp[4]);
                    int column_index_tdr = cursor.getColumnIndex(strings_temp[5]);
                    int column_index_balance = cursor.getColumnIndex(strings_temp[6]);


                    builder.delete(0, builder.length());
                    builder.append("Name: ").append(cursor.getString(column_index_name).toUpperCase());
                    holdersum.borrowername.setText(builder);
                    builder.delete(0, builder.length());
                    builder.append("Mobile: ").append(cursor.getString(column_index_mobile));
                    holdersum.mobile_no.setText(builder);
                    builder.delete(0, builder.length());
                    builder.append("Other Details: ").append(cursor.getString(column_index_details));
                    holdersum.other_detials.setText(builder);
                    String _temp1 = cursor.getString(column_index_tcr);
                    String _temp2 = cursor.getString(column_index_tdr);
                    if (_temp1.contains("-")) _temp1 = _temp1.replace("-", "");
                    if (_temp2.contains("-")) _temp2 = _temp2.replace("-", "");
                    if (_temp1.startsWith(".")) _temp1 = "0" + _temp1;
                    if (_temp2.startsWith(".")) _temp2 = "0" + _temp2;

                    builder.delete(0, builder.length());
                    builder.append("Total Received(Cr)  ").append(_temp1);
                    holdersum.amount_credit.setText(builder);
                    builder.delete(0, builder.length());
                    // Same layout as the borrower header, but the debit total is labelled as a
                    // payment due rather than paid.
                    builder.append("Total Payment Due(dr)  ").append(_temp2);
                    holdersum.amountdebit.setText(builder);
                    builder.delete(0, builder.length());
                    _temp1 = cursor.getString(column_index_balance);

                    if (_temp1.startsWith("-")) {
                        builder.append("Payment you needs to collect: ").append(_temp1.substring(1));
                        holdersum.totaldues.setText(builder);
                        holdersum.totaldues.setTextColor(Color.RED);
                    } else {
                        if (_temp1.equals("0") || _temp1.equals("0.00") || _temp1.equals("0.0")) {
                            builder.append("Payment you need to pay/collect: ").append(_temp1);
                            holdersum.totaldues.setText(builder);
                            holdersum.totaldues.setTextColor(Color.BLACK);
                        } else {
                            builder.append("Payment you need to pay: ").append(_temp1);
                            holdersum.totaldues.setText(builder);
                            holdersum.totaldues.setTextColor(Color.BLUE);
                        }
                    }
                }
                // Lender labels for the ledger columns.
                holdersum.text1_debit.setText("Payment Due(dr)");
                holdersum.text1_credit.setText("Received(cr)");
                // Lender ledger columns use the _L suffixed amount and date names.
                strings_temp2 = new String[]{"_id", "mixamt_L", "mixdate_L", "payment_flag"};
                ledger_cursor = dbHelper.L_get_ledger_details(strings_temp2, key);
                cursors.add(ledger_cursor);
                strings.add(strings_temp2);
            }
        }
        // The list gets an adapter only when a ledger cursor was loaded; the adapter receives the
        // screen size and the ledger column names.
        if (ledger_cursor != null && strings_temp2 != null)
            holdersum.sumary_listview.setAdapter(new _acc_ledger_adapter(this, ledger_cursor, width, height, strings_temp2));
        holdersum.export_to = findViewById(R.id.export_to);
        holdersum.export_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping export opens the format chooser, or asks for storage permission first.
                _export_all();
            }
        });
        account_interface_convert = new _account_interface_convert() {
            @Override
            public void busy() {
                // Dismisses any earlier wait dialog first, so the field always refers to the only
                // one showing.
                try {
                    dialog.dismiss();
                } catch (Exception ignore) {
                }
                // Not cancelable, so the wait message stays until notbusy() or a later callback
                // dismisses it.
                dialog = new AlertDialog.Builder(_acc_ledger.this)
                        .setCancelable(false)
                        .setMessage("Please wait")
                        .show();
            }

            @Override
            public void notbusy() {
                try {
                    dialog.dismiss();
                } catch (Exception ignore) {
                }

            }

            @Override
            public void done_conversion(String msg, String msg_path, int format) {
                // Any message containing "ERROR" counts as a failure; otherwise msg_path is shown
                // as the output location.
                if (msg.contains("ERROR")) {
                    Toast.makeText(_acc_ledger.this, "Error in conversion", Toast.LENGTH_SHORT).show();
                } else {
                    View view;
                    final Dialog temp_dialog;
                    view = LayoutInflater.from(_acc_ledger.this).inflate(R.layout.alterdialog, null, false);
                    TextView close_answer = view.findViewById(R.id.scrolviewfortext);
                    Button close = view.findViewById(R.id.back);
                    Button open_file = view.findViewById(R.id.open_id);

                    // Only titleSize is checked here, and the buttons take subtitleSize.
                    if (titleSize > 0) {
                        try {
                            close_answer.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                            close.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                            open_file.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                        } catch (Exception ignore) {
                        }
                    }

                    // For format 2 the open button is hidden but still takes its space; any other
                    // format shows both buttons.
                    if (format == 2) {
                        open_file.setVisibility(View.INVISIBLE);
                    } else {
                        close.setVisibility(View.VISIBLE);
                        open_file.setVisibility(View.VISIBLE);
                    }
                    String temp = "File/s are successfully Generated at below path:\n\n" + msg_path + "\n\n*** If unable to find path, then click <show internal storage> option in file manager." +
                            "\n\nNote:  Multiple image/pdf Files for different Notes/Account can not be write to Storage. " +
                            "Whenever User generates the file above mentioned path will be replaced.\nIf user wants to save multiple files then generate and move file to other folder or safe location manually." +
                            "\n** Do not create new folder or move file in above path's parent folder.This folder will be auto-delete if application uninstalled.**" +
                            "\n ***This feature will save the unnecessary utilization of storage." +
                            "\n";
                    close_answer.setText(temp);
                    // Not cancelable, so only the close or open button dismisses it.
                    temp_dialog = new Dialog(_acc_ledger.this);
                    temp_dialog.setTitle("Result");
                    temp_dialog.setCancelable(false);
                    temp_dialog.setContentView(view);
                    temp_dialog.show();
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                temp_dialog.dismiss();
                            } catch (Exception ignore) {
                            }
                        }
                    });
                    open_file.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                temp_dialog.dismiss();
                            } catch (Exception ignore) {
                            }
                            try {
                                // msg_path is treated as the path of the file to open.
                                File file = new File(msg_path);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Uri uri = FileProvider.getUriForFile(_acc_ledger.this,
                                            "com.lorvano.notesfin.provider",
                                            file);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(uri);
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(intent);
                                } else {
                                    // Before N, a plain file URI typed as PDF is sent through a
                                    // chooser; the new-task flag starts the viewer in its own
                                    // task.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                                    Intent i = Intent.createChooser(intent, "Open File");
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                }
                            } catch (Exception ignore) {
                            }
                        }
                    });
                }
            }

            // Required by the interface; nothing runs when the writer completes.
            @Override
            public void task_completed() {
                //Do not perform any operation
            }
        };
    }

    /**
     * From Android M on, a missing read or write permission starts the request and returns; the
     * user must tap export again after granting it.
     */
    private void _export_all() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((!hasReadPermissions()) || (!hasWritePermissions())) {
                getread_write_permission();
                return;
            }
        }
        Button btn_convert1;
        Button btn_convert2;
        Button btn_text_convert;

        View view;
        view = LayoutInflater.from(_acc_ledger.this).inflate(R.layout.optionsforconvert, null, false);
        btn_convert1 = view.findViewById(R.id.topngimage);
        btn_convert2 = view.findViewById(R.id.pdfconversion);
        btn_text_convert = view.findViewById(R.id.textconvert);
        // The text conversion option is never offered on this screen.
        btn_text_convert.setVisibility(View.GONE);
        // PdfDocument exists only from KitKat, so older devices see only the image option.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            btn_convert2.setVisibility(View.GONE);
        } else {
            btn_convert2.setVisibility(View.VISIBLE);
            btn_convert1.setVisibility(View.VISIBLE);
        }
        // The chooser dialog is created before its listeners so each button can dismiss it.
        final Dialog ds = new Dialog(_acc_ledger.this);
        btn_convert2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ds.dismiss();
                } catch (Exception ignore) {
                }
                // Permission is checked again on click, since it can be revoked while the chooser
                // is open.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    create_pdf("convert_pdf_clicked");
                } else {
                    if (hasReadPermissions() && hasWritePermissions()) {
                        create_pdf("convert_pdf_clicked");
                    } else {
                        Toast.makeText(_acc_ledger.this, "No write permission.Fail to convert", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        btn_convert1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ds.dismiss();
                } catch (Exception ignore) {
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    create_pdf("convert_image_clicked");
                } else {
                    if (hasReadPermissions() && hasWritePermissions()) {
                        create_pdf("convert_image_clicked");
                    } else {
                        Toast.makeText(_acc_ledger.this, "No write permission.Fail to convert", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // requestWindowFeature must run before setContentView, or Android throws.
        ds.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ds.setCancelable(true);
        ds.setContentView(view);
        ds.show();
    }

    /**
     * Shows the message as a short toast.
     */
    private void exceptions_cat(String msg) {
        Toast.makeText(_acc_ledger.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * msg selects the output: "convert_pdf_clicked" writes a PDF, any other value writes images.
     * It clears the target folder, makes sure the folder exists and starts pdf_img_writer on all
     * stored cursors.
     */
    private void create_pdf(String msg) {

        try {
            File temp;
            File old_files[];
            String state = Environment.getExternalStorageState();
            // Files are written only when external storage is mounted; otherwise the user sees an
            // export error.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // A null result from getExternalFilesDir throws here and is caught by the outer
                // handler.
                String file_path = this.getExternalFilesDir(null).getAbsolutePath();
                // Below KitKat the image folder is always used, whatever msg says.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    file_path += File.separator + "NotesFin_account" + File.separator + "NotesFin_images";

                } else {
                    // PDFs go to the account folder and images to a subfolder inside it.
                    if (msg.equals("convert_pdf_clicked")) {
                        file_path += File.separator + "NotesFin_account";
                    } else {
                        file_path += File.separator + "NotesFin_account" + File.separator + "NotesFin_images";
                    }
                }
                temp = new File(file_path);
                // Clear previously generated files from the output folder
                if (temp.exists() && temp.isDirectory()) {
                    // Each export replaces the previous one. File.delete fails on a non-empty
                    // directory, so a PDF run clears the files in the account folder but leaves an
                    // image subfolder that still holds files.
                    old_files = temp.listFiles();
                    if (old_files != null) {
                        for (int i_m = 0; i_m < old_files.length; i_m++) {
                            // The delete result is ignored; a file that cannot be removed stays in
                            // place.
                            new File(temp, old_files[i_m].getName()).delete();
                        }
                    }
                }
                if (!temp.exists()) {
                    // mkdirs creates the whole chain; failure ends the export with a toast.
                    if (!temp.mkdirs()) {
                        exceptions_cat("Unable to create folder_ERR");
                        return;
                    }
                }
                if (file_path.equals("")) {
                    exceptions_cat("Unable to found storage path.Failed to convert");
                    return;
                }
                // Density scales the blue paint so its text keeps a similar physical size on every
                // screen.
                float density = getResources().getDisplayMetrics().density;
                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                textPaint.setColor(Color.BLACK);
                // The black text paint uses 45 raw pixels with no density scaling.
                textPaint.setTextSize(45);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLUE);
                // Example: density 2.0 gives 20 px and density 3.0 gives 30 px.
                int minpdf_fsize = (int) (10 * density);
                paint.setTextSize(minpdf_fsize);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                // Current screen size in pixels, passed to the writer.
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;

                if (cursors == null) {
                    exceptions_cat("error");
                    return;
                }
                // Below KitKat there is no PdfDocument, so the writer gets null and 0 and produces
                // images.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    pdf_img_writer bin = new pdf_img_writer();
                    bin.setid(4);
                    bin.setparemetter_(null, textPaint, file_path, temp, account_interface_convert, paint, width, height, density, cursors, 0, strings);
                    bin.execute();
                } else {
                    if (msg.equals("convert_pdf_clicked")) {
                        // The PDF branch passes a new PdfDocument and 5; an exception here is
                        // swallowed without any toast, unlike the outer handler.
                        try {
                            PdfDocument pdfDocument = new PdfDocument();
                            pdf_img_writer bin = new pdf_img_writer();
                            bin.setid(4);
                            bin.setparemetter_(pdfDocument, textPaint, file_path, temp, account_interface_convert, paint, width, height, density, cursors, 5, strings);
                            bin.execute();
                        } catch (Exception ignore) {
                        }
                    } else {
                        // Image export on KitKat and later uses the same arguments as the
                        // pre-KitKat path.
                        pdf_img_writer bin = new pdf_img_writer();
                        bin.setid(4);
                        bin.setparemetter_(null, textPaint, file_path, temp, account_interface_convert, paint, width, height, density, cursors, 0, strings);
                        bin.execute();
                    }
                }
            } else exceptions_cat("Error in export");
        } catch (Exception ignore) {
            // Any other failure, including a null storage directory, ends in a single generic
            // toast.
            exceptions_cat("Error in export");
        }
    }

    /**
     * Requests both storage permissions together with request code 1, the code
     * onRequestPermissionsResult checks.
     */
    private void getread_write_permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((hasReadPermissions()) && (hasWritePermissions())) {
                return;
            }
            ActivityCompat.requestPermissions(_acc_ledger.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }

    /**
     * Returns false below M, but every caller in this class calls it only on M or later.
     */
    private boolean hasReadPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        } else return false;

    }

    /**
     * Same check as hasReadPermissions, for write access.
     */
    private boolean hasWritePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        } else return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Only the first result is checked, which is the read permission in request order; the
        // export path checks both again on the next tap.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Completed")
                    .setMessage("Permission is granted. Now click again for convert")
                    .setCancelable(true)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // This dialog is the listener's parameter, which shadows the field, so
                            // only this alert is dismissed and not the wait dialog.
                            dialog.dismiss();
                        }
                    })

                    .show();
        } else {
            // Shown for a denial, an empty result from a cancelled request, or any other request
            // code.
            Toast.makeText(this, "Application write perimision is not granted.re-install or allow.", Toast.LENGTH_SHORT).show();
        }
    }
}
