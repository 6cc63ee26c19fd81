/*
 * Shows the start screen with three buttons, each opening another screen and finishing this one,
 * and scales their text to a saved size setting. On creation it may place a banner ad, based on a
 * flag saved by an earlier run, and then starts a background fetch through _onlinedb. The fetch
 * callback fills in a developer message and an update notice, and saves two ad flags for later
 * checks. The onlinedb field holds the running fetch, so every navigation path and the back key
 * can interrupt it. Back press may show an ad and, after a short delay, an exit dialog whose
 * button kills the process.
 */
package com.lorvano.notesfin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class _all_home extends Activity {
    private long backclick= 0;
    /**
     * Latest exit dialog built by onBackPressed; the delayed runnable compares against it, and
     * while it is showing a back press returns at once.
     */
    private AlertDialog alertDialog= null;
    /**
     * Background fetch last started by call_oneline_db; it stays null until then, and each path
     * that leaves this screen interrupts it.
     */
    private _onlinedb onlinedb;
    private String getDensityName() {
        float density = getResources().getDisplayMetrics().densityDpi;

        switch((int)density) {
            case DisplayMetrics.DENSITY_LOW://120 // 120 ldpi
                return "LDPI";
            case DisplayMetrics.DENSITY_MEDIUM://160 // 160 mdpi
                return "MDPI";
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_HIGH://240 // 240 hdpi
                return "HDPI";
            case DisplayMetrics.DENSITY_280:
            case DisplayMetrics.DENSITY_XHIGH://320 // 320 xhdpi
                return "XHDPI";
            case DisplayMetrics.DENSITY_360:
            case DisplayMetrics.DENSITY_400:
            case DisplayMetrics.DENSITY_420:
            case DisplayMetrics.DENSITY_XXHIGH:
                return "XXHDPI";
            case  DisplayMetrics.DENSITY_XXXHIGH: // 640  xxxhdpi
            case DisplayMetrics.DENSITY_560:
                return "XXX-HDPI";
            default:
                return "nodpi";
        }
    }

    /**
     * Applies the saved text-size setting to the given views. The setting picks one pair of
     * dimension resources: the subtitle size for buttons and the title size for other text views.
     * With "na", a failed read or an unknown value, no case matches and the layout sizes stay.
     * Sizes are set in pixels because getDimension already returns pixels.
     */
    private  void settext_size(ArrayList<View> arrayList){
        String what_is_now= "na";
        try {
            // Any exception while reading the setting leaves "na", so the screen still opens with
            // its layout sizes.
            what_is_now= _all_.getInstance().get_setting_re().getString("whatisnow","na");
        } catch (Exception e) {
        }
        if(!what_is_now.equals("na")) {
            switch (what_is_now){
                // For example, "micro" gives buttons font_subtiltle_vs and labels fonttiltle_vs;
                // each later case follows the same pattern with its own pair.
                case  "micro": for (int i=0;i<arrayList.size();i++){
                    View view= arrayList.get(i);
                    // Button is tested first because Button is a subclass of TextView; in the
                    // other order, buttons would get the title size.
                    if(view instanceof Button){
                        ((Button)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_subtiltle_vs));
                    }else if(view instanceof TextView){
                        ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_vs));
                    }
                }
                break;
                case  "small": for (int i=0;i<arrayList.size();i++){
                    View view= arrayList.get(i);
                    if(view instanceof Button){
                        ((Button)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_subtiltle_300));
                    }else if(view instanceof TextView){
                        ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_300));
                    }
                }
                break;
                case  "smallplus": for (int i=0;i<arrayList.size();i++){
                    View view= arrayList.get(i);
                    if(view instanceof Button){
                        ((Button)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_subtiltle_480));
                    }else if(view instanceof TextView){
                        ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_480));
                    }
                }
                break;
                case  "medium": for (int i=0;i<arrayList.size();i++){
                    View view= arrayList.get(i);
                    if(view instanceof Button){
                        ((Button)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_subtiltle_600));
                    }else if(view instanceof TextView){
                        ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_600));
                    }
                }
                break;
                case  "mediumplus": for (int i=0;i<arrayList.size();i++){
                    View view= arrayList.get(i);
                    if(view instanceof Button){
                        ((Button)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_subtiltle_720));
                    }else if(view instanceof TextView){
                        ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_720));
                    }
                }
                break;
                case  "large": for (int i=0;i<arrayList.size();i++){
                    View view= arrayList.get(i);
                    if(view instanceof Button){
                        ((Button)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_subtiltle_xx));
                    }else if(view instanceof TextView){
                        ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xx));
                    }
                }
                break;
                case  "largeplus": for (int i=0;i<arrayList.size();i++){
                    View view= arrayList.get(i);
                    if(view instanceof Button){
                        ((Button)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_subtiltle_xxx));
                    }else if(view instanceof TextView){
                        ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xxx));
                    }
                }
                break;
                case  "xlarge": for (int i=0;i<arrayList.size();i++){
                    View view= arrayList.get(i);
                    if(view instanceof Button){
                        ((Button)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_subtiltle_xxl));
                    }else if(view instanceof TextView){
                        ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xxl));
                    }
                }
                break;
                case  "xxlarge": for (int i=0;i<arrayList.size();i++){
                    View view= arrayList.get(i);
                    if(view instanceof Button){
                        ((Button)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_subtiltle_xxxl));
                    }else if(view instanceof TextView){
                        ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xxxl));
                    }
                }
                break;
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_screen_notesfin);
        Button notes_application_btn= findViewById(R.id.notes_application_btn); Button account_manager_button= findViewById(R.id.account_manager_button);
        Button settingbs_btn= findViewById(R.id.settingbs);

        final TextView welcom_to= findViewById(R.id.welcom_to);TextView please_select= findViewById(R.id.please_select);

        final TextView updates_details= findViewById(R.id.updates_details);
        final TextView massage_from_developer= findViewById(R.id.massage_from_developer);

        final LinearLayout holder_ads_linerlayot= findViewById(R.id.holder_ads); holder_ads_linerlayot.setGravity(Gravity.CENTER_HORIZONTAL);
        // Collects every button and label so settext_size resizes them in one pass; a view left
        // out of this list keeps its layout size.
        ArrayList<View> arrayList= new ArrayList<>(); arrayList.add(notes_application_btn); arrayList.add(account_manager_button); arrayList.add(settingbs_btn);
        arrayList.add(welcom_to); arrayList.add(please_select); arrayList.add(updates_details); arrayList.add(massage_from_developer);
        // show_ads starts at -1, so a missing key or a failed read places no banner; only a stored
        // 0 places one.
        settext_size(arrayList); int show_ads=-1;
        try {
            // Reads the flag that a fetch callback saved on an earlier run, so a value fetched now
            // only takes effect on the next launch.
            show_ads= _all_.getInstance().get_pre_acc().getInt("showads_key_b",-1);
        } catch (Exception e) {
        }if(show_ads==0) {
            try {
                // Places the banner in holder_ads, makes it visible and sets the manager's flag;
                // any failure is swallowed so the screen works without ads.
                _admanager.getInstance().getAdView(this, holder_ads_linerlayot);_admanager.getInstance().setvisible(); _admanager.getInstance().setfalg(true);
            } catch (Exception e) {
            }
        }
        // The animation is loaded once here and played on updates_details only when the fetch
        // returns update text.
        welcom_to.setText(welcom_to.getText().toString());Animation Animation_= AnimationUtils.loadAnimation(_all_home.this,R.anim.updates_available);
        notes_application_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the fetch, starts the notes screen and finishes this one, so pressing back
                // there does not return here.
                Intent intent= new Intent(_all_home.this,_notes_home.class);
                if(onlinedb!=null) {
                    try {
                        onlinedb.interrupt();
                    } catch (Exception e) {
                    }
                }
                startActivity(intent); finish();
            }
        });

        account_manager_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler starts the account screen before interrupting the fetch; both still
                // happen before finish().
                Intent intent= new Intent(_all_home.this,_account_manger_home.class);
                startActivity(intent);
                if(onlinedb!=null) {
                    try {
                        onlinedb.interrupt();
                    } catch (Exception e) {
                    }
                }
                finish();
            }
        });

        settingbs_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for settings: stop the fetch, open the screen, then finish this
                // one.
                Intent intent= new Intent(_all_home.this,_setting_activity.class);
                if(onlinedb!=null) {
                    try {
                        onlinedb.interrupt();
                    } catch (Exception e) {
                    }
                }
                startActivity(intent);
                finish();
            }
        });

        try {
            // Sets up ads with this activity; an exception here is ignored, as with the other ad
            // calls.
            _admanager.getInstance().intializeads(this);
        } catch (Exception e) {
        }
        try {

            // Starts the fetch with request code 8. The callback reads success_log by position: 0
            // is the developer message, 1 the update notice, and 2 and 3 the two ad flags. An
            // empty string leaves that item unchanged.
            call_oneline_db(8, new SearchResultListener() {
                @Override
                public void oncompletion(String[] success_log) {
                    try {
                        // If the array is shorter, the first missing index throws; the outer catch
                        // then skips the remaining items, while the ones already applied stay.
                        if (success_log[0].length() > 0) {
                            massage_from_developer.setText(success_log[0]);
                            massage_from_developer.setVisibility(View.VISIBLE);
                        }
                        if (success_log[1].length() > 0) {
                            updates_details.setText(success_log[1]);
                            updates_details.setVisibility(View.VISIBLE);
                            updates_details.startAnimation(Animation_);
                        }
                        if (success_log[2].length() > 0) {int i= -1;
                            try {
                                // A non-numeric value keeps i at -1. For example, "abc" stores -1
                                // and later back presses show no ad, while "0" stores 0 and
                                // enables them.
                                i= Integer.parseInt(success_log[2]);
                            } catch (Exception e) {
                            }
                            try {
                                _all_.getInstance().get_pre_acc().edit().putInt("showads_key", i).apply();
                            } catch (Exception e) {
                            }
                        }
                        if (success_log[3].length() > 0) {int is= -1;
                            try {
                                is= Integer.parseInt(success_log[3]);
                            } catch (Exception e) {
                            }
                            // This value is read by the next launch's banner check in onCreate.
                            // Unlike index 2, this write has no try of its own, so a failure falls
                            // to the outer catch.
                            _all_.getInstance().get_pre_acc().edit().putInt("showads_key_b", is).apply(); }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void notfoundanyone() {
                    try {
                        // When the fetch finds nothing, only the developer message is hidden; the
                        // update notice keeps its layout visibility.
                        massage_from_developer.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Replaces any running fetch. The old one is interrupted; on the first call onlinedb is null
     * and the exception is swallowed. A new _onlinedb with the listener, code and this activity is
     * then stored and started.
     */
    private void call_oneline_db(int code, SearchResultListener passto){

        try {
            onlinedb.interrupt();
        } catch (Exception e) {
        }
        onlinedb= new _onlinedb(passto,code,this); onlinedb.start();
    }


    @Override
    public void onBackPressed() {
        // With the exit dialog showing, the press returns at once, without stopping the fetch or
        // showing another ad.
        if(alertDialog!=null && alertDialog.isShowing()){
            return;
        }
        if(onlinedb!=null) {
            try {
                onlinedb.interrupt();
            } catch (Exception e) {
            }
        }
        int shoads=-1;
        try {
            // Uses the flag saved from index 2 of a fetch result; the -1 default means no ad
            // unless 0 was stored.
            shoads= _all_.getInstance().get_pre_acc().getInt("showads_key",-1);
        } catch (Exception e) {
        }if (shoads==0) {
            try {
                _admanager.getInstance().showads(this);
            } catch (Exception e) {
            }
        }
         // A new dialog is built on each press and stored in alertDialog before it is shown; it is
         // cancelable, so it can be dismissed and back pressed again.
         alertDialog= new AlertDialog.Builder(this).setCancelable(true).setMessage("Thank you for using Notesfin").setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Exit tears down the ads, moves to the launcher's home screen and then kills
                    // this process.
                    _admanager.getInstance().Destroyall();
                } catch (Exception e) {
                }
                Intent launchNewIntent= new Intent(Intent.ACTION_MAIN);
                launchNewIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(launchNewIntent);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }).create();
        final AlertDialog finalAlertDialog = alertDialog;
        // The dialog is shown 400 ms later through a Handler on the calling thread's looper; a
        // press within that time replaces alertDialog, so only the last runnable shows it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the newest press shows its dialog, so two quick presses give one dialog.
                if (finalAlertDialog == alertDialog) finalAlertDialog.show();
            }
        },400);
    }

     /**
      * Both lifecycle overrides only call the superclass and add nothing.
      */
     @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
