/*
 * Runs the notes home screen: three tabs (Folders, Notes, To-Do List) sit on a ViewPager, and
 * getfragment fetches their pages for one popup menu, a search bar and the _all_inter_notes
 * callbacks. onCreate builds the tabs, applies the stored text size, picks the opening tab from
 * the "flag" preference and wires every listener. The popup menu toggles list or grid view and
 * date or name sort order on the current tab. Each toggle is saved in the notes preferences so the
 * next press flips it back. The refresh callbacks reload pages by detaching and re-attaching their
 * fragments, and onDestroy closes each fragment's cursor before closing the shared database.
 */
package com.lorvano.notesfin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Implements the _all_inter_notes callbacks (refersh, refreshcall_frm_notes, show_folder_wise),
 * which reload tab pages from outside this activity. Tab positions are fixed at 0 for folders, 1
 * for notes and 2 for to-dos, and every fragment lookup relies on that order.
 */
public class _notes_home extends AppCompatActivity implements _all_inter_notes{
    private ViewPager viewPager;
    /**
     * Themed context for the sort popup menu, chosen by settext_size to match the stored text
     * size. It stays null when no known size is stored, and the sort button then falls back to the
     * PopupMenu_600 style.
     */
    private android.content.Context wrapper;
    /**
     * Notes preferences, assigned in onCreate after the tab listener is attached but before any
     * click handler can run. They hold the opening tab, the view mode per tab and the sort
     * direction per tab.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Index of the tab the popup menu acts on, from 0 to 2. The sort button and afterTextChanged
     * both overwrite it with the pager's current item before using it.
     */
    private int possiton_of_sp = 0;
    private int F_by_name_id = 0,N_by_name_id = 0,T_by_name_id = 0;
    private int F_by_date_id = 0,T_by_date_id = 0,N_by_date_id = 0;
    private EditText search_account_Details;
    private ImageButton close_search_box;
    private AlertDialog dialog;

