/*
 * Shows the messages addressed to the trainer named by the AntrenorAd intent extra, and lets that
 * trainer message another trainer or a trainee. onCreate reads the name, the trainee list and the
 * trainer name list from the intent, then binds the shared objeList to an AntrenorMesajAdapter. It
 * also posts a first load so the refresh indicator appears once the layout is attached.
 * getAntrenorMesaj runs on start and on every swipe: it fetches rows in an AsyncTask, rebuilds
 * objeList on the UI thread and sorts it newest first with tarihSirala. Each send dialog checks
 * its spinner choice, URL-encodes the fields with today's dd-MM-yyyy date into a query string, and
 * posts them in the background behind a progress dialog.
 */
package com.brilatra.tr.egitmen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.brilatra.tr.R;
import com.brilatra.tr.objectadapter.JSONParser;
import com.brilatra.tr.objectadapter.KursiyerObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AntrenorMesajActivity extends Activity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

	ListView list;
	
	String AntrenorAd;
	
	int AntrenorId;
	
	/**
	 * Written by the background thread in getAntrenorMesaj and read in its onPostExecute. If a
	 * later request throws before assigning it, the field still holds the previous response.
	 */
	JSONObject jsonMesajEgitmen;
	
	JSONParser jParser;
	
	/**
	 * Static, so all instances of this activity share it. The adapter keeps the list object it was
	 * built with, so after onCreate this list must be changed in place, never reassigned.
	 */
	private static ArrayList<MesajObject> objeList;
	
	private ArrayAdapter<MesajObject> adapter;

	Button antrenorToAntrenorMesajButton,antrenorToKursiyerMesajButton;
	
	ArrayList<KursiyerObject> kursiyerList;
	
	ArrayList<String> antrenorAdList;
	
	/**
	 * Index 0 holds the placeholder entry, so spinner position p maps to kursiyerList index p - 1.
	 */
	ArrayList<String> kursiyerIsimListem = new ArrayList<String>();
	
	private SwipeRefreshLayout swipeRefreshLayout;
	
	/**
	 * Used only by tarihSirala, and it must match the dd-MM-yyyy pattern the send dialogs stamp.
	 */
	SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mesaj_antrenor);
		
		AntrenorAd = getIntent().getStringExtra("AntrenorAd");
		
		AntrenorId = getIntent().getIntExtra("AntrenorId", 0);
		
		// This extra is required: the loop below dereferences the list, so a missing extra stops
		// onCreate with a NullPointerException.
		kursiyerList = (ArrayList<KursiyerObject>) getIntent().getSerializableExtra("KursiyerList"); 
		
		kursiyerIsimListem.add("Lütfen Seçiniz");
		
		for(int i =0;i<kursiyerList.size();i++){
			
			kursiyerIsimListem.add(kursiyerList.get(i).getKursiyerAdiSoyadi());
		}
		
		// Shown as given in the trainer spinner. Nothing here adds a placeholder, so that dialog's
		// placeholder check only matches if the caller included that entry.
		antrenorAdList = (ArrayList<String>) getIntent().getSerializableExtra("AntrenorList"); 
		
		jParser = new JSONParser();
		
		objeList = new ArrayList<MesajObject>();
		
		list = (ListView) findViewById(R.id.antrenorMesajListView);
		
		adapter = new AntrenorMesajAdapter(AntrenorMesajActivity.this, objeList);
		
		list.setAdapter(adapter);
		
		antrenorToAntrenorMesajButton = (Button) findViewById(R.id.antrenorToAntrenorMesajButton);
		
		antrenorToAntrenorMesajButton.setOnClickListener(this);
		
		antrenorToKursiyerMesajButton = (Button) findViewById(R.id.antrenorToKursiyerMesajButton);
		
		antrenorToKursiyerMesajButton.setOnClickListener(this);
		
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		
		swipeRefreshLayout.setOnRefreshListener(this);
		
		// Posted to the view's queue so the first load starts after onCreate returns and the
		// layout is attached.
		swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getAntrenorMesaj();
            }
        });
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.antrenorToAntrenorMesajButton:
			
			mesajDialogAntrenorToAntrenor();
			
			break;
			
		case R.id.antrenorToKursiyerMesajButton:
			
			mesajDialogAntrenorToKursiyer();
			
			break;
			
		}
		
	}


	@Override
	public void onRefresh() {
		
		// The swipe gesture reloads the whole list, because getAntrenorMesaj clears it before
		// rebuilding.
		getAntrenorMesaj();
	}
	

	
	private void mesajDialogAntrenorToKursiyer(){
		
		final Dialog dialog = new Dialog(AntrenorMesajActivity.this);
		
		dialog.setContentView(R.layout.dialog_custom_antrenor_to_kursiyer_mesaj);
		
		dialog.setTitle("Kursiyere Mesaj Gönder");
		
		final Spinner kursiyerSpinner = (Spinner) dialog.findViewById(R.id.dialogKursiyerMesajSpinner);
		
        ArrayAdapter<String> adapterKursiyer = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.spinner_item, kursiyerIsimListem);
			
			kursiyerSpinner.setAdapter(adapterKursiyer);
        
        final EditText dialogKursiyerMesaj = (EditText)dialog.findViewById(R.id.dialogKursiyerMesaj);
        
        Button gonderButton = (Button) dialog.findViewById(R.id.dialogKursiyerMesajGonder);
        
        gonderButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

