/*
 * Runs an admin screen that sends broadcast messages, lists incoming messages, and looks up
 * payment totals from a backend over HTTP. Each button in onClick opens a dialog or starts an
 * AsyncTask; each task posts to one PHP endpoint through JSONParser on a background thread and
 * updates widgets in onPostExecute. All tasks write their response into the shared jsonAdmin
 * field, so the result read in onPostExecute is whatever the latest request stored there. Both
 * message lists draw from the one static objeList, which is cleared and refilled on each load.
 * Hotel, trainer and trainee lists must arrive as intent extras before tanimla wires up the views.
 */
package com.brilatra.tr.egitmen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.brilatra.tr.R;
import com.brilatra.tr.objectadapter.JSONParser;
import com.brilatra.tr.objectadapter.KursiyerObject;
import com.brilatra.tr.objectadapter.OtelObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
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

public class AdminActivity extends Activity implements OnClickListener
{
	
	/**
	 * Send, list and lookup buttons; the two antrenorotel buttons get no click listener and serve
	 * only as text displays for the latest total lookup.
	 */
	Button button_kursiyer_mesaj_at,button_antrenor_mesaj_at,
		   button_antrenor_alacak,button_bekleyen_odeme,button_otel_alacak,
		   button_antrenorotel_alacak_ad,button_antrenorotel_alacak,button_mesajlar_kursiyer,
		   button_mesajlar_antrenor;
	/**
	 * Trainer names from the "AntrenorList" extra, used directly as the trainer dialog's spinner
	 * data.
	 */
	ArrayList<String> antrenorAdList;
	/**
	 * Hotel names copied out of otelList in onCreate, in the same order, for the hotel dialog's
	 * spinner.
	 */
	ArrayList<String> otelIsimListem=new ArrayList<String>();
	ArrayList<OtelObject> otelList;
	ArrayList<KursiyerObject> kursiyerList;
	/**
	 * Holds the name and total display buttons; both the trainer and hotel lookup buttons toggle
	 * this one layout.
	 */
	LinearLayout otelAntrenorAlacakLayout;
	/**
	 * Pattern used by tarihSirala to parse each message's Tarih; dates sent by the message dialogs
	 * use the same pattern.
	 */
	SimpleDateFormat sdf1=new SimpleDateFormat("dd-MM-yyyy");
	/**
	 * Rebuilt each time a message list is opened, always over objeList, so notifyDataSetChanged in
	 * the load tasks refreshes whichever list is showing.
	 */
	private ArrayAdapter<MesajObject> adapter;
	JSONParser jParserAdmin;
	JSONObject jsonAdmin;
	ListView kursiyerGelenMesajListView,antrenorGelenMesajListView;
	/**
	 * Static, so it is shared by every instance of this activity; tanimla replaces it with a new
	 * empty list on each onCreate.
	 */
	private static ArrayList<MesajObject> objeList;
	
	
	/**
	 * Reads the three serializable extras and must run before tanimla, because the dialogs later
	 * read otelIsimListem and antrenorAdList.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin);
		
		kursiyerList = (ArrayList<KursiyerObject>) getIntent().getSerializableExtra("KursiyerList");
		antrenorAdList=(ArrayList<String>) getIntent().getSerializableExtra("AntrenorList");
		otelList = (ArrayList<OtelObject>) getIntent().getSerializableExtra("OtelList");
		// The "OtelList" extra is required: it is iterated without a null check, so launching
		// without it throws here.
		for (int i = 0; i < otelList.size(); i++) 
		{
			otelIsimListem.add(otelList.get(i).getOtelAdi());
		}
		tanimla();
	}
	
	/**
	 * Looks up every widget and registers this activity as click listener for the seven action
	 * buttons; it also creates the parser and the empty message list the tasks fill later.
	 */
	private void tanimla() 
	{
		jParserAdmin=new JSONParser();
		button_kursiyer_mesaj_at=(Button) findViewById(R.id.button_kursiyer_mesaj_at);
		button_kursiyer_mesaj_at.setOnClickListener(this);
		button_antrenor_mesaj_at=(Button) findViewById(R.id.button_antrenor_mesaj_at);
		button_antrenor_mesaj_at.setOnClickListener(this);
		button_antrenor_alacak=(Button) findViewById(R.id.button_antrenor_alacak);
		button_antrenor_alacak.setOnClickListener(this);
		button_bekleyen_odeme=(Button) findViewById(R.id.button_bekleyen_odeme);
		button_bekleyen_odeme.setOnClickListener(this);
		button_otel_alacak=(Button) findViewById(R.id.button_otel_alacak);
		button_otel_alacak.setOnClickListener(this);
		
		// These two only receive text from getOtelPayment and getAntrenorPayment.
		button_antrenorotel_alacak_ad=(Button) findViewById(R.id.button_antrenorotel_alacak_ad);
		button_antrenorotel_alacak=(Button) findViewById(R.id.button_antrenorotel_alacak);
		
		otelAntrenorAlacakLayout=(LinearLayout) findViewById(R.id.otelAntrenorAlacakLayout);
		button_mesajlar_kursiyer=(Button) findViewById(R.id.button_mesajlar_kursiyer);
		button_mesajlar_kursiyer.setOnClickListener(this);
		button_mesajlar_antrenor=(Button) findViewById(R.id.button_mesajlar_antrenor);
		button_mesajlar_antrenor.setOnClickListener(this);
		objeList = new ArrayList<MesajObject>();
		kursiyerGelenMesajListView=(ListView) findViewById(R.id.kursiyerGelenMesajListView);
		antrenorGelenMesajListView=(ListView) findViewById(R.id.antrenorGelenMesajListView);
	
	}
	
