/*
 * Lists the past lessons of the trainee in the KursiyerId extra, with the upper-cased trainee name
 * as a header. onCreate wires the list view and adapter through tanimla. getUserGecmis then
 * requests the rows on a background thread and, on the main thread, appends one formatted line per
 * row to dersList, the list backing the adapter. A back press asks for confirmation before
 * finishing.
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

public class KursiyerGecmisActivity extends Activity {

    JSONParser jParser;
    ListView list;
    ArrayAdapter<String> adapter;
    /**
     * Backing list of the adapter. Rows are added to it in place, so notifyDataSetChanged is
     * enough to show them.
     */
    ArrayList<String> dersList = new ArrayList<String>();
    JSONObject jsonGecmisKursiyer;
    String KursiyerAd, AntrenorAdi;
    int KursiyerId;
    TextView kullaniciGecmisIsimLabel;

    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gecmis_kursiyer);

        // Must run before getUserGecmis, which fills dersList and notifies the adapter created
        // here.
        tanimla();

        KursiyerAd = getIntent().getStringExtra("KursiyerAd");
        KursiyerId = getIntent().getIntExtra("KursiyerId", 0);
        AntrenorAdi = getIntent().getStringExtra("AntrenorAdi");

        // Requires the KursiyerAd extra. toUpperCase uses the default locale, hence the lint
        // suppression.
        kullaniciGecmisIsimLabel.setText(KursiyerAd.toUpperCase());

        getUserGecmis();
    }

    private void tanimla() {		
        jParser = new JSONParser();
        list = (ListView) findViewById(R.id.kursiyerGecmisListView);
        kullaniciGecmisIsimLabel = (TextView) findViewById(R.id.kullaniciGecmisIsimLabel);

        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, dersList);
        list.setAdapter(adapter);
    }
    
    private void getUserGecmis() {
		
		final ProgressDialog pd = ProgressDialog.show(this, "", "Yapılan Ders Listesi", true);
		
		new	AsyncTask<Void, Void, String>(){
			protected String doInBackground(Void... params){

				// Stays 0 if the request or the success lookup throws, including on a null
				// response, so "0" covers both a server-reported failure and no reply.
				int getPeopleSuccess = 0 ;

				try {
						List<NameValuePair> par = new ArrayList<NameValuePair>();
						// The trainee id goes in the query string and the POST body is empty.
						jsonGecmisKursiyer = jParser.makeHttpRequest("https://app-server.example/api/get_gecmis_dersler.php?KursiyerId="+KursiyerId, "POST", par);
						getPeopleSuccess = jsonGecmisKursiyer.getInt("success");
			    	} catch (Exception e) {}

			    return String.valueOf(getPeopleSuccess);
			}
			
			protected void onPostExecute(String res){

				// A "0" result shows the toast only when no response object exists, and a "0"
				// result with a response present shows nothing.
				if(!res.equalsIgnoreCase("0")){				    
				    try {

                        String Tarih;
                        String AntrenorAd;
                        String BaslangicSaati;
                        String Otel;
                        String Aciklama;

						JSONArray pro = jsonGecmisKursiyer.getJSONArray("pro");
						for(int j = 0; j < pro.length(); j++){
							JSONObject satir = pro.getJSONObject(j);

                            Tarih = satir.getString("Tarih");
                            AntrenorAd = satir.getString("AntrenorAd");
                            BaslangicSaati = satir.getString("BaslangicSaati");
                            Otel = satir.getString("Otel");
                            Aciklama = satir.getString("Aciklama") ;

                            // Each row becomes one line of Tarih, AntrenorAd, BaslangicSaati, Otel
                            // and Aciklama joined by two spaces.
                            dersList.add(Tarih + "  " + AntrenorAd + "  " + BaslangicSaati + "  " + Otel + "  " + Aciklama);
						}
					} catch (JSONException e) {
						// A malformed row stops the loop, but the lines added before it are kept
						// and still shown below.
						e.printStackTrace();
					}
					// An empty result skips the refresh, leaving the list as it was.
					if (dersList.size()>0){
						adapter.notifyDataSetChanged();
					}
				} else if (jsonGecmisKursiyer == null) {
					Toast.makeText(getApplicationContext(), "Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.",
							Toast.LENGTH_LONG).show();
				}
				// Closed after either branch has handled the response.
				pd.dismiss();
			}
		}.execute(null, null, null);		
	}

    /**
     * Asks for confirmation before closing: Tamam finishes the activity and Vazgeç only closes the
     * dialog.
     */
    public void onBackPressed() {
        // Show Alert
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Kurs Bilgi Sistemi");
        alertDialog.setMessage("Çıkış yapmak istediğinizden emin misiniz?");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Tamam",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Vazgeç",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
