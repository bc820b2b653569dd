/*
 * Shows a trainer's lesson schedule in a pull-to-refresh list and reloads it from the server on
 * start and on each swipe. onCreate reads the trainer name and lists from the intent, tanimla
 * builds the list and adapter, and the posted runnable starts the first load. getAntrenorDersIslem
 * empties objeList and fetches rows for the trainer name on a background thread. It then fills
 * objeList with TakvimObject items, which the adapter shows because it holds the same list.
 */
package com.brilatra.tr.egitmen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.brilatra.tr.R;
import com.brilatra.tr.objectadapter.JSONParser;
import com.brilatra.tr.objectadapter.KursiyerObject;
import com.brilatra.tr.objectadapter.OtelObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AntrenorDersIslemActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener{
    JSONObject jsonDersIslemEgitmen;
    JSONParser jParser;
    /**
     * This field is static and so shared by every instance of this activity. tanimla replaces it
     * with a new list on each onCreate and passes that same reference to the adapter.
     */
    private static ArrayList<TakvimObject> objeList;
    String AntrenorAd;
    ArrayList<KursiyerObject> kursiyerList;
    ArrayList<OtelObject> otelList;
    int AntrenorId;
    private ArrayAdapter<TakvimObject> adapter;
    ListView list;
    private SwipeRefreshLayout swipeRefreshLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
  		setContentView(R.layout.activity_ders_islem_antrenor);
  		AntrenorAd=this.getIntent().getStringExtra("AntrenorAd");
  		AntrenorId=this.getIntent().getIntExtra("AntrenorId", 0);
  		kursiyerList=(ArrayList<KursiyerObject>) this.getIntent().getSerializableExtra("KursiyerList");
  		otelList=(ArrayList<OtelObject>) this.getIntent().getSerializableExtra("OtelList");
  		// tanimla must run first because it assigns swipeRefreshLayout, which the next lines use.
  		tanimla();
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posting queues the first load on the UI thread to run after onCreate returns, with the
        // spinner turned on beforehand.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getAntrenorDersIslem();
            }
        }); 
	}
	private void tanimla() {
		jParser=new JSONParser();		
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        objeList = new ArrayList<TakvimObject>();
        list = (ListView) findViewById(R.id.antrenorDersIslemListView);
        adapter = new AntrenorDersIslemAdapter(this, objeList, kursiyerList);
        list.setAdapter(adapter); 
	}
	@Override
	public void onRefresh() {
		getAntrenorDersIslem();
	}

	private void getAntrenorDersIslem() {
        // Clearing and notifying first empties the visible list before the request, so old rows
        // are not mixed with new ones.
        objeList.clear();
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(true);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
            	int getPeopleSuccess = 0;
                try {
                    // The trainer name is URL-encoded as UTF-8 because it goes into the query
                    // string and may hold spaces or Turkish letters. A null name throws here, and
                    // the result stays "0".
                    String name = URLEncoder.encode(AntrenorAd, "UTF-8");
                    List<NameValuePair> par = new ArrayList<NameValuePair>();
                    String url ="https://ders-sunucu.example/uygulama/get_kursiyer_takvim.php?AntrenorAdi="+name;
                	jsonDersIslemEgitmen=jParser.makeHttpRequest(url, "POST", par);
                    getPeopleSuccess = jsonDersIslemEgitmen.getInt("success");
                    return "" + getPeopleSuccess;
                } catch (Exception e) {

                }
                return "" + getPeopleSuccess;
            }
            @Override
            protected void onPostExecute(String res) {
            	// A nonzero success value parses the pro array, where each element needs all seven
            	// fields. A JSONException on any field stops parsing and keeps the rows added
            	// before it.
            	if(!res.equalsIgnoreCase("0"))
            	{
            		try {
            			JSONArray pro =
            					jsonDersIslemEgitmen
            							.getJSONArray("pro");
            			for (int j = 0; j<pro.length(); j++) {
            				JSONObject satir = pro.getJSONObject(j);
            				int id = satir.getInt("id");
            				String Tarih = satir
            						.getString("Tarih");
            				int KursiyerId = satir
            						.getInt("KursiyerId");
            				String BaslangicSaati = satir
            						.getString("BaslangicSaati");
            				String Otel = satir
            						.getString("Otel");
            				String KursiyerAd = satir
            						.getString("KursiyerAd");
            				String dersAntrenorAd = satir
            						.getString("AntrenorAd");
            				TakvimObject p = new TakvimObject();
            				p.setId(id);
            				p.setTarih(Tarih);
            				p.setKursiyerId(KursiyerId);
            				p.setBaslangicSaati(BaslangicSaati);
            				p.setOtel(Otel);
            				p.setKursiyerAd(KursiyerAd);
            				p.setAntrenorAd(dersAntrenorAd);
            				objeList.add(p);
            			}
            			swipeRefreshLayout.setRefreshing(false);
            		} catch (JSONException e) {
            			e.printStackTrace();
            		}
            		if(objeList.size() > 0){
            			adapter.notifyDataSetChanged();
            		}
            	}
            	else if(jsonDersIslemEgitmen==null)
            	{
            		Toast.makeText(getApplicationContext(), "Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.", Toast.LENGTH_LONG).show();
            	}
            	// The spinner is turned off in every branch, including after a parse error.
            	swipeRefreshLayout.setRefreshing(false);
            }
        }.execute(null, null, null);
    }
	
	/**
	 * Back asks for confirmation: Tamam finishes the activity, and Vazgeç only closes the dialog.
	 */
	@Override
	public void onBackPressed() {
    	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Kurs Bilgi Sistemi");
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
