/*
 * Lets a trainer enter a trainee id, fetch that trainee's past lessons from the server, and share
 * them as plain text. The fetch button runs getUserGecmis on an AsyncTask. On success, the JSON
 * "pro" array is flattened into one string per lesson in dersList, which backs the ListView's
 * ArrayAdapter, and the trainee name goes into the label. The share button joins dersList for a
 * send chooser, and the back key asks for confirmation before finishing.
 */
package com.brilatra.tr.egitmen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatra.tr.R;
import com.brilatra.tr.objectadapter.JSONParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AntrenorGecmisActivity extends Activity {

	ListView list;
	TextView antrenorGecmisIsimLabel;
	EditText antrenorGecmisKursiyerIdText;
	Button antrenorGecmisGetirButton, antrenorGecmisPaylasButton;
	/**
	 * Shared by the adapter and the share button, and changed only in onPostExecute on the UI
	 * thread.
	 */
	ArrayList<String> dersList = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	JSONParser jParser;
	String AntrenorAdi;
	/**
	 * Kept between requests and read in onPostExecute to choose the failure message.
	 */
	JSONObject jsonGecmisAntrenor;

	@SuppressLint("DefaultLocale")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gecmis_antrenor);

		tanimla();

		AntrenorAdi = getIntent().getStringExtra("AntrenorAd");
	}

	private void tanimla() {

		jParser = new JSONParser();
		list = (ListView) findViewById(R.id.antrenorGecmisListView);

		antrenorGecmisIsimLabel = (TextView) findViewById(R.id.antrenorGecmisIsimLabel);

		antrenorGecmisKursiyerIdText = (EditText) findViewById(R.id.antrenorGecmisKursiyerIdText);

		antrenorGecmisPaylasButton = (Button) findViewById(R.id.antrenorGecmisPaylasButton);
		antrenorGecmisPaylasButton.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {

				String text = "";
				// Each line is followed by "\n", so two lessons a and b give "a\nb\n"; an empty
				// list shares an empty string.
				for(int i=0; i<dersList.size(); i++) {
					text = text + dersList.get(i) + "\n";
				}
				// Ders listesini paylaş
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = text;
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Paylaş"));
			}
		});

		antrenorGecmisGetirButton = (Button) findViewById(R.id.antrenorGecmisGetirButton);
		antrenorGecmisGetirButton.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Empty input sends no request.
				if(!antrenorGecmisKursiyerIdText.getText().toString().equals("")) {
					String gelenId = antrenorGecmisKursiyerIdText.getText().toString();

					getUserGecmis(gelenId);

				} 
			}
		});

		// The adapter wraps dersList itself, so its contents appear after notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, dersList);
		list.setAdapter(adapter);
	}

	private void getUserGecmis(String gelenId) {
		final String id = gelenId;

		final ProgressDialog pd = ProgressDialog.show(AntrenorGecmisActivity.this, "", "Yapılan Ders Listesi", true);
		AsyncTask<Void, Void, String> getPeople = new AsyncTask<Void, Void, String>()
		{
			protected String doInBackground(Void... params)
			{
				int getPeopleSuccess = 0;
				try
				{
					List<NameValuePair> par = new ArrayList<NameValuePair>();

					// The typed id is URL-encoded. If anything throws, getPeopleSuccess stays 0
					// and the failure branch runs.
					jsonGecmisAntrenor = jParser.makeHttpRequest("https://kurs-sunucu.example/api/get_gecmis_dersler.php?KursiyerId="+URLEncoder.encode(id, "UTF-8"), "POST", par);

					getPeopleSuccess = jsonGecmisAntrenor.getInt("success");
				}
				catch (Exception e) { }
				return String.valueOf(getPeopleSuccess);
			}

			protected void onPostExecute(String res)
			{
				if (!res.equalsIgnoreCase("0"))
				{
					try {	
						// Clearing first makes a new fetch replace the old rows. If parsing throws
						// midway, the rows added before the error stay.
						dersList.clear();
						adapter.notifyDataSetChanged();
						// JSON Dizisini al
						JSONArray pro = jsonGecmisAntrenor.getJSONArray("pro");

						String Tarih = "";
						String AntrenorAd = "";
						String BaslangicSaati = "";
						String Otel = "";
						String Aciklama = "";
						String KursiyerAd = "";

						for(int j=0;j<pro.length();j++)
						{
							JSONObject satir = pro.getJSONObject(j);

							Tarih = satir.getString("Tarih");
							AntrenorAd = satir.getString("AntrenorAd");
							BaslangicSaati = satir.getString("BaslangicSaati");
							Otel = satir.getString("Otel");
							Aciklama = satir.getString("Aciklama");
							KursiyerAd = satir.getString("KursiyerAd");

							// Date, trainer, start time, hotel and description are joined with two
							// spaces; the trainee name is left out of the row.
							dersList.add(Tarih+"  "+AntrenorAd+"  "+BaslangicSaati+"  "+Otel+"  "+Aciklama);
						}
						// The label gets the KursiyerAd of the last row, or an empty string when
						// the array is empty.
						antrenorGecmisIsimLabel.setText(KursiyerAd);
					} catch (JSONException e) { 
						e.printStackTrace();
					}
					if(dersList.size()>0) {
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					// A null response is reported as a connection failure. A stored response with
					// success 0 is reported as the trainee not being found.
					Toast.makeText(getApplicationContext(), jsonGecmisAntrenor == null ? "Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir." : "Kursiyer Cep Numarası bulunamıyor.", Toast.LENGTH_LONG).show();
				}
				pd.dismiss();
			}
		};
		getPeople.execute(null, null, null);
	}

	@Override
	public void onBackPressed() {
		// Çıkış onayı

		AlertDialog alertDialog = new AlertDialog.Builder(
				AntrenorGecmisActivity.this).create();

		// Setting Dialog Title
		alertDialog.setTitle("Örnek Sistem");

		// Setting Dialog Message
		alertDialog.setMessage("Çıkış yapmak istediğinizden emin misiniz?");

		// Setting OK Button
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Tamam", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The activity finishes only when the user confirms; "Vazgeç" just closes the
				// dialog.
				AntrenorGecmisActivity.this.finish();
				dialog.dismiss();
			}
		});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Vazgeç", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}
}
