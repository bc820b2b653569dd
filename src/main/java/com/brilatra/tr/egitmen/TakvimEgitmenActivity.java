/*
 * Shows a trainer a 30-day lesson grid built from a web service, and lets them add lessons in
 * their own column. onCreate reads the trainer name, trainees, hotels and trainer names from the
 * launching Intent, then calls getGenelTakvim. That method fetches every lesson in the background,
 * fills takvimList, rebuilds the row and column headers with KolonSutunBaslikDoldur, and swaps in
 * a scrollable table from createTableLayout. Saving from a cell's dialog calls setKursiyerTakvim,
 * which posts the lesson and, on success, calls getGenelTakvim again so the grid is rebuilt. Both
 * background tasks write the shared jsonTakvimEgitmen field.
 */
package com.brilatra.tr.egitmen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatra.tr.R;
import com.brilatra.tr.objectadapter.JSONParser;
import com.brilatra.tr.objectadapter.KursiyerObject;
import com.brilatra.tr.objectadapter.OtelObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakvimEgitmenActivity extends Activity {

	/**
	 * Lessons parsed from the last fetch; cleared when each fetch starts and read by cell builders
	 * and click listeners when they run.
	 */
	private ArrayList<TakvimObject> takvimList;
	private ArrayAdapter<TakvimObject> adapter;

	/**
	 * Row headers: 30 dates as dd-MM-yyyy starting today, filled by KolonSutunBaslikDoldur.
	 */
	ArrayList<String> rowList;
	/**
	 * Column headers: trainer names with the current trainer first.
	 */
	ArrayList<String> columnList;
	String AntrenorAd;
	int AntrenorId;
	ArrayList<String> antrenorAdList;
	ArrayList<String> antrenorAdOndeList;
	/**
	 * Spinner entries: a placeholder at index 0, then hotel names in otelList order.
	 */
	ArrayList<String> otelIsimListem;

	Context context = this;
	/**
	 * Spinner entries: a placeholder at index 0, then trainee names in kursiyerList order, so
	 * spinner position p maps to kursiyerList index p - 1.
	 */
	ArrayList<String> kursiyerIsimListem;
	ArrayList<KursiyerObject> kursiyerList;
	ArrayList<OtelObject> otelList;
	/**
	 * Text for a date's alert; rebuilt on each click of a date cell.
	 */
	String listeIcerik;

	JSONParser jParser;
	/**
	 * Response of the most recent request, written in doInBackground and read in onPostExecute of
	 * the same task.
	 */
	JSONObject jsonTakvimEgitmen;
	String icerik;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_takvim_egitmen);
		takvimList = new ArrayList<TakvimObject>();

		rowList = new ArrayList<String>();
		columnList = new ArrayList<String>();
		antrenorAdOndeList = new ArrayList<String>();
		otelIsimListem = new ArrayList<String>();
		kursiyerIsimListem = new ArrayList<String>();

		Intent intent = getIntent();
		AntrenorAd = intent.getStringExtra("AntrenorAd");
		// Defaults to 0 when the extra is absent.
		AntrenorId = intent.getIntExtra("AntrenorId", 0);

		// The Intent is expected to carry KursiyerList, OtelList and AntrenorList, because their
		// sizes are read right away or when the headers are built.
		kursiyerList = (ArrayList<KursiyerObject>) getIntent()
				.getSerializableExtra("KursiyerList");
		// The placeholder goes in first so that list positions stay one ahead of kursiyerList,
		// which the save handler depends on.
		kursiyerIsimListem.add("Lütfen Seçiniz");
		for (int i = 0; i < kursiyerList.size(); i++) {
			kursiyerIsimListem.add(kursiyerList.get(i).getKursiyerAdiSoyadi());
		}

		otelList = (ArrayList<OtelObject>) getIntent().getSerializableExtra(
				"OtelList");
		otelIsimListem.add("Lütfen Seçiniz");
		for (int i = 0; i < otelList.size(); i++) {
			otelIsimListem.add(otelList.get(i).getOtelAdi());
		}

		antrenorAdList = (ArrayList<String>) getIntent().getSerializableExtra(
				"AntrenorList");

		jParser = new JSONParser();
		// The table appears only after the fetch succeeds; until then the layout set above stays
		// on screen.
		getGenelTakvim();
	}

	/**
	 * Clears and refills the three header lists, so calling it after every fetch restarts the date
	 * range from the current day.
	 */
	private void KolonSutunBaslikDoldur() {
		rowList.clear();
		columnList.clear();
		antrenorAdOndeList.clear();

		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		String gunTarihi = sdf.format(c.getTime());
		// Calendar.add rolls over month and year ends, so the 30 dates are always consecutive
		// days.
		for (int i = 0; i < 30; i++) {
			rowList.add(gunTarihi);
			c.add(Calendar.DATE, 1);
			gunTarihi = sdf.format(c.getTime());

		}

		// The current trainer always comes first, even if missing from antrenorAdList; the equals
		// filter drops only exact copies of that name, keeping the others in their original order.
		antrenorAdOndeList.add(AntrenorAd);
		for (int k = 0; k < antrenorAdList.size(); k++) {
			if (!antrenorAdList.get(k).equals(AntrenorAd)) {
				antrenorAdOndeList.add(antrenorAdList.get(k));
			}
		}
		for (int j = 0; j < antrenorAdOndeList.size(); j++) {
			columnList.add(antrenorAdOndeList.get(j));
		}

	}

	/**
	 * Builds rowCount+1 rows by columnCount+1 columns, where the extra row and column hold
	 * headers. This is why tarihler and antrenorler are read at index - 1.
	 */
	private TableLayout createTableLayout(final ArrayList<String> tarihler,
			final ArrayList<String> antrenorler, int rowCount, int columnCount) {
		// 1) Create a tableLayout and its params
		TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams();
		TableLayout tableLayout = new TableLayout(this);
		tableLayout.setBackgroundColor(Color.BLACK);
		// 2) create tableRow params
		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
		// The 2-pixel margins let the black row and table backgrounds show between white cells as
		// grid lines.
		tableRowParams.setMargins(2, 2, 2, 2);

		for (int dikey = 0; dikey <= rowCount; dikey++) {
			// 3) create a tableRow
			TableRow tableRow = new TableRow(this);
			tableRow.setBackgroundColor(Color.BLACK);
			for (int yatay = 0; yatay <= columnCount; yatay++) {
				// 4) create a textView
				TextView textView = new TextView(this);
				textView.setBackgroundColor(Color.WHITE);
				textView.setPadding(15, 15, 15, 15);
				textView.setVerticalScrollBarEnabled(true);
				// Four fixed lines plus a scrolling movement method let a cell with many lessons
				// scroll inside itself instead of growing.
				textView.setLines(4);
				textView.setMovementMethod(new ScrollingMovementMethod());
				if ((dikey == 0) && (yatay == 0)) {
					textView.setGravity(Gravity.CENTER);
					textView.setTypeface(null, Typeface.BOLD);
					textView.setText("Tarih");
				}
				// 5) first row is bold and centered
				else if (dikey == 0) {
					textView.setGravity(Gravity.CENTER);
					textView.setTypeface(null, Typeface.BOLD);
					textView.setText(antrenorler.get(yatay - 1));
				}

				// 6) lesson cell for a trainer on a date
				else if (yatay != 0) {
					// icerik is a shared field, so it is reset for every cell. hucreIcerik below snapshots
					// it for that cell's listener.
					icerik = "";
					final ArrayList<String> icerikListKursiyer = new ArrayList<String>();
					final ArrayList<String> icerikListSaat = new ArrayList<String>();
					// Captured for the listener so the dialog title and the saved lesson use this
					// row's date.
					final String dersEklemeTarihi = tarihler.get(dikey - 1);
					// A lesson belongs to this cell only when its trainer name and its date string
					// exactly equal the header strings, so server dates must also be dd-MM-yyyy.
					for (int i = 0; i < takvimList.size(); i++) {
						if (takvimList.get(i).getAntrenorAd()
								.equals(antrenorler.get(yatay - 1))
								&& takvimList.get(i).getTarih()
										.equals(tarihler.get(dikey - 1))) {
							// Each cell line reads "start time, trainee, hotel".
							icerik = icerik + takvimList.get(i).getBaslangicSaati() + " "
									+ takvimList.get(i).getKursiyerAd()
									+ " "
									+ takvimList.get(i).getOtel()
									+ "\n";
							icerikListKursiyer.add(takvimList.get(i)
									.getKursiyerAd());
							// Stores the start time as HHmm digits by dropping the character at
							// index 2, e.g. "09:30" becomes "0930" for the overlap check.
							icerikListSaat.add(takvimList.get(i)
									.getBaslangicSaati().substring(0, 2)
									+ takvimList.get(i).getBaslangicSaati()
											.substring(3));

						}
					}
					// The text is set before the placeholder message is substituted, so an empty
					// cell stays blank while its dialog still shows the message.
					textView.setText(icerik);
					if (icerik.isEmpty()) {
						icerik = "Antrenöre ait ders bulunmamaktadır.\n";
					}
					final String hucreIcerik = icerik;
					// Only the current trainer's column gets the add-lesson dialog; other columns
					// open a read-only alert.
					if (antrenorler.get(yatay - 1).equals(AntrenorAd)) {
						textView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								final Dialog dialog = new Dialog(context);
								dialog.setContentView(R.layout.dialog_custom_antrenor);
								dialog.setTitle(dersEklemeTarihi);

								TextView text = (TextView) dialog
										.findViewById(R.id.dialogTakvimText);
								text.setText(hucreIcerik);
								// The add-lesson controls are made visible by the add button set
								// up below.
								final LinearLayout dersEklemeLayout = (LinearLayout) dialog
										.findViewById(R.id.dialogDersEklemeLayout);
								final Spinner otelSpinner = (Spinner) dialog
										.findViewById(R.id.dialogOtelSpinner);
								// Adapters are rebuilt on every dialog opening from the shared
								// name lists built in onCreate.
								ArrayAdapter<String> adapterOtel = new ArrayAdapter<String>(
										getApplicationContext(),
										R.layout.spinner_item,
										otelIsimListem);
								otelSpinner.setAdapter(adapterOtel);

								final Spinner kursiyerSpinner = (Spinner) dialog
										.findViewById(R.id.dialogKursiyerSpinner);
								ArrayAdapter<String> adapterKursiyer = new ArrayAdapter<String>(
										getApplicationContext(),
										R.layout.spinner_item,
										kursiyerIsimListem);
								kursiyerSpinner.setAdapter(adapterKursiyer);
								final Spinner saatSpinner = (Spinner) dialog
										.findViewById(R.id.dialogSaatSpinner);
								final Spinner dakikaSpinner = (Spinner) dialog
										.findViewById(R.id.dialogDakikaSpinner);

								Button kaydetButton = (Button) dialog
										.findViewById(R.id.dialogTakvimButtonKaydet);
								kaydetButton.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										try {
											String kursiyerAdm = kursiyerSpinner
													.getSelectedItem()
													.toString();
											String saatm = saatSpinner
													.getSelectedItem()
													.toString()
													+ ":"
													+ dakikaSpinner
															.getSelectedItem()
															.toString();
											String otelm = otelSpinner
													.getSelectedItem()
													.toString();
											// Any field left on its placeholder blocks saving; the
											// hour counts as unset when its first two characters
											// are "ss".
											if (kursiyerAdm
													.equals("Lütfen Seçiniz")
													|| otelm.equals("Lütfen Seçiniz")
													|| saatm.substring(0, 2)
															.equals("ss")) {
												Toast.makeText(
														getApplicationContext(),
														"Tüm Alanları Doldurunuz!",
														Toast.LENGTH_LONG)
														.show();
											} else {
												boolean okMi = true;
												// times compared as HHmm numbers; a gap under 100 means the same trainee within an hour
												for (int k = 0; k < icerikListKursiyer
														.size(); k++) {

													// Example: an existing 09:30 lesson gives 930;
													// choosing 10:15 gives 1015, a gap of 85, so it is
													// rejected, while 10:30 gives 100 and is allowed.
													// Only lessons already in this cell (this trainer,
													// this date) are checked.
													int gelenSaat = Integer
															.parseInt(saatSpinner
																	.getSelectedItem()
																	.toString()
																	+ dakikaSpinner
																			.getSelectedItem()
																			.toString());
													int fark = Math
															.abs(gelenSaat
																	- Integer
																			.parseInt(icerikListSaat
																					.get(k)));
													if (icerikListKursiyer
															.get(k).equals(
																	kursiyerAdm)
															&& (fark < 100)) {
														okMi = false;
														break;
													}

												}
												if (okMi) {
													// The -1 skips the placeholder.
													int kursiyerIdm = kursiyerList
															.get(kursiyerSpinner
																.getSelectedItemPosition() - 1)
															.getKursiyerId();

													// The dialog is dismissed right after the request
													// starts, before the server answers.
													setKursiyerTakvim(
															kursiyerIdm,
															AntrenorAd,
															kursiyerAdm, saatm,
															dersEklemeTarihi,
															otelm);
													dialog.dismiss();
												} else {
													Toast.makeText(
															getApplicationContext(),
															"Ders aralığı 1 saat olmak zorunda.",
															Toast.LENGTH_LONG)
															.show();

												}
											}
										} catch (UnsupportedEncodingException e) {

											e.printStackTrace();
										}
									}

								});

								Button dialogButton = (Button) dialog
										.findViewById(R.id.dialogTakvimButtonOK);
								dialogButton
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});

								Button dialogButton1 = (Button) dialog
										.findViewById(R.id.dialogTakvimButtonDersEkle);
								dialogButton1
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												dersEklemeLayout.setVisibility(View.VISIBLE);
											}
										});

								dialog.show();

							}

						});
					} else {
						// Other trainers' cells only show the snapshot text in an alert.
						textView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								AlertDialog alertDialogOne = new AlertDialog.Builder(
										TakvimEgitmenActivity.this).create();
								alertDialogOne
										.setTitle("Kurs Takip Paneli");
								alertDialogOne.setMessage(hucreIcerik);
								alertDialogOne.setButton(
										AlertDialog.BUTTON_NEUTRAL, "Tamam",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								alertDialogOne.show();

							}

						});
					}

				}
				// first column holds the dates
				else {
					// Tapping a date lists that day's lessons for all trainers, with the trainer
					// name added to each line; a day with no lessons gives an empty message.
					textView.setTypeface(null, Typeface.BOLD);
					textView.setText(tarihler.get(dikey - 1));
					final String myTarih = tarihler.get(dikey - 1);
					textView.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							// The text is rebuilt from takvimList at click time, so it reflects
							// the latest fetch.
							listeIcerik = "";
							for (int i = 0; i < takvimList.size(); i++) {
								if (takvimList.get(i).getTarih()
										.equals(myTarih)) {
									listeIcerik = listeIcerik + takvimList.get(i).getBaslangicSaati()
											+ " "
											+ takvimList.get(i).getKursiyerAd()
											+ " "
											+ takvimList.get(i).getOtel()
											+ " "
											+ takvimList.get(i).getAntrenorAd()
											+ "\n";
								}
							}
							AlertDialog alertDialog = new AlertDialog.Builder(
									TakvimEgitmenActivity.this).create();

							// Setting Dialog Title
							alertDialog.setTitle("Kurs Takip Paneli");
							alertDialog.setMessage(listeIcerik);
							alertDialog.setButton(
									AlertDialog.BUTTON_NEUTRAL, "OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							alertDialog.show();

						}
					});
				}
				// add columns
				tableRow.addView(textView, tableRowParams);
			}
			// add rows
			tableLayout.addView(tableRow, tableLayoutParams);
		}
		return tableLayout;
	}

	/**
	 * Fetches every lesson, then rebuilds the whole grid and swaps it into view.
	 */
	private void getGenelTakvim() {
		// Cleared up front; rows are added back only in onPostExecute.
		takvimList.clear();
		// Indeterminate progress dialog, dismissed at the end of onPostExecute whether or not the
		// table is rebuilt.
		final ProgressDialog pd = ProgressDialog.show(this, "", "Genel Takvim",
				true);
		AsyncTask<Void, Void, String> takvimAl = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Stays 0 on any exception, e.g. a network failure or a reply without "success".
				int getPeopleSuccess = 0;
				try {
					List<NameValuePair> par = new ArrayList<NameValuePair>();
					jsonTakvimEgitmen = jParser
							.makeHttpRequest(
									"https://takvim-api.example/service/get_genel_takvim.php",
									"GET", par);
					getPeopleSuccess = jsonTakvimEgitmen.getInt("success");

				} catch (Exception e) {
				}
				return String.valueOf(getPeopleSuccess);
			}

			@Override
			protected void onPostExecute(String res) {

				// Any nonzero success rebuilds the table; on 0 the old content stays and only the
				// progress dialog closes.
				if (!res.equalsIgnoreCase("0")) {
					try {
						// Each element of "pro" must have id, Tarih, BaslangicSaati, Otel,
						// KursiyerAd and AntrenorAd; a missing key throws and skips the rebuild,
						// but rows parsed before it stay in takvimList.
						JSONArray pro = jsonTakvimEgitmen.getJSONArray("pro");

						for (int j = 0; j < pro.length(); j++) {

							JSONObject satir = pro.getJSONObject(j);
							int id = satir.getInt("id");

							String Tarih = satir.getString("Tarih");
							String BaslangicSaati = satir
									.getString("BaslangicSaati");
							String Otel = satir.getString("Otel");
							String KursiyerAd = satir.getString("KursiyerAd");
							String dersAntrenorAd = satir.getString("AntrenorAd");
							
							TakvimObject p = new TakvimObject();
							p.setId(id);
							p.setTarih(Tarih);
							p.setAntrenorAd(dersAntrenorAd);
							p.setKursiyerAd(KursiyerAd);
							p.setBaslangicSaati(BaslangicSaati);
							p.setOtel(Otel);
			
							takvimList.add(p);
						}

						KolonSutunBaslikDoldur();

						// A vertical ScrollView wraps a HorizontalScrollView, so the wide, tall
						// table scrolls both ways.
						ScrollView sv = new ScrollView(
								getApplicationContext());

						TableLayout tableLayout = createTableLayout(
								rowList, columnList,
								rowList.size(),
								columnList.size());

						HorizontalScrollView hsv = new HorizontalScrollView(
								getApplicationContext());
						hsv.addView(tableLayout);
						sv.addView(hsv);
						// Replaces the entire content view, including any earlier table.
						setContentView(sv);

					} catch (JSONException e) {
						e.printStackTrace();

					}
				}
				pd.dismiss();
			}
		};
		takvimAl.execute(null, null, null);

	}

	/**
	 * Sends one new lesson as query parameters and refreshes the grid if the server reports
	 * success.
	 */
	private void setKursiyerTakvim(int kursiyerIdm, String antrenorAd,
			String kursiyerAdm, String saatm,
			String dersEklemeTarihi, String otelm)
			throws UnsupportedEncodingException {

		// The free-text values are URL-encoded; the time and date are appended as they are, since
		// they come from spinners and dd-MM-yyyy headers.
		final String antrenorAdEnc = URLEncoder.encode(antrenorAd, "UTF-8");
		final String kursiyerAdEnc = URLEncoder.encode(kursiyerAdm, "UTF-8");
		final String otelEnc = URLEncoder.encode(otelm, "UTF-8");
		final ProgressDialog pd = ProgressDialog.show(this, "", "Ders Ekleniyor...",
				true);
		AsyncTask<Void, Void, String> kursiyerAti = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				int getPeopleSuccess = 0;
				try {
					List<NameValuePair> par = new ArrayList<NameValuePair>();
					JSONParser parser = new JSONParser();
					jsonTakvimEgitmen = parser
							.makeHttpRequest(
									"https://takvim-api.example/service/set_kursiyer_takvim.php?KursiyerId="
											+ kursiyerIdm + "&AntrenorAd=" + antrenorAdEnc
											+ "&KursiyerAd=" + kursiyerAdEnc
											+ "&BaslangicSaati=" + saatm
											+ "&Tarih=" + dersEklemeTarihi + "&Otel=" + otelEnc, "POST", par);
					getPeopleSuccess = jsonTakvimEgitmen.getInt("success");

				} catch (Exception e) {
				}
				return String.valueOf(getPeopleSuccess);
			}

			@Override
			protected void onPostExecute(String res) {

				// Only exactly "1" counts as success here, while getGenelTakvim accepts any
				// nonzero value.
				if (res.equalsIgnoreCase("1")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Ders Takvime Kaydedildi.", Toast.LENGTH_LONG);
					toast.show();
					// The refetch opens its own progress dialog and rebuilds the grid with the new
					// lesson.
					getGenelTakvim();

				} else {
					Toast toast = Toast
							.makeText(
									getApplicationContext(),
									"Ders Ekleme Başarısız!\nKursiyerin yeni ders alma yetkisi bulunmayabilir.Kontrol ediniz.",
									Toast.LENGTH_LONG);
					toast.show();
				}
				pd.dismiss();

			}
		};
		kursiyerAti.execute(null, null, null);

	}

	/**
	 * Asks for confirmation before leaving; only the neutral button finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		// Setting Dialog Title
		alertDialog.setTitle("Kurs Takip Paneli");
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
