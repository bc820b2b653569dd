/*
 * Shows a month calendar of lessons for the trainer named in the AntrenorAdi extra, and marks the
 * days that belong to the trainee in KursiyerId. onCreate sets the shown month from the date
 * extra, attaches a CalendarAdapter to the grid and posts calendarUpdater. calendarUpdater clears
 * the parallel lists and calls getKursiyerTakvim. getKursiyerTakvim fetches the schedule on a
 * background thread, then on the main thread fills the lists and hands the day numbers to the
 * adapter. The previous and next arrows move the month and repeat this cycle through
 * refreshCalendar, and tapping a day opens a dialog built from the same lists.
 */
package com.brilatra.tr.kullanici;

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
import android.text.format.DateFormat;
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

public class DersProgramiActivity extends Activity {

    /**
     * Last server response, written by the background step of getKursiyerTakvim and read in its
     * onPostExecute.
     */
    JSONObject jsonDersKursiyer;
    /**
     * Day numbers of rows that belong to KursiyerId and fall in the shown month, passed to the
     * adapter separately from items.
     */
    ArrayList<Integer> gunKursiyerList = new ArrayList<Integer>();
    /**
     * gunList, ayList, yilList, otelList, kursiyerAdList and saatList are parallel, with index i
     * in each describing the same schedule row, so they are appended together in one loop and
     * cleared together in calendarUpdater.
     */
    ArrayList<Integer> gunList = new ArrayList<Integer>();
    ArrayList<Integer> ayList = new ArrayList<Integer>();
    ArrayList<Integer> yilList = new ArrayList<Integer>();
    ArrayList<String> otelList = new ArrayList<String>();
    ArrayList<String> kursiyerAdList = new ArrayList<String>();
    ArrayList<String> saatList = new ArrayList<String>();
    JSONParser jParser;
    String KursiyerAd, AntrenorAdi;
    int KursiyerId;
    Context context = this;

