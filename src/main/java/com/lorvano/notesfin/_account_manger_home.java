/*
 * Runs the account manager screen: a three-tab pager with a summary page, a borrower page and a
 * lender page, plus a search bar and a popup menu that act on whichever page is showing. onCreate
 * builds the tabs, applies the saved text size, opens the page named by the launching intent and
 * wires every listener. The listeners share possiton_of_sp, six sort-direction counters and the
 * themed wrapper, and reach the borrower, lender and summary fragments only through getfragment.
 * On destroy it closes both list fragments' cursors before closing the shared database.
 */
package com.lorvano.notesfin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Also acts as the callback target that the tab fragments use to ask for a summary refresh or a
 * cleared search field.
 */
public class _account_manger_home extends AppCompatActivity implements
												_acc_fragment_interface{
	
	static String TAG="notesfin";
	private ViewPager viewPager;
	private EditText search_account_Details;
	private ImageButton close_search_box;
	/**
	 * Index of the pager page that the search text and the menu act on. The text watcher and the
	 * sort button update it, and the close button reads it, so it can lag behind a swipe until one
	 * of those two runs.
	 */
	private int possiton_of_sp=0;
	/**
	 * Sort-direction counters, one per tab (B for borrow, L for lend) and per sort key. Each flips
	 * between 0 and 1 after being passed to the fragment, and each starts again at 0 whenever the
	 * activity is recreated.
	 */
	private int B_by_name_id=0;
	private int L_by_name_id=0;
	private int B_by_date_id=0;
	private int L_by_date_id=0;
	private int B_by_amt_id=0;
	private int L_by_amt_id=0;
	/**
	 * Popup theme chosen together with the text size. It stays null when no size setting is
	 * stored, and the menu code then falls back to a default.
	 */
	private ContextThemeWrapper wrapper;
	/**
	 * Last summary fragment that was found, kept so a later lookup that fails can still be
	 * refreshed.
	 */
	private _acc_summary accSummary;
	
	/**
	 * Reads the stored "whatisnow" level and gives every TextView in the list (EditText included)
	 * the matching title dimension, then picks the matching popup theme. For example, "medium"
	 * gives fonttiltle_600 and PopupMenu_600. A missing setting, a failed read or an unlisted
	 * value changes nothing and leaves wrapper unset.
	 */
	private void settext_size(ArrayList<View> al) {
		String str="na";
		try {
			str=_all_.getInstance().get_setting_re().getString("whatisnow","na");
		}catch (Exception e){}
		// The default "na" from the read above also covers the case where the preference store
		// throws.
		if(str.equals("na")){
			return;
		}
		switch(str){
			case "micro":
				wrapper = new ContextThemeWrapper(this, R.style.PopupMenu_vs);
				for(int i=0;i<al.size();i++){
					View v=al.get(i);
					if(v instanceof  EditText){
						((EditText)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_vs));
					}else if(v instanceof  TextView){
						((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_vs));
					}
				}
				break;
			case "small":
				wrapper = new ContextThemeWrapper(this, R.style.PopupMenu_300);
				for(int i=0;i<al.size();i++){
					View v=al.get(i);
					if(v instanceof  EditText){
						((EditText)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_300));
					}else if(v instanceof  TextView){
						((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_300));
					}
				}
				break;
			case "smallplus":
				wrapper = new ContextThemeWrapper(this, R.style.PopupMenu_480);
				for(int i=0;i<al.size();i++){
					View v=al.get(i);
					if(v instanceof  EditText){
						((EditText)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_480));
					}else if(v instanceof  TextView){
						((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_480));
					}
				}
				break;
			case "medium":
				wrapper = new ContextThemeWrapper(this, R.style.PopupMenu_600);
				for(int i=0;i<al.size();i++){
					View v=al.get(i);
					if(v instanceof  EditText){
						((EditText)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_600));
					}else if(v instanceof  TextView){
						((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_600));
					}
				}
				break;
			case "mediumplus":
				wrapper = new ContextThemeWrapper(this, R.style.PopupMenu_720);
				for(int i=0;i<al.size();i++){
					View v=al.get(i);
					if(v instanceof  EditText){
						((EditText)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_720));
					}else if(v instanceof  TextView){
						((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_720));
					}
				}
				break;
			case "large":
				wrapper = new ContextThemeWrapper(this, R.style.PopupMenu_large);
				for(int i=0;i<al.size();i++){
					View v=al.get(i);
					if(v instanceof  EditText){
						((EditText)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xx));
					}else if(v instanceof  TextView){
						((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xx));
					}
				}
				break;
			case "largeplus":
				wrapper = new ContextThemeWrapper(this, R.style.PopupMenu_largeplus);
				for(int i=0;i<al.size();i++){
					View v=al.get(i);
					if(v instanceof  EditText){
						((EditText)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xxx));
					}else if(v instanceof  TextView){
						((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xxx));
					}
				}
				break;
			case "xlarge":
				wrapper = new ContextThemeWrapper(this, R.style.PopupMenu_xl);
				for(int i=0;i<al.size();i++){
					View v=al.get(i);
					if(v instanceof  EditText){
						((EditText)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xxl));
					}else if(v instanceof  TextView){
						((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xxl));
					}
				}
				break;
			case "xxlarge":
				wrapper = new ContextThemeWrapper(this, R.style.PopupMenu_xxl);
				for(int i=0;i<al.size();i++){
					View v=al.get(i);
					if(v instanceof  EditText){
						((EditText)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xxxl));
					}else if(v instanceof  TextView){
						((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fonttiltle_xxxl));
					}
				}
				break;
		}
	}
	/**
	 * Replaces each tab's label with its own TextView so that settext_size can size the tab text,
	 * then sizes the search field in the same pass.
	 */
	private void settab_text_size(TabLayout root, EditText search_field)throws Exception {
		ArrayList<View>alt=new ArrayList<>();
		for (int i = 0; i < root.getTabCount(); i++) {
			TabLayout.Tab tab = root.getTabAt(i);
			if (tab != null){
				TextView vi=new TextView(this);
				tab.setCustomView(vi);
				// The layout params exist only after setCustomView has attached the view to the
				// tab, so this must come after that call.
				vi.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				vi.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				vi.setText(tab.getText());
				alt.add(vi);
			}
		}
		// The search field joins the list so it gets the same size as the tab labels.
		alt.add(search_field);
		settext_size(alt);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manager_main);
		String str="xx";
		try {
			// The "key" extra picks the starting page further down. If it is null or cannot be
			// read, the summary page stays current.
			str=getIntent().getStringExtra("key");
			getIntent().getStringExtra("ads_flg");
		}catch (Exception e){}
	
	
		LinearLayout add_ads=findViewById(R.id.lastly);
		add_ads.setGravity(Gravity.CENTER_HORIZONTAL);
		int p=-1;
		try{
			// Ads are shown only when the stored "showads_key_b" value is exactly 0. The default
			// -1, or a failed read, keeps the ad container empty.
			p = _all_.getInstance().get_pre_acc().getInt("showads_key_b",-1);
		}catch (Exception ex){}
		
		if(p==0){
			try {
				_admanager.getInstance().getAdView(this, add_ads);
				_admanager.getInstance().setvisible();
				_admanager.getInstance().setfalg(true);
			}catch (Exception e){}
		}
		
		final TabLayout tabLayout = findViewById(R.id.tablayout_notes);
		tabLayout.addTab(tabLayout.newTab().setText("Summary"));
		tabLayout.addTab(tabLayout.newTab().setText("Borrow"));
		tabLayout.addTab(tabLayout.newTab().setText("Lend"));
		viewPager=findViewById(R.id.viewPager);
		// The adapter is given the tab count, 3 here, so it serves pages 0 to 2 in the same order
		// as the tabs.
		final _tab_page_adapter page_adapter=new _tab_page_adapter(getSupportFragmentManager(),
						tabLayout.getTabCount());
		viewPager.setAdapter(page_adapter);
		// Keeps the tab highlight in step when the user swipes pages. The tab listener below
		// handles the other direction.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		search_account_Details=findViewById(R.id.search_account_Details);
		try {
			// Sizing failures are ignored, which leaves the default text sizes in place.
			settab_text_size(tabLayout,search_account_Details);
		}catch (Exception e){}
		
		// A key ending in "Lender" opens page 2 and one ending in "Borrower" opens page 1. Any
		// other key, or none, stays on page 0.
		if(str!=null&&str.endsWith("Lender")){
			viewPager.setCurrentItem(2);
		}else if(str!=null&&str.endsWith("Borrower")){
			viewPager.setCurrentItem(1);
		}
		
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Moves the pager to the tapped tab. Clearing the search text then fires the
				// watcher with an empty string, which does no filtering.
				viewPager.setCurrentItem(tab.getPosition());
				try {
					search_account_Details.setText("");
				}catch (Exception e){}
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		ImageButton add_account=findViewById(R.id.add_acc);
		add_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the add-customer screen finishes this one, so it is rebuilt from
				// onCreate when the user comes back.
				Intent intent=new Intent(_account_manger_home.this,_acc_add_cuttomer.class);
				startActivity(intent);
				finish();
			}
		});
		final ImageButton imageButton=findViewById(R.id.sort_image_acc);
		
		search_account_Details=findViewById(R.id.search_account_Details);
		search_account_Details.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Trims and upper-cases the query before handing it on. For example, "  ab "
				// becomes "AB".
				String str=s.toString().trim().toUpperCase();
				possiton_of_sp=viewPager.getCurrentItem();
				if(str==null){
					return;
				}else if(str.length()<=0){
					return;
				}
				// Only the page currently shown is filtered. Page 0 has no filter.
				if(possiton_of_sp==1){
					try {
						Fragment fragment=getfragment(1);
						if(fragment==null){
							return;
						}
						if(fragment instanceof _acc_borrower) {
							((_acc_borrower) fragment).setfilteredlist(str);
						}
					}catch (Exception e){
						Toast.makeText(_account_manger_home.this,"Error in fetching",Toast.LENGTH_SHORT)
										.show();
					}
				}else if(possiton_of_sp==2){
					try {
						Fragment fragment=getfragment(2);
						if(fragment==null){
							return;
						}
						if(fragment instanceof _acc_lender) {
							((_acc_lender) fragment).setfilteredlist(str);
						}
					}catch (Exception e){
						Toast.makeText(_account_manger_home.this,"Error in fetching",Toast.LENGTH_SHORT)
										.show();
					}
				}
			}
		});
		final RelativeLayout relativeLayout=findViewById(R.id.search_lpdy);
		close_search_box=findViewById(R.id.close_search_box);
		close_search_box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the search reverses what the search menu item did: it empties the field,
				// hides the bar and keyboard, resets the lists, then shows the ad again.
				search_account_Details.setText("");
				relativeLayout.setVisibility(View.INVISIBLE);
				hide_keypad();
				// Both list fragments are reset, not just the current one, because either may have
				// been filtered before the user swiped.
				if(possiton_of_sp==1||possiton_of_sp==2) {
					try {
						Fragment fragment = getfragment(1);
						if (fragment == null) {
						} else if (fragment instanceof _acc_borrower) {
							((_acc_borrower) fragment).resetcursor();
						}
					} catch (Exception e) {
						Toast.makeText(_account_manger_home.this, "Error in fetching", Toast.LENGTH_SHORT)
										.show();
					}
					try {
						Fragment fragment = getfragment(2);
						if (fragment == null) {
						} else if (fragment instanceof _acc_lender) {
							((_acc_lender) fragment).resetcursor();
						}
					} catch (Exception e) {
						Toast.makeText(_account_manger_home.this, "Error in fetching", Toast.LENGTH_SHORT)
										.show();
					}
				}
				try {
					_admanager.getInstance().setvisible();
					_admanager.getInstance().setfalg(true);
				}catch (Exception e){}
			}
		});
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				possiton_of_sp=0;
				try{
					possiton_of_sp=viewPager.getCurrentItem();
				}catch (Exception e){}
				// Sorting and searching work only on the list pages, so pressing the button on the
				// summary page first moves the pager to the borrow page.
				if(possiton_of_sp==0){
					try{
						viewPager.setCurrentItem(1);
						possiton_of_sp=1;
					}catch (Exception e){}
				}
				// Used when settext_size found no size setting, so the popup still gets a theme.
				if(wrapper==null) {
					wrapper= new ContextThemeWrapper(_account_manger_home.this,
									R.style.PopupMenu_600);
				}
				
				final PopupMenu popupMenu = new PopupMenu(
								wrapper,
								v);
				getMenuInflater().inflate(R.menu.mainmenu_account,popupMenu.getMenu());
				// The sort and search items are hidden only if the position is still 0, meaning
				// the page switch above did not take effect.
				if(possiton_of_sp==0){
					popupMenu.getMenu().findItem(R.id.sort).setVisible(false);
					popupMenu.getMenu().findItem(R.id.search_option).setVisible(false);
				}
				// The first item of the view submenu shows the layout that a tap on it will apply.
				// Its title comes from the stored preference and defaults to "Listview".
				final MenuItem one=
								popupMenu.getMenu().findItem(R.id.view).getSubMenu().getItem(0);
				if(possiton_of_sp==1){
					one.setTitle(_all_.getInstance().get_pre_acc().getString("borrow_view","Listview"));
				}else if(possiton_of_sp==2){
					one.setTitle(_all_.getInstance().get_pre_acc().getString("lender_view","Listview"));
				}
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
							case R.id.one:
								if (possiton_of_sp == 1) {
									try {
										Fragment fragment = getfragment(1);
										if (fragment == null) {
										} else if (fragment instanceof _acc_borrower) {
											_acc_borrower fragment1 =
															(_acc_borrower) fragment;
											
											// A title of "Listview" applies the list layout, then
											// stores and shows "Gridview" for the next tap, and
											// the other branch does the reverse. The title and the
											// preference therefore always name the opposite of the
											// current layout.
											if(one.getTitle().toString().equals("Listview")){
												fragment1.setListView();
												_all_.getInstance().get_pre_acc().edit().putString(
																"borrow_view","Gridview").apply();
												one.setTitle("Gridview");
											}else {
												fragment1.setGridView();
												_all_.getInstance().get_pre_acc().edit().putString(
																"borrow_view","Listview").apply();
												one.setTitle("Listview");
											}
											
										}
									} catch (Exception e) {
										Toast.makeText(_account_manger_home.this, "Error in fetching",
														Toast.LENGTH_SHORT).show();
									}
								} else if (possiton_of_sp == 2) {
									try {
										Fragment fragment = getfragment(2);
										if (fragment == null) {
										} else if (fragment instanceof _acc_lender) {
											_acc_lender fragment1 = (_acc_lender) fragment;
											if(one.getTitle().toString().equals("Listview")){
												fragment1.setListView();
												_all_.getInstance().get_pre_acc().edit().putString(
																"lender_view","Gridview").apply();
												one.setTitle("Gridview");
											}else {
												fragment1.setGridView();
												_all_.getInstance().get_pre_acc().edit().putString(
																"lender_view","Listview").apply();
												one.setTitle("Listview");
											}
										}
									} catch (Exception e) {
										Toast.makeText(_account_manger_home.this, "Error in fetching",
														Toast.LENGTH_SHORT).show();
									}
								}
								return true;
							case R.id.search_option:
								// Shows the search bar and hides the ad while it is open. The
								// close button restores the ad.
								relativeLayout.setVisibility(View.VISIBLE);
								try{
									_admanager.getInstance().setINviesibl();
									_admanager.getInstance().setfalg(false);
								}catch (Exception e){}
								return true;
							case R.id.by_date:
								if (possiton_of_sp == 1) {
									try {
										Fragment fragment = getfragment(1);
										if (fragment == null) {
										} else if (fragment instanceof _acc_borrower) {
											((_acc_borrower) fragment).sortby_date(B_by_date_id, -1);
											if (B_by_date_id == 0) {
												B_by_date_id = 1;
											} else {
												B_by_date_id = 0;
											}
										}
									} catch (Exception e) {
										Toast.makeText(_account_manger_home.this, "Error in fetching",
														Toast.LENGTH_SHORT).show();
									}
								} else if (possiton_of_sp == 2) {
									try {
										Fragment fragment = getfragment(2);
										if (fragment == null) {
										} else if (fragment instanceof _acc_lender) {
											((_acc_lender) fragment).sortby_date(L_by_date_id, -1);
											if (L_by_date_id == 0) {
												L_by_date_id = 1;
											} else {
												L_by_date_id = 0;
											}
										}
									} catch (Exception e) {
										Toast.makeText(_account_manger_home.this, "Error in fetching",
														Toast.LENGTH_SHORT).show();
									}
								}
								return true;
							case R.id.by_name:
								if (possiton_of_sp == 1) {
									try {
										Fragment fragment = getfragment(1);
										if (fragment == null) {
										} else if (fragment instanceof _acc_borrower) {
											((_acc_borrower) fragment).sortby_name(B_by_name_id, -1);
											if (B_by_name_id == 0) {
												B_by_name_id = 1;
											} else {
												B_by_name_id = 0;
											}
										}
									} catch (Exception e) {
										Toast.makeText(_account_manger_home.this, "Error in fetching",
														Toast.LENGTH_SHORT).show();
									}
								} else if (possiton_of_sp == 2) {
									try {
										Fragment fragment = getfragment(2);
										if (fragment == null) {
										} else if (fragment instanceof _acc_lender) {
											((_acc_lender) fragment).sortby_name(L_by_name_id, -1);
											if (L_by_name_id == 0) {
												L_by_name_id = 1;
											} else {
												L_by_name_id = 0;
											}
										}
									} catch (Exception e) {
										Toast.makeText(_account_manger_home.this, "Error in fetching",
														Toast.LENGTH_SHORT).show();
									}
								}
								return true;
							case R.id.by_cr_dr:
								if (possiton_of_sp == 1) {
									try {
										Fragment fragment = getfragment(1);
										if (fragment == null) {
										} else if (fragment instanceof _acc_borrower) {
											((_acc_borrower) fragment).sortby_cr_dr(B_by_amt_id, -1);
											if (B_by_amt_id == 0) {
												B_by_amt_id = 1;
											} else {
												B_by_amt_id = 0;
											}
										}
									} catch (Exception e) {
										Toast.makeText(_account_manger_home.this, "Error in fetching",
														Toast.LENGTH_SHORT).show();
									}
								} else if (possiton_of_sp == 2) {
									try {
										Fragment fragment = getfragment(2);
										if (fragment == null) {
										} else if (fragment instanceof _acc_lender) {
											((_acc_lender) fragment).sortby_cr_dr(L_by_amt_id, -1);
											if (L_by_amt_id == 0) {
												L_by_amt_id = 1;
											} else {
												L_by_amt_id = 0;
											}
										}
									} catch (Exception e) {
										Toast.makeText(_account_manger_home.this, "Error in fetching",
														Toast.LENGTH_SHORT).show();
									}
								}
								return true;
						}
						
						return false;
					}
				});
				popupMenu.show();
			}
		});
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		// Only request code 1 with its first result granted shows the confirmation dialog. Any
		// other code, an empty result or a denial shows the toast.
		if (requestCode == 1 && grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			new AlertDialog.Builder(this).setTitle("Completed").setMessage(
							"Permission is granted. Now click again for convert").setCancelable(true)
							.setPositiveButton("Ok",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}).show();
		} else {
			Toast.makeText(this, "Application write perimision is not granted." +
							"re-install or allow.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Uses the close button's window token to hide the soft keyboard. Any failure is ignored,
	 * since hiding is cosmetic.
	 */
	private void hide_keypad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm!=null) {
			try {
				imm.hideSoftInputFromWindow(close_search_box.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}catch (Exception e){}
		}
	}
	/**
	 * Gets the page's fragment through the adapter's instantiateItem. Both a thrown exception and
	 * a null result come back as null, so callers only need a null check.
	 */
	private Fragment getfragment(int possiton){
		Fragment fragment;
		try {
			fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, possiton);
			if (fragment == null) {
				return null;
			}
		}catch (Exception e){
			return null;
		}return fragment;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Each cursor is closed in its own try, so a failure on the borrow page does not stop
			// the lender page from closing its cursor or the database from closing.
			Fragment fragment = getfragment(1);
			if (fragment == null) {
			} else if (fragment instanceof _acc_borrower) {
				((_acc_borrower) fragment).close_cursor();
			}
		} catch (Exception e) {}
		try {
			Fragment fragment = getfragment(2);
			if (fragment == null) {
			} else if (fragment instanceof _acc_lender) {
				((_acc_lender) fragment).close_cursor();
			}
		} catch (Exception e) {}
		try{
			// Closed only when reported open, and only after both fragments have released their
			// cursors.
			if(_all_.getInstance().get_db().getisoepne()){
				_all_.getInstance().get_db().closed();
			}
		}catch (Exception e){}
	}
	
	@Override
	public void onBackPressed() {
		// Back always goes to the home screen with come_code "1" and finishes this activity,
		// rather than popping the back stack.
		Intent intent=new Intent(this,_all_home.class);
		intent.putExtra("come_code","1");
		startActivity(intent);
		finish();
	}
	@Override
	public void set_update_report(){
		try{
			Fragment fragment = getfragment(0);
			if(fragment==null){}
			else if(fragment instanceof _acc_summary){
				accSummary=(_acc_summary)fragment;
			}
			if (accSummary != null) {
				accSummary.set_update_report_();
			}
		}catch (Exception e){}
	}
	
	@Override
	public void clear_edittext() {
		try{
			search_account_Details.setText("");
		}catch (Exception e){}
	
	}
}
