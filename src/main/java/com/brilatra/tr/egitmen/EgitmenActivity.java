/*
 * Instructor home screen that opens one tab per feature and starts a repeating alarm broadcast.
 * onCreate reads the instructor's name and id and the serialized trainee, hotel and instructor
 * lists from its intent. It copies the extras each tab needs into that tab's intent and adds the
 * tabs. The admin tab is added only when the name and id match one fixed pair. The alarm uses the
 * pendingIntent field, which start and cancel share, so cancel stops the same broadcast that start
 * set up.
 */
package com.brilatra.tr.egitmen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.brilatra.tr.R;
import com.brilatra.tr.objectadapter.AlarmReceiver;
import com.brilatra.tr.objectadapter.KursiyerObject;
import com.brilatra.tr.objectadapter.OtelObject;

import java.util.ArrayList;
import java.util.Calendar;

public class EgitmenActivity extends TabActivity {

	private PendingIntent pendingIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_egitmen);

		Calendar c = Calendar.getInstance();

		String AntrenorAd = getIntent().getStringExtra("AntrenorAd");
		int AntrenorId = getIntent().getIntExtra("AntrenorId", 0);
		// Unchecked casts of serializable extras. A list is null if its extra is absent, and that
		// null is passed on unchanged.
		ArrayList<KursiyerObject> kursiyerList = (ArrayList<KursiyerObject>) getIntent()
				.getSerializableExtra("KursiyerList");
		ArrayList<OtelObject> otelList = (ArrayList<OtelObject>) getIntent()
				.getSerializableExtra("OtelList");
		ArrayList<String> antrenorList = (ArrayList<String>) getIntent()
				.getSerializableExtra("AntrenorList");

		boolean adminMi = false;
		// A null "AntrenorAd" extra throws here, so the caller must always supply it.
		if (AntrenorAd.equals("Deniz Arslan") && AntrenorId == 1111) {
			adminMi = true;
		}

		Intent alarmIntent = new Intent(this, AlarmReceiver.class);
		// Request code 0 and no flags: cancel() finds the alarm by an equal PendingIntent, so
		// these values must stay the same.
		pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
		start();

		TabHost tabHost = getTabHost();

		// Ders Sekmesi
		Intent intentDers = new Intent().setClass(this,
				DersProgramiEgitmenActivity.class);
		intentDers.putExtra("AntrenorAd", AntrenorAd);
		intentDers.putExtra("AntrenorId", AntrenorId);
		// The month comes from Calendar.MONTH and is 0-based. DersProgramiEgitmenActivity passes
		// it straight back to Calendar.set, so the two ends must stay matched.
		intentDers.putExtra("date",
				c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-"
						+ c.get(Calendar.DATE));
		TabHost.TabSpec tabSpecDers = tabHost
				.newTabSpec("Ders")
				.setIndicator(null,
						getResources().getDrawable(R.drawable.icon_ders_programi))
				.setContent(intentDers);

		// Odeme Sekmesi
		Intent intentOdeme = new Intent().setClass(this,
				OdemeBilgisiEgitmenActivity.class);
		intentOdeme.putExtra("AntrenorAd", AntrenorAd);
		intentOdeme.putExtra("AntrenorId", AntrenorId);
		intentOdeme.putExtra("KursiyerList", kursiyerList);
		TabHost.TabSpec tabSpecOdeme = tabHost
				.newTabSpec("Ödeme")
				.setIndicator(
						null,
						getResources()
								.getDrawable(R.drawable.icon_odeme_bilgisi))
				.setContent(intentOdeme);

		// Takvim Sekmesi
		Intent intentTakvim = new Intent().setClass(this,
				TakvimEgitmenActivity.class);
		intentTakvim.putExtra("AntrenorAd", AntrenorAd);
		intentTakvim.putExtra("AntrenorId", AntrenorId);
		intentTakvim.putExtra("KursiyerList", kursiyerList);
		intentTakvim.putExtra("OtelList", otelList);
		intentTakvim.putExtra("AntrenorList", antrenorList);
		TabHost.TabSpec tabSpecTakvim = tabHost
				.newTabSpec("Takvim")
				.setIndicator(null, getResources().getDrawable(R.drawable.icon_takvim))
				.setContent(intentTakvim);

		// DersIslem Sekmesi
		Intent intentDersIslem = new Intent().setClass(this,
				AntrenorDersIslemActivity.class);
		intentDersIslem.putExtra("AntrenorAd", AntrenorAd);
		intentDersIslem.putExtra("AntrenorId", AntrenorId);
		intentDersIslem.putExtra("KursiyerList", kursiyerList);
		intentDersIslem.putExtra("OtelList", otelList);
		TabHost.TabSpec tabSpecDersIslem = tabHost
				.newTabSpec("DersIslem")
				.setIndicator(
						null,
						getResources().getDrawable(R.drawable.icon_ders_islem))
				.setContent(intentDersIslem);

		// Mesaj Sekmesi
		Intent intentMesaj = new Intent().setClass(this,
				AntrenorMesajActivity.class);
		intentMesaj.putExtra("AntrenorAd", AntrenorAd);
		intentMesaj.putExtra("AntrenorId", AntrenorId);
		intentMesaj.putExtra("KursiyerList", kursiyerList);
		intentMesaj.putExtra("AntrenorList", antrenorList);

		TabHost.TabSpec tabSpecMesaj = tabHost
				.newTabSpec("Mesaj")
				.setIndicator(null, getResources().getDrawable(R.drawable.icon_mesaj))
				.setContent(intentMesaj);

		// Gecmis Sekmesi
		Intent intentGecmis = new Intent().setClass(this,
				AntrenorGecmisActivity.class);
		// This tab receives only the name, unlike the others, which also get the id.
		intentGecmis.putExtra("AntrenorAd", AntrenorAd);

		TabHost.TabSpec tabSpecGecmis = tabHost
				.newTabSpec("Gecmis")
				.setIndicator(
						null,
						getResources().getDrawable(R.drawable.icon_gecmis))
				.setContent(intentGecmis);

		// Admin Sekmesi
		Intent intentAdmin = new Intent().setClass(this, AdminActivity.class);
		intentAdmin.putExtra("AntrenorAd", AntrenorAd);
		intentAdmin.putExtra("AntrenorId", AntrenorId);
		intentAdmin.putExtra("AntrenorList", antrenorList);
		intentAdmin.putExtra("OtelList", otelList);
		intentAdmin.putExtra("KursiyerList", kursiyerList);

		TabHost.TabSpec tabSpecAdmin = tabHost
				.newTabSpec("Admin")
				.setIndicator(
						null,
						getResources().getDrawable(R.drawable.icon_admin))
				.setContent(intentAdmin);

		// The add order sets the tab order, and Gecmis comes before Mesaj even though its spec is
		// built later. Index 0 is the lesson tab selected below.
		tabHost.addTab(tabSpecDers);
		tabHost.addTab(tabSpecOdeme);
		tabHost.addTab(tabSpecTakvim);
		tabHost.addTab(tabSpecDersIslem);
		tabHost.addTab(tabSpecGecmis);
		tabHost.addTab(tabSpecMesaj);
		if (adminMi)
			tabHost.addTab(tabSpecAdmin);
		tabHost.setCurrentTab(0);
	}

	public void start() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// Fires as soon as possible and then about every fifteen minutes. RTC_WAKEUP wakes the
		// device, and the inexact timing lets the system group it with other alarms.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
	}

	public void cancel() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

}
