/*
 * Shows one trainer's payment history and records new pending payments for that trainer's
 * trainees, using a remote JSON service. onCreate reads the trainer name and the trainee list from
 * the launching Intent, builds the trainee-name list for the spinner, and starts
 * getAntrenorPayment to fill the ListView. One button sums the trainer's outstanding amounts
 * through getAntrenorTotalPayment; the other opens odemeAlDialog, which sends either a
 * lesson-based payment (bekleyenDersOdemeAt) or a described payment (bekleyenOdemeAt). Every
 * request runs in an AsyncTask whose doInBackground stores the reply in the shared
 * jsonOdemeEgitmen field and returns its "success" value, which onPostExecute then reads on the UI
 * thread.
 */
package com.brilatra.tr.egitmen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatra.tr.R;
import com.brilatra.tr.objectadapter.JSONParser;
import com.brilatra.tr.objectadapter.KursiyerObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OdemeBilgisiEgitmenActivity extends Activity {
    int AntrenorId;
    String AntrenorAd;
    ListView list;
    ArrayList<KursiyerObject> kursiyerList;
    /**
     * Index 0 holds the "Lütfen Seçiniz" placeholder, so spinner position p matches kursiyerList
     * index p - 1.
     */
    ArrayList<String> kursiyerIsimListem = new ArrayList<>();
    private ArrayAdapter<AntrenorOdemeObject> adapter;
    /**
     * Static, but onCreate assigns a fresh list each time, and the adapter is built on that same
     * instance, so rows added here appear after notifyDataSetChanged.
     */
    private static ArrayList<AntrenorOdemeObject> objeList;
    /**
     * Written by each request's background step and read in onPostExecute, so it always holds the
     * reply of whichever request wrote it last.
     */
    JSONObject jsonOdemeEgitmen;
    JSONParser jParser;
    TextView antrenorOdemeIsimLabel;
    Button antrenorOdemeToplamAlacak;
    Button antrenorOdemeAlButton;
    /**
     * Running sum of the "ADBU" values; the total button resets it to 0 before each fetch.
     */
    int antrenorToplamAlacak;
    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or every lookup below returns null.
        setContentView(R.layout.activity_odeme_bilgisi_antrenor);

        jParser = new JSONParser();
        list = (ListView) findViewById(R.id.antrenorOdemeListView);
        antrenorOdemeIsimLabel = (TextView) findViewById(R.id.antrenorOdemeIsimLabel);
        objeList = new ArrayList<>();
        // The adapter wraps objeList itself rather than a copy, so getAntrenorPayment only has to
        // append and notify.
        adapter = new AntrenorOdemeAdapter(this, objeList);
        list.setAdapter(adapter);

        AntrenorAd = getIntent().getStringExtra("AntrenorAd");
        AntrenorId = getIntent().getIntExtra("AntrenorId", 0);

        // The "AntrenorAd" extra is required here; toUpperCase uses the default locale, which the
        // DefaultLocale suppression on onCreate allows.
        antrenorOdemeIsimLabel.setText(AntrenorAd.toUpperCase());

        // The "KursiyerList" extra is also required, since the loop below calls size() on it.
        kursiyerList = (ArrayList<KursiyerObject>) getIntent().getSerializableExtra("KursiyerList");

        // The placeholder goes in first so that the later name positions stay one ahead of
        // kursiyerList.
        kursiyerIsimListem.add("Lütfen Seçiniz");
        for (int i = 0; i < kursiyerList.size(); i++) {
            kursiyerIsimListem.add(kursiyerList.get(i).getKursiyerAdiSoyadi());
        }

        antrenorOdemeToplamAlacak = (Button) findViewById(R.id.antrenorOdemeToplamAlacak);
        antrenorOdemeToplamAlacak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this reset a second click would add to the old total: two rows of 150
                // would show 300, then 600.
                antrenorToplamAlacak=0;
                getAntrenorTotalPayment();
            }
        });
        antrenorOdemeAlButton = (Button) findViewById(R.id.antrenorOdemeAlButton);
        antrenorOdemeAlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                odemeAlDialog();

            }
        });
        // Loads the payment table once, when the screen opens.
        getAntrenorPayment();
    }

    private void odemeAlDialog() {
        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.dialog_custom_antrenor_odeme_al);
        dialog.setTitle("Ödeme Al");

        final Spinner odemeAlSpinner = (Spinner) dialog.findViewById(R.id.dialogOdemeAlSpinner);
        // The spinner shows the placeholder plus one name per trainee, in kursiyerList order.
        ArrayAdapter<String> adapterOdemeAl = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, kursiyerIsimListem);
        odemeAlSpinner.setAdapter(adapterOdemeAl);
        final EditText dialogOdemeAlText = (EditText) dialog.findViewById(R.id.dialogOdemeAlText);
        final EditText dialogOdemeAlAciklamaText = (EditText) dialog.findViewById(R.id.dialogOdemeAlAciklamaText);
        final TextView dialogOdemeAlAciklamaLabel = (TextView) dialog.findViewById(R.id.dialogOdemeAlAciklamaLabel);
        final Spinner dialogDersOdemeAlSpinner = (Spinner) dialog.findViewById(R.id.dialogDersOdemeAlSpinner);
        final CheckBox dialogDersOdemeAlCheckBox = (CheckBox) dialog.findViewById(R.id.dialogDersOdemeAlCheckBox);
        // Ticked means lesson mode: the lesson-count spinner is shown and the description field
        // and its label are hidden; unticked reverses this.
        dialogDersOdemeAlCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    dialogDersOdemeAlSpinner.setVisibility(View.VISIBLE);
                    dialogOdemeAlAciklamaText.setVisibility(View.GONE);
                    dialogOdemeAlAciklamaLabel.setVisibility(View.GONE);
                } else {
                    dialogDersOdemeAlSpinner.setVisibility(View.GONE);
                    dialogOdemeAlAciklamaText.setVisibility(View.VISIBLE);
                    dialogOdemeAlAciklamaLabel.setVisibility(View.VISIBLE);
                }

            }
        });


        Button gonderButton = (Button) dialog.findViewById(R.id.dialogOdemeAlGonder);
        gonderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In lesson mode a trainee, a lesson count other than the "Ders Sayısı" entry, and
                // an amount are all required; the description is ignored.
                if (dialogDersOdemeAlCheckBox.isChecked()) {
                    String kursiyerKim = odemeAlSpinner.getSelectedItem().toString();
                    String kacDers = dialogDersOdemeAlSpinner.getSelectedItem().toString();
                    String miktar = dialogOdemeAlText.getText().toString();

                    if (!kursiyerKim.equals("Lütfen Seçiniz") && !kacDers.equals("Ders Sayısı") && !miktar.isEmpty()) {
                        try {
                            // Undoes the placeholder offset: picking position 3 selects
                            // kursiyerList.get(2).
                            int kursiyerIdm = kursiyerList.get(odemeAlSpinner.getSelectedItemPosition() - 1).getKursiyerId();
                            // The amount and the lesson count are sent as ints parsed from the
                            // text.
                            bekleyenDersOdemeAt(kursiyerIdm, kursiyerKim, AntrenorAd, Integer.parseInt(miktar), Integer.parseInt(kacDers));
                            // The dialog closes as soon as the request starts; its outcome is
                            // reported later by a toast from the task.
                            dialog.dismiss();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Tüm Alanları Doldurunuz!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    String kursiyerKim = odemeAlSpinner.getSelectedItem().toString();
                    String miktar = dialogOdemeAlText.getText().toString();
                    String aciklama = dialogOdemeAlAciklamaText.getText().toString();
                    // In description mode the description replaces the lesson count as a required
                    // field.
                    if (!kursiyerKim.equals("Lütfen Seçiniz") && !aciklama.isEmpty() && !miktar.isEmpty()) {
                        try {
                            int kursiyerIdm = kursiyerList.get(odemeAlSpinner.getSelectedItemPosition() - 1).getKursiyerId();
                            bekleyenOdemeAt(kursiyerIdm, kursiyerKim, AntrenorAd, Integer.parseInt(miktar), aciklama);
                            dialog.dismiss();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Tüm Alanları Doldurunuz!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        Button vazgecButton = (Button) dialog.findViewById(R.id.dialogOdemeAlVazgec);
        // if button is clicked, close the custom dialog
        vazgecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Names are URL-encoded as UTF-8 because they go into the query string; the ints are appended
     * as they are, and the POST body list stays empty.
     */
    private void bekleyenDersOdemeAt(int kursiyerIdm, String kursiyerKim, String antrenorAd, int miktar, int dersSayisi) throws UnsupportedEncodingException {
        final String kursiyerKimEnc = URLEncoder.encode(kursiyerKim, "UTF-8");
        final String antrenorAdEnc = URLEncoder.encode(antrenorAd, "UTF-8");
        // Show Progress Dialog
        final ProgressDialog pd = ProgressDialog.show(this, "", "Ödeme Kaydediliyor...", true);
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {
                // Stays 0 if any exception occurs, such as a network error, a null reply, or a
                // missing "success" key, so all of these are reported as failure.
                int getPeopleSuccess = 0;
                try {
                    List<NameValuePair> par = new ArrayList<>();
                    JSONParser parser = new JSONParser();

                    jsonOdemeEgitmen = parser.makeHttpRequest("https://kurs.example/app/set_antrenor_bekleyen_ders_odeme.php?KursiyerId=" + kursiyerIdm + "&KursiyerAd=" + kursiyerKimEnc + "&AntrenorAd=" + antrenorAdEnc + "&OdemeTutari=" + miktar + "&DersSayisi=" + dersSayisi, "POST", par);

                    // json isteğimizin durumu
                    getPeopleSuccess = jsonOdemeEgitmen.getInt("success");
                } catch (Exception e) {
                }
                return String.valueOf(getPeopleSuccess);
            }

            protected void onPostExecute(String res) {
                // Any success value other than 0 counts as saved.
                if (!res.equalsIgnoreCase("0")) {
                    Toast.makeText(getApplicationContext(), "Ödeme Kayıt Edildi!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Ödeme Kayıt Alma Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.", Toast.LENGTH_LONG).show();
                }
                pd.dismiss();
            }
        }.execute(null, null, null);
    }

    /**
     * Same flow as bekleyenDersOdemeAt, but it sends an encoded "Aciklama" text instead of
     * "DersSayisi" and reuses the activity's jParser.
     */
    private void bekleyenOdemeAt(int kursiyerIdm, String kursiyerKim, String antrenorAd, int miktar, String aciklama) throws UnsupportedEncodingException {
        final String kursiyerKimEnc = URLEncoder.encode(kursiyerKim, "UTF-8");
        final String antrenorAdEnc = URLEncoder.encode(antrenorAd, "UTF-8");
        final String aciklamaEnc = URLEncoder.encode(aciklama, "UTF-8");
        // Show Progress Dialog
        final ProgressDialog pd = ProgressDialog.show(this, "", "Ödeme Kaydediliyor...", true);
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {
                int getPeopleSuccess = 0;
                try {
                    List<NameValuePair> par = new ArrayList<>();

                    // All payment fields travel in the URL; par is sent empty.
                    jsonOdemeEgitmen = jParser.makeHttpRequest("https://kurs.example/app/set_antrenor_bekleyen_odeme.php?KursiyerId=" + kursiyerIdm + "&KursiyerAd=" + kursiyerKimEnc + "&AntrenorAd=" + antrenorAdEnc + "&OdemeTutari=" + miktar + "&Aciklama=" + aciklamaEnc, "POST", par);

                    // json isteğimizin durumu
                    getPeopleSuccess = jsonOdemeEgitmen.getInt("success");
                } catch (Exception e) {
                }
                return String.valueOf(getPeopleSuccess);
            }

            protected void onPostExecute(String res) {
                if (!res.equalsIgnoreCase("0")) {
                    Toast.makeText(getApplicationContext(), "Ödeme Kayıt Edildi!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Ödeme Kayıt Alma Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.", Toast.LENGTH_LONG).show();
                }
                pd.dismiss();
            }
        }.execute(null, null, null);
    }

    /**
     * Fetches the trainer's past payments by name and appends them to objeList.
     */
    private void getAntrenorPayment() {
        // Show Progress Dialog
        final ProgressDialog pd = ProgressDialog.show(this, "", "Antrenor Ödeme Tablosu", true);
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {
                int getPeopleSuccess = 0;
                try {
                    String AntrenorAdim = URLEncoder.encode(AntrenorAd, "UTF-8");
                    //json ile get işlemi
                    List<NameValuePair> par = new ArrayList<>();
                    JSONParser parser = new JSONParser();

                    // The trainer is identified by the encoded name, not by AntrenorId.
                    jsonOdemeEgitmen = parser.makeHttpRequest("https://kurs.example/app/get_antrenor_payment.php?AntrenorAdi=" + AntrenorAdim, "POST", par);

                    // json isteğimizin durumu
                    getPeopleSuccess = jsonOdemeEgitmen.getInt("success");
                } catch (Exception e) {
                }
                return String.valueOf(getPeopleSuccess);
            }

            protected void onPostExecute(String res) {
                // A non-zero success means the reply has a "pro" array, and each of its objects
                // yields an int "YapilanOdeme" and a string "OdemeTarihi".
                if (!res.equalsIgnoreCase("0")) { // eğer servisten bir
                    // sonuç success değeri 1
                    // gelirse
                    try {
                        JSONArray pro = jsonOdemeEgitmen.getJSONArray("pro");
                        for (int j = 0; j < pro.length(); j++) {

                            JSONObject satir = pro.getJSONObject(j);
                            int YapilanOdeme = satir.getInt("YapilanOdeme");
                            String OdemeTarihi = satir.getString("OdemeTarihi");


                            AntrenorOdemeObject k = new AntrenorOdemeObject();

                            k.setYapilanOdeme(YapilanOdeme);
                            k.setOdemeTarihi(OdemeTarihi);

                            // Rows are appended, so running this twice in one activity would list
                            // each payment twice.
                            objeList.add(k);
                        }
                    } catch (JSONException e) {
                        // If a row fails to parse, the loop stops, but rows added before it are
                        // still shown.
                        e.printStackTrace();
                    }
                    // Redraws only when at least one row exists.
                    if (objeList.size() > 0)
                        adapter.notifyDataSetChanged();
                } else if (jsonOdemeEgitmen == null) {
                    Toast.makeText(getApplicationContext(), "Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.", Toast.LENGTH_LONG).show();
                }
                pd.dismiss();
            }
        }.execute(null, null, null);
    }
    /**
     * Asks the server for the trainer's outstanding items and shows their sum on the button
     * itself.
     */
    private void getAntrenorTotalPayment(){
        final ProgressDialog pd = ProgressDialog.show(this, "", "Antrenor Kalan Ödeme Hesaplanıyor..", true);
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {
                int getPeopleSuccess = 0;
                try {
                    String AntrenorAdim = URLEncoder.encode(AntrenorAd, "UTF-8");
                    //json ile get işlemi
                    List<NameValuePair> par = new ArrayList<>();
                    JSONParser parser = new JSONParser();

                    // Uses its own parser instance and writes the shared response field, like the
                    // other requests.
                    jsonOdemeEgitmen = parser.makeHttpRequest("https://kurs.example/app/get_antrenor_total_payment.php?AntrenorAdi=" + AntrenorAdim, "POST", par);

                    // json isteğimizin durumu
                    getPeopleSuccess = jsonOdemeEgitmen.getInt("success");
                } catch (Exception e) {
                }
                return String.valueOf(getPeopleSuccess);
            }

            protected void onPostExecute(String res) {
                if (!res.equalsIgnoreCase("0")) { // eğer servisten bir
                    // sonuç success değeri 1
                    // gelirse
                    try {
                        JSONArray pro = jsonOdemeEgitmen.getJSONArray("pro");
                        // Each element's "ADBU" int is added to the running total; for example,
                        // values 150 and 200 leave 350.
                        for (int j = 0; j < pro.length(); j++) {

                            JSONObject satir = pro.getJSONObject(j);
                            int ADBU = satir.getInt("ADBU");
                            antrenorToplamAlacak+=ADBU;
                        }
                        // The label changes only after the whole array has parsed; a JSONException
                        // midway leaves the old text, while the partial sum stays in the field
                        // until the next click resets it.
                        antrenorOdemeToplamAlacak.setText("İşletmeden alacağım para : " + String.valueOf(antrenorToplamAlacak));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                pd.dismiss();
            }
        }.execute(null, null, null);
    }
    @Override
    public void onBackPressed() {
        // Back asks for confirmation first: "Tamam" closes the activity and "Vazgeç" only closes
        // the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Kurs Bilgi Sistemi");
        alertDialog.setMessage("Çıkış yapmak istediğinizden emin misiniz?");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Tamam",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // finish() ends the activity, and the dialog is then dismissed so it does
                        // not stay attached to the finished window.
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