// Position 0 is the placeholder. Picking it shows a toast and leaves the dialog open.
if(kursiyerSpinner.getSelectedItem().toString().equals("Lütfen Seçiniz")){
					
					Toast.makeText(getApplicationContext(), "Tüm Alanları Doldurunuz!", Toast.LENGTH_LONG).show();
				}else{
					
					// Stamps only the device's current day, in the same dd-MM-yyyy form that
					// tarihSirala parses and the adapter compares for its highlight.
					Calendar c = Calendar.getInstance(); 
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
					String currentDateandTime = sdf.format(c.getTime());
					
					try {
						// Subtracts 1 for the placeholder: spinner position 3 picks
						// kursiyerList.get(2).
						int kursiyerIdm = kursiyerList.get(kursiyerSpinner.getSelectedItemPosition() - 1).getKursiyerId();
						kursiyereMesajAt(dialogKursiyerMesaj.getText().toString(), AntrenorAd, kursiyerIdm, currentDateandTime); 
						// Closes as soon as the request is started; the outcome arrives later as a
						// toast.
						dialog.dismiss();
					} catch (UnsupportedEncodingException e) {
						
						e.printStackTrace();
					}
				}
            }
        });
        
        Button vazgecButton = (Button) dialog.findViewById(R.id.dialogKursiyerMesajVazgec);
        
        vazgecButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
				
			}
		});
		
		dialog.show();
	}
	
	
	private void mesajDialogAntrenorToAntrenor(){
		
		final Dialog dialog = new Dialog(AntrenorMesajActivity.this);
		
		dialog.setContentView(R.layout.dialog_custom_antrenor_to_antrenor_mesaj);
		
		dialog.setTitle("Antrenöre Mesaj Gönder");
		
		final Spinner antrenorSpinner = (Spinner) dialog.findViewById(R.id.dialogAntrenorMesajSpinner);
		
        ArrayAdapter<String> adapterAntrenor = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.spinner_item, antrenorAdList);
			
			antrenorSpinner.setAdapter(adapterAntrenor);
        
        final EditText dialogAntrenorMesaj = (EditText)dialog.findViewById(R.id.dialogAntrenorMesaj);
        
        Button gonderButton = (Button) dialog.findViewById(R.id.dialogAntrenorMesajGonder);
        
        gonderButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

            	// The recipient is sent by its displayed name, not by an id.
            	String antrenorKim = antrenorSpinner.getSelectedItem().toString();
            	
