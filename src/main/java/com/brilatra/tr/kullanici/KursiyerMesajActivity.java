/*
 * Shows a trainee's received messages in a pull-to-refresh list and lets the trainee write to
 * their trainer or to one fixed administrator recipient. Intent extras supply the trainee's name,
 * id and trainer name. getKursiyerMesaj fetches rows on a background task, refills the static
 * objeList that the adapter also holds, sorts it newest first with tarihSirala and then notifies
 * the adapter. Sending goes through mesajDialogToAntrenor, which collects the text and hands it to
 * antrenoreMesajAt for a background POST. Each network call reads the integer "success" field, and
 * 0 also stands for any exception.
 */
package com.brilatra.tr.kullanici;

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
import android.widget.TextView;
import android.widget.Toast;

import com.brilatra.tr.R;
import com.brilatra.tr.egitmen.MesajObject;
import com.brilatra.tr.objectadapter.JSONParser;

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

public class KursiyerMesajActivity extends Activity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Must match the dd-MM-yyyy pattern used when sending and in the adapter's today check,
	 * because tarihSirala parses every Tarih with it.
	 */
	SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
	String KursiyerAd, AntrenorAdi;

	int KursiyerId;

	ListView list;

	/**
	 * Static, yet replaced in each onCreate; the same list object is given to the adapter, so the
	 * adapter and getKursiyerMesaj edit one shared list.
	 */
	private static ArrayList<MesajObject> objeList;
	private ArrayAdapter<MesajObject> adapter;

	Button kursiyerMesajAtButton, kursiyerYoneticiyeMesajAtButton;

	JSONParser jParser;
	/**
	 * Written by the background task and read in onPostExecute, where a null value selects the
	 * connection-failure toast.
	 */
	JSONObject jsonMesajKursiyer;

	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mesaj_kursiyer);

		KursiyerAd = getIntent().getStringExtra("KursiyerAd");
		KursiyerId = getIntent().getIntExtra("KursiyerId", 0);
		AntrenorAdi = getIntent().getStringExtra("AntrenorAdi");

		jParser = new JSONParser();

		objeList = new ArrayList<MesajObject>();

		list = (ListView) findViewById(R.id.kursiyerMesajListView);
		adapter = new KursiyerMesajAdapter(this, objeList);
		list.setAdapter(adapter);

		kursiyerMesajAtButton = (Button) findViewById(R.id.kursiyerMesajAtButton);
		kursiyerMesajAtButton.setOnClickListener(this);

		kursiyerYoneticiyeMesajAtButton = (Button) findViewById(R.id.kursiyerYoneticiyeMesajAtButton);
		kursiyerYoneticiyeMesajAtButton.setOnClickListener(this);

		// swipe refresh
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);

		// Posted so that the spinner is switched on and the first load starts once the layout is
		// ready rather than inside onCreate; later loads come from onRefresh.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				getKursiyerMesaj();
			}
		});
	}

	@Override
	public void onClick(View v) {

		// Both buttons open the same dialog and differ only in the recipient name shown and sent:
		// the manager button uses a fixed name, the other uses the trainer name from the intent.
		switch (v.getId()) {

		case R.id.kursiyerYoneticiyeMesajAtButton:
			String isim = "Deniz Arslan";
			mesajDialogToAntrenor(isim);
			break;

		case R.id.kursiyerMesajAtButton:
			isim = AntrenorAdi;
			mesajDialogToAntrenor(isim);
			break;
		}
	}

	@Override
	public void onRefresh() {
		getKursiyerMesaj();
	}

	/**
	 * Builds a custom dialog addressed to gelenName. The send button rejects empty text with a
	 * toast; otherwise it stamps the message with today's date and sends it, closing the dialog
	 * only if encoding succeeded.
	 */
	private void mesajDialogToAntrenor(String gelenName) {
		final String name = gelenName;
		final Dialog dialog = new Dialog(KursiyerMesajActivity.this);
		dialog.setContentView(R.layout.dialog_custom_kursiyer_to_antrenor_mesaj);
		dialog.setTitle("Mesaj Gönder");

		TextView dialogKursiyerToAntrenorMesajKime = (TextView) dialog
				.findViewById(R.id.dialogKursiyerToAntrenorMesajKime);
		dialogKursiyerToAntrenorMesajKime.setText(name);

		final EditText dialogKursiyerToAntrenorMesaj = (EditText) dialog
				.findViewById(R.id.dialogKursiyerToAntrenorMesaj);

		Button gonderButton = (Button) dialog
				.findViewById(R.id.dialogKursiyerToAntrenorMesajGonder);
		gonderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mesajim = dialogKursiyerToAntrenorMesaj.getText()
						.toString();
				if (mesajim.equals("")) {
					Toast.makeText(getApplicationContext(),
							"Tüm Alanları Doldurunuz!", Toast.LENGTH_LONG)
							.show();
				} else {
					Calendar c = Calendar.getInstance();
					// Same dd-MM-yyyy pattern as sdf1, so the stored date can later be parsed by
					// tarihSirala and matched by the adapter's today highlight.
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
					String currentDateandTime = sdf.format(c.getTime());

					try {
						antrenoreMesajAt(mesajim, KursiyerAd, name,
								currentDateandTime);
						dialog.dismiss();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		});

		Button vazgecButton = (Button) dialog
				.findViewById(R.id.dialogKursiyerToAntrenorMesajVazgec);
		vazgecButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * URL-encodes each value as UTF-8 and places all of them in the query string, leaving the POST
	 * body list empty; a null name makes URLEncoder.encode throw NullPointerException before the
	 * progress dialog appears.
	 */
	private void antrenoreMesajAt(String gelenMesaj, final String kursiyerAd,
			final String antrenorAd, String currentDateandTime)
			throws UnsupportedEncodingException {
		final String mesajEnc = URLEncoder.encode(gelenMesaj, "UTF-8");
		final String antrenorAdEnc = URLEncoder.encode(antrenorAd, "UTF-8");
		final String kursiyerAdEnc = URLEncoder.encode(kursiyerAd, "UTF-8");
		final String tarihEnc = URLEncoder.encode(currentDateandTime, "UTF-8");

		final ProgressDialog pd = ProgressDialog.show(KursiyerMesajActivity.this,
				"", "Mesaj Gönderiliyor...", true);

		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Stays 0 if makeHttpRequest throws or returns null (getInt on null throws and is
				// caught), so 0 means failure whatever the cause.
				int getPeopleSuccess = 0;
				try {
					List<NameValuePair> par = new ArrayList<NameValuePair>();

					JSONObject json = jParser
							.makeHttpRequest("https://api.example/brilatra/mesaj_antrenore_gonder.php?"
									+ "Mesaj="
									+ mesajEnc
									+ "&GonderenAd="
									+ kursiyerAdEnc
									+ "&AlanAd=" + antrenorAdEnc + "&Tarih=" + tarihEnc, "POST",
									par);

					getPeopleSuccess = json.getInt("success");
				} catch (Exception e) {
				}

				return String.valueOf(getPeopleSuccess);
			}

			@Override
			protected void onPostExecute(String res) {
				// Any non-zero success counts as sent; the progress dialog is dismissed in both
				// branches.
				if (!res.equalsIgnoreCase("0")) {
					Toast.makeText(getApplicationContext(),
							"Mesaj Gönderildi!", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(
							getApplicationContext(),
							"Mesaj Gönderme Başarısız!\nSunucu bakımda olabilir.\n"
									+ "İnternetiniz zayıf olabilir.",
							Toast.LENGTH_LONG).show();
				}
				pd.dismiss();
			}
		}.execute(null, null, null);
	}

	/**
	 * Reloads the whole list: the request runs off the main thread, while parsing and list edits
	 * happen in onPostExecute on the main thread, where changing the adapter's list is allowed.
	 */
	private void getKursiyerMesaj() {
		 swipeRefreshLayout.setRefreshing(true);

		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				int getPeopleSuccess = 0;
				try {
					List<NameValuePair> par = new ArrayList<NameValuePair>();
					JSONParser parser = new JSONParser();

					jsonMesajKursiyer = parser
							.makeHttpRequest(
									"https://api.example/brilatra/get_kursiyer_mesaj.php?KursiyerId="
											+ KursiyerId, "POST", par);

					getPeopleSuccess = jsonMesajKursiyer.getInt("success");
				} catch (Exception e) {
				}

				return String.valueOf(getPeopleSuccess);
			}

			@Override
			protected void onPostExecute(String res) {
				// On success the list is cleared before refilling, so repeated refreshes replace
				// the rows rather than append to them; each entry of the pro array needs id,
				// Tarih, GonderenAd and Mesaj, or a JSONException stops the loop.
				if (!res.equalsIgnoreCase("0")) {
					try {
						objeList.clear();

						JSONArray pro = jsonMesajKursiyer.getJSONArray("pro");
						for (int j = 0; j < pro.length(); j++) {
							JSONObject satir = pro.getJSONObject(j);

							int id = satir.getInt("id");
							
							String Tarih = satir.getString("Tarih");
							String GonderenAd = satir.getString("GonderenAd");
							String Mesaj = satir.getString("Mesaj");

							MesajObject m = new MesajObject();

							m.setId(id);
							
							m.setTarih(Tarih);
							m.setGonderenAd(GonderenAd);
							m.setMesaj(Mesaj);

							objeList.add(m);
						}

						// Sorting runs before notifyDataSetChanged so the list appears newest
						// first; a ParseException leaves it only partly sorted, yet the rows added
						// so far are still shown.
						tarihSirala(objeList);
						Log.e("", "ufksughf");
						swipeRefreshLayout.setRefreshing(false);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					}

					if (objeList.size() > 0) {
						adapter.notifyDataSetChanged();
					}
				} else if (jsonMesajKursiyer == null) {
					Toast.makeText(
							getApplicationContext(),
							"Bağlantı Başarısız!\nSunucu bakımda olabilir.\n"
									+ "İnternetiniz zayıf olabilir.",
							Toast.LENGTH_LONG).show();
				}
				// Runs on every path, so the pull-to-refresh spinner stops after each load.
				swipeRefreshLayout.setRefreshing(false);
			}
		}.execute(null, null, null);
	}

	/**
	 * Selection sort into descending date order: each pass finds the latest date from i onward and
	 * swaps it into place i. For dates on days 3, 9 and 5, the first pass picks 9 and the second
	 * picks 5, giving 9, 5, 3. Dates are parsed because dd-MM-yyyy strings do not sort by text,
	 * and the strict before check means a tie never replaces the current pick.
	 */
	public void tarihSirala(ArrayList<MesajObject> list) throws ParseException {
		for (int i = 0; i < list.size() - 1; i++) {
			Date maxDate = sdf1.parse(list.get(i).getTarih()); // latest date so
																// far
			int index = i; // and its index
			for (int j = i; j < list.size(); j++) {
				Date date = sdf1.parse(list.get(j).getTarih());
				if (maxDate.before(date)) {
					maxDate = date;
					index = j;
				}
			}
			Collections.swap(list, i, index);
		}
	}
	
	/**
	 * Asks for confirmation before leaving: Tamam finishes the activity and Vazgeç only closes the
	 * dialog; the default back handling is not called.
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
