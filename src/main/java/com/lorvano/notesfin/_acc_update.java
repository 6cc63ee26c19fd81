/*
 * Records one debit or credit entry against a single lender or borrower account and shows that
 * account's totals. onCreate reads the account key from preferences, sizes the text and starts
 * intialquery, whose result reaches updatetextviews through the progressupdate callbacks. The add
 * button checks the amount and the chosen radio, computes the new balance from the stored total,
 * and hands a six-field array to worker. worker inserts the entry, stores the new balance and
 * recomputes the dr and cr sums off the main thread. When worker finishes, completed starts
 * intialquery again, so the totals on screen are reloaded from the database.
 */
package com.lorvano.notesfin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class _acc_update extends Activity{
	/**
	 * Database helper from _all_, passed to both background tasks and used for the balance lookup
	 * in the click handler.
	 */
	private _DB_helper db_helper;
	/**
	 * Account key from preferences; its suffix, "Lender" or "Borrower", picks the tables, labels
	 * and balance rules throughout. "na" means no key was saved.
	 */
	private String key = null;
	/**
	 * Read together with key and only passed back to the home screen by goback.
	 */
	private String possition = null;
	/**
	 * Pixel sizes set by settext_size; 0 means the layout's sizes are kept.
	 */
	private float titleSize=(float) 0.0;
	private float subtitleSize=(float) 0.0;

	/**
	 * Callbacks built in onCreate; both background tasks report through this object, so it has to
	 * be assigned before either task is created.
	 */
	private progressupdate_ progressupdate;

	/**
	 * Fills titleSize (title size) and subtitleSize (subtitle size) from the "whatisnow" setting. A
	 * missing, unreadable or unknown setting leaves both at 0, and onCreate then keeps the
	 * layout's own sizes.
	 */
	private void settext_size() throws Exception{
		String which="na";
		try{
			SharedPreferences preferences=_all_.getInstance().get_setting_re(); 
			which=preferences.getString("whatisnow", "na");
		}catch(Exception e){

		}
		if(!which.equals("na")){
			switch(which){
			case "micro":
				titleSize= getResources().getDimension(R.dimen.fonttiltle_vs);
				subtitleSize= getResources().getDimension(R.dimen.font_subtiltle_vs);
				break;
			case "small":
				titleSize= getResources().getDimension(R.dimen.fonttiltle_300);
				subtitleSize= getResources().getDimension(R.dimen.font_subtiltle_300);
				break;
			case "smallplus":
				titleSize= getResources().getDimension(R.dimen.fonttiltle_480);
				subtitleSize= getResources().getDimension(R.dimen.font_subtiltle_480);
				break;
			case "medium":
				titleSize= getResources().getDimension(R.dimen.fonttiltle_600);
				subtitleSize= getResources().getDimension(R.dimen.font_subtiltle_600);
				break;
			case "mediumplus":
				titleSize= getResources().getDimension(R.dimen.fonttiltle_720); 
				subtitleSize= getResources().getDimension(R.dimen.font_subtiltle_720);
				break;
			case "large":
				titleSize= getResources().getDimension(R.dimen.fonttiltle_xx);
				subtitleSize= getResources().getDimension(R.dimen.font_subtiltle_xx);  
				break;
			case "largeplus":
				titleSize= getResources().getDimension(R.dimen.fonttiltle_xxx);
				subtitleSize= getResources().getDimension(R.dimen.font_subtiltle_xxx);
				break;
			case "xlarge":
				titleSize= getResources().getDimension(R.dimen.fonttiltle_xxl);
				subtitleSize= getResources().getDimension(R.dimen.font_subtiltle_xxl);
				break;
			case "xxlarge":
				titleSize= getResources().getDimension(R.dimen.fonttiltle_xxxl);
				subtitleSize= getResources().getDimension(R.dimen.font_subtiltle_xxxl);
				break;
			default:
				break;
			};
		} 

	}
	/**
	 * Whole-number pattern with at most two decimals and no grouping, e.g. 1234.567 gives
	 * "1234.57" and 5.0 gives "5". The result is stored and re-parsed elsewhere, so it always uses
	 * a '.' decimal point, whatever the device locale.
	 */
	private String formated_str(Double double1){
		final DecimalFormat decimalFormat=new DecimalFormat("#",DecimalFormatSymbols.getInstance(Locale.US));
		decimalFormat.setMaximumFractionDigits(2);
		return decimalFormat.format(double1);
	}

	/**
	 * Adds one to the "counter_ads" preference, ignoring any failure, then opens the account home
	 * screen with the same key and position plus ads_flg "1", and finishes this screen.
	 */
	private void goback(){
		try{
			int counter=_all_.getInstance().get_pre_acc().getInt("counter_ads",0);
			counter+=1;
			_all_.getInstance().get_pre_acc().edit().putInt("counter_ads",counter).apply();
		}catch(Exception e){

		}
		Intent back_intent = new Intent(this,_account_manger_home.class);
		back_intent.putExtra("key", key);
		back_intent.putExtra("possition", possition);
		back_intent.putExtra("ads_flg","1");
		startActivity(back_intent);
		finish();
	}
	@Override
	public void onBackPressed(){
		goback();
	}
	/**
	 * Results reach the views through progressupdate.intialcomplete, not through hu.
	 */
	private void updatinit(String k,holder_update hu){
		String[] whole={k};
		final intialquery intialquery=new intialquery(db_helper, whole, progressupdate);
		intialquery.execute();
	}
	/**
	 * The four strings are, by their labels, the dr total, the cr total, the amount still due and
	 * the account name. The first three are reformatted to at most two decimals; if any fails to
	 * parse, the raw strings are shown. E.g. a Lender with {"-1500.456","200","-1300.456",name}
	 * shows "Total Payment Due(dr)  1500.46" and a red "Payment you needs to collect: 1300.46". An
	 * array not of length 4 leaves the views as they are; a null array throws here, and
	 * intialcomplete catches it.
	 */
	private void updatetextviews(String k,holder_update hu,String[] strings_) throws Exception{
		try{
			double d_1=Double.parseDouble(strings_[0]);
			double d_2=Double.parseDouble(strings_[1]);
			double d_3=Double.parseDouble(strings_[2]);
			strings_=new String[]{formated_str(d_1),formated_str(d_2),formated_str(d_3),strings_[3]};  
		}catch(Exception e){

		} 
		if(k!=null){
			if(k.endsWith("Lender")){ 
				if(strings_.length==4){
					// Only the dr total and the amount due lose their sign; replaceAll drops every
					// '-', and the label carries the direction instead.
					if(strings_[2].trim().startsWith("-")){
						strings_[2]=strings_[2].replaceAll("-", "");
					}
					strings_[2]= "Payment you needs to collect: "+strings_[2];
					hu.total_of_all.setTextColor(Color.RED);
					hu.total_of_all.setText(strings_[2]);
					strings_[1]= "Total Received(Cr)  "+strings_[1];
					hu.total_of_all_cr.setText(strings_[1]);
					if(strings_[0].trim().startsWith("-")){
						strings_[0]=strings_[0].replaceAll("-", "");  
					}
					strings_[0]="Total Payment Due(dr)  "+strings_[0]; 
					hu.total_of_all_dr.setText(strings_[0]);
					strings_[3]="Account Name - "+strings_[3];
					hu.which_name.setText(strings_[3]); 
				}
			}else if(k.endsWith("Borrower")){ 
				if(strings_.length==4){
					if(strings_[2].trim().startsWith("-")){
						strings_[2]=strings_[2].replaceAll("-", "");
					}
					strings_[2]= "Payment you need to pay: "+strings_[2];
					hu.total_of_all.setTextColor(Color.BLUE);
					hu.total_of_all.setText(strings_[2]);
					strings_[1]= "Total Received(Cr)  "+strings_[1];
					hu.total_of_all_cr.setText(strings_[1]);
					if(strings_[0].trim().startsWith("-")){
						strings_[0]=strings_[0].replaceAll("-", "");
					}
					strings_[0]="Total Paid(dr)  "+strings_[0]; 
					hu.total_of_all_dr.setText(strings_[0]);
					strings_[3]="Account Name - "+strings_[3];
					hu.which_name.setText(strings_[3]); 
				}
			}
		} 
	}


	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);  
		// If reading preferences fails, key and possition stay null.
		try{
			SharedPreferences preferences=_all_.getInstance().get_pre_acc();
			key=preferences.getString("updatekey_key","na");
			possition=preferences.getString("updatekey_poss","0"); 
		}catch(Exception e){

		}
		this.db_helper=_all_.getInstance().get_db();
		setContentView(R.layout.update_account);
		LinearLayout ly_ADD=findViewById(R.id.adlayout);


		final holder_update holderupdate= new holder_update();
		holderupdate.borrower_editboc_amount=findViewById(R.id.borrower_editboc_amount);
		holderupdate.borrower_editboc_amount.requestFocus();
		holderupdate.which_name=findViewById(R.id.which_name);
		holderupdate.checkboxes_acc=findViewById(R.id.checkboxes_acc);

		holderupdate.dr_radio=findViewById(R.id.notesradioxxx);
		holderupdate.cr_radio=findViewById(R.id.todoradioxxx);
		// Both radios start unchecked, so the user has to pick dr or cr; onClick refuses a submit
		// with neither.
		holderupdate.checkboxes_acc.clearCheck();
		holderupdate.dr_radio.setChecked(false);
		holderupdate.cr_radio.setChecked(false);

		holderupdate.add_amt_acc_btn=findViewById(R.id.add_amt_acc_btn);
		holderupdate.add_amt_acc_btn.setEnabled(true);
		holderupdate.hold_ly=findViewById(R.id.hold_ly);
		holderupdate.total_of_all=findViewById(R.id.total_of_all);
		holderupdate.total_of_all_cr=findViewById(R.id.total_of_all_cr);
		holderupdate.total_of_all_dr=findViewById(R.id.total_of_all_dr);
		holderupdate.progressbard=findViewById(R.id.progressbard);
		TextView description_=findViewById(R.id.description_);
		try{
			settext_size();
		}catch(Exception e){

		}
		// An exception part-way through leaves the remaining views at their layout sizes.
		try{
			if(titleSize>0.0f && subtitleSize>0.0f){
				description_.setTextSize(TypedValue.COMPLEX_UNIT_PX,subtitleSize);
				holderupdate.borrower_editboc_amount.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
				holderupdate.which_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
				holderupdate.total_of_all.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
				holderupdate.which_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
				holderupdate.total_of_all_cr.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
				holderupdate.total_of_all_dr.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
				holderupdate.dr_radio.setTextSize(TypedValue.COMPLEX_UNIT_PX,subtitleSize);
				holderupdate.cr_radio.setTextSize(TypedValue.COMPLEX_UNIT_PX,subtitleSize);
				holderupdate.add_amt_acc_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,subtitleSize);
			}
		}catch(Exception e){

		}


		final String finalKey=key;
		// A "na" key means there is nothing to edit, so an error is shown and the screen is left.
		// For Borrower accounts the dr radio is relabelled "Paid(dr)". Its text later becomes the
		// stored entry label, so it has to keep "dr".
		if(!finalKey.equals("na")){
			if(finalKey.endsWith("Borrower")){
				holderupdate.dr_radio.setText("Paid(dr)");
			}
		}else{
			Toast.makeText(this,"Error in data retrival",Toast.LENGTH_SHORT).show(); 
			goback();
		}
		// completed follows a worker run: it re-enables the button, starts a fresh intialquery to
		// reload the totals and resets the radios. intialcomplete shows the loaded totals and
		// clears the amount field. Both hide the progress view.
		progressupdate=new progressupdate_(){
			@Override
			public void show(){
				holderupdate.progressbard.setVisibility(View.VISIBLE);
			}
			@Override
			public void completed(){
				holderupdate.add_amt_acc_btn.setEnabled(true);
				String[] whole={finalKey};
				intialquery intialquery = new intialquery(db_helper, whole, progressupdate);
				intialquery.execute();
				holderupdate.progressbard.setVisibility(View.INVISIBLE);
				holderupdate.checkboxes_acc.clearCheck();
				holderupdate.dr_radio.setChecked(false);
				holderupdate.cr_radio.setChecked(false);
			}
			@Override
			public void intialcomplete(String key_, String[] return_strings_) {
				try{
					updatetextviews(finalKey, holderupdate, return_strings_);
					holderupdate.borrower_editboc_amount.setText("");
				}catch(Exception e){

				} 
				holderupdate.progressbard.setVisibility(View.INVISIBLE);
			}
		};
		// Has to run after progressupdate is assigned, since intialquery calls show on it from
		// onPreExecute.
		updatinit(finalKey, holderupdate);
		holderupdate.add_amt_acc_btn.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v){
				// The button stays disabled until the entry is refused or worker's completed
				// callback re-enables it, so repeated taps cannot queue duplicate entries.
				holderupdate.add_amt_acc_btn.setEnabled(false);
				int account_check=0;
				String total_mix_notes="";
				// Stays "Borrower" unless the key is a Lender key. "1" marks a key of neither
				// kind, for which worker writes nothing.
				String from_w_table="Borrower"; 
				if(!(holderupdate.dr_radio.isChecked()) && !(holderupdate.cr_radio.isChecked())){
					Toast.makeText(_acc_update.this,"Please select values in RadioButtons",Toast.LENGTH_SHORT).show();
					holderupdate.checkboxes_acc.clearCheck();
					holderupdate.dr_radio.setChecked(false);
					holderupdate.cr_radio.setChecked(false);
					holderupdate.add_amt_acc_btn.setEnabled(true);
				}else{   
					String borr_str=holderupdate.borrower_editboc_amount.getText().toString().trim();
					// Edge forms are normalised: "12." becomes "12" and ".5" becomes "0.5". An
					// empty field stays empty, becomes 0 below, and the zero check then refuses
					// it.
					if(borr_str.endsWith(".")){
						borr_str=borr_str.replaceAll("\\.", "");
					}else if(borr_str.startsWith(".")){
						borr_str="0"+borr_str;
					} 
					// More than two decimals is refused rather than rounded: "3.456" shows a toast
					// and leaves the button usable.
					if(borr_str.contains(".")){
						String[] div=borr_str.split("\\."); 
						int if_decimal_length=div[1].length();
						if(if_decimal_length>2){
							Toast.makeText(_acc_update.this,"Only two Decimal value allowed",Toast.LENGTH_SHORT).show();
							holderupdate.add_amt_acc_btn.setEnabled(true);
							return;
						}
					}
					double transacion_amt=0.0;
					if(borr_str!=null && !borr_str.equals("")){
						transacion_amt=Double.parseDouble(borr_str);
					}
					double  allcosts = 0.0;
					// allcosts is the account's current running total. If the lookup throws, the
					// entry is refused, so a total computed from 0 never replaces the stored one.
					try{
						if(finalKey!=null){ 
							if(finalKey.endsWith("Lender")){
								allcosts=Double.parseDouble(db_helper.total_amount(finalKey, "lender_tb", "dr"));
								from_w_table="Lender"; 
							}else if(finalKey.endsWith("Borrower")){
								allcosts=Double.parseDouble(db_helper.total_amount(finalKey, "Borrower_tb", "cr"));
							}else{
								// key belongs to neither account type
								from_w_table="1";
							}
						}else{
							from_w_table="1";
						}
					}catch(Exception e){
						if(finalKey.endsWith("Lender")){from_w_table="Lender";}
						Toast.makeText(_acc_update.this,"Error in data retrival",Toast.LENGTH_SHORT).show();
						holderupdate.add_amt_acc_btn.setEnabled(true);
						return;
					} 
					// The chosen radio's own label becomes the entry label; later steps only test
					// whether it contains "cr" or "dr", ignoring case.
					if(holderupdate.dr_radio.isChecked()){// drop amt damto udhar paisa
						total_mix_notes=holderupdate.dr_radio.getText().toString().trim();
					}
					else{// pick amt payment mila paisa
						total_mix_notes=holderupdate.cr_radio.getText().toString().trim();
					}
					double total_final_final=0.0;
					// The new balance is the stored total plus the amount for cr, or minus it for
					// dr. E.g. a Lender at -500 receiving cr 200 gives -300. account_check is set
					// only for Lender entries whose label has cr or dr.
					if(from_w_table.contains("Lender")){ 
						if(total_mix_notes.toLowerCase().contains("cr")){
							total_final_final=allcosts+transacion_amt;
							account_check=1;
						}else if(total_mix_notes.toLowerCase().contains("dr")){
							total_final_final=allcosts-transacion_amt; 
							account_check=1;
						}
					}else{
						if(total_mix_notes.toLowerCase().contains("cr")){
							total_final_final=allcosts+transacion_amt;
						}else if(total_mix_notes.toLowerCase().contains("dr")){
							total_final_final=allcosts-transacion_amt;
						} 
					} 
					// Zero and negative amounts are refused before anything is written.
					if(transacion_amt==0){
						Toast.makeText(_acc_update.this,"Amount should be possition value",Toast.LENGTH_SHORT).show();
						holderupdate.add_amt_acc_btn.setEnabled(true);
					}else if(transacion_amt<0){
						Toast.makeText(_acc_update.this,"Amount should be possition value",Toast.LENGTH_SHORT).show();
						holderupdate.add_amt_acc_btn.setEnabled(true);
					}else{
						// A Lender balance has to stay at or below zero and a Borrower balance at
						// or above zero. E.g. a Lender at -500 with cr 700 gives 200 > 0, and the
						// toast reports 500 as the most left to collect. A Borrower at 300 with dr
						// 400 gives -100 < 0, and the toast reports 300.
						if(account_check==1){
							if(total_final_final>0.0){
								String try_1_toast="";
								if(allcosts==0){
									try_1_toast="You need to collect amount only "+_acc_update.this.formated_str(allcosts)+" ";
								}else{
									try_1_toast="You need to collect amount only "+_acc_update.this.formated_str((-allcosts))+" Please refund excess amount and add again";
								}
								Toast.makeText(_acc_update.this,try_1_toast,Toast.LENGTH_SHORT).show();
								holderupdate.add_amt_acc_btn.setEnabled(true);
								return;
							}
						}else{
							if(total_final_final<0.0){
								String try_1_toast="";
								if(allcosts==0){
									try_1_toast="You need to pay amount only "+_acc_update.this.formated_str(allcosts)+" ";
								}else{
									try_1_toast="You need to pay amount only "+_acc_update.this.formated_str(allcosts)+" Please pay exact amount and add again";
								}
								Toast.makeText(_acc_update.this,try_1_toast,Toast.LENGTH_SHORT).show();
								holderupdate.add_amt_acc_btn.setEnabled(true);
								return;
							}
						}
						if(finalKey==null){
							holderupdate.add_amt_acc_btn.setEnabled(true);
							return;
						}else{
							// whole is {table kind, entry label, key, amount, time stamp, new
							// balance}; worker reads it by position, and both amounts use the '.'
							// format.
							long time=System.currentTimeMillis();
							String time_=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",Locale.US).format(new Date(time));
							String[] whole={from_w_table,total_mix_notes,finalKey,_acc_update.this.formated_str(transacion_amt),time_,_acc_update.this.formated_str(total_final_final)};
							worker worker = new worker(db_helper, whole, progressupdate);
							worker.execute();
						}
					}			
				}
			}
		});
	}
	/**
	 * Writes one entry off the main thread. It inserts the amount with its flag and the current
	 * time, negating dr amounts, and stores the new balance. It then recomputes the account's dr
	 * and cr sums from every value the queries return and saves them, so the stored sums follow
	 * the entry list. show and completed run on the main thread before and after the work.
	 */
	static class worker extends AsyncTask<Void, Void, Void>{
		private _DB_helper db_helper;
		private progressupdate_ progressupdate;
		private String [] all;
		/**
		 * Same formatter as the activity's; a static nested class has no activity instance to call
		 * that one on.
		 */
		private String formated_str(Double double1){
			final DecimalFormat decimalFormat=new DecimalFormat("#",DecimalFormatSymbols.getInstance(Locale.US));
			decimalFormat.setMaximumFractionDigits(2);
			return decimalFormat.format(double1);
		}
		worker(_DB_helper db,String[] all,progressupdate_  prog){
			this.db_helper=db;
			this.all=all;
			this.progressupdate=prog;
		}
		@Override
		protected Void doInBackground(Void... params){
			// A label with neither "dr" nor "cr" inserts nothing and leaves the balance as it is,
			// but the sums below are still recomputed.
			if(all[0].contains("Lender")){// in lender_tb
				if(all[1].toLowerCase().contains("dr")){
					db_helper.L_mix_insert(all[2], "-"+all[3], "dr",System.currentTimeMillis());
					db_helper.L_update_total(all[2], all[5]);// update total amt in main db
				}else if(all[1].toLowerCase().contains("cr")){
					db_helper.L_mix_insert(all[2], all[3], "cr",System.currentTimeMillis());
					db_helper.L_update_total(all[2], all[5]);// update total amt in main db
				}
				final String[] columns_updatedrcr={"_id","mixamt_L","payment_flag"};
				ArrayList<Double> dr=db_helper.L_mixquery(columns_updatedrcr,all[2],"dr");
				ArrayList<Double> cr=db_helper.L_mixquery(columns_updatedrcr,all[2],"cr");
				double total_dr = 0.0;
				double total_cr = 0.0;
				// If the queries return the stored amounts, dr entries -100 and -50 and a cr entry
				// 250 are saved as "-150" and "250".
				for(int i=0;i<dr.size();i++){
					total_dr=total_dr+dr.get(i);
				}
				for(int i=0;i<cr.size();i++){
					total_cr=total_cr+cr.get(i); 
				}
				db_helper.L_update_drcr(all[2], formated_str(total_dr), formated_str(total_cr));
			}else if(all[0].contains("Borrower")){
				if(all[1].toLowerCase().contains("dr")){
					db_helper.b_mix_insert(all[2], "-"+all[3], "dr",System.currentTimeMillis());
					db_helper.b_update_total(all[2], all[5]);
				}else if(all[1].toLowerCase().contains("cr")){
					db_helper.b_mix_insert(all[2], all[3], "cr",System.currentTimeMillis());
					db_helper.b_update_total(all[2], all[5]);
				}
				final String[] columns_updatedrcr={"_id","mixamt_B","payment_flag"};
				ArrayList<Double> dr=db_helper.B_mixquery(columns_updatedrcr,all[2],"dr");
				ArrayList<Double> cr=db_helper.B_mixquery(columns_updatedrcr,all[2],"cr");
				double total_dr = 0.0;
				double total_cr = 0.0;
				for(int i=0;i<dr.size();i++){
					total_dr=total_dr+dr.get(i);
				}
				for(int i=0;i<cr.size();i++){
					total_cr=total_cr+cr.get(i); 
				}
				db_helper.b_update_drcr(all[2], formated_str(total_dr), formated_str(total_cr));		
			} 
			return null;
		}
		@Override
		protected void onPreExecute(){
			super.onPreExecute(); 
			progressupdate.show();
		}
		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			progressupdate.completed();
		}
	}
	/**
	 * Loads the display strings for the key off the main thread, choosing the helper by the key's
	 * suffix. For any other key return_strings stays null. onPostExecute passes them to
	 * intialcomplete on the main thread.
	 */
	static class intialquery extends AsyncTask<Void, Void, Void>{
		private _DB_helper db_helper;
		private progressupdate_ progressupdate;
		private String[] all;
		private String[] return_strings;
		intialquery(_DB_helper db,String[] all,progressupdate_  prog){
			this.db_helper=db;
			this.all=all;
			this.progressupdate=prog;
		}
		@Override
		protected Void doInBackground(Void... params){
			if(all[0]!=null){
				if(all[0].endsWith("Lender")){
					return_strings=db_helper.L_get_dr_cr(all[0]);
				}else if(all[0].endsWith("Borrower")){
					return_strings=db_helper.B_get_dr_cr(all[0]);
				}
			}
			return null;
		}
		@Override
		protected void onPreExecute(){
			super.onPreExecute(); 
			progressupdate.show();
		}
		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			progressupdate.intialcomplete(all[0], return_strings);
		}
	}

	/**
	 * Holds the view references found once in onCreate, so one final instance serves both the
	 * click listener and the callbacks.
	 */
	private static class holder_update{
		TextView which_name;
		RadioGroup checkboxes_acc;
		RadioButton dr_radio,cr_radio; 
		EditText borrower_editboc_amount;
		Button add_amt_acc_btn;
		TextView total_of_all;
		TextView total_of_all_cr,total_of_all_dr;
		RelativeLayout hold_ly,progressbard; 
	}
}