if(antrenorKim.equals("Lütfen Seçiniz")){
					
					Toast.makeText(getApplicationContext(), "Tüm Alanları Doldurunuz!", Toast.LENGTH_LONG).show();
				}else{
					
					Calendar c = Calendar.getInstance(); 
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
					String currentDateandTime = sdf.format(c.getTime());
					
					try {

						antrenoreMesajAt(dialogAntrenorMesaj.getText().toString(), AntrenorAd, antrenorKim, currentDateandTime); 
						dialog.dismiss();
					} catch (UnsupportedEncodingException e) {
						
						e.printStackTrace();
					}
				}
            }
        });
        
        Button vazgecButton = (Button) dialog.findViewById(R.id.dialogAntrenorMesajVazgec);
        
        vazgecButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
				
			}
		});
		
		dialog.show();
	}
	
	
	private void antrenoreMesajAt(String gelenMesaj,String antrenorAd,String antrenorKim,String currentDateandTime) throws UnsupportedEncodingException{
		
		// Each value is concatenated into the query string, so it is URL-encoded as UTF-8 to keep
		// spaces, ampersands and non-ASCII letters from breaking the URL.
		final String mesajEnc = URLEncoder.encode(gelenMesaj, "UTF-8");
		
		final String antrenorAdEnc = URLEncoder.encode(antrenorAd, "UTF-8");
		
		final String antrenorKimEnc = URLEncoder.encode(antrenorKim, "UTF-8");
		
		final String tarihEnc = URLEncoder.encode(currentDateandTime, "UTF-8");
		
		// Indeterminate and non-cancelable; onPostExecute dismisses it on both outcomes.
		final ProgressDialog pd = ProgressDialog.show(AntrenorMesajActivity.this, "", "Mesaj Gönderiliyor...", true);
  		
		new AsyncTask<Void, Void, String>() {

  			@Override
  			protected String doInBackground(Void... params) {

  				// Stays 0 if the request, a null response or the JSON read throws, and
  				// onPostExecute treats 0 as failure.
  				int getPeopleSuccess = 0;

  				try {
  					
  					List<NameValuePair> par = new ArrayList<NameValuePair>();

  					// The list par is passed empty; every field travels in the URL.
  					JSONObject json = jParser.makeHttpRequest("https://sunucu.example/app/mesaj_antrenore_gonder.php?Mesaj="+mesajEnc+"&GonderenAd="+antrenorAdEnc+"&AlanAd="+antrenorKimEnc+"&Tarih="+tarihEnc, "POST", par);

  					getPeopleSuccess = json.getInt("success");

  				} catch (Exception e) {

  				}
  				
  				return String.valueOf(getPeopleSuccess);

  			}

  			@Override
  			protected void onPostExecute(String res) {

  				// Any value other than 0 counts as sent: success 1 becomes "1" and shows the
  				// success toast.
  				if (!res.equalsIgnoreCase("0")) {

  					Toast.makeText(getApplicationContext(), "Mesaj Gönderildi!", Toast.LENGTH_LONG).show();

  				} else {

  					Toast.makeText(
  							getApplicationContext(),
  							"Mesaj Gönderme Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.",
  							Toast.LENGTH_LONG).show();
  				}

  				pd.dismiss();

  			}

  		}.execute(null, null, null);
	}
	
	private void kursiyereMesajAt(String gelenMesaj,String antrenorAd,int kursiyerIdm,String currentDateandTime) throws UnsupportedEncodingException{
		
		final String mesajEnc = URLEncoder.encode(gelenMesaj, "UTF-8");
		
		final String antrenorAdEnc = URLEncoder.encode(antrenorAd, "UTF-8");
		
		
		// The recipient is an int id, so it goes into the URL without encoding.
		final String tarihEnc = URLEncoder.encode(currentDateandTime, "UTF-8");
		
		final ProgressDialog pd = ProgressDialog.show(AntrenorMesajActivity.this, "", "Mesaj Gönderiliyor...", true);
  		
		new AsyncTask<Void, Void, String>() {

  			@Override
  			protected String doInBackground(Void... params) {

  				int getPeopleSuccess = 0;

  				try {
  					
  					List<NameValuePair> par = new ArrayList<NameValuePair>();
  					
  					// A fresh JSONParser is made per request here, while antrenoreMesajAt reuses
  					// the jParser field.
  					JSONParser parser = new JSONParser();

  					JSONObject json = parser.makeHttpRequest("https://sunucu.example/app/mesaj_kursiyere_gonder.php?Mesaj="+mesajEnc+"&GonderenAd="+antrenorAdEnc+"&AlanId="+kursiyerIdm+"&Tarih="+tarihEnc, "POST", par);

  					getPeopleSuccess = json.getInt("success");

  				} catch (Exception e) {

  				}
  				
  				return String.valueOf(getPeopleSuccess);

  			}

  			@Override
  			protected void onPostExecute(String res) {

  				if (!res.equalsIgnoreCase("0")) {

  					Toast.makeText(getApplicationContext(), "Mesaj Gönderildi!", Toast.LENGTH_LONG).show();

  				} else {

  					Toast.makeText(
  							getApplicationContext(),
  							"Mesaj Gönderme Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.",
  							Toast.LENGTH_LONG).show();
  				}

  				pd.dismiss();

  			}

  		}.execute(null, null, null);
	}
	
	
	private void getAntrenorMesaj(){

		
		// Set here as well, so calls from onCreate's posted runnable and from onRefresh both show
		// the indicator.
		swipeRefreshLayout.setRefreshing(true);
  		new AsyncTask<Void, Void, String>() {

  			@Override
  			protected String doInBackground(Void... params) {

  				int getPeopleSuccess = 0;

  				try {
  					String name = URLEncoder.encode(AntrenorAd, "UTF-8");
  					  				      
  					List<NameValuePair> par = new ArrayList<NameValuePair>();
  					
  					JSONParser parser = new JSONParser();

  					// Stored in the field so onPostExecute can read the rows on the UI thread.
  					jsonMesajEgitmen = parser.makeHttpRequest("https://sunucu.example/app/get_antrenor_mesaj.php?AntrenorAdi="+name, "POST", par);

  					getPeopleSuccess = jsonMesajEgitmen.getInt("success");

  				} catch (Exception e) {

  				}

  				return String.valueOf(getPeopleSuccess);

  			}@Override
  			protected void onPostExecute(String res) {

  				if (!res.equalsIgnoreCase("0")) {
  					try {
  						
					

  						// The list is cleared and redrawn before parsing, so a JSON error midway
  						// leaves only the rows parsed so far on screen.
  						objeList.clear();
  						adapter.notifyDataSetChanged();
  						
  					JSONArray pro;

  				
  				// Expects a "pro" array whose items carry id, Tarih, GonderenAd and Mesaj. A
  				// missing key throws JSONException and ends the loop at that row.
  				pro = jsonMesajEgitmen.getJSONArray("pro");
  				
  				for ( int j =0 ; j<pro.length();j++){
  					
  					
  					JSONObject satir = pro.getJSONObject(j);
  				
  					int id = satir.getInt("id");
					String Tarih= satir.getString("Tarih");
					String GonderenAd= satir.getString("GonderenAd");
					String Mesaj= satir.getString("Mesaj");
					
					MesajObject m = new MesajObject();
					
					m.setId(id);
					m.setTarih(Tarih);
					m.setGonderenAd(GonderenAd);
					m.setMesaj(Mesaj);
					
					objeList.add(m);
  			}
  				
  				Log.e("", "ufksughf");

   		 // Sorted before the notify below so the adapter draws newest first. A Tarih that is not
   		 // dd-MM-yyyy throws ParseException, which leaves the swaps already made in place.
   		 tarihSirala(objeList);
   		 
   		swipeRefreshLayout.setRefreshing(false);

				} catch (JSONException e) {

  					e.printStackTrace();
  				} catch (ParseException e) {
					
					e.printStackTrace();
				}
  				
  					// Only redraws when rows exist; an empty result was already drawn by the
  					// notify after clear.
  					if (objeList.size()>0) {
  						
  					adapter.notifyDataSetChanged();

  					}

  				} else if (jsonMesajEgitmen == null) {
  					// Reached only when res is "0" and no response object is held. A server reply
  					// with success 0 shows no toast and leaves the cleared list untouched.
  					Toast.makeText(getApplicationContext(), "Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.", Toast.LENGTH_LONG).show();
  				}
  				// Stops the indicator on every path, including the error ones.
  				swipeRefreshLayout.setRefreshing(false);

  			}

  		}.execute(null, null, null);



  	}public void tarihSirala(ArrayList<MesajObject> list) throws ParseException {

	    // One by one move boundary of unsorted subarray
	    for (int i = 0; i < list.size()-1; i++) {

	        // Find the maximum element in unsorted array
	        Date maxDate = sdf1.parse(list.get(i).getTarih());
	        // Lists of size 0 or 1 never enter the outer loop, since size() - 1 is at most 0. Each
	        // pass re-parses every remaining date, so n rows cost about n²/2 parses.
	        int index = i;

	        for (int j = i; j < list.size(); j++) {

	            Date date = sdf1.parse(list.get(j).getTarih());

	            // The strict before() test keeps the lower index when two dates are equal.
	            if (maxDate.before(date)) {
	                maxDate = date;
	                index = j;
	            }

	        }

	        // Swap the found maximum element with the first element
	        Collections.swap(list, i, index);
	    }
	}
  	
  	@Override
	  public void onBackPressed() {

	    // Replaces the default back action: the activity finishes only if the user confirms in
	    // this dialog.
	    AlertDialog alertDialog = new AlertDialog.Builder(AntrenorMesajActivity.this).create();
		alertDialog.setTitle("Kulüp Bilgi Sistemi");
		alertDialog.setMessage("Çıkış yapmak istediğinizden emin misiniz?");
	    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"Tamam", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {

	            finish();
	            dialog.dismiss();

	        }
	    });

	    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Vazgeç", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {

	            dialog.dismiss();

	        }
	    });

	    alertDialog.show();
	  }
}