	/**
	 * Dispatches by view id; the message and lookup cases act as toggles, where a second press
	 * hides what the first one showed.
	 */
	@Override
	public void onClick(View view) 
	{
		switch(view.getId())
		{
		case R.id.button_kursiyer_mesaj_at:
			mesajDialogToKursiyer();
			break;
		case R.id.button_antrenor_mesaj_at:
			mesajDialogToAntrenor();
			break;	
		case R.id.button_mesajlar_kursiyer:
			// Showing the trainee list also hides the trainer list, so at most one message list is
			// visible; a new adapter is bound before the load so the task's notify calls reach
			// this list.
			if(kursiyerGelenMesajListView.getVisibility()==View.GONE)
			{
				antrenorGelenMesajListView.setVisibility(View.GONE);
				kursiyerGelenMesajListView.setVisibility(View.VISIBLE);
				// The boolean passed to AdminMesajAdapter is true for the trainee list and false
				// for the trainer list.
				adapter = new AdminMesajAdapter(AdminActivity.this, objeList,true);
				kursiyerGelenMesajListView.setAdapter(adapter);
				getKursiyerAllMesaj();
				
			}
			else
			{
				antrenorGelenMesajListView.setVisibility(View.GONE);
				kursiyerGelenMesajListView.setVisibility(View.GONE);
			}
			break;
		case R.id.button_mesajlar_antrenor:
			
			if(antrenorGelenMesajListView.getVisibility()==View.GONE)
			{
				kursiyerGelenMesajListView.setVisibility(View.GONE);
				antrenorGelenMesajListView.setVisibility(View.VISIBLE);
				adapter = new AdminMesajAdapter(AdminActivity.this, objeList,false);
				antrenorGelenMesajListView.setAdapter(adapter);
				getAntrenorAllMesaj();
			}
			else
			{
				kursiyerGelenMesajListView.setVisibility(View.GONE);
				antrenorGelenMesajListView.setVisibility(View.GONE);
			}
			break;
		// Opening the layout also opens the trainer dialog; closing it only hides the layout and
		// sends no request.
		case R.id.button_antrenor_alacak:
			if(otelAntrenorAlacakLayout.getVisibility()==View.VISIBLE)
			{
				otelAntrenorAlacakLayout.setVisibility(View.GONE);
			}
			else
			{
				otelAntrenorAlacakLayout.setVisibility(View.VISIBLE);
				alacakDialogAntrenor();
			}
			break;
		case R.id.button_otel_alacak:
			if(otelAntrenorAlacakLayout.getVisibility()==View.VISIBLE)
			{
				otelAntrenorAlacakLayout.setVisibility(View.GONE);
			}
			else
			{
				otelAntrenorAlacakLayout.setVisibility(View.VISIBLE);
				alacakDialogOtel();
			}
			break;
		// Not a toggle: each press fetches again and overwrites this button's own text with the
		// result.
		case R.id.button_bekleyen_odeme:
			getBekleyenOdemeler();
		break;
		}
	}

