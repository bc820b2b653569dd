/*
 * Tests the trainer's tabs: the DersIslem list of pending lessons and its mark and cancel actions,
 * the Gecmis lookup of a trainee's history with sharing, the Mesaj tab's list, send dialogs, copy
 * and delete, and the alarm set when the tabs open. Each test logs a trainer in with trainer(name,
 * id) and opens a tab by title. After each action, settle or waitFor lets the background work
 * finish. Effects are checked on screen, through the latest dialog or toast, and by asking the API
 * and searching its pro rows with has.
 */
package com.brilatra.tr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.brilatra.tr.objectadapter.AlarmReceiver;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The trainer's lesson processing, history, messages and alarm, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrainerLessonsAndMessagesTest extends AppTestSupport {

    private static View row(ListView list, int i) {
        // The list is never laid out in the test, so the shadow builds its children from the
        // adapter before one is read.
        shadowOf(list).populateItems();
        return list.getChildAt(i);
    }

    /** True if the answer's rows hold one with all the given key/value pairs. */
    private static boolean has(JSONObject answer, String... kv) throws Exception {
        // A missing pro array counts as no rows, so has returns false instead of failing.
        JSONArray pro = answer.optJSONArray("pro");
        for (int i = 0; pro != null && i < pro.length(); i++) {
            boolean all = true;
            // kv holds key/value pairs, so k steps by two, and a row matches only if every pair
            // holds in that same row; a row lacking a key makes getString throw JSONException. For
            // example, has(a, "Tarih", d, "Aciklama", "Yapıldı") needs both fields in one row.
            for (int k = 0; k < kv.length; k += 2) {
                all &= kv[k + 1].equals(pro.getJSONObject(i).getString(kv[k]));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private ListView lessons(int count) throws Exception {
        // The list fills in the background after the tab opens, so waitFor polls until the adapter
        // holds the expected count.
        Activity a = tab(trainer("Deniz Arslan", "1111"), "DersIslem");
        ListView list = a.findViewById(R.id.antrenorDersIslemListView);
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /** Taps a row's Yapıldı or Yakıldı button and confirms with "Tamam". */
    private static void mark(ListView list, int i, int buttonId) {
        // The row's button opens an AlertDialog whose neutral button confirms, and settle then
        // lets the server answer and the list update.
        row(list, i).findViewById(buttonId).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
    }

    @Test
    public void pendingLessonsShowTheTraineeAndAreMarkedDoneBurnedOrCancelled() throws Exception {
        // With this lesson from two days back, the list holds five pending lessons, and this one
        // comes first.
        assertEquals(1, ask("set_kursiyer_takvim", "KursiyerId=5321234&Otel=Atl%C4%B1%20Otel&Tarih=" + day(-2)
                + "&BaslangicSaati=10:00").getInt("success"));
        ListView list = lessons(5);
        View first = row(list, 0);
        assertEquals(day(-2), text(first, R.id.tarihAntrenorDersIslem));
        assertEquals("Zeynep Çelik", text(first, R.id.kursiyerAdAntrenorDersIslem));
        // The row also shows fields from the trainee's record, not only the lesson: the Var/Yok
        // flag and the notes text.
        assertEquals("Var", text(first, R.id.suKorkusuAntrenorDersIslem));
        assertEquals("Astım var, derse yavaş başlanmalı.", text(first, R.id.ozelDurumlarAntrenorDersIslem));
        View second = row(list, 1);
        assertEquals("Mert Öztürk", text(second, R.id.kursiyerAdAntrenorDersIslem));
        assertEquals("Yok", text(second, R.id.suKorkusuAntrenorDersIslem));

        // The Yapıldı mark removes the row and writes a history row for that trainee with the
        // lesson's date and the mark.
        mark(list, 1, R.id.buttonAntrenorDersIslemYapildi);
        assertEquals("Ders Onaylandı!", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(has(ask("get_gecmis_dersler", "KursiyerId=5337788"), "Tarih", day(-1), "Aciklama", "Yapıldı"));

        mark(list, 0, R.id.buttonAntrenorDersIslemYakildi);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(has(ask("get_gecmis_dersler", "KursiyerId=5321234"), "Tarih", day(-2), "Aciklama", "Yakıldı"));
        // tomorrow's lesson can't be marked yet
        mark(list, 0, R.id.buttonAntrenorDersIslemYakildi);
        // With two rows gone, row 0 is now the future lesson; it is refused with a toast and the
        // count stays at 3.
        assertEquals("İleriye dönük ders onaylanamaz!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getCount());

        assertEquals("14:30", text(row(list, 1), R.id.saatAntrenorDersIslem));
        // Cancel opens a plain Dialog asking for a reason; the typed reason becomes the Aciklama
        // of the history row for the 14:30 lesson.
        row(list, 1).findViewById(R.id.buttonAntrenorDersIslemIptal).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(android.R.id.content), R.id.dialogDersIptalNeden, "Havuz kapalı");
        dialog.findViewById(R.id.dialogDersIptalOK).performClick();
        settle();
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(has(ask("get_gecmis_dersler", "KursiyerId=5337788"), "BaslangicSaati", "14:30", "Aciklama", "Havuz kapalı"));
    }

    @Test
    public void todaysLessonIsMarkedOnlyAfterItsHourAndARefusedMarkKeepsTheRow() throws Exception {
        // The lessons are placed around the current hour: one at hh:00 today and one at (hh-1):59.
        // At 15:20, for example, the 14:59 lesson can be marked but the 15:00 one cannot, so the
        // check goes by the hour, not the minute.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String add = "set_kursiyer_takvim", lesson = "KursiyerId=5321234&Otel=Atl%C4%B1%20Otel&Tarih=" + day(0) + "&BaslangicSaati=";
        assertEquals(1, ask(add, lesson + String.format("%02d:00", hour)).getInt("success"));
        // At hour 0 there is no earlier hour today, so only the hh:00 lesson is added and the list
        // holds five rows.
        if (hour > 0) {
            assertEquals(1, ask(add, lesson + String.format("%02d:59", hour - 1)).getInt("success"));
        }
        ListView list = lessons(hour > 0 ? 6 : 5);
        // pending lessons come by date and hour: yesterday's, then today's
        if (hour > 0) {
            // Ordered by date and hour, row 0 is yesterday's lesson and row 1 the (hh-1):59 one,
            // which is marked and leaves the list.
            mark(list, 1, R.id.buttonAntrenorDersIslemYapildi);
            assertEquals("Ders Onaylandı!", ShadowToast.getTextOfLatestToast());
            assertTrue(has(ask("get_gecmis_dersler", "KursiyerId=5321234"), "Tarih", day(0), "Aciklama", "Yapıldı"));
        }
        // Either way, row 1 now holds the hh:00 lesson and the count ends at five.
        assertEquals(String.format("%02d:00", hour), text(row(list, 1), R.id.saatAntrenorDersIslem));
        mark(list, 1, R.id.buttonAntrenorDersIslemYakildi);
        assertEquals("İleriye dönük ders onaylanamaz!", ShadowToast.getTextOfLatestToast());
        assertEquals(5, list.getAdapter().getCount());

        ask("set_takvim_iptal", "id=1&Aciklama=x"); // closed meanwhile elsewhere: the stand-in refuses
        // Row 0 is the lesson just closed, so the server refuses the mark; the failure toast shows
        // and the list keeps all five rows.
        mark(list, 0, R.id.buttonAntrenorDersIslemYapildi);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ders Onaylama Başarısız!"));
        assertEquals(5, list.getAdapter().getCount());
    }

    private static Activity history(String traineeId) throws Exception {
        // Ahmet Yılmaz's Gecmis tab looks up any trainee by the number typed in, which is why the
        // 5321234 lessons taught by Deniz Arslan appear here.
        Activity a = tab(trainer("Ahmet Yılmaz", "2222"), "Gecmis");
        lookUp(a, traineeId);
        return a;
    }

    private static void lookUp(Activity a, String traineeId) {
        // type takes a root view, so the id field is searched from the activity's decor view.
        type(a.getWindow().getDecorView(), R.id.antrenorGecmisKursiyerIdText, traineeId);
        a.findViewById(R.id.antrenorGecmisGetirButton).performClick();
        settle();
    }

    @Test
    public void historyListsATraineesPastLessonsWithTheNameAndSharesThem() throws Exception {
        Activity a = history("5321234");
        ListView list = a.findViewById(R.id.antrenorGecmisListView);
        assertEquals("Zeynep Çelik", text(a.getWindow().getDecorView(), R.id.antrenorGecmisIsimLabel));
        String done = day(-7) + "  Deniz Arslan  10:00  Atlı Otel  Yapıldı";
        String burned = day(-5) + "  Deniz Arslan  10:00  Atlı Otel  Yakıldı";
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(done, list.getAdapter().getItem(0));
        assertEquals(burned, list.getAdapter().getItem(1));

        // Share sends the listed rows as text/plain through a chooser, each row ending in a
        // newline.
        a.findViewById(R.id.antrenorGecmisPaylasButton).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(done + "\n" + burned + "\n", send.getStringExtra(Intent.EXTRA_TEXT));

        lookUp(a, "5441122"); // the next trainee's lessons replace the list
        assertEquals("Ayşe Şahin", text(a.getWindow().getDecorView(), R.id.antrenorGecmisIsimLabel));
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith(day(-3) + "  Ahmet Yılmaz"));
    }

    @Test
    public void historyOfAnUnknownTraineeSaysSo() throws Exception {
        // An unknown number gives a toast and leaves the list empty.
        Activity a = history("5000000");
        assertEquals("Kursiyer Cep Numarası bulunamıyor.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) a.findViewById(R.id.antrenorGecmisListView)).getAdapter().getCount());
    }

    /** Opens a send dialog, picks a spinner item, types a text and taps send. */
    private static Dialog send(Activity a, int buttonId, int spinnerId, int item, int textId, String text, int sendId) {
        a.findViewById(buttonId).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(spinnerId)).setSelection(item);
        // Idling the main looper runs anything the spinner selection queued before the text is
        // typed and sent.
        shadowOf(Looper.getMainLooper()).idle();
        type(d.findViewById(android.R.id.content), textId, text);
        d.findViewById(sendId).performClick();
        settle();
        return d;
    }

    private static Dialog longPress(ListView list, int i) {
        // The long press goes to the row's inner antrenorMesajLinear view, the same view whose
        // background marks today's messages.
        row(list, i).findViewById(R.id.antrenorMesajLinear).performLongClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void messagesComeNewestFirstTodaysShadedAreSentDeletedAndCopied() throws Exception {
        Activity a = tab(trainer("Deniz Arslan", "1111"), "Mesaj");
        ListView list = a.findViewById(R.id.antrenorMesajListView);
        // Deniz Arslan's two messages load in the background, so waitFor polls until both are in
        // the adapter.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View today = row(list, 0).findViewById(R.id.antrenorMesajLinear);
        assertEquals(day(0), text(today, R.id.tarihAntrenorMesaj));
        assertEquals("Ahmet Yılmaz", text(today, R.id.gonderenAntrenorMesaj));
        assertEquals(Color.LTGRAY, ((ColorDrawable) today.getBackground()).getColor());
        View older = row(list, 1).findViewById(R.id.antrenorMesajLinear);
        assertEquals(day(-2), text(older, R.id.tarihAntrenorMesaj));
        assertEquals(Color.WHITE, ((ColorDrawable) older.getBackground()).getColor());

        // Item 2 of the trainer spinner is Elif Kaya and item 2 of the trainee spinner is trainee
        // 5337788, as the checks after each send show.
        send(a, R.id.antrenorToAntrenorMesajButton, R.id.dialogAntrenorMesajSpinner, 2,
                R.id.dialogAntrenorMesaj, "Yarın izinliyim.", R.id.dialogAntrenorMesajGonder);
        assertEquals("Mesaj Gönderildi!", ShadowToast.getTextOfLatestToast());
        assertTrue(has(ask("get_antrenor_mesaj", "AntrenorAdi=Elif%20Kaya"),
                "GonderenAd", "Deniz Arslan", "Mesaj", "Yarın izinliyim.", "Tarih", day(0)));
        send(a, R.id.antrenorToKursiyerMesajButton, R.id.dialogKursiyerMesajSpinner, 2,
                R.id.dialogKursiyerMesaj, "Gözlük getir.", R.id.dialogKursiyerMesajGonder);
        assertTrue(has(ask("get_kursiyer_mesaj", "KursiyerId=5337788"), "GonderenAd", "Deniz Arslan", "Mesaj", "Gözlük getir."));

        // Tamam in the long-press dialog copies only the older message's text, without its date or
        // sender.
        longPress(list, 1).findViewById(R.id.dialogMesajTamam).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Yarınki dersi 11:00'e alabilir miyiz?", clip.getText().toString());

        // Delete on today's message removes it from the list and the server, leaving one row, and
        // the server's remaining row is not id 2.
        longPress(list, 0).findViewById(R.id.dialogMesajSil).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(day(-2), text(row(list, 0), R.id.tarihAntrenorMesaj));
        JSONObject left = ask("get_antrenor_mesaj", "AntrenorAdi=Deniz%20Arslan");
        assertEquals(1, left.getJSONArray("pro").length());
        assertFalse(has(left, "id", "2"));
    }

    @Test
    public void messageToATraineeIsRefusedUntilOneIsChosenThenGoesToTheChosenOfTwoWithOneName() throws Exception {
        // seedAlso adds trainee 5350001 with the same name and trainer, so the spinner holds two
        // Zeynep Çelik entries and the chosen position alone decides the recipient.
        seedAlso("K|5350001|Zeynep Çelik|Deniz Arslan|0|Yok");
        Activity a = tab(trainer("Deniz Arslan", "1111"), "Mesaj");
        // Item 0 counts as no trainee chosen: the send is refused with the fill-all toast, the
        // dialog stays open and 5321234 gets nothing.
        Dialog d = send(a, R.id.antrenorToKursiyerMesajButton, R.id.dialogKursiyerMesajSpinner, 0,
                R.id.dialogKursiyerMesaj, "Merhaba", R.id.dialogKursiyerMesajGonder);
        assertEquals("Tüm Alanları Doldurunuz!", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertFalse(has(ask("get_kursiyer_mesaj", "KursiyerId=5321234"), "Mesaj", "Merhaba"));

        ((Spinner) d.findViewById(R.id.dialogKursiyerMesajSpinner)).setSelection(3); // the second Zeynep Çelik
        // The same open dialog is sent again after the spinner moves, and the message now reaches
        // 5350001.
        d.findViewById(R.id.dialogKursiyerMesajGonder).performClick();
        settle();
        assertTrue(has(ask("get_kursiyer_mesaj", "KursiyerId=5350001"), "Mesaj", "Merhaba"));
    }

    @Test
    public void trainerTabsSetARepeatingFifteenMinuteAlarmForTheReceiver() {
        // Logging in and opening the trainer tabs is enough to leave one fifteen-minute repeating
        // alarm whose PendingIntent targets AlarmReceiver.
        trainer("Ahmet Yılmaz", "2222");
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarms.get(0).getIntervalMs());
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
    }
}