    /**
     * Applies the user's stored text size to every TextView or EditText in the list and picks the
     * matching popup menu theme. Each size name maps to one dimension and one style, so "medium"
     * gives fonttiltle_600 with PopupMenu_600. Views of any other type are skipped.
     */
    private void settext_size(ArrayList<View> v){
        // Stays "na" if reading the settings throws, so a failure to read them leaves every view
        // at its layout size.
        String def = "na";
        try {
            def = _all_.getInstance().get_setting_re().getString("whatisnow","na");
        } catch (Exception ex) {
        }
        // Covers both a missing key and a failed read. Any value that matches no case below also
        // changes nothing, and wrapper keeps whatever it held before.
        if(def.equals("na")) return;
        switch (def) {
            case "micro":
                this.wrapper = new android.view.ContextThemeWrapper(this, R.style.PopupMenu_vs);
                for(int i=0;i<v.size();i++){
                    View view = v.get(i);
                    if(view instanceof EditText){
                        EditText editText = (EditText)view;
                        // Pixel units, because getDimension already returns pixels. This
                        // stops the dimension from being scaled a second time. EditText is a
                        // TextView, so both branches size text the same way.
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_vs));
                    }else if(view instanceof TextView){
                        TextView textView = (TextView)view;
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_vs));
                    }
                }
                break;
            case "small":
                this.wrapper = new android.view.ContextThemeWrapper(this, R.style.PopupMenu_300);
                for(int i=0;i<v.size();i++){
                    View view = v.get(i);
                    if(view instanceof EditText){
                        EditText editText = (EditText)view;
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_300));
                    }else if(view instanceof TextView){
                        TextView textView = (TextView)view;
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_300));
                    }
                }
                break;
            case "smallplus":
                this.wrapper = new android.view.ContextThemeWrapper(this, R.style.PopupMenu_480);
                for(int i=0;i<v.size();i++){
                    View view = v.get(i);
                    if(view instanceof EditText){
                        EditText editText = (EditText)view;
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_480));
                    }else if(view instanceof TextView){
                        TextView textView = (TextView)view;
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_480));
                    }
                }
                break;
            case "medium":
                this.wrapper = new android.view.ContextThemeWrapper(this, R.style.PopupMenu_600);
                for(int i=0;i<v.size();i++){
                    View view = v.get(i);
                    if(view instanceof EditText){
                        EditText editText = (EditText)view;
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_600));
                    }else if(view instanceof TextView){
                        TextView textView = (TextView)view;
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_600));
                    }
                }
                break;
            case "mediumplus":
                this.wrapper = new android.view.ContextThemeWrapper(this, R.style.PopupMenu_720);
                for(int i=0;i<v.size();i++){
                    View view = v.get(i);
                    if(view instanceof EditText){
                        EditText editText = (EditText)view;
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_720));
                    }else if(view instanceof TextView){
                        TextView textView = (TextView)view;
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_720));
                    }
                }
                break;
            case "large":
                this.wrapper = new android.view.ContextThemeWrapper(this, R.style.PopupMenu_large);
                for(int i=0;i<v.size();i++){
                    View view = v.get(i);
                    if(view instanceof EditText){
                        EditText editText = (EditText)view;
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xx));
                    }else if(view instanceof TextView){
                        TextView textView = (TextView)view;
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xx));
                    }
                }
                break;
            case "largeplus":
                this.wrapper = new android.view.ContextThemeWrapper(this, R.style.PopupMenu_largeplus);

                for(int i=0;i<v.size();i++){
                    View view = v.get(i);
                    if(view instanceof EditText){
                        EditText editText = (EditText)view;
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xxx));
                    }else if(view instanceof TextView){
                        TextView textView = (TextView)view;
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xxx));
                    }
                }
                break;
            case "xlarge":
                this.wrapper = new android.view.ContextThemeWrapper(this, R.style.PopupMenu_xl);

                for(int i=0;i<v.size();i++){
                    View view = v.get(i);
                    if(view instanceof EditText){
                        EditText editText = (EditText)view;
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xxl));
                    }else if(view instanceof TextView){
                        TextView textView = (TextView)view;
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xxl));
                    }
                }
                break;
            case "xxlarge":
                this.wrapper = new android.view.ContextThemeWrapper(this, R.style.PopupMenu_xxl);
                for(int i=0;i<v.size();i++){
                    View view = v.get(i);
                    if(view instanceof EditText){
                        EditText editText = (EditText)view;
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xxxl));
                    }else if(view instanceof TextView){
                        TextView textView = (TextView)view;
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xxxl));
                    }
                }
                break;
        }
    }

    /**
     * Gives each tab a plain TextView as its custom view so that tab labels can be resized like
     * other text, then sizes the tabs and the search field together in one settext_size pass.
     */
    private void settab_text_size(TabLayout tabLayout,EditText editText) throws Exception{
        ArrayList<View> v = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // getTabAt returns null for a missing index. Such a tab is skipped and is left out of
            // the resize list.
            if(tab != null) {
                TextView tabOne = new TextView(this);
                // The custom view replaces the tab's default label. The layout params are read
                // only after this call, which places the view into the tab.
                tab.setCustomView(tabOne);
                tabOne.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabOne.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Copies the label across, because the new TextView starts empty and would
                // otherwise hide the tab name.
                tabOne.setText(tab.getText());
                v.add(tabOne);
            }
        }
        // The search field is added last so that it takes the same size as the tab labels.
        v.add(editText);
        settext_size(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout._notes_home_);
        LinearLayout adView = findViewById(R.id.lastly);
        adView.setGravity(Gravity.CENTER_HORIZONTAL);
        boolean is_activated = false;
        // Stays -1 when the account preference is missing or cannot be read, and that value keeps
        // ads off.
        int showads = -1;
        try{
            showads = _all_.getInstance().get_pre_acc().getInt("showads_key_b",-1);
        }catch (Exception e){

        }
        // Only a stored 0 shows ads. For example, a stored 1, or the default -1, leaves
        // is_activated false and the ad container unused.
        if(showads == 0){
            is_activated = true;
        }
        if(is_activated){
            try {
                // Puts the ad view into the centred container and marks it visible. An exception
                // here is swallowed, so the screen still opens without ads.
                _admanager.getInstance().getAdView(this, adView);
                _admanager.getInstance().setvisible();
                _admanager.getInstance().setfalg(true);
            }catch (Exception ex){

            }
        }
        TabLayout tabLayout = findViewById(R.id.tablayout_notes);
        // The order in which tabs are added fixes the page indices used everywhere else: 0 is
        // Folders, 1 is Notes and 2 is To-Do List.
        TabLayout.Tab tab = tabLayout.newTab().setText("Folders");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab().setText("Notes");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab().setText("To-Do List");
        tabLayout.addTab(tab);
        viewPager = findViewById(R.id.viewPager);
        search_account_Details = findViewById(R.id.search_account_Details);
        // The adapter is told the page count from the tab count, which is 3 here, so pages and
        // tabs stay in step.
        _notes_page_adapter page_adapter = new _notes_page_adapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(page_adapter);

        // Keeps the highlighted tab in step when the user swipes between pages. The tab-selected
        // listener below handles the reverse direction.
        viewPager.addOnPageChangeListener( new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        try {
            // Sizing the text is optional: if it throws, the tabs keep their default labels and
            // the screen carries on.
            settab_text_size(tabLayout,search_account_Details);
        }catch (Exception ex){

        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                try {
                    // Clearing the text fires afterTextChanged, which returns at once on empty
                    // text. Switching tabs therefore empties the field without filtering the new
                    // page.
                    search_account_Details.setText("");
                }catch (Exception ex){

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        sharedPreferences = _all_.getInstance().get_pre_notes();
        // Decides which tab opens first. The default "f" opens Folders, and show_folder_wise
        // stores "n" so that the next launch opens Notes.
        String whot = sharedPreferences.getString("flag","f");

        // "f", "n" and "t" select pages 0, 1 and 2. Any other stored value leaves the pager on its
        // default page.
        switch (whot){
            case "f":
                try {
                    viewPager.setCurrentItem(0);
                }
                catch (Exception ex){

                }
                break;
            case "n":
                try {
                    viewPager.setCurrentItem(1);
                }
                catch (Exception ex){

                }
                break;
            case "t":
                try {
                    viewPager.setCurrentItem(2);
                }
                catch (Exception ex){

                }
                break;
        }
        ImageButton add_acc = findViewById(R.id.add_acc);
        add_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells the add screen that it was opened from here, not from a folder, before
                // this activity is replaced by it.
                _all_.getInstance().get_pre_notes().edit().putString("from_where","direct").apply();
                Intent i = new Intent(_notes_home.this, _notes_add_.class);
                startActivity(i);
                // Finishing here means the add screen has to start this activity again to come
                // back, since it is no longer on the back stack.
                finish();
            }
        });
        // The search bar container. It is shown by the menu's search item and hidden again by the
        // close button.
        RelativeLayout realtive_layout = findViewById(R.id.search_lpdy);
        ImageButton sort_image_acc = findViewById(R.id.sort_image_acc);
        sort_image_acc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                // wrapper is still null when settext_size found no known size, so the medium popup
                // theme is used as a fallback.
                if(wrapper == null)
                    wrapper = new android.view.ContextThemeWrapper(_notes_home.this, R.style.PopupMenu_600);
                android.widget.PopupMenu popup = new android.widget.PopupMenu(wrapper, view);
                getMenuInflater().inflate(R.menu.mainmenu, popup.getMenu());

                possiton_of_sp = 0;
                try{
                    // Captures the tab the menu will act on when it opens. Every menu branch below
                    // reads this value, not the pager's state at click time.
                    possiton_of_sp = viewPager.getCurrentItem();
                }
                catch (Exception ex){

                }
                MenuItem me = popup.getMenu().findItem(R.id.view);
                SubMenu sub_me = me.getSubMenu();
                // First entry of the view submenu. Its title is the stored mode name for this tab,
                // and the toggle below compares against it.
                MenuItem me_view_menu = sub_me.getItem(0);

                if(possiton_of_sp == 0){
                    me_view_menu.setTitle(sharedPreferences.getString("folder_view","Listview"));

                }
                else if(possiton_of_sp == 1){
                    me_view_menu.setTitle(sharedPreferences.getString("note_view","Listview"));
                }
                else if(possiton_of_sp == 2){
                    me_view_menu.setTitle(sharedPreferences.getString("todo_view","Listview"));
                }

                popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Toggles between list and grid view for the current tab. The stored
                            // value names the mode the next press applies: a title of "Listview"
                            // calls setListView and stores "Gridview", and the next press then
                            // calls setGridView and stores "Listview".
                            case R.id.one: {
                                Fragment fragment;
                                // Set only when the lookup throws. A lookup that returns null or a
                                // fragment of another type leaves the matching variable null, and
                                // the branch does nothing without showing a toast.
                                boolean fetch_failed = false;
                                _notes_fragment_folder n = null;
                                _notes_fragment_notes n_n = null;
                                _notes_fragment_todo n_t = null;
                                if (possiton_of_sp == 0) {
                                    try {
                                        fragment = getfragment(0);
                                        if (fragment != null) {
                                            if (fragment instanceof _notes_fragment_folder) {
                                                n = (_notes_fragment_folder) fragment;
                                            }
                                        }
                                    } catch (Exception ex) {
                                        fetch_failed = true;
                                        Toast.makeText(_notes_home.this, "Error in fetching", Toast.LENGTH_SHORT).show();
                                    }
                                    if (n != null && !fetch_failed) {
                                        // When is_empty() is true the view is left as it is and the
                                        // stored title is not flipped.
                                        if (n.is_empty()) {
                                            Toast.makeText(_notes_home.this, "No record for change view", Toast.LENGTH_SHORT).show();
                                            return true;
                                        }
                                        // The menu title, not the fragment's state, decides the
                                        // direction. The title and the preference are updated
                                        // together so that both stay in step.
                                        if (me_view_menu.getTitle().toString().equals("Listview")) {
                                            n.setListView();
                                            sharedPreferences.edit().putString("folder_view", "Gridview").apply();
                                            me_view_menu.setTitle("Gridview");
                                        } else {
                                            n.setGridView();
                                            sharedPreferences.edit().putString("folder_view", "Listview").apply();
                                            me_view_menu.setTitle("Listview");
                                        }
                                    }
                                }
                                else if (possiton_of_sp == 1) {
                                    try {
                                        fragment = getfragment(1);
                                        if (fragment != null) {
                                            if (fragment instanceof _notes_fragment_notes) {
                                                n_n = (_notes_fragment_notes) fragment;
                                            }
                                        }
                                    } catch (Exception ex) {
                                        fetch_failed = true;
                                        Toast.makeText(_notes_home.this, "Error in fetching", Toast.LENGTH_SHORT).show();
                                    }
                                    if (n_n != null && !fetch_failed) {
                                        // Same empty check as the folder branch: with no records,
                                        // nothing switches and note_view keeps its value.
                                        if (n_n.is_empty()) {
                                            Toast.makeText(_notes_home.this, "No record for change view", Toast.LENGTH_SHORT).show();
                                            return true;
                                        }
                                        // Same toggle as the folder branch, kept under note_view,
                                        // so notes and folders remember their modes separately.
                                        if (me_view_menu.getTitle().toString().equals("Listview")) {
                                            n_n.setListView();
                                            sharedPreferences.edit().putString("note_view", "Gridview").apply();
                                            me_view_menu.setTitle("Gridview");
                                        } else {
                                            n_n.setGridView();
                                            sharedPreferences.edit().putString("note_view", "Listview").apply();
                                            me_view_menu.setTitle("Listview");
                                        }
                                    }
                                }
                                else if (possiton_of_sp == 2) {
                                    try {
                                        fragment = getfragment(2);
                                        if (fragment != null) {
                                            if (fragment instanceof _notes_fragment_todo) {
                                                n_t = (_notes_fragment_todo) fragment;
                                            }
                                        }
                                    } catch (Exception ex) {
                                        fetch_failed = true;
                                        Toast.makeText(_notes_home.this, "Error in fetching", Toast.LENGTH_SHORT).show();
                                    }

                                    if (n_t != null && !fetch_failed) {
                                        if (n_t.is_empty()) {
                                            Toast.makeText(_notes_home.this, "No record for change view", Toast.LENGTH_SHORT).show();
                                            return true;
                                        }
                                        if (me_view_menu.getTitle().toString().equals("Listview")) {
                                            n_t.setListView();
                                            sharedPreferences.edit().putString("todo_view", "Gridview").apply();
                                            me_view_menu.setTitle("Gridview");
                                        } else {
                                            n_t.setGridView();
                                            sharedPreferences.edit().putString("todo_view", "Listview").apply();
                                            me_view_menu.setTitle("Listview");
                                        }
                                    }
                                }
                                // The click is reported as handled even when no fragment was
                                // found, so the menu closes either way.
                                return true;
                            }
                            case R.id.search:
                                // Opens the search bar. Ads are hidden while it is shown and
                                // restored by the close button.
                                realtive_layout.setVisibility(View.VISIBLE);
                                try{
                                    _admanager.getInstance().setINviesibl();
                                    _admanager.getInstance().setfalg(false);
                                }catch (Exception ex){

                                }
                                return true;
                            // Sorts the current tab by date, flipping direction on each press. The
                            // direction key defaults to "asc", so the first press sorts ascending
                            // and stores "dsc", and the second sorts descending and stores "asc".
                            case R.id.by_time:
                                if (possiton_of_sp == 0) {
                                    try {
                                        Fragment fragment = getfragment(0);
                                        if (fragment != null) {
                                            if (fragment instanceof _notes_fragment_folder) {
                                                _notes_fragment_folder n = (_notes_fragment_folder) fragment;


                                                // When is_empty() is true the tab is left as it is
                                                // and neither preference is touched.
                                                if (n.is_empty()) {
                                                    Toast.makeText(_notes_home.this, "No record for sorting", Toast.LENGTH_SHORT).show();
                                                    return true;
                                                }

                                                // Folder date direction is kept under folder_date_s.
                                                // A stored value other than "asc" or "dsc" sorts
                                                // nothing but still records "date" below.
                                                String which_type = sharedPreferences.getString("folder_date_s","asc");
                                                if(which_type.equals("asc")){
                                                    n.sort_by_date_asc(false);
                                                    sharedPreferences.edit().putString("folder_date_s","dsc").apply();
                                                }
                                                else if(which_type.equals("dsc")){
                                                    n.sort_by_date_dsc(false);
                                                    sharedPreferences.edit().putString("folder_date_s","asc").apply();
                                                }
                                                // Records that folders were last sorted by date. The
                                                // name branch writes "name" to the same key, so
                                                // whichever sort ran last is the one kept.
                                                sharedPreferences.edit().putString("which_sort_f","date").apply();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        Toast.makeText(_notes_home.this, "Error in fetching", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (possiton_of_sp == 1) {
                                    try {
                                        Fragment fragment = getfragment(1);
                                        if (fragment != null) {
                                            if (fragment instanceof _notes_fragment_notes) {
                                                _notes_fragment_notes n = (_notes_fragment_notes) fragment;

                                                if (n.is_empty()) {
                                                    Toast.makeText(_notes_home.this, "No record for sorting", Toast.LENGTH_SHORT).show();
                                                    return true;
                                                }
                                                // Notes keep their date direction under Note_date_s,
                                                // apart from folders and to-dos, so each tab flips
                                                // independently.
                                                String which_type = sharedPreferences.getString("Note_date_s","asc");
                                                if(which_type.equals("asc")){
                                                    n.sort_by_date_asc(false);
                                                    sharedPreferences.edit().putString("Note_date_s","dsc").apply();
                                                }
                                                else if(which_type.equals("dsc")){
                                                    n.sort_by_date_dsc(false);
                                                    sharedPreferences.edit().putString("Note_date_s","asc").apply();
                                                }
                                                // Notes record their last sort kind under
                                                // Note_which_type, which the name branch also
                                                // writes.
                                                sharedPreferences.edit().putString("Note_which_type","date").apply();
                                            }
                                        }

                                    } catch (Exception ex) {
                                        Toast.makeText(_notes_home.this, "Error in fetching", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (possiton_of_sp == 2) {
                                    try {
                                        Fragment fragment = getfragment(2);
                                        if (fragment != null) {
                                            if (fragment instanceof _notes_fragment_todo) {
                                                _notes_fragment_todo n = (_notes_fragment_todo) fragment;


                                                if (n.is_empty()) {
                                                    Toast.makeText(_notes_home.this, "No record for sorting", Toast.LENGTH_SHORT).show();
                                                    return true;
                                                }

                                                String which_type = sharedPreferences.getString("todo_date_s","asc");
                                                if(which_type.equals("asc")){
                                                    n.sort_by_date_asc(false);
                                                    sharedPreferences.edit().putString("todo_date_s","dsc").apply();
                                                }
                                                else if(which_type.equals("dsc")){
                                                    n.sort_by_date_dsc(false);
                                                    sharedPreferences.edit().putString("todo_date_s","asc").apply();
                                                }
                                                sharedPreferences.edit().putString("todo_which_type","date").apply();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        Toast.makeText(_notes_home.this, "Error in fetching", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                return true;
                            // Sorts the current tab by name, flipping direction on each press. The
                            // keys end in an underscore and the values are "asc_name" and
                            // "dsc_name", so name and date directions are stored apart and a date
                            // sort never resets the name direction.
                            case R.id.by_name:
                                if (possiton_of_sp == 0) {
                                    try {
                                        Fragment fragment = getfragment(0);
                                        if (fragment != null) {
                                            if (fragment instanceof _notes_fragment_folder) {
                                                _notes_fragment_folder n = (_notes_fragment_folder) fragment;
                                                if (n.is_empty()) {
                                                    Toast.makeText(_notes_home.this, "No record for sorting", Toast.LENGTH_SHORT).show();
                                                    return true;
                                                }
                                                // For example, with nothing stored the default
                                                // "asc_name" sorts A to Z and stores "dsc_name", so
                                                // the next press sorts Z to A.
                                                String which_type = sharedPreferences.getString("folder_date_s_","asc_name");
                                                if(which_type.equals("asc_name")){
                                                    n.sort_by_name_asc(false);
                                                    sharedPreferences.edit().putString("folder_date_s_","dsc_name").apply();
                                                }
                                                else if(which_type.equals("dsc_name")){
                                                    n.sort_by_name_dsc(false);
                                                    sharedPreferences.edit().putString("folder_date_s_","asc_name").apply();
                                                }
                                                // Shares which_sort_f with the date branch, so this
                                                // overwrites a previous "date".
                                                sharedPreferences.edit().putString("which_sort_f","name").apply();
                                            }
                                        }
                                    }
                                    catch (Exception ez){
                                        Toast.makeText(_notes_home.this, "Error in fetching", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else if (possiton_of_sp == 1){
                                    try {
                                        Fragment fragment = getfragment(1);
                                        if (fragment != null) {
                                            if (fragment instanceof _notes_fragment_notes) {
                                                _notes_fragment_notes n = (_notes_fragment_notes) fragment;

                                                if (n.is_empty()) {
                                                    Toast.makeText(_notes_home.this, "No record for sorting", Toast.LENGTH_SHORT).show();
                                                    return true;
                                                }
                                                // Notes keep their name direction under
                                                // Note_date_s_.
                                                String which_type = sharedPreferences.getString("Note_date_s_","asc_name");
                                                if(which_type.equals("asc_name")){
                                                    n.sort_by_name_asc(false);
                                                    sharedPreferences.edit().putString("Note_date_s_","dsc_name").apply();
                                                }
                                                else if(which_type.equals("dsc_name")){
                                                    n.sort_by_name_dsc(false);
                                                    sharedPreferences.edit().putString("Note_date_s_","asc_name").apply();
                                                }
                                                sharedPreferences.edit().putString("Note_which_type","name").apply();
                                            }
                                        }

                                    } catch (Exception ez) {
                                        Toast.makeText(_notes_home.this, "Error in fetching", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else if (possiton_of_sp == 2){
                                    try {
                                        Fragment fragment = getfragment(2);
                                        if (fragment != null) {
                                            if (fragment instanceof _notes_fragment_todo) {
                                                _notes_fragment_todo n = (_notes_fragment_todo) fragment;

                                                if (n.is_empty()) {
                                                    Toast.makeText(_notes_home.this, "No record for sorting", Toast.LENGTH_SHORT).show();
                                                    return true;
                                                }
                                                String which_type = sharedPreferences.getString("todo_date_s_","asc_name");
                                                if(which_type.equals("asc_name")){
                                                    n.sort_by_name_asc(false);
                                                    sharedPreferences.edit().putString("todo_date_s_","dsc_name").apply();
                                                }
                                                else if(which_type.equals("dsc_name")){
                                                    n.sort_by_name_dsc(false);
                                                    sharedPreferences.edit().putString("todo_date_s_","asc_name").apply();
                                                }
                                                sharedPreferences.edit().putString("todo_which_type","name").apply();
                                            }
                                        }

                                    } catch (Exception ez) {
                                        Toast.makeText(_notes_home.this, "Error in fetching", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                return true;
                            default:
                                // Item IDs not handled here return false, which leaves the click
                                // to the menu's own handling, such as opening the view submenu.
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });

        // Live search: each edit filters the current tab's list by the trimmed text.
        search_account_Details.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    Fragment fragment;
                    // Trimming means text made only of spaces counts as empty.
                    String nameFrag = editable.toString().trim();
                    // Empty text returns without touching the filter. Clearing the field therefore
                    // does not restore the full list; the close button does that through
                    // resetcursor.
                    if (nameFrag != null && nameFrag.length() == 0)
                        return;
                    // Read again on every keystroke so the filter always goes to the visible tab,
                    // even after a swipe.
                    possiton_of_sp = viewPager.getCurrentItem();
                    if (possiton_of_sp == 0) {
                        fragment = getfragment(0);
                        if (fragment != null) {
                            if (fragment instanceof _notes_fragment_folder) {
                                ((_notes_fragment_folder) fragment).setfiltered(nameFrag);
                            }
                        }
                    } else if (possiton_of_sp == 1) {
                        fragment = getfragment(1);
                        if (fragment != null) {
                            if (fragment instanceof _notes_fragment_notes) {
                                ((_notes_fragment_notes) fragment).setfiltered(nameFrag);
                            }
                        }
                    } else if (possiton_of_sp == 2) {
                        fragment = getfragment(2);
                        if (fragment != null) {
                            if (fragment instanceof _notes_fragment_todo) {
                                ((_notes_fragment_todo) fragment).setfiltered(nameFrag);
                            }
                        }
                    }
                }
                catch (RuntimeException ex){
                    // Only runtime exceptions are caught here. A failure inside a fragment's
                    // setfiltered shows this toast instead of crashing the screen.
                    Toast.makeText(_notes_home.this, "Unable to search", Toast.LENGTH_SHORT).show();
                }
            }
        });

        close_search_box = findViewById(R.id.close_search_box);
        close_search_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing first fires afterTextChanged on empty text, which returns early, so no
                // filter runs while the bar closes.
                search_account_Details.setText("");
                // INVISIBLE hides the bar but keeps its space in the layout.
                realtive_layout.setVisibility(View.INVISIBLE);
                hide_keypad();
                try {
                    // Each tab's filter is reset in its own try block, so a failure on one tab
                    // still lets the others reset. A null lookup simply fails the instanceof
                    // check.
                    Fragment fragment = getfragment(0);
                    if (fragment instanceof _notes_fragment_folder) {
                        ((_notes_fragment_folder) fragment).resetcursor();
                    }
                }
                catch (Exception ex){

                }

                try {
                    Fragment fragment = getfragment(1);
                    if (fragment instanceof _notes_fragment_notes) {
                        ((_notes_fragment_notes) fragment).resetcursor();
                    }
                }
                catch (Exception ex){

                }

                try {
                    Fragment fragment = getfragment(2);
                    if (fragment instanceof _notes_fragment_todo) {
                        ((_notes_fragment_todo) fragment).resetcursor();
                    }
                }
                catch (Exception ex){

                }
                try{
                    // Restores the ads hidden when search opened. These calls are wrapped in try,
                    // so a failure does not stop the bar from closing.
                    _admanager.getInstance().setvisible();
                    _admanager.getInstance().setfalg(true);
                }catch (Exception ex){

                }
            }
        });

        try {
            getIntent().getStringExtra("ads_flg");
        }
        catch (Exception ex){

        }
    }
    /**
     * Hides the soft keyboard opened for the search field. It uses the close button's window
     * token, which is valid while the button is attached.
     */
    private void hide_keypad(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try{
                // HIDE_NOT_ALWAYS leaves the keyboard showing if the user opened it explicitly.
                imm.hideSoftInputFromWindow(close_search_box.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            catch (Exception ex){

            }

        }
    }

    @Override
    public void onDestroy() {
        // Each tab's cursor is closed in its own try block, so one failure does not leave the
        // other cursors open.
        super.onDestroy();
        try {
            Fragment fragment = getfragment(0);
            if (fragment instanceof _notes_fragment_folder) {
                ((_notes_fragment_folder) fragment).close_cursor();
            }
        }
        catch (Exception ex){

        }

        try {
            Fragment fragment = getfragment(1);
            if (fragment instanceof _notes_fragment_notes) {
                ((_notes_fragment_notes) fragment).close_cursor();
            }
        }
        catch (Exception ex){

        }

        try {
            Fragment fragment = getfragment(2);
            if (fragment instanceof _notes_fragment_todo) {
                ((_notes_fragment_todo) fragment).close_cursor();
            }
        }
        catch (Exception ex){

        }

        // The shared database is closed only after all three fragment cursors, and only if it
        // reports itself open, which avoids closing it twice.
        try{
            if(_all_.getInstance().get_db().getisoepne()){
                _all_.getInstance().get_db().closed();
            }
        }
        catch (Exception ex){

        }
    }
    @Override
    public void onBackPressed() {
        // Back returns to the main home screen with come_code "1", then finishes this activity so
        // it is not left on the back stack.
        Intent intent = new Intent(_notes_home.this, _all_home.class);
        intent.putExtra("come_code","1");
        startActivity(intent);
        finish();
    }

    /**
     * Reloads the Notes and To-Do pages by detaching and re-attaching each fragment, which
     * rebuilds its view. The Folders page is not refreshed here.
     */
    @Override
    public void refersh() {
        try {
            Fragment fragment = getfragment(1);
            if (fragment instanceof _notes_fragment_notes) {
                _notes_fragment_notes n = (_notes_fragment_notes) fragment;
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Reordering is turned off so that the detach runs before the attach. Reordered,
                // the pair could collapse and the view would not be rebuilt. The setter is only
                // called on Android O and newer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    fragmentTransaction.setReorderingAllowed(false);
                }
                fragmentTransaction.detach(fragment);
                fragmentTransaction.attach(fragment);
                fragmentTransaction.commit();
            }
        }
        catch (Exception ex){
            // The distinct toast texts ("1" here, "2" below) show which page failed to reload.
            Toast.makeText(_notes_home.this, "Error in fetching 1", Toast.LENGTH_SHORT).show();
        }


        // Handled apart from the notes page, so a failure there still lets the to-do page reload.
        try {
            Fragment fragment = getfragment(2);

            if (fragment instanceof _notes_fragment_todo) {
                _notes_fragment_todo n = (_notes_fragment_todo) fragment;

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    fragmentTransaction.setReorderingAllowed(false);
                }
                fragmentTransaction.detach(fragment);
                fragmentTransaction.attach(fragment);
                fragmentTransaction.commit();
            }
        }
        catch (Exception ex){
            Toast.makeText(_notes_home.this, "Error in fetching 2", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always reloads the Folders page, then one more page chosen by whichcall: 1 reloads To-Do and
     * 2 reloads Notes. For example, whichcall 2 rebuilds pages 0 and 1 and leaves page 2 as it
     * was; any other value reloads only Folders.
     */
    @Override
    public void refreshcall_frm_notes(int whichcall) {

        try {
            Fragment fragment = getfragment(0);
            if (fragment instanceof _notes_fragment_folder) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    fragmentTransaction.setReorderingAllowed(false);
                }
                fragmentTransaction.detach(fragment);
                fragmentTransaction.attach(fragment);
                fragmentTransaction.commit();

            }
        }
        catch (Exception ex){
            Toast.makeText(_notes_home.this, "Error in fetching 2", Toast.LENGTH_SHORT).show();
        }


        if(whichcall == 1){
            try {
                Fragment fragment = getfragment(2);

                if (fragment instanceof _notes_fragment_todo) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        fragmentTransaction.setReorderingAllowed(false);
                    }
                    fragmentTransaction.detach(fragment);
                    fragmentTransaction.attach(fragment);
                    fragmentTransaction.commit();

                }
            }
            catch (Exception ex){
                Toast.makeText(_notes_home.this, "Error in fetching 2", Toast.LENGTH_SHORT).show();
            }
        }

        else if(whichcall == 2){
            try {
                Fragment fragment = getfragment(1);

                if (fragment instanceof _notes_fragment_notes) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        fragmentTransaction.setReorderingAllowed(false);
                    }
                    fragmentTransaction.detach(fragment);
                    fragmentTransaction.attach(fragment);
                    fragmentTransaction.commit();
                }
            }
            catch (Exception ex){
                Toast.makeText(_notes_home.this, "Error in fetching 2", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Moves to the Notes tab and rebuilds both the Notes and To-Do pages so they show the current
     * folder selection.
     */
    @Override
    public void show_folder_wise() {
        Fragment fragment;
        try {
            fragment = getfragment(1);
            if (fragment != null) {
                if (fragment instanceof _notes_fragment_notes) {
                    // Switching pages also selects the Notes tab through the page change listener,
                    // which then clears the search text.
                    viewPager.setCurrentItem(1);
                    try{
                        // Saves "n" so that the next onCreate opens on Notes. A failed write is
                        // ignored and the switch still goes ahead.
                        _all_.getInstance().get_pre_notes().edit().putString("flag","n").apply();
                    }
                    catch (Exception e){

                    }
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        fragmentTransaction.setReorderingAllowed(false);
                    }
                    fragmentTransaction.detach(fragment);
                    fragmentTransaction.attach(fragment);
                    fragmentTransaction.commit();
                }
            }
        }
        catch (Exception ez){
            Toast.makeText(_notes_home.this, "Error in fetching", Toast.LENGTH_SHORT).show();
        }

        // Runs even if the notes reload failed, because each page has its own try block.
        try {
            fragment = getfragment(2);
            if (fragment != null) {
                if (fragment instanceof _notes_fragment_todo) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        fragmentTransaction.setReorderingAllowed(false);
                    }
                    fragmentTransaction.detach(fragment);
                    fragmentTransaction.attach(fragment);
                    fragmentTransaction.commit();
                }
            }
        }
        catch (Exception ez){
            Toast.makeText(_notes_home.this, "Error in fetching", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Gets the fragment at a page index from the pager's adapter. It returns null when the adapter
     * is missing or the call throws, and callers guard against that with null checks or
     * instanceof.
     */
    private Fragment getfragment(int which){
        try {
            // instantiateItem gives back the page's fragment. Callers only use the result after
            // checking its type, since any index is accepted here.
            return (Fragment) viewPager.getAdapter().instantiateItem(viewPager, which);
        }
        catch (Exception e) {
            return null;
        }
    }
}
