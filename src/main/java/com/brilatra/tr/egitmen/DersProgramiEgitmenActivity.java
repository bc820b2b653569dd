/*
 * Shows one instructor's lesson schedule as a month grid and lists a day's lessons when its cell
 * is tapped. onCreate sets the shown month from the "date" extra, builds the adapter and posts
 * calendarUpdater. calendarUpdater clears the shared row lists and starts getAntrenorTakvim, which
 * fetches rows in the background and then, on the UI thread, fills the lists and marks the shown
 * month's days in the adapter. The month buttons move the month and call refreshCalendar, which
 * runs the same fetch again.
 */
package com.brilatra.tr.egitmen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatra.tr.R;
import com.brilatra.tr.objectadapter.JSONParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tapping a day cell reads the rows stored by the last fetch instead of making a new request.
 */
public class DersProgramiEgitmenActivity extends Activity {

	/**
	 * The shown month; the prev/next handlers change it in place, and the fetch and the tap
	 * handler read it.
	 */
	public Calendar month;
	public CalendarEgitmenAdapter adapter;
	public Handler handler;
	int AntrenorId;
	String AntrenorAd;

	JSONObject jsonDersEgitmen;
	JSONParser jParser;

	/**
	 * Day numbers, as strings, that have lessons in the shown month; handed to the adapter for
	 * marking.
	 */
	public ArrayList<String> items;

	/**
	 * Six parallel lists: index i in each describes the same lesson, so they are always cleared
	 * and appended together.
	 */
	ArrayList<Integer> gunList = new ArrayList<Integer>();
	ArrayList<Integer> ayList = new ArrayList<Integer>();
	ArrayList<Integer> yilList = new ArrayList<Integer>();

