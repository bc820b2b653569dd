/*
 * Signs a trainee in with a name and a numeric id, then opens the trainee screen. A click on the
 * save button checks both fields and, only when online, trims the name, parses the id and calls
 * girisKursiyer, which posts them in a background task. On a success of 1 it reads the trainer
 * name from the first row of the response, saves name and id for the next prefill and starts
 * KullaniciActivity; any other result shows a failure toast. The progress dialog is closed on both
 * paths.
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

import com.brilatra.tr.kullanici.KullaniciActivity;
import com.brilatra.tr.objectadapter.ConnectionDetector;
import com.brilatra.tr.objectadapter.JSONParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KullaniciFragment extends Fragment{

	View rootView;
	EditText userNameEditTextKullanici, passwordEditTextKullanici;
	Button registerSaveButtonKullanici;

	/**
	 * AntrenorAdi is filled from the login response and passed on to KullaniciActivity.
	 */
	String AdiSoyadi, AntrenorAdi;
	int KursiyerId;
	JSONParser jParser;
	/**
	 * Written by the background request and read back in onPostExecute.
	 */
	JSONObject jsonKursiyer;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;

	SharedPreferences pref;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_kullanici, container,
				false);
		prepare();
		return rootView;		
	}	
	
	private void prepare() {

		pref = getActivity().getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		jParser = new JSONParser();
		cd = new ConnectionDetector(getActivity());
		
		userNameEditTextKullanici = (EditText) rootView.findViewById(R.id.userNameEditTextKullanici);
		passwordEditTextKullanici = (EditText) rootView.findViewById(R.id.passwordEditTextKullanici);

		registerSaveButtonKullanici = (Button) rootView.findViewById(R.id.registerSaveButtonKullanici);
		
		userNameEditTextKullanici.setText(pref.getString("KursiyerAd", ""));
		// 0 is the default for a missing key, so a stored 0 leaves the id field blank.
		if(pref.getInt("KursiyerId", 0)==0)
		{
			passwordEditTextKullanici.setText("");
		}
		else
		{
			passwordEditTextKullanici.setText(String.valueOf(pref.getInt("KursiyerId", 0)));
		}
		
		registerSaveButtonKullanici.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInternetPresent = cd.isConnectingToInternet();
				if (userNameEditTextKullanici.getText().toString().equals("") || passwordEditTextKullanici.getText().toString().equals("")) {
					Toast.makeText(getActivity(), "Tüm Alanları Doldurunuz!",
							Toast.LENGTH_LONG).show();
				} else {
					// Unlike the trainer form, parsing happens only inside the online branch, so
					// when offline the id is never checked.
					try {
						if(isInternetPresent){
							AdiSoyadi = userNameEditTextKullanici.getText().toString();
							AdiSoyadi = trimEnd(AdiSoyadi);
							// Non-numeric or out-of-range input throws NumberFormatException,
							// which shows the failure toast and sends no request.
							KursiyerId = Integer.parseInt(passwordEditTextKullanici.getText().toString());
							girisKursiyer(AdiSoyadi, KursiyerId);
						}
						else{
							Toast.makeText(getActivity(), "İnternete Bağlı Değilsiniz!",
									Toast.LENGTH_LONG).show();
						}
					} catch (NumberFormatException e) {
						Toast.makeText(getActivity(), "Giriş Başarısız!",
								Toast.LENGTH_LONG).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

			}

		});

	}
	
	// Removes trailing whitespace.
	public String trimEnd(String source)
	{
		// Scans back past trailing whitespace: for "Ayse " pos stops at 3 on 'e', becomes 4, and
		// "Ayse" is returned; an empty string is returned as is.
		int pos = source.length() - 1;
		for(; pos >= 0; pos--)
		{
			if(!Character.isWhitespace(source.charAt(pos))){
				break;
			}
		}
		pos++;
		if(pos < source.length()){
			source = source.substring(0, pos);
		}         
		return source;
	}
	public void girisKursiyer(String isim, int numara) throws UnsupportedEncodingException {
		// Encoded because it goes into the query string; the int id needs no encoding.
		final String name = URLEncoder.encode(isim, "UTF-8");
		final int no = numara;
		new AsyncTask<Void, Void, String>() {
			// Created as a field of the task, so the dialog appears on the UI thread when the task
			// object is built, just before execute.
			ProgressDialog pd1 = ProgressDialog.show(getActivity(), "",
					"Giriş Yapılıyor...", true);
			
			@Override
            protected String doInBackground(Void... params) {
                // Stays 0 on any exception, including a null response, which onPostExecute treats
                // as failure.
                int getPeopleSuccess = 0;
                try {
                    List<NameValuePair> par = new ArrayList<NameValuePair>();
					jsonKursiyer = jParser
							.makeHttpRequest("https://app.example/api/giris_kursiyer.php?username="+name+"&KursiyerId="+no,
									"POST", par);
					
                	getPeopleSuccess = jsonKursiyer.getInt("success");
                } catch (Exception e) {
                }
                return String.valueOf(getPeopleSuccess);
            }

            @Override
            protected void onPostExecute(String result) {
				// Only an exact success of 1 logs the trainee in.
				if(result.equals("1"))
				{
					try {
						JSONArray pro = jsonKursiyer.getJSONArray("pro");
						// Only the first row is read; if pro is missing or empty, the
						// JSONException leaves AntrenorAdi at its earlier value (null on a first
						// login) and login still continues.
						JSONObject satir = pro.getJSONObject(0);
	                    AntrenorAdi = satir.getString("AntrenorAdi");
					} catch (JSONException e) {
						e.printStackTrace();
					}

			        // Saved only on success, so a failed attempt keeps the previous prefill.
			        SharedPreferences.Editor editor = pref.edit();
			        editor.putString("KursiyerAd", AdiSoyadi);
			        editor.putInt("KursiyerId", KursiyerId);
			        editor.commit();
			        
			        Intent intent = new Intent(getActivity(), KullaniciActivity.class);
					intent.putExtra("KursiyerAd", AdiSoyadi);
					intent.putExtra("KursiyerId", KursiyerId);
					intent.putExtra("AntrenorAdi", AntrenorAdi);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(getActivity(), "Giriş Başarısız!",
							Toast.LENGTH_LONG).show();
				}		
				// Runs on both branches, closing the dialog opened when the task was created.
				pd1.dismiss();
            }

        }.execute(null, null, null);
	}
}
