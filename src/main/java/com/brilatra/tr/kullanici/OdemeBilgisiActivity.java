/*
 * Shows a trainee's payment history in a list under the trainee's name in upper case. onCreate
 * first wires the views and adapter in tanimla, then reads the intent extras, then starts
 * getUserPayment. That task fetches rows in the background and appends them to the list the
 * adapter holds, with a progress dialog shown until the result is handled. The server's success
 * field decides between filling the list and showing a connection error.
 */
package com.brilatra.tr.kullanici;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatra.tr.R;
import com.brilatra.tr.objectadapter.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OdemeBilgisiActivity extends Activity {

	
	String KursiyerAd, AntrenorAdi;

	int KursiyerId;

	TextView kullaniciOdemeIsimLabel;
	JSONParser jParser;
	JSONObject jsonOdemeKursiyer;
	
	ListView list;
	
	/**
	 * Static, but created anew in tanimla on each onCreate and handed to the adapter, which reads
	 * the same list.
	 */
	private static ArrayList<KursiyerOdemeObject> objeList;
	private ArrayAdapter<KursiyerOdemeObject> adapter;
	
	@SuppressLint("DefaultLocale")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_odeme_bilgisi_kursiyer);
		
		// Must run before the label's setText below, since tanimla assigns the label, and before
		// getUserPayment fills the list that tanimla creates.
		tanimla();

		KursiyerAd = getIntent().getStringExtra("KursiyerAd");
		KursiyerId = getIntent().getIntExtra("KursiyerId", 0);
		AntrenorAdi = getIntent().getStringExtra("AntrenorAdi");

		// Upper-cases with the device's default locale; the KursiyerAd extra must be present,
		// because a null value would throw here.
		kullaniciOdemeIsimLabel.setText(KursiyerAd.toUpperCase());

		getUserPayment();
		
	}

	private void tanimla() {

		jParser = new JSONParser();
		
		list = (ListView) findViewById(R.id.kursiyerOdemeListView);
		kullaniciOdemeIsimLabel = (TextView) findViewById(R.id.kullaniciOdemeIsimLabel);
		
		objeList = new ArrayList<KursiyerOdemeObject>();
		adapter = new KursiyerOdemeAdapter(this, objeList);
		list.setAdapter(adapter);
	}

	private void getUserPayment() {
		final ProgressDialog pd = ProgressDialog.show(this, "",
				"Kursiyer Ödeme Tablosu", true);

		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Stays 0 when the request throws or returns null.
				int getPeopleSuccess = 0;
				try {
					List<NameValuePair> par = new ArrayList<NameValuePair>();

					jsonOdemeKursiyer = jParser
							.makeHttpRequest(
									"https://api.example/brilatra/get_user_payment.php?KursiyerId="
											+ KursiyerId, "POST", par);

					getPeopleSuccess = jsonOdemeKursiyer.getInt("success");
				} catch (Exception e) {
				}

				return String.valueOf(getPeopleSuccess);
			}

			@Override
			protected void onPostExecute(String res) {
				// Rows are appended without clearing, as the list is filled only once, from
				// onCreate; only YapilanOdeme and OdemeTarihi are copied, so each object's id
				// stays 0.
				if (!res.equalsIgnoreCase("0")) {
					try {
						JSONArray pro = jsonOdemeKursiyer.getJSONArray("pro");
						for (int j = 0; j < pro.length(); j++) {
							JSONObject satir = pro.getJSONObject(j);

							int YapilanOdeme = satir.getInt("YapilanOdeme");
							String OdemeTarihi = satir.getString("OdemeTarihi");
							
							KursiyerOdemeObject k = new KursiyerOdemeObject();
							
							k.setYapilanOdeme(YapilanOdeme);
							k.setOdemeTarihi(OdemeTarihi);
							
							objeList.add(k);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (objeList.size() > 0) {
						adapter.notifyDataSetChanged();
					}
				} else if (jsonOdemeKursiyer == null) {
					Toast.makeText(getApplicationContext(), "Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.",
							Toast.LENGTH_LONG).show();
				}
				// Dismissed on every path, including a JSON error partway through, in which case
				// the rows added so far are still shown.
				pd.dismiss();
			}
		}.execute(null, null, null);
	}
	
	/**
	 * Same exit confirmation as in KursiyerMesajActivity: Tamam finishes the activity, Vazgeç only
	 * closes the dialog.
	 */
	public void onBackPressed() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Brilatra Bilgi Sistemi");
		alertDialog.setMessage("Çıkış yapmak istediğinizden emin misiniz?");
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Tamam",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						dialog.dismiss();
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Vazgeç",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}
}