    public CalendarAdapter adapter;
    public Handler handler;
    public ArrayList<String> items;
    /**
     * Shown month, changed in place by onNewIntent and the arrow listeners, passed to the adapter
     * at construction, and read by the title and the row filters.
     */
    public Calendar month;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ders_programi_kursiyer);

        jParser = new JSONParser();
        KursiyerAd = getIntent().getStringExtra("KursiyerAd");
        KursiyerId = getIntent().getIntExtra("KursiyerId", 0);
        AntrenorAdi = getIntent().getStringExtra("AntrenorAdi");

        month = Calendar.getInstance();
        // Must run after month is created and before the adapter is built, so the adapter starts
        // on the month from the date extra.
        onNewIntent(getIntent());

        items = new ArrayList<String>();

        adapter = new CalendarAdapter(this, month);

        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(adapter);
        handler = new Handler();
        // Posting runs the first load after onCreate returns. Until the request finishes the lists
        // are empty, so tapping a day shows an empty dialog.
        handler.post(calendarUpdater);

        TextView title  = (TextView) findViewById(R.id.title);
        title.setText(DateFormat.format("MMMM yyyy", month));

        TextView previous  = (TextView) findViewById(R.id.previous);
        previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In the first month of the year this steps back to the last month of the previous
                // year, otherwise one month back. The day is set to 1 so that a day number past
                // the end of the target month cannot roll into the following month.
                if(month.get(Calendar.MONTH)== month.getActualMinimum(Calendar.MONTH)) {
                    month.set((month.get(Calendar.YEAR)-1),month.getActualMaximum(Calendar.MONTH),1);
                } else {
                    month.set(month.get(Calendar.YEAR),month.get(Calendar.MONTH)-1,1);
                }
                refreshCalendar();
            }
        });

        TextView next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mirrors the previous arrow: month index 11 of year Y becomes index 0 of year
                // Y+1, and any other month moves one forward.
                if(month.get(Calendar.MONTH)== month.getActualMaximum(Calendar.MONTH)) {
                    month.set((month.get(Calendar.YEAR)+1),month.getActualMinimum(Calendar.MONTH),1);
                } else {
                    month.set(month.get(Calendar.YEAR),month.get(Calendar.MONTH)+1,1);
                }
                refreshCalendar();
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,int position, long id) {

                String resultDay = "";
                TextView date = (TextView)v.findViewById(R.id.date);

                // Cells with an empty date text are ignored, and the instanceof check also rejects
                // a null view lookup.
                if( date instanceof TextView && !date.getText().equals("")) {

                    // Collects every row whose day, month and year match the tapped cell and the
                    // shown month, one line per row built from saatList, kursiyerAdList and
                    // otelList. ayList holds 1-based months, so the 0-based Calendar.MONTH is
                    // offset by one.
                    for (int i = 0; i < gunList.size(); i++) {
                        if (date.getText().toString().equals(String.valueOf(gunList.get(i)))
                                && ayList.get(i) == (month.get(Calendar.MONTH)+1)
                                && yilList.get(i) == month.get(Calendar.YEAR)) {
                            resultDay += saatList.get(i)+"  "+kursiyerAdList.get(i) + "  " + otelList.get(i)+"\n";
                        }
                    }
                } else {
                    return;
                }

                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_custom_kursiyer);
                // The title uses the 1-based month, so day 7 in Calendar month index 2 of year Y
                // gives 7/3/Y.
                String date_month_year = date.getText().toString()+"/"+(month.get(Calendar.MONTH)+1)+"/"+(month.get(Calendar.YEAR));
                dialog.setTitle(date_month_year);

                TextView text = (TextView) dialog.findViewById(R.id.dialogText);
                text.setText(resultDay);

                Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Rebuilds the adapter's days for the new month and then reloads the schedule. The reload is
     * asynchronous, so day marks appear only after the request returns.
     */
    public void refreshCalendar() {
        TextView title  = (TextView) findViewById(R.id.title);

        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        handler.post(calendarUpdater);

        title.setText(DateFormat.format("MMMM yyyy", month));
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Expects the date extra as year-month-day with a zero-based month, as built by
        // KullaniciActivity, and passes the parts straight to Calendar.set.
        String[] dateArr = intent.getStringExtra("date").split("-");
        month.set(Integer.parseInt(dateArr[0]),Integer.parseInt(dateArr[1]),Integer.parseInt(dateArr[2]));
    }

    public Runnable calendarUpdater = new Runnable() {
        @Override
        public void run() {
            // Clearing first keeps rows of the previous month from piling up, because
            // getKursiyerTakvim only appends.
            items.clear();
            gunKursiyerList.clear();
            gunList.clear();
            ayList.clear();
            yilList.clear();
            otelList.clear();
            kursiyerAdList.clear();
            saatList.clear();

            // Exceptions thrown while starting the request are swallowed here.
            try {
                getKursiyerTakvim();
            } catch (Exception e) {}
        }
    };

    private void getKursiyerTakvim() {

        // Dismissed at the end of onPostExecute, after either branch has run.
        final ProgressDialog pd = ProgressDialog.show(this, "", "Kursiyer Ders Tablosu", true);

        new AsyncTask<Void, Void, String>(){
            protected String doInBackground(Void... params){

                // Stays 0 when the request or the success lookup throws, so "0" reaches
                // onPostExecute both when the server reports success 0 and when no response came
                // back.
                int getPeopleSuccess = 0 ;

                try {
                    List<NameValuePair> par = new ArrayList<NameValuePair>();
                    // The trainer name is URL-encoded into the query string and the POST body
                    // stays empty. Rows are filtered by KursiyerId on the device afterwards.
                    String name = URLEncoder.encode(AntrenorAdi,"UTF-8");
                    jsonDersKursiyer = jParser.makeHttpRequest("https://app-server.example/api/get_kursiyer_takvim.php?AntrenorAdi="+name, "POST", par);
                    getPeopleSuccess = jsonDersKursiyer.getInt("success");
                } catch (Exception e) {}

                return String.valueOf(getPeopleSuccess);
            }

            protected void onPostExecute(String res){

                // A "0" result with a null response means no reply arrived and shows a toast. A
                // "0" result with a response present shows nothing.
                if(!res.equalsIgnoreCase("0")){
                    try {

                        String Tarih;
                        int dersKursiyerId;
                        String BaslangicSaati;
                        String Otel;
                        String dersKursiyerAd;


                        JSONArray pro = jsonDersKursiyer.getJSONArray("pro");
                        for (int j = 0; j < pro.length(); j++) {
                            JSONObject satir = pro.getJSONObject(j);

                            // Tarih is read by position: characters 0-1 are the day, characters
                            // 3-4 the 1-based month, and the rest from index 6 the year.
                            Tarih = satir.getString("Tarih");
                            dersKursiyerId = satir.getInt("KursiyerId");
                            BaslangicSaati = satir.getString("BaslangicSaati");
                            Otel = satir.getString("Otel");
                            dersKursiyerAd = satir.getString("KursiyerAd") ;

                            // Only this trainee's lessons in the shown month go into
                            // gunKursiyerList. Every row still goes into the parallel lists, so
                            // the day dialog lists all rows returned.
                            if (dersKursiyerId == KursiyerId && Integer.parseInt(Tarih.substring(3,5)) == (month.get(Calendar.MONTH)+1)
                                    && Integer.parseInt(Tarih.substring(6)) == month.get(Calendar.YEAR)){
                                gunKursiyerList.add(Integer.parseInt(Tarih.substring(0,2)));
                            }
                            otelList.add(Otel);
                            saatList.add(BaslangicSaati);
                            kursiyerAdList.add(dersKursiyerAd);
                            gunList.add(Integer.parseInt(Tarih.substring(0,2)));
                            ayList.add(Integer.parseInt(Tarih.substring(3,5)));
                            yilList.add(Integer.parseInt(Tarih.substring(6)));
                        }

                        // items gets one day string per row in the shown month, so a day with two
                        // lessons appears twice.
                        for (int i = 0; i < gunList.size(); i++) {
                            if (ayList.get(i) == (month.get(Calendar.MONTH)+1) && yilList.get(i) == month.get(Calendar.YEAR)) {
                                items.add(Integer.toString(gunList.get(i)));
                            }
                        }

                        // setItems receives all lesson days in the month together with this
                        // trainee's days.
                        adapter.setItems(items,gunKursiyerList);
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        // A malformed row stops the loop. Rows read before it stay in the lists,
                        // but setItems is skipped for this load.
                        e.printStackTrace();
                    }
                } else if (jsonDersKursiyer == null) {
                    Toast.makeText(context, "Bağlantı Başarısız!\nSunucu bakımda olabilir.\nİnternetiniz zayıf olabilir.",
                            Toast.LENGTH_LONG).show();
                }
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
