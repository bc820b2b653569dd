/*
 * Signs a trainer in and then loads the data the trainer screen needs, using a fixed chain of
 * background requests. A click on the save button checks both fields, trims the name and parses
 * the password as an integer before girisAntrenor posts them. A success of 1 starts getOtelList,
 * whose result starts getAntrenorList, whose result starts getKursiyerList, which saves the
 * credentials and opens EgitmenActivity with all three lists. The steps share the json field and
 * the progress dialog shown at the start, so each request must finish before the next one begins,
 * and whichever step ends the chain dismisses the dialog.
 */
package com.brilatra.tr;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brilatra.tr.egitmen.EgitmenActivity;
import com.brilatra.tr.objectadapter.ConnectionDetector;
import com.brilatra.tr.objectadapter.JSONParser;
import com.brilatra.tr.objectadapter.KursiyerObject;
import com.brilatra.tr.objectadapter.OtelObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EgitmenFragment extends Fragment{

	View rootView;
	EditText userNameEditTextEgitmen, passwordEditTextEgitmen;
	Button registerSaveButtonEgitmen;

	/**
	 * Trimmed name from the last submit; getKursiyerList reuses it for its own request and later
	 * stores it in preferences.
	 */
	String AdiSoyadi;
	/**
	 * Password as parsed from the field, so leading zeros are lost: "0042" becomes 42, and 42 is
	 * what gets saved and later shown.
	 */
	int Sifre;
	JSONParser jParser;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * Last parsed response, overwritten by each request in the chain and read back in that same
	 * step's onPostExecute.
	 */
	JSONObject json;

	SharedPreferences pref;
	/**
	 * Shown by girisAntrenor and dismissed by the step that ends the chain, either on failure or
	 * after the next screen is started.
	 */
	ProgressDialog progress;

	/**
	 * Filled by the chain steps in turn and handed to EgitmenActivity as extras; each list is
	 * cleared before it is refilled, so a repeated login does not append duplicates.
	 */
	ArrayList<String> antrenorList;
	ArrayList<KursiyerObject> kursiyerList;
	ArrayList<OtelObject> otelList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_egitmen, container,
				false);
		// prepare looks up every widget through rootView, so rootView must be inflated first.
		prepare();
		return rootView;		
	}

	private void prepare() {
		pref = getActivity().getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		jParser = new JSONParser();
		cd = new ConnectionDetector(getActivity());		
		antrenorList = new ArrayList<String>();
		kursiyerList = new ArrayList<KursiyerObject>();
		otelList = new ArrayList<OtelObject>();

		userNameEditTextEgitmen = (EditText) rootView.findViewById(R.id.userNameEditTextEgitmen);
		passwordEditTextEgitmen = (EditText) rootView.findViewById(R.id.passwordEditTextEgitmen);
		// Prefills the name from the last successful login, with an empty field when nothing was
		// saved.
		userNameEditTextEgitmen.setText(pref.getString("AntrenorAd", ""));
		// 0 is the default for a missing key, so a stored 0 is treated as no saved password and
		// the field stays blank.
		if(pref.getInt("Sifre", 0)!=0)
		{
			passwordEditTextEgitmen.setText(String.valueOf(pref.getInt("Sifre", 0)));
		}
		registerSaveButtonEgitmen = (Button) rootView.findViewById(R.id.registerSaveButtonEgitmen);
		registerSaveButtonEgitmen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked again on each click rather than once at setup.
				isInternetPresent = cd.isConnectingToInternet();
				// The empty check runs on the raw text, before trimEnd is applied.
				if (userNameEditTextEgitmen.getText().toString().equals("") || passwordEditTextEgitmen.getText().toString().equals("")) {
					Toast.makeText(getActivity(), "Tüm Alanları Doldurunuz!",
							Toast.LENGTH_LONG).show();
				} else {
					AdiSoyadi = userNameEditTextEgitmen.getText().toString();
					AdiSoyadi = trimEnd(AdiSoyadi);
					try {
						// Non-numeric or out-of-int-range input throws NumberFormatException and
						// shows the failure toast before any request. Parsing comes before the
						// connectivity test, so a bad password is reported even when offline.
						Sifre = Integer.parseInt(passwordEditTextEgitmen.getText().toString()); 
						if(isInternetPresent){
						girisAntrenor(AdiSoyadi, Sifre);
						}
						else{
							Toast.makeText(getActivity(), "İnternete Bağlı Değilsiniz!",
									Toast.LENGTH_LONG).show();
						}
					} catch (NumberFormatException e) {
						Toast.makeText(getActivity(), "Giriş Başarısız!",
								Toast.LENGTH_LONG).show();
					} catch (UnsupportedEncodingException e) {
						// Thrown only by URLEncoder if UTF-8 were unsupported, and every Java
						// platform must support UTF-8.
						e.printStackTrace();
					}
				}

			}

		});
	}

	// Removes trailing whitespace.
	public String trimEnd(String source)
	{
		// Walks back from the last character until a non-whitespace one: for "Ali  " pos goes 4,
		// 3, then stops at 2 on 'i'. An empty or all-whitespace string ends with pos at -1.
		int pos = source.length() - 1;
		for(; pos >= 0; pos--)
		{
			if(!Character.isWhitespace(source.charAt(pos))){
				break;
			}
		}
		// Turns the index of the last kept character into the kept length: 2 becomes 3, so "Ali"
		// is returned, and -1 becomes 0, giving "".
		pos++;
		// When there is no trailing whitespace, pos equals the length and the same string is
		// returned unchanged.
		if(pos < source.length()){
			source = source.substring(0, pos);
		}         
		return source;
	}

	public void girisAntrenor(String ad, int sifre) throws UnsupportedEncodingException {
		progress = ProgressDialog.show(getActivity(), "",
				"Giriş Yapılıyor...", true);
		// The name is appended to a query string, so it is URL-encoded, e.g. "Ali Veli" becomes
		// "Ali+Veli"; the int password needs no encoding.
		final String name = URLEncoder.encode(ad, "UTF-8");
		final int pass = sifre;
		new AsyncTask<Void, Void, String>() {
			
			@Override
            protected String doInBackground(Void... params) {
                // Stays 0 on any exception, including a null response, so a failed request reads
                // as a failed login.
                int getPeopleSuccess = 0;
                try {
                    List<NameValuePair> par = new ArrayList<NameValuePair>();
					json = jParser
							.makeHttpRequest("https://app.example/api/giris_antrenor.php?AdiSoyadi="+name+"&Sifre="+pass,
									"POST", par);
					
                	getPeopleSuccess = json.getInt("success");
                } catch (Exception e) {
                }
                return String.valueOf(getPeopleSuccess);
            }

            @Override
            protected void onPostExecute(String result) {
				// Only an exact success of 1 continues; any other value ends the chain here with a
				// toast.
				if(result.equals("1"))
				{
					// The dialog stays up while the three lists load.
					getOtelList();
				}
				else
				{
					Toast.makeText(getActivity(), "Giriş Başarısız!",
							Toast.LENGTH_LONG).show();
					progress.dismiss();
				}
            }

        }.execute(null, null, null);
	}
	
	private void getOtelList() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Stays 0 if the request or the read of success throws.
                int getPeopleSuccess = 0;
                try {
                    List<NameValuePair> par = new ArrayList<NameValuePair>();
                    JSONParser parser = new JSONParser();
                    json = parser
                            .makeHttpRequest(
                                    "https://app.example/api/get_otel_list.php",
                                    "GET", par);

                    getPeopleSuccess = json.getInt("success");

                } catch (Exception e) {

                }
                return String.valueOf(getPeopleSuccess);
            }

            @Override
            protected void onPostExecute(String res) {
                try {
                    // Any result other than "0" counts as success here, which is looser than the
                    // exact "1" check in girisAntrenor.
                    if (!res.equalsIgnoreCase("0")) {
                    	otelList.clear();

                        // Each row of the pro array becomes one OtelObject holding its name,
                        // integer price and code.
                        JSONArray pro = json.getJSONArray("pro");
                        for (int j = 0; j < pro.length(); j++) {
                            JSONObject satir = pro.getJSONObject(j);
                            String OtelAdi = satir.getString("OtelAdi");
                            int OtelUcreti = satir.getInt("OtelUcreti");
                            String OtelKodu = satir.getString("OtelKodu");

                            OtelObject obje = new OtelObject();
                            obje.setOtelAdi(OtelAdi);
                            obje.setOtelUcreti(OtelUcreti);
                            obje.setOtelKodu(OtelKodu);
                            
                            otelList.add(obje);

                        }
                        
                        // Started only once the hotel list is built, so the next request cannot
                        // overwrite json while this step is still reading it.
                        getAntrenorList();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.",
                                Toast.LENGTH_LONG).show();
                        progress.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.execute(null, null, null);
    }
	
	/**
	 * Second list step: fetches every trainer name and, on success, moves on to the trainee list;
	 * on a "0" result it shows the connection toast and ends the chain.
	 */
	private void getAntrenorList() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                int getPeopleSuccess = 0;
                try {
                    List<NameValuePair> par = new ArrayList<NameValuePair>();
                    JSONParser parser = new JSONParser();

                    json = parser
                            .makeHttpRequest(
                                    "https://app.example/api/get_antrenor_list.php",
                                    "GET", par);

                    getPeopleSuccess = json.getInt("success");

                } catch (Exception e) {

                }
                return String.valueOf(getPeopleSuccess);
            }

            @Override
            protected void onPostExecute(String res) {
                try {
                    if (!res.equalsIgnoreCase("0")) {
                    	antrenorList.clear();

                        // Only the AdiSoyadi value of each row is kept, as a plain string.
                        JSONArray pro = json.getJSONArray("pro");
                        for (int j = 0; j < pro.length(); j++) {
                            JSONObject satir = pro.getJSONObject(j);
                            String antrenorAdi = satir.getString("AdiSoyadi");
                            antrenorList.add(antrenorAdi);
                        }
                        
                        // Last link of the chain, started after the trainer names are stored.
                        getKursiyerList();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.",
                                Toast.LENGTH_LONG).show();
                        progress.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }.execute(null, null, null);
    }
	
	private void getKursiyerList() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                int getPeopleSuccess = 0;
                try {
                    List<NameValuePair> par = new ArrayList<NameValuePair>();
                    // Uses the trimmed name stored at click time, encoded for the AntrenorAdi
                    // query parameter.
                    String name = URLEncoder.encode(AdiSoyadi, "UTF-8");
                    JSONParser parser = new JSONParser();
                    json = parser
                            .makeHttpRequest(
                                    "https://app.example/api/get_kursiyer_list.php?AntrenorAdi="+name,
                                    "POST", par);

                    getPeopleSuccess = json.getInt("success");

                } catch (Exception e) {
                	
                }
                return String.valueOf(getPeopleSuccess);
            }

            @Override
            protected void onPostExecute(String res) {
                // As in the earlier steps, anything but "0" counts as success.
                if (!res.equalsIgnoreCase("0")) {
                try {
                	kursiyerList.clear();

                    // Each row becomes a KursiyerObject with its id, name, integer SuKorkusu value
                    // and OzelDurumlar text.
                    JSONArray pro = json.getJSONArray("pro");
                    for (int j = 0; j < pro.length(); j++) {
                        JSONObject satir = pro.getJSONObject(j);
                        String kursiyerAdiSoyadi = satir.getString("AdiSoyadi");
                        int KursiyerId = satir.getInt("KursiyerId");
                        int SuKorkusu = satir.getInt("SuKorkusu");
                        String OzelDurumlar = satir.getString("OzelDurumlar");

                        KursiyerObject obje = new KursiyerObject();
                        obje.setKursiyerId(KursiyerId);
                        obje.setKursiyerAdiSoyadi(kursiyerAdiSoyadi);
                        obje.setSuKorkusu(SuKorkusu);
                        obje.setOzelDurumlar(OzelDurumlar);

                        kursiyerList.add(obje);
                        
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Credentials are written only once the last request reports success, so a failed
                // login keeps the values from the previous prefill.
                SharedPreferences.Editor editor = pref.edit();
		        editor.putString("AntrenorAd", AdiSoyadi);
		        editor.putInt("Sifre", Sifre);
		        editor.commit();
		        
		        Intent intent = new Intent(getActivity(), EgitmenActivity.class);
				intent.putExtra("AntrenorAd", AdiSoyadi);
				// The parsed password is sent under the AntrenorId key.
				intent.putExtra("AntrenorId", Sifre);
				// The three lists built by the chain are passed whole; EgitmenActivity reads them
				// under these keys.
				intent.putExtra("KursiyerList",  kursiyerList);
				intent.putExtra("OtelList",  otelList);
				intent.putExtra("AntrenorList",  antrenorList);
				startActivity(intent);
                }
                else if (json == null)
                {
                    Toast.makeText(getActivity(), "Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.",
                            Toast.LENGTH_LONG).show();
                }
                    // Runs on both branches and closes the dialog opened in girisAntrenor.
                    progress.dismiss();

            }

        }.execute(null, null, null);
    }
}
