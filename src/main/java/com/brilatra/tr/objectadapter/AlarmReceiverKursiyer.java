/*
 * Does for a trainee what AlarmReceiver does for a trainer. Each broadcast reads the integer
 * KursiyerId from MyPref. A background task then asks the server whether messages wait for that
 * id. When the returned success value is non-zero, onPostExecute posts a notification on the main
 * thread, using the context stored in onReceive.
 */
package com.brilatra.tr.objectadapter;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.brilatra.tr.MainActivity;
import com.brilatra.tr.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AlarmReceiverKursiyer extends BroadcastReceiver {
	Context context;
	JSONObject json;
	JSONParser jParser;
	SharedPreferences pref;
	int KursiyerId;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		jParser = new JSONParser();
		pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		// Defaults to 0 when no id was stored, and the query still runs with KursiyerId=0.
		KursiyerId = pref.getInt("KursiyerId", 0);
		Log.e("MesajKontrol", "" + KursiyerId);
		kursiyerMesajVarmi();
	}

	private void kursiyerMesajVarmi() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				int getPeopleSuccess = 0;
				try {
					List<NameValuePair> par = new ArrayList<NameValuePair>();
					json = jParser
							.makeHttpRequest(
									"https://notify-host.example/app/mesaj_kursiyer_varmi.php?KursiyerId="
											+ KursiyerId, "POST", par);
					// A null response or a missing success key throws here, and the empty catch
					// keeps the value at 0.
					getPeopleSuccess = json.getInt("success");
				} catch (Exception e) {
				}
				return String.valueOf(getPeopleSuccess);
			}

			@Override
			protected void onPostExecute(String res) {
				if (!res.equalsIgnoreCase("0")) {
					Intent i = new Intent(context, MainActivity.class);
					// The request code comes from the current time cast to int, so each call
					// normally gets its own PendingIntent.
					PendingIntent pIntent = PendingIntent.getActivity(context,
							(int) System.currentTimeMillis(), i, 0);
					// Build notification
						Uri alarmSound = RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Notification n = new Notification.Builder(context)
							.setContentTitle("Brilatra Bildirim Merkezi")
							.setContentText("Yeni bir mesajınız var!")
							.setSmallIcon(R.drawable.icon_mesaj)

							.setContentIntent(pIntent).setSound(alarmSound)
							.setAutoCancel(true).build();
					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// Id 0 is the same id AlarmReceiver uses, so a notification from either
					// receiver replaces the other's.
					notificationManager.notify(0, n);
				}
			}
		}.execute(null, null, null);
	}
}