	/**
	 * Fetches pending payments and writes them as lines of text onto the pending payments button
	 * itself.
	 */
	private void getBekleyenOdemeler() 
	{
		final ProgressDialog pd = ProgressDialog.show(this, "", "Bekleyen Ödemeler Listeleniyor..", true);
		

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() 
		{
			// Stays 0 unless the response parses and carries a "success" value, so any exception
			// in the request maps to "0".
			int getPeopleSuccess = 0;

			@Override
			protected String doInBackground(Void... params) 
			{
				try 
				{
					List<NameValuePair> par = new ArrayList<NameValuePair>();
					// Sends an empty parameter list; the request depends only on the endpoint.
					jsonAdmin=jParserAdmin.makeHttpRequest("https://app-backend.example/service/get_bekleyen_odemeler.php","POST", par);
					getPeopleSuccess=jsonAdmin.getInt("success");
				} 
				catch (Exception e) 
				{
				}
				// Turns the int into text, so onPostExecute compares against "0" rather than a
				// number.
				return getPeopleSuccess + "";
			}

			@Override
			protected void onPostExecute(String res) 
			{
				// A failed request and a real "success":0 both land here, but the toast shows only
				// when jsonAdmin is null; a parsed response with success 0 leaves the UI unchanged
				// apart from closing the progress dialog.
				if(res.equalsIgnoreCase("0"))
				{
					//alınacak veri yok.
					if(jsonAdmin==null) Toast.makeText(getApplicationContext(), "Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.", Toast.LENGTH_LONG).show();
				}
				else
				{
					// Each item adds a line such as "--> A-200-B\n" for AntrenorAd A, OdemeTutari
					// 200, Aciklama B; an empty "pro" array sets the button text to an empty
					// string.
					String gelenler="";
					try {
						JSONArray pro=jsonAdmin.getJSONArray("pro");
						for(int j=0;j<pro.length();j++)
						{
							JSONObject item=pro.getJSONObject(j);
							String AntrenorAd=item.getString("AntrenorAd");
							String OdemeTutari=item.getString("OdemeTutari");
							String Aciklama=item.getString("Aciklama");
							gelenler+="--> "+AntrenorAd+"-"+OdemeTutari+"-"+Aciklama+"\n";
						}
						// Reached only if every item parsed; a JSONException part way leaves the
						// button's old text.
						button_bekleyen_odeme.setText(gelenler);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs on every branch, so the progress dialog closes even when parsing fails.
				pd.dismiss();
			}
		};
		task.execute(null, null, null);
		
	}

	/**
	 * Loads every trainer message into objeList, sorted newest first by tarihSirala, for the list
	 * bound in onClick.
	 */
	private void getAntrenorAllMesaj() 
	{
		final ProgressDialog pd = ProgressDialog.show(this, "", "Antrenör Mesajları Listeleniyor..", true);
		

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() 
		{
			int getPeopleSuccess = 0;

			@Override
			protected String doInBackground(Void... params) 
			{
				try 
				{
					List<NameValuePair> par = new ArrayList<NameValuePair>();
					jsonAdmin=jParserAdmin.makeHttpRequest("https://app-backend.example/service/get_antrenor_all_mesaj.php","POST", par);
					getPeopleSuccess=jsonAdmin.getInt("success");
				} 
				catch (Exception e) 
				{
				}
				return getPeopleSuccess + "";
			}

			@Override
			protected void onPostExecute(String res) 
			{
				// Clearing before the success check means a failed load still empties the visible
				// list.
				objeList.clear();
				adapter.notifyDataSetChanged();
				// On "0" the list stays empty; the connection toast appears only when jsonAdmin is
				// null.
				if(res.equalsIgnoreCase("0"))
				{
					//alınacak veri yok.
					if(jsonAdmin==null) Toast.makeText(getApplicationContext(), "Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.", Toast.LENGTH_LONG).show();
				}
				else
				{
					try {
						JSONArray pro=jsonAdmin.getJSONArray("pro");
						for(int j=0;j<pro.length();j++)
						{
							JSONObject item=pro.getJSONObject(j);
							int id=item.getInt("id");
							String Tarih=item.getString("Tarih");
							String GonderenAd=item.getString("GonderenAd");
							String Mesaj=item.getString("Mesaj");
							String AlanAd=item.getString("AlanAd");
							MesajObject m=new MesajObject();
							m.setId(id);
							m.setTarih(Tarih);
							m.setAlanAd(AlanAd);
							m.setGonderenAd(GonderenAd);
							m.setMesaj(Mesaj);
							objeList.add(m);
						}
						// A Tarih that does not match dd-MM-yyyy throws ParseException and leaves
						// the list partly sorted, but the entries still show.
						tarihSirala(objeList);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					catch (ParseException e) 
					{
						e.printStackTrace();
					}
					// Notifies only when something was added; the earlier notify after clear
					// already covers the empty case.
					if(objeList.size()>0)
					{
						adapter.notifyDataSetChanged();
					}
				}
				pd.dismiss();
			}
		};
		task.execute(null, null, null);
		
	
		
	}
	/**
	 * Sorts the list in place, newest date first, by selection sort. For messages dated day 5, 20
	 * and 10 of the same month and year the passes give 20, 5, 10 and then 20, 10, 5. Every date
	 * is parsed again on each comparison.
	 */
	public void tarihSirala(ArrayList<MesajObject> list) throws ParseException
	{
		// Stops one before the end because the last slot holds what remains; an empty or
		// single-item list skips the loop, since size()-1 is -1 or 0.
		for(int i=0;i<list.size()-1;i++)
		{
			Date maxDate=sdf1.parse(list.get(i).getTarih());
			int index=i;
			// Starts at i so the current slot is the first candidate; when nothing later is newer,
			// index stays i and the swap does nothing.
			for(int j=i;j<list.size();j++)
			{
				Date date=sdf1.parse(list.get(j).getTarih());
				// Strictly newer only, so among equal dates the first one found keeps its place in
				// the pass.
				if(maxDate.before(date))
				{
					maxDate=date;
					index=j;
				}
			}
			// Moves the newest remaining message into slot i; later slots hold only dates no newer
			// than it.
			Collections.swap(list, i, index);
		}
	}
	/**
	 * Same flow as getAntrenorAllMesaj but for trainee messages, filling the shared objeList and
	 * sorting it with tarihSirala.
	 */
	private void getKursiyerAllMesaj() 
	{
		final ProgressDialog pd = ProgressDialog.show(this, "", "Kursiyer Mesajları Listeleniyor..", true);
		

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() 
		{
			int getPeopleSuccess = 0;

			@Override
			protected String doInBackground(Void... params) 
			{
				try 
				{
					List<NameValuePair> par = new ArrayList<NameValuePair>();
					// Uses a fresh JSONParser rather than jParserAdmin; the response still goes
					// into the shared jsonAdmin field.
					JSONParser parser=new JSONParser();
					jsonAdmin=parser.makeHttpRequest("https://app-backend.example/service/get_kursiyer_all_mesaj.php","POST", par);
					getPeopleSuccess=jsonAdmin.getInt("success");
				} 
				catch (Exception e) 
				{
				}
				return getPeopleSuccess + "";
			}

			

			@Override
			protected void onPostExecute(String res) 
			{
				objeList.clear();
				adapter.notifyDataSetChanged();
				if(res.equalsIgnoreCase("0"))
				{
					//alınacak veri yok.
					if(jsonAdmin==null) Toast.makeText(getApplicationContext(), "Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.", Toast.LENGTH_LONG).show();
				}
				else
				{
					try 
					{
						JSONArray pro=jsonAdmin.getJSONArray("pro");
						for(int j=0;j<pro.length();j++)
						{
							JSONObject item=pro.getJSONObject(j);
							int id=item.getInt("id");
							String Tarih=item.getString("Tarih");
							String GonderenAd=item.getString("GonderenAd");
							String Mesaj=item.getString("Mesaj");
							String AlanAd=item.getString("AlanAd");
							MesajObject m=new MesajObject();
							m.setId(id);
							m.setTarih(Tarih);
							m.setAlanAd(AlanAd);
							m.setGonderenAd(GonderenAd);
							m.setMesaj(Mesaj);
							objeList.add(m);
						}
						tarihSirala(objeList);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					catch (ParseException e) 
					{
						e.printStackTrace();
					}
					if(objeList.size()>0)
					{
						adapter.notifyDataSetChanged();
					}
				}
				pd.dismiss();
			}
		};
		task.execute(null, null, null);
		
	}
	/**
	 * Builds the hotel payment dialog: one hotel spinner plus day, month and year spinners for a
	 * start and an end date, then calls getOtelPayment on send.
	 */
	private void alacakDialogOtel() 
	{
		final Dialog dialog=new Dialog(this);
		dialog.setContentView(R.layout.dialog_custom_otel_alacak);
		dialog.setTitle("Otel Alacakları");
	   	final Spinner otelSpinner=(Spinner) dialog.findViewById(R.id.dialogOtelAlacakSpinner);
	   	// Only the hotel spinner gets an adapter here; the six date spinners keep whatever entries
	   	// the dialog layout gives them.
	   	ArrayAdapter<String> adapterOtel=new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, otelIsimListem);
	   	otelSpinner.setAdapter(adapterOtel);
	   	final Spinner dialogBaslangicGunSpinner=(Spinner) dialog.findViewById(R.id.dialogBaslangicGunSpinner);
	   	final Spinner dialogBaslangicAySpinner=(Spinner) dialog.findViewById(R.id.dialogBaslangicAySpinner);
	   	final Spinner dialogBaslangicYilSpinner=(Spinner) dialog.findViewById(R.id.dialogBaslangicYilSpinner);
	   	final Spinner dialogBitisGunSpinner=(Spinner) dialog.findViewById(R.id.dialogBitisGunSpinner);
	   	final Spinner dialogBitisAySpinner=(Spinner) dialog.findViewById(R.id.dialogBitisAySpinner);
	   	final Spinner dialogBitisYilSpinner=(Spinner) dialog.findViewById(R.id.dialogBitisYilSpinner);
	   	
	   	Button gonderButton=(Button) dialog.findViewById(R.id.dialogOtelAlacakGonder);
	   	gonderButton.setOnClickListener(new OnClickListener() 
	   	{
			@Override
			public void onClick(View view) 
			{
				String otelKim=otelSpinner.getSelectedItem().toString();
				String BasGS=dialogBaslangicGunSpinner.getSelectedItem().toString();
				String BasAS=dialogBaslangicAySpinner.getSelectedItem().toString();
				String BasYS=dialogBaslangicYilSpinner.getSelectedItem().toString();
				String BitGS=dialogBitisGunSpinner.getSelectedItem().toString();
				String BitAS=dialogBitisAySpinner.getSelectedItem().toString();
				String BitYS=dialogBitisYilSpinner.getSelectedItem().toString();
				
				// Dates are joined as day-month-year to match dd-MM-yyyy, e.g. "05", "03" and the
				// chosen year give "05-03-" plus the year.
				String BaslangicTarihi=BasGS+"-"+BasAS+"-"+BasYS;
				String BitisTarihi=BitGS+"-"+BitAS+"-"+BitYS;
				
				// Refuses to send while the hotel spinner shows "Lütfen Seçiniz" or any day or
				// month spinner still shows its "gg" or "aa" placeholder; the year spinners are
				// not checked.
				if(otelKim.equals("Lütfen Seçiniz")||BasGS.equals("gg")||BasAS.equals("aa")||BitGS.equals("gg")||BitAS.equals("aa"))
				{
					Toast.makeText(getApplicationContext(), "Tüm Alanları Doldurunuz!", Toast.LENGTH_LONG).show();
				}
				else 
				{
					try {
						// The dialog closes only if getOtelPayment returns without an encoding
						// exception, i.e. once the task is started, not when it finishes.
						getOtelPayment(otelKim,BaslangicTarihi,BitisTarihi);
						dialog.dismiss();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
				}
		   	}
	   	});
	   	
	   	Button vazgecButton=(Button) dialog.findViewById(R.id.dialogOtelAlacakVazgec);
	   	vazgecButton.setOnClickListener(new OnClickListener() 
	   	{
			
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	/**
	 * Asks the backend for a hotel's total in a date range and writes the hotel name and "<total>
	 * TL" onto the two display buttons.
	 */
	private void getOtelPayment(String otel,String baslangic,String bitis) throws UnsupportedEncodingException 
	{
		// Only the hotel name is URL-encoded; the two dates go into the query as they are.
		final String Otelim=URLEncoder.encode(otel, "UTF-8");
		
		final ProgressDialog pd = ProgressDialog.show(this, "", otel+" alacakları getiriliyor..", true);
		

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() 
		{
			int getPeopleSuccess = 0;

			@Override
			protected String doInBackground(Void... params) 
			{
				try 
				{
					List<NameValuePair> par = new ArrayList<NameValuePair>();
					JSONParser parser=new JSONParser();
					// All parameters travel in the query string of a POST with an empty body.
					jsonAdmin=parser.makeHttpRequest("https://app-backend.example/service/get_otel_total_payment.php?OtelAdi="+Otelim+"&Baslangic="+baslangic+"&Bitis="+bitis,"POST", par);
					getPeopleSuccess=jsonAdmin.getInt("success");
				} 
				catch (Exception e) 
				{
				}
				return getPeopleSuccess + "";
			}


			@Override
			protected void onPostExecute(String res) 
			{
				if(res.equalsIgnoreCase("0"))
				{
					//alınacak veri yok.
					if(jsonAdmin==null) Toast.makeText(getApplicationContext(), "Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.", Toast.LENGTH_LONG).show();
				}
				else
				{
					try {
						int toplam=jsonAdmin.getInt("toplam");
						// Decodes the encoded name back to the plain text shown on the button.
						String ad=URLDecoder.decode(Otelim);
						button_antrenorotel_alacak_ad.setText(ad);
						// Uses the server's precomputed "toplam"; the trainer lookup instead sums
						// item values on the device.
						button_antrenorotel_alacak.setText(String.valueOf(toplam)+" TL");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				pd.dismiss();
			}
		};
		task.execute(null, null, null);
		
	}
	/**
	 * Builds the trainer payment dialog with a single spinner over antrenorAdList; send starts
	 * getAntrenorPayment for the chosen name.
	 */
	private void alacakDialogAntrenor() 
	{
		final Dialog dialog=new Dialog(this);
		dialog.setContentView(R.layout.dialog_custom_antrenor_alacak);
		dialog.setTitle("Antrenör Alacakları");
	   	final Spinner antrenorSpinner=(Spinner) dialog.findViewById(R.id.dialogAntrenorAlacakSpinner);
	   	ArrayAdapter<String> adapterAntrenor=new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, antrenorAdList);
	   	antrenorSpinner.setAdapter(adapterAntrenor);
	   	Button gonderButton=(Button) dialog.findViewById(R.id.dialogAntrenorAlacakGonder);
	   	gonderButton.setOnClickListener(new OnClickListener() 
	   	{
			
			@Override
			public void onClick(View view) 
			{
				// No placeholder check here, unlike the hotel dialog: whatever entry is selected
				// is sent.
				String antrenorKim=antrenorSpinner.getSelectedItem().toString();
				Calendar c = Calendar.getInstance();
				SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
				sdf.format(c.getTime());
				try {
					// As in the hotel dialog, the dialog closes once the request is started, not
					// when its result arrives.
					getAntrenorPayment(antrenorKim);
					dialog.dismiss();
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
		   	}
	   	});
	   	
	   	Button vazgecButton=(Button) dialog.findViewById(R.id.dialogAntrenorAlacakVazgec);
	   	vazgecButton.setOnClickListener(new OnClickListener() 
	   	{
			
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	/**
	 * Fetches a trainer's payment items and shows the name with the sum of their "ADBU" values in
	 * TL.
	 */
	private void getAntrenorPayment(String antrenorAd) throws UnsupportedEncodingException 
	{
		final String AntrenorAdim=URLEncoder.encode(antrenorAd, "UTF-8");
		
		final ProgressDialog pd = ProgressDialog.show(this, "", antrenorAd+"  alacakları getiriliyor", true);
		

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() 
		{
			int getPeopleSuccess = 0;

			@Override
			protected String doInBackground(Void... params) 
			{
				try 
				{
					List<NameValuePair> par = new ArrayList<NameValuePair>();
					JSONParser parser=new JSONParser();
					// Only the trainer name is sent, URL-encoded into the query string.
					jsonAdmin=parser.makeHttpRequest("https://app-backend.example/service/get_antrenor_total_payment.php?AntrenorAdi="+AntrenorAdim,"POST", par);
					getPeopleSuccess=jsonAdmin.getInt("success");
				} 
				catch (Exception e) 
				{
				}
				return getPeopleSuccess + "";
			}


			@Override
			protected void onPostExecute(String res) 
			{
				if(res.equalsIgnoreCase("0"))
				{
					//alınacak veri yok.
					if(jsonAdmin==null) Toast.makeText(getApplicationContext(), "Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.", Toast.LENGTH_LONG).show();
				}
				else
				{
					try 
					{
						// Adds up every item's ADBU; items with 150 and 250 show "400 TL", and an
						// empty "pro" array shows "0 TL".
						int antrenorAlacak=0;
						JSONArray pro=jsonAdmin.getJSONArray("pro");
						for(int j=0;j<pro.length();j++)
						{
							JSONObject item=pro.getJSONObject(j);
							int ADBU=item.getInt("ADBU");
							antrenorAlacak+=ADBU;
						}
						// Decoding the encoded value gives back the selected spinner text.
						String ad=URLDecoder.decode(AntrenorAdim);
						button_antrenorotel_alacak_ad.setText(ad);
						button_antrenorotel_alacak.setText(String.valueOf(antrenorAlacak)+" TL");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				pd.dismiss();
			}
		};
		task.execute(null, null, null);
		
	}
	/**
	 * Shows the message dialog for all trainees; an empty text is refused with a toast, otherwise
	 * today's date is attached and kursiyerAllMesajAt is started.
	 */
	private void mesajDialogToKursiyer()
	{
		final Dialog dialog=new Dialog(this);
		dialog.setContentView(R.layout.dialog_custom_all_mesaj);
		dialog.setTitle("Kursiyerlere Mesaj At");
		final EditText dialogAllMesaj=(EditText) dialog.findViewById(R.id.dialogAllMesaj);
	   	Button gonderButton=(Button) dialog.findViewById(R.id.dialogAllMesajGonder);
	   	gonderButton.setOnClickListener(new OnClickListener() 
	   	{
			
			@Override
			public void onClick(View view) 
			{
				String mesajim=dialogAllMesaj.getText().toString();
				// Only an exactly empty string is refused; text made only of spaces still gets
				// sent.
				if(mesajim.equals(""))
				{
					Toast.makeText(getApplicationContext(), "Tüm Alanları Doldurunuz!", Toast.LENGTH_LONG).show();
				}
				else 
				{
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
					// Date is sent in dd-MM-yyyy, the same pattern tarihSirala parses when
					// messages are listed.
					String currentDateandTime = sdf.format(c.getTime());
					try {
						kursiyerAllMesajAt(mesajim,currentDateandTime);
						dialog.dismiss();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
		   	}
	   	});
	   	
	   	Button vazgecButton=(Button) dialog.findViewById(R.id.dialogAllMesajVazgec);
	   	vazgecButton.setOnClickListener(new OnClickListener() 
	   	{
			
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	/**
	 * Broadcasts one message with its date to trainees and reports the outcome with a toast.
	 */
	private void kursiyerAllMesajAt(String gelenMesaj,String currentDateandTime) throws UnsupportedEncodingException 
	{
		// Both values are URL-encoded because they are appended straight into the query string.
		final String mesajEnc=URLEncoder.encode(gelenMesaj, "UTF-8");
		final String tarihEnc=URLEncoder.encode(currentDateandTime,"UTF-8");
		
		final ProgressDialog pd = ProgressDialog.show(this, "", "Mesaj Gönderiliyor...", true);
		

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() 
		{
			int getPeopleSuccess = 0;

			@Override
			protected String doInBackground(Void... params) 
			{
				try 
				{
					List<NameValuePair> par = new ArrayList<NameValuePair>();
					JSONParser parser=new JSONParser();
					jsonAdmin=parser.makeHttpRequest("https://app-backend.example/service/mesaj_all_kursiyer_gonder.php?Mesaj="+mesajEnc+"&Tarih="+tarihEnc,"POST", par);
					getPeopleSuccess=jsonAdmin.getInt("success");
				} 
				catch (Exception e) 
				{
				}
				return getPeopleSuccess + "";
			}


			@Override
			protected void onPostExecute(String res) 
			{
				// Any result other than "0" counts as sent.
				if(res.equalsIgnoreCase("0"))
				{
					Toast.makeText(getApplicationContext(), "Mesaj Gönderme Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.", Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Mesaj Gönderildi!", Toast.LENGTH_LONG).show();

				}
				pd.dismiss();
			}
		};
		task.execute(null, null, null);
		
		
	}
	
	/**
	 * Same flow as mesajDialogToKursiyer on the same layout, with a different title, ending in
	 * antrenorAllMesajAt.
	 */
	private void mesajDialogToAntrenor()
	{
		final Dialog dialog=new Dialog(this);
		dialog.setContentView(R.layout.dialog_custom_all_mesaj);
		dialog.setTitle("Antrenörlere Mesaj At");
		final EditText dialogAllMesaj=(EditText) dialog.findViewById(R.id.dialogAllMesaj);
	   	Button gonderButton=(Button) dialog.findViewById(R.id.dialogAllMesajGonder);
	   	gonderButton.setOnClickListener(new OnClickListener() 
	   	{
			
			@Override
			public void onClick(View view) 
			{
				String mesajim=dialogAllMesaj.getText().toString();
				if(mesajim.equals(""))
				{
					Toast.makeText(getApplicationContext(), "Tüm Alanları Doldurunuz!", Toast.LENGTH_LONG).show();
				}
				else 
				{
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
					String currentDateandTime = sdf.format(c.getTime());
					try {
						antrenorAllMesajAt(mesajim,currentDateandTime);
						dialog.dismiss();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
				}
		   	}
	   	});
	   	
	   	Button vazgecButton=(Button) dialog.findViewById(R.id.dialogAllMesajVazgec);
	   	vazgecButton.setOnClickListener(new OnClickListener() 
	   	{
			
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	

/**
 * Broadcasts one message with its date to trainers; request building matches kursiyerAllMesajAt,
 * only the endpoint differs.
 */
private void antrenorAllMesajAt(String gelenMesaj,String currentDateandTime) throws UnsupportedEncodingException
{
	final String mesajEnc=URLEncoder.encode(gelenMesaj, "UTF-8");
	final String tarihEnc=URLEncoder.encode(currentDateandTime,"UTF-8");
	
	final ProgressDialog pd = ProgressDialog.show(this, "", "Mesaj Gönderiliyor...", true);
	

	AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() 
	{
		int getPeopleSuccess = 0;

		@Override
		protected String doInBackground(Void... params) 
		{
			try 
			{
				List<NameValuePair> par = new ArrayList<NameValuePair>();
				JSONParser parser=new JSONParser();
				jsonAdmin=parser.makeHttpRequest("https://app-backend.example/service/mesaj_all_antrenor_gonder.php?Mesaj="+mesajEnc+"&Tarih="+tarihEnc,"POST", par);
				getPeopleSuccess=jsonAdmin.getInt("success");
			} 
			catch (Exception e) 
			{
			}
			return getPeopleSuccess + "";
		}


		@Override
		protected void onPostExecute(String res) 
		{
			// Only an exact "1" counts as sent; every other value shows the failure toast.
			if(res.equalsIgnoreCase("1"))
			{
				Toast.makeText(getApplicationContext(), "Mesaj Gönderildi!", Toast.LENGTH_LONG).show();

			}
			else
			{
				Toast.makeText(getApplicationContext(), "Mesaj Gönderme Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.", Toast.LENGTH_LONG).show();

			}
			pd.dismiss();
		}
	};
	task.execute(null, null, null);

}
	
	/**
	 * Replaces the default back action without calling super, so back never leaves the screen
	 * until the confirm dialog's neutral button is pressed.
	 */
	@Override
	public void onBackPressed()
	{
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
   	 	alertDialog.setTitle("Kurs Bilgi Sistemi");
    	alertDialog.setMessage("Hocam çıkış yapmak istediğinden emin misin?");
    	// Neutral button finishes the activity; the negative button only closes the dialog and
    	// keeps the screen open.
    	alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"Son Kararım" ,new DialogInterface.OnClickListener() 
    	{
        	@Override
        	public void onClick(DialogInterface dialog, int which)
        	{    		
    			AdminActivity.this.finish();
        		dialog.dismiss();
        	}
    	});
    	alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Biraz Düşüneyim", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }
	    });
    	alertDialog.show();
	}
}