	ArrayList<String> otelList = new ArrayList<String>();
	ArrayList<String> saatList = new ArrayList<String>();
	ArrayList<String> kursiyerAdList = new ArrayList<String>();

	Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ders_programi_antrenor);

		jParser = new JSONParser();

		// The name is URL-encoded into the request, so a missing extra makes the fetch fail and no
		// rows load.
		AntrenorAd = getIntent().getStringExtra("AntrenorAd");
		AntrenorId = getIntent().getIntExtra("AntrenorId", 0);
		month = Calendar.getInstance();
		// Called by hand so the month comes from the launching intent's "date" extra before the
		// adapter is built.
		onNewIntent(getIntent());

		items = new ArrayList<String>();

		// The adapter gets the same Calendar object, so later changes to month are visible to it.
		adapter = new CalendarEgitmenAdapter(this, month);

		GridView gridview = (GridView) findViewById(R.id.gridviewAntrenor);
		gridview.setAdapter(adapter);

		handler = new Handler();
		handler.post(calendarUpdater);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));

		TextView previous = (TextView) findViewById(R.id.previous);

		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In January, step back to December of the previous year; otherwise go back one
				// month. Day 1 is set so a day such as 31 does not roll over into the following
				// month.
				if (month.get(Calendar.MONTH) == month
						.getActualMinimum(Calendar.MONTH)) {
					month.set((month.get(Calendar.YEAR) - 1),
							month.getActualMaximum(Calendar.MONTH), 1);
				} else {
					month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH) - 1, 1);
				}
				refreshCalendar();
			}
		});

		TextView next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In December, move to January of the next year; otherwise go forward one month,
				// again on day 1.
				if (month.get(Calendar.MONTH) == month
						.getActualMaximum(Calendar.MONTH)) {
					month.set((month.get(Calendar.YEAR) + 1),
							month.getActualMinimum(Calendar.MONTH), 1);
				} else {

					month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, 1);
				}
				refreshCalendar();

			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				String DersIcerik = "";
				TextView date = (TextView) v.findViewById(R.id.date);
				// Empty cells, such as padding before the first day, have no text and open no
				// dialog.
				if (date instanceof TextView && !date.getText().equals("")) {

					for (int i = 0; i < gunList.size(); i++) {
						// Row months are 1-based while Calendar.MONTH is 0-based, hence the +1
						// here and in the title.
						if (date.getText().toString()
								.equals(String.valueOf(gunList.get(i)))
								&& ayList.get(i) == month.get(Calendar.MONTH) + 1
								&& yilList.get(i) == month.get(Calendar.YEAR)) {

							// Each matching row adds one line of start time, trainee name and
							// hotel; with no match the dialog text is empty.
							DersIcerik += saatList.get(i) + "  "
								+ kursiyerAdList.get(i) + "  " + otelList.get(i) + "\n";

						}

					}

					final Dialog dialog = new Dialog(context);
					dialog.setContentView(R.layout.dialog_custom_kursiyer);

					int ay = month.get(Calendar.MONTH) + 1;
					dialog.setTitle(date.getText().toString() + "/" + ay + "/"
							+ month.get(Calendar.YEAR));

					TextView text = (TextView) dialog
							.findViewById(R.id.dialogText);
					
					text.setText(DersIcerik);

					Button dialogButton = (Button) dialog
							.findViewById(R.id.dialogButtonOK);
					dialogButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.show();

				}

			}
		});

	}

	/**
	 * Runs on the main thread through handler. Clearing first stops rows from an earlier month
	 * from piling up before the new fetch adds its own.
	 */
	public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {
			items.clear();
			gunList.clear();
			ayList.clear();
			yilList.clear();
			otelList.clear();
			kursiyerAdList.clear();
			saatList.clear();

			try {
				getAntrenorTakvim();
			} catch (Exception e) {
			}

		}
	};

	public void refreshCalendar() {
		// Order matters: the adapter rebuilds its days for the new month before the fetch adds the
		// marks.
		TextView title = (TextView) findViewById(R.id.title);
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		handler.post(calendarUpdater);
		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Expects "year-month-day" with a 0-based month, as Calendar.MONTH gives it, so it can be
		// passed straight to set(). A missing extra makes split throw.
		String date = intent.getStringExtra("date");
		String[] dateArr = date.split("-");
		month.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]),
				Integer.parseInt(dateArr[2]));
	}

	private void getAntrenorTakvim() {
		final ProgressDialog pd = ProgressDialog.show(this, "",
				"Antrenör Ders Programı", true);

		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				// Stays 0 if the request or the read of "success" throws, so "0" covers both a
				// failure and a server reply of 0.
				int getPeopleSuccess = 0;
				try {
					List<NameValuePair> par = new ArrayList<NameValuePair>();
					String antrenorAdEnc = URLEncoder.encode(AntrenorAd, "UTF-8");
					jsonDersEgitmen = jParser
							.makeHttpRequest(
									"https://app.example/service/get_kursiyer_takvim.php?AntrenorAdi="
											+ antrenorAdEnc, "POST", par);

					getPeopleSuccess = jsonDersEgitmen.getInt("success");
				} catch (Exception e) {
				}
				return String.valueOf(getPeopleSuccess);
			}

			@Override
			protected void onPostExecute(String res) {
				// jsonDersEgitmen is a field: doInBackground writes it and this callback reads it
				// after the task ends.
				if (!res.equalsIgnoreCase("0")) {

					try {
						JSONArray pro = jsonDersEgitmen.getJSONArray("pro");
						for (int j = 0; j < pro.length(); j++) {
							JSONObject satir = pro.getJSONObject(j);
							String Tarih = satir.getString("Tarih");
							String BaslangicSaati = satir
									.getString("BaslangicSaati");
							String Otel = satir.getString("Otel");
							String KursiyerAd = satir.getString("KursiyerAd");

							otelList.add(Otel);
							saatList.add(BaslangicSaati);
							kursiyerAdList.add(KursiyerAd);
							// Tarih is read by fixed positions: characters 0–1 are the day, 3–4
							// the month, and 6 to the end the year. For example, "05.03.2021"
							// gives day 5, month 3 and year 2021, whatever the separator is.
							gunList.add(Integer.parseInt(Tarih.substring(0, 2)));
							ayList.add(Integer.parseInt(Tarih.substring(3, 5)));
							yilList.add(Integer.parseInt(Tarih.substring(6)));

						}
						// Only rows in the shown month and year add their day to items. A day with
						// two lessons appears twice.
						for (int i = 0; i < gunList.size(); i++) {
							if (ayList.get(i) == (month.get(Calendar.MONTH) + 1)
									&& yilList.get(i) == month
											.get(Calendar.YEAR)) {
								items.add(Integer.toString(gunList.get(i)));
							}
						}

						adapter.setItems(items);
						adapter.notifyDataSetChanged();

						for (int i = 0; i < gunList.size(); i++) {
							if (ayList.get(i) == (month.get(Calendar.MONTH) + 1)
									&& yilList.get(i) == month
											.get(Calendar.YEAR)) {
								items.add(Integer.toString(gunList.get(i)));
							}
						}

						adapter.setItems(items);
						adapter.notifyDataSetChanged();


					} catch (JSONException e) {

						e.printStackTrace();
					}

				} else if (jsonDersEgitmen == null) {
					// The toast appears only when no JSON object came back at all, not when the
					// reply reports success 0.
					Toast.makeText(getApplicationContext(), "Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.", Toast.LENGTH_LONG).show();
				}

				// Dismissed on every path, including after a JSONException.
				pd.dismiss();
			}
		}.execute(null, null, null);
	}

	@Override
	public void onBackPressed() {
		// Asks for confirmation before finishing, rather than leaving the screen on the first back
		// press.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Ornek Bilgi Sistemi");
		alertDialog.setMessage("Çıkış yapmak istediğinizden emin misiniz?");
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Tamam",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						finish();
						dialog.dismiss();
					}
				});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Vazgeç",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

}
