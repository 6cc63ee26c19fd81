/*
 * Shows a settings screen with a spinner of nine text-size levels. onCreate may first load an ad
 * into adlayout. It then reads two strings, typeofdevice and whatisnow, from the preferences
 * returned by _all_.getInstance().get_setting_re(). While typeofdevice still reads "first", it
 * derives a level from the rendered size of the settingsall label and saves it. It then applies
 * the stored level's dimension to three labels and to the spinner text, and preselects the
 * matching spinner row. Choosing a row reapplies the sizes and saves the new level under
 * whatisnow. Back opens _all_home.
 */
package com.lorvano.notesfin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class _setting_activity extends Activity {
    /**
     * Assigned in onCreate from get_setting_re(). If that call throws it stays null, and the later
     * edit() calls then throw inside their own try blocks and are swallowed.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Text size in pixels for the spinner's closed view, read by the adapter's getView on every
     * redraw. The 12 px default stays in effect only when no stored level matches a case.
     */
    private float valueforspinner = 12f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_page);
        Spinner spinner = findViewById(R.id.textsizespinner);
        TextView settingsall = findViewById(R.id.settingsall);
        TextView fontsize = findViewById(R.id.fontsize);
        TextView theme_ = findViewById(R.id.theme_);
        // Both are overwritten from preferences. If the read throws they become "" and "first", so
        // detection below still runs. A "" that detection leaves unchanged matches no case, and
        // the spinner keeps row 0.
        String whatisnow = "";
        String typeofdevice = "";
        LinearLayout adlayout = findViewById(R.id.adlayout);
        adlayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // -1 is the fallback both when the key is absent and when the lookup throws; only a stored
        // 0 loads the ad below.
        int show_adds = -1;
        try {
            show_adds = _all_.getInstance().get_pre_acc().getInt("showads_key_b", -1);
        } catch (Exception e) {
        }
        if (show_adds == 0) {
            try {
                // Any failure while setting up the ad is swallowed, so the settings screen still
                // opens, just without the ad.
                _admanager.getInstance().getAdView(this, adlayout);
                _admanager.getInstance().setvisible();
                _admanager.getInstance().setfalg(true);
            } catch (Exception e) {
            }
        }
        try {
            sharedPreferences = _all_.getInstance().get_setting_re();
            // The defaults stand in for missing keys: "first" triggers size detection below, and
            // "na" makes both switch blocks skip.
            typeofdevice = sharedPreferences.getString("typeofdevice", "first");
            whatisnow = sharedPreferences.getString("whatisnow", "na");
        } catch (Exception e) {
            whatisnow = "";
            typeofdevice = "first";
        }
        // Detection converts the pixel size of settingsall back to sp. Example: 36 px at
        // scaledDensity 2.0 gives 18 sp, which falls in the band above 17 and up to 19, so
        // typeofdevice becomes "600" and whatisnow becomes "medium".
        if (typeofdevice.equals("first")) {
            try {
                float textsize_sp = settingsall.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
                // The bands are tested in order, so each else-if's lower bound is already implied
                // by the test that failed before it. Above 21 sp nothing changes: typeofdevice
                // stays "first", both values are saved back as read, and detection repeats on the
                // next open. Detection can only produce small through mediumplus; the other levels
                // come only from the spinner.
                if (textsize_sp <= 15) {
                    typeofdevice = "300_330";
                    whatisnow = "small";
                } else if (textsize_sp > 15 && textsize_sp <= 17) {
                    typeofdevice = "480";
                    whatisnow = "smallplus";
                } else if (textsize_sp > 17 && textsize_sp <= 19) {
                    typeofdevice = "600";
                    whatisnow = "medium";
                } else if (textsize_sp > 19 && textsize_sp <= 21) {
                    typeofdevice = "720";
                    whatisnow = "mediumplus";
                }
                // apply() writes asynchronously, but the local whatisnow already holds the
                // detected level, so the switch below uses it at once.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("typeofdevice", typeofdevice);
                editor.putString("whatisnow", whatisnow).apply();
            } catch (Exception e) {

            }
        }
        // The stored level is applied before the spinner is built so that valueforspinner already
        // holds the level's size when the adapter first draws the closed view.
        if (!whatisnow.equals("na")) {
            switch (whatisnow) {
                case "micro":
                    // COMPLEX_UNIT_PX is used because getDimension returns pixels already scaled
                    // for density; passing the same value as sp would scale it a second time.
                    settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_vs));
                    fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_vs));
                    theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_vs));
                    // The closed spinner view reuses the labels' pixel size. Each case below
                    // follows the same pattern with its own dimension.
                    valueforspinner = getResources().getDimension(R.dimen.fonttiltle_vs);
                    break;
                case "small":
                    settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_300));
                    fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_300));
                    theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_300));
                    valueforspinner = getResources().getDimension(R.dimen.fonttiltle_300);
                    break;
                case "smallplus":
                    settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_480));
                    fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_480));
                    theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_480));
                    valueforspinner = getResources().getDimension(R.dimen.fonttiltle_480);
                    break;
                case "medium":
                    settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_600));
                    fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_600));
                    theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_600));
                    valueforspinner = getResources().getDimension(R.dimen.fonttiltle_600);
                    break;
                case "mediumplus":
                    settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_720));
                    fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_720));
                    theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_720));
                    valueforspinner = getResources().getDimension(R.dimen.fonttiltle_720);
                    break;
                case "large":
                    settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xx));
                    fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xx));
                    theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xx));
                    valueforspinner = getResources().getDimension(R.dimen.fonttiltle_xx);
                    break;
                case "largeplus":
                    settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxx));
                    fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxx));
                    theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxx));
                    valueforspinner = getResources().getDimension(R.dimen.fonttiltle_xxx);
                    break;
                case "xlarge":
                    settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxl));
                    fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxl));
                    theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxl));
                    valueforspinner = getResources().getDimension(R.dimen.fonttiltle_xxl);
                    break;
                case "xxlarge":
                    settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxxl));
                    fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxxl));
                    theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxxl));
                    valueforspinner = getResources().getDimension(R.dimen.fonttiltle_xxxl);
                    break;
            }
        }
        // Three lists must stay aligned: the level names stored under whatisnow, the row order
        // here, and the case numbers in onItemSelected. micro is row 0 and each step up adds one,
        // through xxlarge at row 8.
        String[] items = new String[]{"Micro", "Small", "Small+", "Medium", "Medium+", "Large", "Large+", "X Large", "XX Large"};
        // The adapter overrides only getView, so just the closed spinner view uses
        // valueforspinner. The drop-down rows keep the size set by simple_spinner_dropdown_item.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // valueforspinner is read each time getView runs, so a level change shows in the
                // closed view only after a redraw. This is why onItemSelected also resizes the
                // selected view directly.
                View view = super.getView(position, convertView, parent);
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, valueforspinner);
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Selects the row for the stored level. For "na", "", or any unknown value no row is set,
        // so the spinner keeps its default first row, Micro.
        if (!whatisnow.equals("na")) {
            switch (whatisnow) {
                case "micro":
                    spinner.setSelection(0);
                    break;
                case "small":
                    spinner.setSelection(1);
                    break;
                case "smallplus":
                    spinner.setSelection(2);
                    break;
                case "medium":
                    spinner.setSelection(3);
                    break;
                case "mediumplus":
                    spinner.setSelection(4);
                    break;
                case "large":
                    spinner.setSelection(5);
                    break;
                case "largeplus":
                    spinner.setSelection(6);
                    break;
                case "xlarge":
                    spinner.setSelection(7);
                    break;
                case "xxlarge":
                    spinner.setSelection(8);
                    break;
            }
        }
        // On a user choice, each position applies that level's dimension to the three labels,
        // updates valueforspinner, and saves the level name under whatisnow so the next onCreate
        // restores it.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // If edit() throws here, nothing is resized. A failure in any later step is
                    // also swallowed, which leaves the sizes set up to that point.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Positions outside 0 to 8 match no case, so nothing is saved. The selected
                    // view is resized after the switch because getView already drew it with the
                    // previous valueforspinner.
                    switch (position) {
                        case 0:
                            settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_vs));
                            fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_vs));
                            theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_vs));
                            valueforspinner = getResources().getDimension(R.dimen.fonttiltle_vs);
                            editor.putString("whatisnow", "micro");
                            editor.apply();
                            break;
                        case 1:
                            settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_300));
                            fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_300));
                            theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_300));
                            valueforspinner = getResources().getDimension(R.dimen.fonttiltle_300);
                            editor.putString("whatisnow", "small");
                            editor.apply();
                            break;
                        case 2:
                            settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_480));
                            fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_480));
                            theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_480));
                            valueforspinner = getResources().getDimension(R.dimen.fonttiltle_480);
                            editor.putString("whatisnow", "smallplus");
                            editor.apply();
                            break;
                        case 3:
                            settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_600));
                            fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_600));
                            theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_600));
                            valueforspinner = getResources().getDimension(R.dimen.fonttiltle_600);
                            editor.putString("whatisnow", "medium");
                            editor.apply();
                            break;
                        case 4:
                            settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_720));
                            fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_720));
                            theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_720));
                            valueforspinner = getResources().getDimension(R.dimen.fonttiltle_720);
                            editor.putString("whatisnow", "mediumplus");
                            editor.apply();
                            break;
                        case 5:
                            settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xx));
                            fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xx));
                            theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xx));
                            valueforspinner = getResources().getDimension(R.dimen.fonttiltle_xx);
                            editor.putString("whatisnow", "large");
                            editor.apply();
                            break;
                        case 6:
                            settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxx));
                            fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxx));
                            theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxx));
                            valueforspinner = getResources().getDimension(R.dimen.fonttiltle_xxx);
                            editor.putString("whatisnow", "largeplus");
                            editor.apply();
                            break;
                        case 7:
                            settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxl));
                            fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxl));
                            theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxl));
                            valueforspinner = getResources().getDimension(R.dimen.fonttiltle_xxl);
                            editor.putString("whatisnow", "xlarge");
                            editor.apply();
                            break;
                        case 8:
                            settingsall.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxxl));
                            fontsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxxl));
                            theme_.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fonttiltle_xxxl));
                            valueforspinner = getResources().getDimension(R.dimen.fonttiltle_xxxl);
                            editor.putString("whatisnow", "xxlarge");
                            editor.apply();
                            break;
                    }
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, valueforspinner);
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Instead of the default back behaviour, this starts _all_home with come_code set to "1" and
     * finishes the settings activity, so it is not left on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, _all_home.class);
        intent.putExtra("come_code", "1");
        startActivity(intent);
        finish();
    }
}
