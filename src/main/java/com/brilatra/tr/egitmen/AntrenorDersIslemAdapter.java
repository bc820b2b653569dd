/*
 * Shows one row per scheduled lesson and lets the trainer mark it done, mark it "yakıldı", or
 * cancel it with a reason. getView fills each row from the TakvimObject at that position and looks
 * up the matching KursiyerObject to show the water-fear flag and the special conditions. The done
 * and yakıldı buttons ask for confirmation in an AlertDialog, refuse lessons that have not yet
 * passed, and then call setTakvimYapildi with flag 1 or 0. The cancel button opens a custom dialog
 * and calls setTakvimIptal. Both helpers send the lesson fields to the server on an AsyncTask and,
 * on success, remove the row from the shared list and refresh the adapter.
 */
package com.brilatra.tr.egitmen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AntrenorDersIslemAdapter extends ArrayAdapter<TakvimObject> {

	private final Activity context;
	/**
	 * The same list object is handed to the superclass, so removing an entry here in the request
	 * callbacks is what drops a row from the screen.
	 */
	private final ArrayList<TakvimObject> list;
	public ArrayList<KursiyerObject> kursiyerList;
	/**
	 * Scratch values shared by every getView call. They are reset before each lookup so that a
	 * lesson with no matching trainee shows "Yok" and empty text rather than the previous row's
	 * values.
	 */
	int suKorkusu = 0;
	String  ozelDurumlar = "";
	/**
	 * Holds the most recent server response, written by whichever request ran last and read in
	 * that same doInBackground.
	 */
	JSONObject jsonDersIslemAdapterEgitmen;
	JSONParser jParser;

	
	/**
	 * kursiyerList is kept by reference and searched linearly on every getView, so later changes
	 * to it show on the next redraw.
	 */
	public AntrenorDersIslemAdapter(Activity context, ArrayList<TakvimObject> list, ArrayList<KursiyerObject> kursiyerList) {
		super(context,R.layout.antrenor_ders_islem_list_item, list);
		this.jParser = new JSONParser();
		this.context = context;
		this.list = list;
		this.kursiyerList = kursiyerList;
	}


	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * A recycled view brings its ViewHolder in the tag, so the findViewById lookups run only when
	 * a row is first inflated. Listeners are set again on every call so that a recycled row acts
	 * on its current lesson, captured as h together with position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			convertView = inflator.inflate(R.layout.antrenor_ders_islem_list_item, null);

			viewHolder = new ViewHolder();
			viewHolder.tarihAntrenorDersIslem = (TextView) convertView.findViewById(R.id.tarihAntrenorDersIslem);
			viewHolder.saatAntrenorDersIslem = (TextView) convertView.findViewById(R.id.saatAntrenorDersIslem);
			viewHolder.kursiyerAdAntrenorDersIslem = (TextView) convertView.findViewById(R.id.kursiyerAdAntrenorDersIslem);
			viewHolder.otelAntrenorDersIslem = (TextView) convertView.findViewById(R.id.otelAntrenorDersIslem);
			viewHolder.ozelDurumlarAntrenorDersIslem = (TextView) convertView.findViewById(R.id.ozelDurumlarAntrenorDersIslem);
			viewHolder.suKorkusuAntrenorDersIslem = (TextView) convertView.findViewById(R.id.suKorkusuAntrenorDersIslem);

			viewHolder.buttonAntrenorDersIslemYapildi = (Button) convertView.findViewById(R.id.buttonAntrenorDersIslemYapildi);
			viewHolder.buttonAntrenorDersIslemIptal = (Button) convertView.findViewById(R.id.buttonAntrenorDersIslemIptal);
			viewHolder.buttonAntrenorDersIslemYakildi = (Button) convertView.findViewById(R.id.buttonAntrenorDersIslemYakildi);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// With an empty list the row is returned without its texts or listeners being set.
		if (list != null && list.size() > 0) {
			final TakvimObject h = list.get(position);

			viewHolder.tarihAntrenorDersIslem.setText(h.getTarih());
			viewHolder.saatAntrenorDersIslem.setText(h.getBaslangicSaati());
			viewHolder.kursiyerAdAntrenorDersIslem.setText(h.getKursiyerAd());
			viewHolder.otelAntrenorDersIslem.setText(h.getOtel());
			suKorkusu = 0;
			ozelDurumlar = "";
			// The loop scans every trainee without breaking, so if several share the id, the last
			// match wins.
			for (int i=0; i < kursiyerList.size(); i++) {
				if (kursiyerList.get(i).getKursiyerId() == h.getKursiyerId()) {
					suKorkusu = kursiyerList.get(i).getSuKorkusu();
					ozelDurumlar = kursiyerList.get(i).getOzelDurumlar();
				}
			}
			viewHolder.ozelDurumlarAntrenorDersIslem.setText(ozelDurumlar);		
			// Any nonzero value counts as "Var".
			if(suKorkusu == 0) {
				viewHolder.suKorkusuAntrenorDersIslem.setText("Yok");
			} else {
				viewHolder.suKorkusuAntrenorDersIslem.setText("Var");
			}
			viewHolder.buttonAntrenorDersIslemYapildi.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {

					AlertDialog alertDialog = new AlertDialog.Builder(context).create();
					alertDialog.setTitle("Örnek Sistem");
					alertDialog.setMessage("Ders  'YAPILDI'  olarak işaretlenecektir.");
					alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Tamam", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Calendar c = Calendar.getInstance(); 
								SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
								String currentDateandTime = sdf.format(c.getTime());
								int hour = c.get(Calendar.HOUR_OF_DAY);

								// Today is formatted as dd-MM-yyyy text like getTarih, so equal
								// strings mean the lesson is today. A lesson today counts as past
								// only once the current hour exceeds the first two characters of
								// its start time. With a start of "09:30", 10:05 passes. At 9:45
								// the else branch runs, and since today is not before today, the
								// toast refuses it.
								if(currentDateandTime.equals(h.getTarih()) && hour > Integer.parseInt(h.getBaslangicSaati().substring(0, 2))) {
									setTakvimYapildi(h.getId(), h.getKursiyerId(), h.getAntrenorAd(),  h.getKursiyerAd(), h.getBaslangicSaati(), h.getTarih(), h.getOtel(), 1, position);
								} else {
									// An earlier date is accepted whatever the hour. An unparsable
									// date throws ParseException, which is printed, and the dialog
									// still closes.
									if(sdf.parse(h.getTarih()).before(sdf.parse(currentDateandTime))) {
										setTakvimYapildi(h.getId(), h.getKursiyerId(), h.getAntrenorAd(),  h.getKursiyerAd(), h.getBaslangicSaati(), h.getTarih(), h.getOtel(), 1, position);
									} else {
										Toast.makeText(context, "İleriye dönük ders onaylanamaz!", Toast.LENGTH_LONG).show();
									}
								}

							} catch (UnsupportedEncodingException | ParseException e) {
								e.printStackTrace();
							}
							// This runs after success, refusal and caught exceptions alike, so the
							// dialog always closes.
							dialog.dismiss();
						}
					});
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Vazgeç", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}
			});
			viewHolder.buttonAntrenorDersIslemIptal.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// dialog oluştur
					final Dialog dialog = new Dialog(context);
					dialog.setContentView(R.layout.dialog_custom_ders_iptal);
					dialog.setTitle("Ders İptal İşlemi");


					// İptal nedeni
					final EditText neden = (EditText) dialog.findViewById(R.id.dialogDersIptalNeden);

					// OK butonu ayarla
					Button dialogButton = (Button) dialog.findViewById(R.id.dialogDersIptalOK);
					dialogButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							try {

								// The reason is sent as typed, even when empty. The dialog closes
								// only if encoding did not throw.
								setTakvimIptal(h.getId(), h.getKursiyerId(), h.getAntrenorAd(),  h.getKursiyerAd(), h.getBaslangicSaati(), h.getTarih(), h.getOtel(), neden.getText().toString(), position);
								dialog.dismiss();

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					});


					// iptal butonu ayarla
					Button dialogButton1 = (Button) dialog.findViewById(R.id.dialogDersIptalVazgec);
					dialogButton1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {							
							dialog.dismiss();
						}
					});	

					dialog.show();
				}
			});
			viewHolder.buttonAntrenorDersIslemYakildi.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {

					AlertDialog alertDialog = new AlertDialog.Builder(context).create();
					alertDialog.setTitle("Örnek Sistem");
					alertDialog.setMessage("Ders  'YAKILDI'  olarak işaretlenecektir.");
					alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Tamam", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Calendar c = Calendar.getInstance(); 
								SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
								String currentDateandTime = sdf.format(c.getTime());
								int hour = c.get(Calendar.HOUR_OF_DAY);

								// This is the same past-lesson check as the done button. Only the
								// flag differs: 0 makes setTakvimYapildi treat the lesson as
								// yakıldı.
								if(currentDateandTime.equals(h.getTarih()) && hour > Integer.parseInt(h.getBaslangicSaati().substring(0, 2))) {
									setTakvimYapildi(h.getId(), h.getKursiyerId(), h.getAntrenorAd(),  h.getKursiyerAd(), h.getBaslangicSaati(), h.getTarih(), h.getOtel(), 0, position);
								} else {
									if(sdf.parse(h.getTarih()).before(sdf.parse(currentDateandTime))) {
										setTakvimYapildi(h.getId(), h.getKursiyerId(), h.getAntrenorAd(),  h.getKursiyerAd(), h.getBaslangicSaati(), h.getTarih(), h.getOtel(), 0, position);
									} else {
										Toast.makeText(context, "İleriye dönük ders onaylanamaz!", Toast.LENGTH_LONG).show();
									}
								}

							} catch (UnsupportedEncodingException | ParseException e) {
								e.printStackTrace();
							}
							dialog.dismiss();
						}
					});
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Vazgeç", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}
			});
		}

		return convertView;
	}

	/**
	 * Name, hotel and reason can hold spaces or Turkish letters, so they are URL-encoded for the
	 * query string; the start time and date are inserted as they are. The progress dialog stays up
	 * until onPostExecute dismisses it.
	 */
	private void setTakvimIptal(final int dersId, final int kursiyerId, final String antrenorAd, final String kursiyerAd,final String baslangicSaati,final String tarih,final String otel, final String aciklama, final int position) throws UnsupportedEncodingException {
		final String antrenorAdEnc = URLEncoder.encode(antrenorAd, "UTF-8");

		final String kursiyerAdEnc = URLEncoder.encode(kursiyerAd, "UTF-8");

		final String otelEnc = URLEncoder.encode(otel, "UTF-8");

		final String aciklamaEnc = URLEncoder.encode(aciklama, "UTF-8");

		final ProgressDialog pd = ProgressDialog.show(context, "", "Ders İptal Ediliyor...", true);
		AsyncTask<Void, Void, String> getPeople = new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				// The value stays 0 when the request or the "success" read throws, because the
				// exception is swallowed. Any network or JSON failure therefore shows up as a
				// failed cancel.
				int getPeopleSuccess = 0;
				try {
					List<NameValuePair> par = new ArrayList<NameValuePair>();
					jsonDersIslemAdapterEgitmen = jParser.makeHttpRequest("https://kurs-sunucu.example/api/set_takvim_iptal.php?id="+dersId+"&KursiyerId="+kursiyerId+"&AntrenorAd="+antrenorAdEnc+"&KursiyerAd="+kursiyerAdEnc+"&BaslangicSaati="+baslangicSaati+"&Tarih="+tarih+"&Otel="+otelEnc+"&Aciklama="+aciklamaEnc, "POST", par);

					getPeopleSuccess = jsonDersIslemAdapterEgitmen.getInt("success");

				} catch (Exception e) {
				}
				return String.valueOf(getPeopleSuccess);
			}

			protected void onPostExecute(String res) {
				// Any value other than "0" counts as success. The entry at the captured position
				// is then removed from the list that backs this adapter.
				if (!res.equalsIgnoreCase("0")) {

					Toast.makeText(context, "Ders İptal Edildi!", Toast.LENGTH_LONG).show();

					list.remove(position);
					notifyDataSetChanged();

				} else {
					Toast.makeText(context, "Ders İptal Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.", Toast.LENGTH_LONG).show();
				}
				pd.dismiss();
			}
		};
		getPeople.execute(null, null,null);
	}


	// Ders işlem işaretleme
	private void setTakvimYapildi(final int dersId, final int kursiyerId, final String antrenorAd, final String kursiyerAd,final String baslangicSaati,final String tarih,final String otel, final int yapildiMi, final int position) throws UnsupportedEncodingException {

		// yapildiMi goes to the server as YapildiMi (1 from the done button, 0 from the yakıldı
		// button) and also picks the success toast.
		final String antrenorAdEnc = URLEncoder.encode(antrenorAd, "UTF-8");

		final String kursiyerAdEnc = URLEncoder.encode(kursiyerAd, "UTF-8");

		final String otelEnc = URLEncoder.encode(otel, "UTF-8");

		final ProgressDialog pd = ProgressDialog.show(context, "", "Ders İşlem Yapılıyor...", true);
		AsyncTask<Void, Void, String> getPeople = new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				int getPeopleSuccess = 0;
				try {
					List<NameValuePair> par = new ArrayList<NameValuePair>();
					// A fresh JSONParser is built for each call here instead of using the shared
					// jParser.
					JSONParser parser = new JSONParser();
					jsonDersIslemAdapterEgitmen = parser.makeHttpRequest("https://kurs-sunucu.example/api/set_takvim_yapildi.php?id="+dersId+"&KursiyerId="+kursiyerId+"&AntrenorAd="+antrenorAdEnc+"&KursiyerAd="+kursiyerAdEnc+"&BaslangicSaati="+baslangicSaati+"&Tarih="+tarih+"&Otel="+otelEnc+"&YapildiMi="+yapildiMi, "POST", par);

					getPeopleSuccess = jsonDersIslemAdapterEgitmen.getInt("success");

				} catch (Exception e) {
				}
				return String.valueOf(getPeopleSuccess);
			}

			protected void onPostExecute(String res) {
				if (!res.equalsIgnoreCase("0")) {

					// Both flags remove the row on success. A flag other than 0 or 1 would show no
					// toast and leave the row in place.
					if(yapildiMi == 0) {
						Toast.makeText(context, "Ders Yakıldı!", Toast.LENGTH_LONG).show();
						list.remove(position);
						notifyDataSetChanged();
					}
					if(yapildiMi == 1) {
						Toast.makeText(context, "Ders Onaylandı!", Toast.LENGTH_LONG).show();
						list.remove(position);
						notifyDataSetChanged();
					}
				} else {
					// The same message is shown for both flags whenever the server result is 0 or
					// the request failed.
					Toast.makeText(context, "Ders Onaylama Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.", Toast.LENGTH_LONG).show();
				}
				pd.dismiss();
			}
		};
		getPeople.execute(null, null,null);
	}

	/**
	 * Caches one row's views in that row's tag so recycled rows skip the lookups.
	 */
	static class ViewHolder {
		TextView tarihAntrenorDersIslem;
		TextView saatAntrenorDersIslem;
		TextView kursiyerAdAntrenorDersIslem;
		TextView otelAntrenorDersIslem;
		TextView ozelDurumlarAntrenorDersIslem;
		TextView suKorkusuAntrenorDersIslem;

		Button buttonAntrenorDersIslemYapildi;
		Button buttonAntrenorDersIslemIptal;
		Button buttonAntrenorDersIslemYakildi;
	}
}
