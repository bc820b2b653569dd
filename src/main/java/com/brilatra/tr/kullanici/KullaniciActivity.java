/*
 * Hosts four tabs, backed by DersProgramiActivity, OdemeBilgisiActivity, KursiyerMesajActivity and
 * KursiyerGecmisActivity, and starts a repeating alarm that broadcasts to AlarmReceiverKursiyer.
 * onCreate reads the KursiyerAd, KursiyerId and AntrenorAdi extras once and copies them into each
 * tab's intent, so all four tab activities receive the same identity. The calendar tab also gets
 * today's date, and the first tab is selected.
 */
package com.brilatra.tr.kullanici;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.brilatra.tr.R;
import com.brilatra.tr.objectadapter.AlarmReceiverKursiyer;

import java.util.Calendar;

public class KullaniciActivity extends TabActivity {

    /**
     * Shared by start and cancel, so cancel removes the same alarm that start registered.
     */
    private PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kullanici);

        Calendar c = Calendar.getInstance();
        String KursiyerAd = getIntent().getStringExtra("KursiyerAd");
        int KursiyerId = getIntent().getIntExtra("KursiyerId",0);
        String AntrenorAdi = getIntent().getStringExtra("AntrenorAdi");

        Intent alarmIntent = new Intent(this, AlarmReceiverKursiyer.class);
        // Uses request code 0 and no flags. It must exist before start() runs, which is why it is
        // created first.
        pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
        start();

        TabHost tabHost = getTabHost();

        Intent intentDers = new Intent().setClass(this,DersProgramiActivity.class);
        intentDers.putExtra("KursiyerAd",KursiyerAd);
        intentDers.putExtra("KursiyerId",KursiyerId);
        intentDers.putExtra("AntrenorAdi",AntrenorAdi);
        // The month is the zero-based Calendar.MONTH, which DersProgramiActivity.onNewIntent
        // passes back to Calendar.set unchanged.
        intentDers.putExtra("date", c.get(Calendar.YEAR)+"-"+c.get(Calendar.MONTH)+"-"+c.get(Calendar.DAY_OF_MONTH));
        TabHost.TabSpec tabSpecDers = tabHost
                .newTabSpec("Ders")
                .setIndicator(null, getResources().getDrawable(R.drawable.icon_ders_programi))
                .setContent(intentDers);

        Intent intentOdeme = new Intent().setClass(this,OdemeBilgisiActivity.class);
        intentOdeme.putExtra("KursiyerAd",KursiyerAd);
        intentOdeme.putExtra("KursiyerId",KursiyerId);
        intentOdeme.putExtra("AntrenorAdi",AntrenorAdi);
        TabHost.TabSpec tabSpecOdeme = tabHost
                .newTabSpec("Ödeme")
                .setIndicator(null, getResources().getDrawable(R.drawable.icon_odeme_bilgisi))
                .setContent(intentOdeme);

        Intent intentMesaj = new Intent().setClass(this,KursiyerMesajActivity.class);
        intentMesaj.putExtra("KursiyerAd",KursiyerAd);
        intentMesaj.putExtra("KursiyerId",KursiyerId);
        intentMesaj.putExtra("AntrenorAdi",AntrenorAdi);
        TabHost.TabSpec tabSpecMesaj = tabHost
                .newTabSpec("Mesaj")
                .setIndicator(null, getResources().getDrawable(R.drawable.icon_mesaj))
                .setContent(intentMesaj);

        Intent intentGecmis = new Intent().setClass(this,KursiyerGecmisActivity.class);
        intentGecmis.putExtra("KursiyerAd",KursiyerAd);
        intentGecmis.putExtra("KursiyerId",KursiyerId);
        intentGecmis.putExtra("AntrenorAdi",AntrenorAdi);
        TabHost.TabSpec tabSpecGecmis = tabHost
                .newTabSpec("Gecmis")
                .setIndicator(null, getResources().getDrawable(R.drawable.icon_gecmis))
                .setContent(intentGecmis);


        // Tabs are added in this order, so index 0 in setCurrentTab is the DersProgramiActivity
        // tab.
        tabHost.addTab(tabSpecDers);
        tabHost.addTab(tabSpecOdeme);
        tabHost.addTab(tabSpecMesaj);
        tabHost.addTab(tabSpecGecmis);

        tabHost.setCurrentTab(0);


    }

    public void start() {
        AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // The first trigger is now, then roughly every fifteen minutes with inexact timing that
        // the system may batch, and RTC_WAKEUP wakes the device. onCreate calls this each time the
        // activity is created, and registering the same PendingIntent again replaces the earlier
        // alarm.
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
    }

    /**
     * Removes the alarm registered through the same pendingIntent.
     */
    public void cancel() {
        AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);
    }

}
