/*
 * Shows one stored note in a lined editor and lets the user lock or unlock editing, cycle the text
 * size, save, and export the text as a PDF, plain-text file or image through pdf_img_writer.
 * Loading runs in the nested worker task, which reports to a note_worker_callback that fills in
 * the title, text and cursor. Saving runs synchronously in updated_data on every pause, on back
 * and before each export. skipSaveOnPause is set before the load starts and cleared when it ends,
 * so a pause during loading cannot write an empty editor over the stored note. Export runs in this
 * order: lock check, permission check, option dialog, create_pdf, then a pdf_img_writer that is
 * handed convert_interface, whose done_conversion shows the result. The single dialog field is
 * shared by the load, busy and back-press paths, and both places that show it dismiss the previous
 * one first.
 */
package com.lorvano.notesfin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class _notes_editnotes extends Activity{

    /**
     * Lock state of the editor: 1 means locked and read-only, which matches how onCreate sets up
     * the editor; 0 means unlocked for typing. Export is refused while this is 0.
     */
    private int key_int = 1;
    /**
     * Note key read from the "key_N" preference and trimmed before every database read or write.
     * It holds "na" when the preference is missing, and in that case onCreate leaves the screen at
     * once.
     */
    private String key;
    private ImageButton lock_unlock,textsize,convert_to_pdf,undo,redo;
    /**
     * Editor view. The export code reads its layout, line count, measured width and height, so the
     * editor's on-screen size and text size shape the exported lines and pages.
     */
    private linedtext  main_edittext;
    private _DB_helper db_helper;
    /**
     * Result callback handed to each pdf_img_writer. It is assigned at the end of onCreate, so an
     * export can only start after onCreate has run to the end.
     */
    private _convert_interface convert_interface;
    /**
     * Shared modal for the "Please wait" and busy messages, also dismissed after a back-press
     * save. It is replaced rather than reused, and each path that shows one dismisses the old one
     * first; a failed dismiss of a missing dialog is ignored.
     */
    private AlertDialog dialog;
    /**
     * Title and subtitle sizes in pixels, filled by settext_size(). A value of 0 means no size
     * setting was found, and the layout's own sizes are kept everywhere they would be applied.
     */
    private float titleSize = 0,subtitleSize = 0;
    /**
     * Closes the soft keyboard using the lock button's window token, which belongs to the same
     * window as the editor. Any exception is swallowed and leaves the keyboard as it was.
     */
    private void hide_keypad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (null != imm) {
            try {
                imm.hideSoftInputFromWindow(lock_unlock.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception z) {

            }
        }
    }
    /**
     * Applies a stored text-size key to the editor and puts the matching icon on the size button.
     * The keys run s, s_plus, m, m_plus, l, l_plus, xl, xl_plus. Any other value changes nothing
     * and leaves the layout's size and icon. Dimension resources are already in pixels, hence
     * COMPLEX_UNIT_PX.
     */
    private void settext_size(String text_size)
    {
        switch (text_size) {
            case "s":
                main_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.editbox_text_s));
                textsize.setImageResource(R.drawable.small_icon);
                break;
            case "s_plus":
                main_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.editbox_text_s_plus));
                textsize.setImageResource(R.drawable.small_p_icon);
                break;
            case "m":
                main_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.editbox_text_m));
                textsize.setImageResource(R.drawable.medium_icon);
                break;
            case "m_plus":
                main_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.editbox_text_m_plus));
                textsize.setImageResource(R.drawable.medium_p_icon);
                break;
            case "l":
                main_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.editbox_text_l));
                textsize.setImageResource(R.drawable.large_icon);
                break;
            case "l_plus":
                main_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.editbox_text_l_plus));
                textsize.setImageResource(R.drawable.large_p_icon);
                break;
            case "xl":
                main_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.editbox_text_xl));
                textsize.setImageResource(R.drawable.extra_icon);
                break;
            case "xl_plus":
                main_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.editbox_text_xl_plus));
                textsize.setImageResource(R.drawable.extra_p_icon);
                break;
        }
    }
    /**
     * Picks title and subtitle sizes from the "whatisnow" setting. If the setting is missing, is
     * "na", or cannot be read, titleSize and subtitleSize stay 0. Callers only apply the sizes when
     * titleSize is above 0.
     */
    private void settext_size() throws Exception{
        String whatis = "na";
        try {
            whatis = _all_.getInstance().get_setting_re().getString("whatisnow","na");
        } catch (Exception z) {

        }
        if (!whatis.equals("na"))
        {
            switch (whatis) {
                case "micro":
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_vs);
                    subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_vs);
                    break;
                case "small":
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_300);
                    subtitleSize =  getResources().getDimension(R.dimen.font_subtiltle_300);
                    break;
                case "smallplus":
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_480);
                    subtitleSize = getResources().getDimension(R.dimen.font_subtiltle_480);
                    break;
                case "medium":
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_600);
                    subtitleSize =getResources().getDimension(R.dimen.font_subtiltle_600);
                    break;
                case "mediumplus":
                    titleSize = getResources().getDimension(R.dimen.fonttiltle_720);
                    subtitleSize =getResources().getDimension(R.dimen.font_subtiltle_720);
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
    /**
     * Turns off the automatic save in onPause. It is true while the note is loading, so an empty
     * editor is not saved over the stored note. It is also true during a back-press save and after
     * an early exit for a missing key or name.
     */
    private  boolean skipSaveOnPause = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._notes_editnotes);
        RelativeLayout layout1 = findViewById(R.id.boxinedit);
        lock_unlock = findViewById(R.id.button);
        convert_to_pdf = findViewById(R.id.convert_to_pdf);
        textsize = findViewById(R.id.textsize);
        TextView tiltle_detail = findViewById(R.id.note_name);
        // The title size is applied only when a "whatisnow" setting produced a size; otherwise the
        // layout's size stays.
        try{settext_size();}catch (Exception z){}
        if (titleSize > 0 ){ try {
            tiltle_detail.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
        }catch (Exception z){}}

        // The editor starts locked to match key_int = 1: it is not focusable by touch, shows no
        // cursor and is not clickable.
        main_edittext = (linedtext) findViewById(R.id.edittext);
        main_edittext.setFocusableInTouchMode(false);
        main_edittext.setCursorVisible(false);
        main_edittext.setClickable(false);
        main_edittext.clearFocus();

        // The notes preferences hold the text size, the current note key and the note name. The
        // stored size is applied before the note loads, with "s" as the default.
        final SharedPreferences sharedPreferences = _all_.getInstance().get_pre_notes();
        settext_size( sharedPreferences.getString("text_size","s"));
        // Each tap moves the stored size one step through s, s_plus, m, m_plus, l, l_plus, xl,
        // xl_plus and back to s, saves the new key and updates the icon. If the stored value is
        // not one of these keys, the tap does nothing. Example: a stored "m" sets the m_plus
        // dimension, stores "m_plus" and shows medium_p_icon.
        textsize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (sharedPreferences.getString("text_size","s"))
                {
                    case "s":
                         try {
                            // The Handler is created inside the click on the main thread, so the
                            // size change the extra thread posts runs back on the main thread,
                            // where views may be touched. The posted change runs only after this
                            // click handler returns, so the preference and icon update below
                            // happen first.
                            final Handler handler = new Handler();
                            Thread t = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        main_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.editbox_text_s_plus));
                                    }
                                });
                            }
                        };
                            try {

                                t.interrupt();
                            } catch (Exception x) {

                            }
                            t.start();
                    } catch (
                    Exception z) {
                    }
                    // apply() writes to disk in the background but updates the in-memory
                    // preferences at once, so the next tap already reads the new key.
                    sharedPreferences.edit().putString("text_size", "s_plus").apply();
                    textsize.setImageResource(R.drawable.small_p_icon);
                    break;
                    case "s_plus":
                        try {
                            final Handler handler = new Handler();
                            Thread t = new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            main_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.editbox_text_m));
                                        }
                                    });
                                }
                            };
                            try {

                                t.interrupt();
                            } catch (Exception x) {

                            }
                            t.start();
                        } catch (
                                Exception z) {
                        }
                        sharedPreferences.edit().putString("text_size", "m").apply();
                        textsize.setImageResource(R.drawable.medium_icon);
                        break;
                    case "m":
                        try {
                            final Handler handler = new Handler();
                            Thread t = new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            main_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.editbox_text_m_plus));
                                        }
                                    });
                                }
                            };
                            try {

                                t.interrupt();
                            } catch (Exception x) {

                            }
                            t.start();
                        } catch (
                                Exception z) {
                        }
                        sharedPreferences.edit().putString("text_size", "m_plus").apply();
                        textsize.setImageResource(R.drawable.medium_p_icon);
                        break;
                    case "m_plus":
                        try {
                            final Handler handler = new Handler();
                            Thread t = new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            main_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.editbox_text_l));
                                        }
                                    });
                                }
                            };
                            try {

                                t.interrupt();
                            } catch (Exception x) {

                            }
                            t.start();
                        } catch (
                                Exception z) {
                        }
                        sharedPreferences.edit().putString("text_size", "l").apply();
                        textsize.setImageResource(R.drawable.large_icon);
                        break;
                    case "l":
                        try {
                            final Handler handler = new Handler();
                            Thread t = new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            main_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.editbox_text_l_plus));
                                        }
                                    });
                                }
                            };
                            try {

                                t.interrupt();
                            } catch (Exception x) {

                            }
                            t.start();
                        } catch (
                                Exception z) {
                        }
                        sharedPreferences.edit().putString("text_size", "l_plus").apply();
                        textsize.setImageResource(R.drawable.large_p_icon);
                        break;
                    case "l_plus":
                        try {
                            final Handler handler = new Handler();
                            Thread t = new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            main_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.editbox_text_xl));
                                        }
                                    });
                                }
                            };
                            try {

                                t.interrupt();
                            } catch (Exception x) {

                            }
                            t.start();
                        } catch (
                                Exception z) {
                        }
                        sharedPreferences.edit().putString("text_size", "xl").apply();
                        textsize.setImageResource(R.drawable.extra_icon);
                        break;
                    case "xl":
                        try {
                            final Handler handler = new Handler();
                            Thread t = new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            main_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.editbox_text_xl_plus));
                                        }
                                    });
                                }
                            };
                            try {

                                t.interrupt();
                            } catch (Exception x) {

                            }
                            t.start();
                        } catch (
                                Exception z) {
                        }
                        sharedPreferences.edit().putString("text_size", "xl_plus").apply();
                        textsize.setImageResource(R.drawable.extra_p_icon);
                        break;
                    case "xl_plus":
                        try {
                            final Handler handler = new Handler();
                            Thread t = new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The cycle wraps from the largest size back to the
                                            // smallest.
                                            main_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.editbox_text_s));
                                        }
                                    });
                                }
                            };
                            try {

                                t.interrupt();
                            } catch (Exception x) {

                            }
                            t.start();
                        } catch (
                                Exception z) {
                        }
                        sharedPreferences.edit().putString("text_size", "s").apply();
                        textsize.setImageResource(R.drawable.small_icon);
                        break;
                }
            }
        });
        // Toggles key_int and the editor's behaviour together. Locking clears focus and hides the
        // keyboard. Unlocking makes the editor focusable, clickable and focused but does not open
        // the keyboard itself.
        lock_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (key_int == 0) {
                    key_int = 1;
                    main_edittext.setFocusableInTouchMode(false);
                    main_edittext.setCursorVisible(false);
                    main_edittext.setClickable(false);
                    main_edittext.clearFocus();
                    hide_keypad();
                    lock_unlock.setImageResource(R.drawable.locked_icom);
                } else {
                    key_int = 0;
                    main_edittext.setFocusableInTouchMode(true);
                    main_edittext.setCursorVisible(true);
                    main_edittext.setClickable(true);
                    main_edittext.requestFocus();
                    lock_unlock.setImageResource(R.drawable.unlocked_icom);
                }
            }
        });
        // Callback for the worker load. start_activity shows a wait dialog that cannot be
        // cancelled. end_activity fills in the title, text and cursor and turns pause saving back
        // on. exiting stays empty because onCreate only starts a load.
        note_worker_callback note_callback = new note_worker_callback() {
            @Override
            public void start_activity() {
                try {
                    dialog.dismiss();
                }catch (Exception x){}
                dialog = new android.app.AlertDialog.Builder(_notes_editnotes.this).setCancelable(false).setMessage("Please wait").show();
            }

            @Override
            public void end_activity(String[] content, String tiltle) {
                tiltle_detail.setText(tiltle);
                // A content[0] of "na" means there is no stored text, so the editor keeps what it
                // has. content[1] is the stored cursor offset as text. Any exception from parsing
                // it or setting the selection is ignored, which leaves the cursor where it was.
                if ( ! content[0].equals("na")) {  main_edittext.setText(content[0]); }
                try {
                    int cursor_posi = Integer.parseInt(content[1]);
                    main_edittext.setSelection(cursor_posi);
                } catch (Exception z) {
                }
                try {
                    dialog.dismiss();
                }catch (Exception x){}
                // Pause saving is turned on only now, because only now does the editor hold the
                // stored text.
                skipSaveOnPause = false;
            }

            @Override
            public void exiting(Boolean errr_or_not, int id) {

            }
        };
        // Set before the load starts so that a pause while the worker runs does not save an empty
        // editor.
        skipSaveOnPause=true;
        db_helper = _all_.getInstance().get_db();
        key = sharedPreferences.getString("key_N","na");
        String name = sharedPreferences.getString("Note_name","na");
        // A missing key or name shows an error and leaves at once. skipSaveOnPause is still true,
        // so the pause caused by leaving writes nothing. Otherwise worker id 0 loads the note; the
        // load path ignores the id_x of 2 and the cursor of 0.
        if ( key.equals("na") || name.equals("na")){ Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show(); backto_folder();}else {
            new worker(db_helper,note_callback,key,name,0,null,2,0).execute();
        }
        // Export needs the editor locked and, on Android 6.0 or later, both storage permissions.
        // Without the permissions the tap only asks for them, and the user must tap again after
        // granting.
        convert_to_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (key_int == 0){
                    Toast.makeText(_notes_editnotes.this, "Please Lock the Text and try again.", Toast.LENGTH_SHORT).show();
                }else {

                    // hasReadPermissions and hasWritePermissions return false below API 23, so the
                    // SDK test must come first; without it, older devices would only ever reach
                    // the permission request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ( ( ! hasReadPermissions() )  || ( ! hasWritePermissions() ) ) ){
                        getread_write_permission();
                    }else {
                        final View view1 = LayoutInflater.from(_notes_editnotes.this).inflate(R.layout.optionsforconvert, null, false);
                        final Button convert_png_buttion = (Button) view1.findViewById(R.id.topngimage);
                        final Button convert_pdf_buttion = (Button) view1.findViewById(R.id.pdfconversion);
                        final Button convert_text_buttion = (Button) view1.findViewById(R.id.textconvert);

                        // PdfDocument exists only from API 19, so the PDF option is hidden below
                        // KitKat.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                        {
                            convert_pdf_buttion.setVisibility(View.GONE);
                        }else {
                            convert_pdf_buttion.setVisibility(View.VISIBLE);convert_png_buttion.setVisibility(View.VISIBLE);
                        }

                        final Dialog d1 = new Dialog(_notes_editnotes.this);

                        // Each option closes the chooser, disables the export button so a second
                        // export cannot start, and passes create_pdf a tag that selects the output
                        // kind. The button is turned back on by done_conversion or by
                        // exceptions_cat. The permission check is repeated at the click.
                        convert_text_buttion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    d1.dismiss();
                                } catch (Exception x) {
                                }

                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    convert_to_pdf.setEnabled(false);
                                    create_pdf("convert_text_clicked");
                                } else {
                                    if (hasReadPermissions() && hasWritePermissions()) {
                                        convert_to_pdf.setEnabled(false);
                                        create_pdf("convert_text_clicked");
                                    } else {
                                        Toast.makeText(_notes_editnotes.this, "No write permission.Fail to convert", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });

                        convert_pdf_buttion.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick (View v){
                                try {
                                    d1.dismiss();
                                } catch (Exception x) {
                                }
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    convert_to_pdf.setEnabled(false);
                                    create_pdf("convert_pdf_clicked");
                                } else {
                                    if (hasReadPermissions() && hasWritePermissions()) {
                                        convert_to_pdf.setEnabled(false);
                                        create_pdf("convert_pdf_clicked");
                                    } else {
                                        Toast.makeText(_notes_editnotes.this, "No write permission.Fail to convert", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });

                        convert_png_buttion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    d1.dismiss();
                                } catch (Exception x) {
                                }
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    convert_to_pdf.setEnabled(false);
                                    create_pdf("convert_image_clicked");
                                } else {
                                    if (hasReadPermissions() && hasWritePermissions()) {
                                        convert_to_pdf.setEnabled(false);
                                        create_pdf("convert_image_clicked");
                                    } else {
                                        Toast.makeText(_notes_editnotes.this, "No write permission.Fail to convert", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        // A window feature must be requested before setContentView, or the
                        // framework throws.
                        d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d1.setCancelable(true);
                        d1.setContentView(view1);
                        d1.show();
                    }
                }
            }
        });
        // Handles the result of every export. A message containing "ERROR_PARSING" counts as a
        // failure; anything else counts as success, and name is shown as the output path.
        // png_or_pdf decides how the open button opens the file: 1 opens it as a PDF and 150 as
        // plain text.
        convert_interface = new _convert_interface() {
            @Override
            public void done_conversion(String s, String name,int png_or_pdf) {


                String x = "";
                if (s.contains("ERROR_PARSING")) {
                    x = "unrecognize_error_background";
                } else {
                    x = "correct";
                }

                final View view1 = LayoutInflater.from(_notes_editnotes.this).inflate(R.layout.alterdialog, null, false);
                final TextView msg_re = (TextView) view1.findViewById(R.id.scrolviewfortext);
                final Button back = (Button) view1.findViewById(R.id.back);
                final Button open = (Button) view1.findViewById(R.id.open_id);
                if (titleSize > 0) {
                    try {
                        msg_re.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                        back.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                        open.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                    } catch (Exception z) {
                    }
                }
                // Open is shown only on success and never for code 2, the code create_pdf uses for
                // images, so image output offers only the back button.
                if (x.contains("correct") && png_or_pdf != 2) {
                    back.setVisibility(View.VISIBLE);
                    open.setVisibility(View.VISIBLE);
                } else {
                    open.setVisibility(View.GONE);
                }
                StringBuilder st_build = new StringBuilder();
                if (x.contains("correct")) {
                    st_build.append("File/s are successfully Generated at below path:"); st_build.append("\n");st_build.append("\n");
                    st_build.append(name); st_build.append("\n");st_build.append("\n");
                    st_build.append("*** If unable to find path, then click <show internal storage> option in file manager.");st_build.append("\n");
                    st_build.append("\n");st_build.append("Note:  Multiple image/pdf/text Files for different Notes can not be write to Storage. Whenever User generates the file above mentioned path will be replaced.");st_build.append("\n");
                    st_build.append("If user wants to save multiple files then generate and move file to other folder or safe location manually.");st_build.append("\n");
                    st_build.append("** Do not create new folder or move file in above path's parent folder.This folder will be auto-delete if application uninstalled.**");st_build.append("\n");
                    st_build.append(" ***This feature will save the unnecessary utilization of storage.");st_build.append("\n");
                } else if (x.contains("unrecognize_error_background")) {
                    st_build.append("Fatal Error in conversion. Please restart App and try again.");
                    st_build.append("\n");
                }
                msg_re.setText(st_build.toString());
                // The result dialog cannot be cancelled; only its back button closes it. The
                // export button is turned back on here, ending the block set when the option was
                // picked.
                final Dialog d1 = new Dialog(_notes_editnotes.this); d1.setTitle("Result");
                d1.setCancelable(false);
                d1.setContentView(view1);
                d1.show(); convert_to_pdf.setEnabled(true);

                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {d1.dismiss();}catch (Exception x){}
                    }
                });

                open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( png_or_pdf == 1) {

                            File file_name = new File(name);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                try {
                                    Uri attachmentUri = FileProvider.getUriForFile(_notes_editnotes.this,"com.lorvano.notesfin.provider",file_name);
                                    Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
                                    pdfOpenintent.setData(attachmentUri);
                                    // setFlags replaces any earlier flags with the read grant,
                                    // which the viewer needs to open the content URI.
                                    pdfOpenintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(pdfOpenintent);
                                } catch (Exception x){
                                    Toast.makeText(_notes_editnotes.this, "Sorry. PDF viewer not found", Toast.LENGTH_LONG).show();
                                }
                            }else {
                                try {
                                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                                    pdfIntent.setDataAndType(Uri.fromFile(file_name), "application/pdf");
                                    Intent chooser = Intent.createChooser(pdfIntent, "Open File");
                                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(chooser);
                                } catch (Exception x) {
                                    Toast.makeText(_notes_editnotes.this, "Sorry. PDF viewer not found", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else if (png_or_pdf == 150){
                            File file_name = new File(name);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                try {
                                    Uri attachmentUri = FileProvider.getUriForFile(_notes_editnotes.this,"com.lorvano.notesfin.provider",file_name);
                                    Intent openintent = new Intent(Intent.ACTION_VIEW);
                                    openintent.setData(attachmentUri);
                                    openintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(openintent);}
                                catch (Exception x) {
                                    Toast.makeText(_notes_editnotes.this, "Sorry. Text viewer not found", Toast.LENGTH_LONG).show();
                            }
                            } else {
                                try {
                                    Intent openintent = new Intent(Intent.ACTION_VIEW);
                                    try {
                                        openintent.setDataAndType(Uri.fromFile(file_name), "text/plain");
                                        openintent = Intent.createChooser(openintent, "Open File");
                                        openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(openintent);
                                    } catch (Exception x2) {
                                        openintent.setType("text/*");
                                        startActivity(openintent);
                                    }
                                } catch (Exception x) {
                                    Toast.makeText(_notes_editnotes.this, "Sorry. Text viewer not found", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void busy() {
                try {dialog.dismiss();}catch (Exception x){}
                dialog =  new android.app.AlertDialog.Builder(_notes_editnotes.this).setCancelable(false).setMessage(R.string.try_with_new).show();
            }

            @Override
            public void not_busy() {
                try {dialog.dismiss();}catch (Exception x){}
            }
        };
    }
    /**
     * Error exit for create_pdf: turns the export button back on and shows the message.
     */
    private  void exceptions_cat(String a)
    {convert_to_pdf.setEnabled(true)  ;Toast.makeText(_notes_editnotes.this, a, Toast.LENGTH_SHORT).show(); }
    /**
     * Saves the note, checks storage, splits the editor text into its on-screen lines, counts the
     * pages and starts a pdf_img_writer with all of it. which_convert is convert_pdf_clicked,
     * convert_text_clicked or convert_image_clicked. Every early return and every caught exception
     * goes through exceptions_cat, so the export button comes back.
     */
    private void create_pdf(String which_convert) {

        // Saves first, so the stored note matches what is exported; this also shows a "Saved" or
        // error toast.
        updated_data(1);
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                int width = 0, linecount = 0, pagecount = 1, lines_in_a_page = 0;
                String entere_text = null;
                try {
                    entere_text = main_edittext.getText().toString();
                    // An empty editor stops the export with a message, before any folder is
                    // touched.
                    if (entere_text.length() > 0) {} else {exceptions_cat("No Text to export");return;}
                } catch (Exception x) {exceptions_cat("Get Text errror");return;}

                // Width and line count come from the editor as laid out on screen, so the exported
                // lines break where the screen wraps at the current text size and view width.
                width = main_edittext.getMeasuredWidth();
                linecount = main_edittext.getLineCount();
                // Lines visible at once, used as lines per page. Example: a measured height of
                // 1200 px with a line height of 60 px gives 20 lines per page. Integer division
                // drops any part line.
                lines_in_a_page = main_edittext.getMeasuredHeight() / main_edittext.getLineHeight();


                // Converts the pixel text size to sp and back with the same scaled density, so
                // textSize equals the editor's size cut down to whole pixels. Example: 42.5 px at
                // a density of 2.625 gives about 16.19 sp, which becomes 42 px.
                float textsppx = getResources().getDisplayMetrics().scaledDensity;
                float spValue = (main_edittext.getTextSize() / textsppx);
                TextPaint linepaint_text = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                linepaint_text.setColor(Color.BLACK);
                int textSize = (int) (spValue * textsppx);
                linepaint_text.setTextSize(textSize);

                Paint line_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                line_paint.setColor(Color.BLACK);
                line_paint.setTextSize(textSize);

                String  outputPath = "";
                File folder = null;

                // Output goes under the app's own external files directory: PDFs go straight into
                // NotesFin_Notes, text files into its NotesFin_text subfolder, and images into
                // NotesFin_images. Below KitKat there is no PDF option, so anything that is not
                // text goes to the image folder.
                try {
                    // getExternalFilesDir returns null when shared storage is not available; the
                    // resulting NullPointerException is caught below and reported.
                    String basePath = getExternalFilesDir(null).getAbsolutePath();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){

                        if ( which_convert.equals("convert_text_clicked")) {
                            outputPath = basePath+ File.separator+"NotesFin_Notes"+File.separator+"NotesFin_text";
                        }else {
                            outputPath = basePath+File.separator+"NotesFin_Notes"+File.separator+"NotesFin_images";
                        }

                    }else {
                        if ( which_convert.equals("convert_pdf_clicked")) {
                        outputPath = basePath+File.separator+"NotesFin_Notes";
                        }else if (which_convert.equals("convert_text_clicked")){
                            outputPath = basePath+File.separator+"NotesFin_Notes"+File.separator+"NotesFin_text";
                        }else {
                            outputPath = basePath+File.separator+"NotesFin_Notes"+File.separator+"NotesFin_images";
                        }
                    }
                    folder = new File(outputPath);
                    // Files already in the target folder are deleted, so each export replaces the
                    // one before. File.delete does not remove a non-empty directory, so in a PDF
                    // export the text and image subfolders survive when they hold files.
                    if (folder.exists() && folder.isDirectory()) {
                        String[] children = folder.list();
                        if (children != null) {
                            for (String child : children) {
                                File childFile = new File(folder, child);
                                childFile.delete();
                            }
                        }
                    }
                    // Creates the whole folder path when it is missing; if creation fails the
                    // export stops with a message.
                    if (!folder.exists()) {
                        boolean created = folder.mkdirs();
                        if (!created) { exceptions_cat("Unable to create folder_ERR"); return; }
                    }
                } catch (NullPointerException ex) {
                    exceptions_cat("Unable to found storage path.Failed to convert");return;
                }
                if (outputPath.equals("") ){exceptions_cat("Unable to found storage path.Failed to convert");return;}
                // Builds one string for each layout line. getLineEnd gives the offset just past
                // the line, including its newline, which is removed here. Trailing whitespace is
                // trimmed only when the line ends with a space. Example: "ab cd \nef" laid out as
                // two lines gives "ab cd" and then "ef".
                ArrayList<String> lines_ = new ArrayList<>(); int line_index = 0;
                // each line starts where the previous one ended
                int linestart = 0;
                while (line_index < linecount) {
                    final int lineend = main_edittext.getLayout().getLineEnd(line_index);
                    String stripLine = entere_text.substring(linestart, lineend);
                    if ( stripLine.contains("\n")) {stripLine = stripLine.replaceAll("\n",""); }
                    if (stripLine.endsWith(" ")) {
                        int len = stripLine.length(); char[] val = stripLine.toCharArray();
                        // Drops every trailing character at or below the space code, such as tabs,
                        // the same way String.trim treats the end of a string.
                        while ((0 < len) && (val[len - 1] <= ' ')) {  len--;  }
                        stripLine = stripLine.substring(0, len);
                    }
                    lines_.add(stripLine);
                    line_index = line_index + 1;
                    linestart = lineend;
                }
                // Number of pages, rounded up. The loop bound grows with pagecount, so the loop
                // goes on adding pages while the lines exceed the capacity. Example: 25 lines at
                // 10 per page take 1 to 2 (25 > 10), then to 3 (25 > 20), and stop since 25 ≤ 30.
                // With no overflow, pagecount stays 1.
                if (linecount > lines_in_a_page) {for(int p = 0 ; p <= pagecount ; p++){ if ( linecount > lines_in_a_page * pagecount ) { pagecount = pagecount +1; }}}

                // The screen size in pixels is passed to the writer along with the editor width.
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int displayWidth = metrics.widthPixels;
                int displayheight = metrics.heightPixels;

                // setid selects the writer mode: 1 for PDF with a new PdfDocument, 150 for text
                // and 2 for image. Only the PDF mode gets a document. done_conversion's open
                // button uses the same numbers, 1 and 150.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (which_convert.equals("convert_pdf_clicked")) {
                        PdfDocument document = new PdfDocument();
                        pdf_img_writer pdf_img_writer1 = new pdf_img_writer(); pdf_img_writer1.setid(1);
                        pdf_img_writer1.setparemetter(document,linecount,lines_in_a_page,width,pagecount,linepaint_text,lines_,entere_text,outputPath,folder,convert_interface,line_paint,displayWidth,displayheight,textsppx);
                        pdf_img_writer1.execute();
                    } else if (which_convert.equals("convert_text_clicked")) {
                        pdf_img_writer pdf_img_writer1 = new pdf_img_writer(); pdf_img_writer1.setid(150);
                        pdf_img_writer1.setparemetter(null,linecount,lines_in_a_page,width,pagecount,linepaint_text,lines_,entere_text,outputPath,folder,convert_interface,line_paint,displayWidth,displayheight,textsppx);
                        pdf_img_writer1.execute();
                    } else {
                        pdf_img_writer pdf_img_writer1 = new pdf_img_writer(); pdf_img_writer1.setid(2);
                        pdf_img_writer1.setparemetter(null,linecount,lines_in_a_page,width,pagecount,linepaint_text,lines_,entere_text,outputPath,folder,convert_interface,line_paint,displayWidth,displayheight,textsppx);
                        pdf_img_writer1.execute();
                    }
                } else {

                    // Below KitKat only text and image export are possible.
                    if (which_convert.equals("convert_text_clicked")) {
                        pdf_img_writer pdf_img_writer1 = new pdf_img_writer(); pdf_img_writer1.setid(150);
                        pdf_img_writer1.setparemetter(null,linecount,lines_in_a_page,width,pagecount,linepaint_text,lines_,entere_text,outputPath,folder,convert_interface,line_paint,displayWidth,displayheight,textsppx);
                        pdf_img_writer1.execute();
                    } else {
                        pdf_img_writer pdf_img_writer1 = new pdf_img_writer(); pdf_img_writer1.setid(2); // PNG
                        pdf_img_writer1.setparemetter(null,linecount,lines_in_a_page,width,pagecount,linepaint_text,lines_,entere_text,outputPath,folder,convert_interface,line_paint,displayWidth,displayheight,textsppx);
                        pdf_img_writer1.execute();
                    }
                }
            } else {exceptions_cat("Unable to read storage. Failed to convert");}
        } catch (Exception x) { exceptions_cat("Fatal Error in Core. Failed to convert");}
    }
    /**
     * Saves the editor text and cursor start to the database on the calling thread, under the
     * trimmed note key. id_saveorData 0 is the back-press path: success dismisses the dialog and
     * returns to the notes home, and failure turns pause saving back on and asks the user to press
     * back again. Any other value only saves; onPause and create_pdf pass 1.
     */
    private void updated_data( int id_saveorData) {
        // Does nothing until onCreate has found the editor.
        if (main_edittext != null){
            try {

                String getContentf = null;

                getContentf = main_edittext.getText().toString();


                int cursor_posi = -1;

                // The selection start is stored as text next to the content, so the cursor
                // position is saved along with the note.
                cursor_posi = main_edittext.getSelectionStart();


                boolean result = false;

                result = db_helper.update_not_to_content("n", key.trim(), getContentf, String.valueOf(cursor_posi));


                if (result) {
                    Toast.makeText(_notes_editnotes.this, "Saved", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(_notes_editnotes.this, "Error in data save", Toast.LENGTH_SHORT).show();
                }

                if (id_saveorData == 0){
                    if (! result){
                        skipSaveOnPause = false;
                        try {dialog.dismiss();}catch (Exception x){}
                        Toast.makeText(_notes_editnotes.this, "Retry press back", Toast.LENGTH_SHORT).show();
                    }else {
                        try {dialog.dismiss();}catch (Exception x){}
                        backto_folder();
                    }
                }
            } catch (Exception x) {
                // A failed back-press save keeps the user here, so later pauses save again.
                if (id_saveorData == 0) skipSaveOnPause = false;
                Toast.makeText(_notes_editnotes.this, "Error in data updation", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Leaves for the notes home. It adds one to the "counter_ads" count in preferences, ignoring
     * failures, passes ads_flg "1", and sets FLAG_ACTIVITY_CLEAR_TOP so an existing home screen in
     * the task is brought forward with the screens above it closed. Then it finishes this screen.
     */
    private void backto_folder(){
        int i= 0;
        try{

            i = _all_.getInstance().get_pre_notes().getInt("counter_ads",0);
            i = i+1;
            _all_.getInstance().get_pre_notes().edit().putInt("counter_ads",i).apply();

        }catch (Exception x){}
        Intent in = new Intent(_notes_editnotes.this,_notes_home.class);
        in.putExtra("ads_flg","1");
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
    }
    @Override
    public void onBackPressed(){
        // Back does not call super, so the screen only leaves through backto_folder after a
        // successful save. A failed save keeps the user here with a retry toast and clears the
        // flag again. The flag is set first so that the pause caused by leaving does not save a
        // second time.
        skipSaveOnPause = true;
        updated_data(0);
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Saves on every pause unless a load, a back-press save or an early exit has set
     * skipSaveOnPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (! skipSaveOnPause) {
            updated_data(1);
        }
    }
    /**
     * Request code 1 is the code onRequestPermissionsResult checks.
     */
    private void getread_write_permission()
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if  ( (! hasReadPermissions() ) || ( ! hasWritePermissions() )) {
                ActivityCompat.requestPermissions(_notes_editnotes.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }
        }
    }
    /**
     * Always false below API 23, where storage permission is granted at install; callers test the
     * SDK level before relying on it.
     */
    private boolean hasReadPermissions() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
    private boolean hasWritePermissions() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(_notes_editnotes.this).setTitle("Completed").setMessage("Permission is granted. Now click again for convert").setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            Toast.makeText(_notes_editnotes.this, "Application write perimision is not granted.re-install or allow.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Runs a single load or save off the main thread and reports back through note_worker_callback on the main
     * thread.
     */
    static class worker extends AsyncTask<Void, Void, Boolean> {
        /**
         * id selects the job: 0 loads and 1 saves Content with cursor_pos. id_x is only passed on
         * to exiting after a save.
         */
        private _DB_helper db_helper;
        private note_worker_callback note_callback;
        private  String key, notes_name,Content;
        private int id,id_x,cursor_pos;
        private String[] content;
        worker(_DB_helper db_helper, note_worker_callback note_callback, String key, String notes_name,int id,String Content,int id_x,int cursor_pos) {
            this.db_helper = db_helper;
            this.note_callback = note_callback;
            this.key = key;
            this.notes_name = notes_name;
            this.id = id;
            this.Content = Content;
            this.id_x = id_x;
            this.cursor_pos=cursor_pos;
        }
        @Override
        protected Boolean doInBackground(Void... voids) {
            // Runs on a background thread. The loaded content is kept in a field for
            // onPostExecute, and ids other than 1 return false.
            if (id == 0) {
                content = db_helper.get_note_content("n", key.trim());
            }
            if (id == 1) {
                return db_helper.update_not_to_content("n", key.trim(), Content,String.valueOf(cursor_pos));
            }
            return false;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (id == 0) { note_callback.end_activity(content,notes_name); }
            if (id == 1) { note_callback.exiting(result,id_x);   }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (id != 1) { note_callback.start_activity(); }
        }
    }

}
