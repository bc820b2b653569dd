/*
 * Tests the trainee's tabbed screens reached after login: the lesson calendar's day colours and
 * day dialog, the payments list and its repeating alarm, the message list with sending and
 * deleting, and the lesson history. Each test first adds or changes data through ask calls to the
 * web API. It then opens a TabActivity with trainee(name, id), switches tabs with tab(host, title)
 * and calls settle so the tab's loading finishes before its views are read. Writes are checked
 * again by asking the API. Helpers find calendar cells by day number and read list rows by
 * populating the ListView shadow.
 */
package com.brilatra.tr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TabActivity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brilatra.tr.egitmen.CalendarEgitmenAdapter;
import com.brilatra.tr.kullanici.CalendarAdapter;
import com.brilatra.tr.kullanici.DersProgramiActivity;
import com.brilatra.tr.objectadapter.AlarmReceiverKursiyer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The trainee's tabs and alarm, opened from the login, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TraineeTabsTest extends AppTestSupport {

    /**
     * These are the trainee names used both in requests and in expected texts; ZEYNEP always goes
     * with id 5321234 and AYSE with 5441122.
     */
    private static final String ZEYNEP = "Zeynep Çelik", AYSE = "Ayşe Şahin";

    /** A day of this month that no seed lesson (today -1, +1, +3) has in this or the next month. */
    private static int freeDay() {
        // Picks 20 in the first half of the month and 5 otherwise, so the free day and the two
        // days after it stay clear of the seed lessons. For example, on the 10th the seed lessons
        // fall on the 9th, 11th and 13th, well apart from 20, 21 and 22.
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) <= 14 ? 20 : 5;
    }

    private void lesson(String id, String trainee, String trainer, Calendar date) throws Exception {
        // Adds a 10:00 lesson at Atlı Otel through set_kursiyer_takvim and fails unless success is
        // 1; names are URL-encoded because they hold spaces and Turkish letters.
        assertEquals(1, ask("set_kursiyer_takvim", "KursiyerId=" + id + "&AntrenorAd=" + enc(trainer) + "&KursiyerAd="
                + enc(trainee) + "&BaslangicSaati=10:00&Tarih=" + date(date) + "&Otel=" + enc("Atlı Otel")).getInt("success"));
    }

    private static Calendar thisMonth(int day) {
        // Keeps today's year, month and time and changes only the day; the days passed here are at
        // most 22, so they exist in every month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        return c;
    }

    private static int position(GridView grid, int day) {
        // Scans adapter items from position 0 until one equals the day written as text; there is
        // no upper bound, so the day must be in the grid.
        for (int p = 0; ; p++) {
            if (grid.getAdapter().getItem(p).equals(String.valueOf(day))) {
                return p;
            }
        }
    }

    private static View cell(GridView grid, int day) {
        // getChildAt counts only the views that exist on screen, so the adapter position is
        // shifted by the first visible position: day 20 at position 25, with 7 positions scrolled
        // off, is child 18.
        return grid.getChildAt(position(grid, day) - grid.getFirstVisiblePosition());
    }

    private static int colour(GridView grid, int day) {
        // The calendar adapters give the cell's date view a ColorDrawable background; any other
        // drawable would fail this cast.
        return ((ColorDrawable) cell(grid, day).findViewById(R.id.date).getBackground()).getColor();
    }

    private static GridView calendar(TabActivity host) throws Exception {
        DersProgramiActivity ders = tab(host, "Ders");
        // settle after switching tabs lets the tab fetch its lessons before the grid is read.
        settle();
        return ders.findViewById(R.id.gridview);
    }

    @Test
    public void calendarMarksTheTrainersAndTheOwnLessonDaysAndListsADaysLessons() throws Exception {
        // Both lessons have the same trainer, and the other trainee's lesson is two days after the
        // own one, so one grid shows the own colour, the trainer colour and plain white side by
        // side.
        int own = freeDay(), other = own + 2;
        lesson("5321234", ZEYNEP, "Deniz Arslan", thisMonth(own));
        lesson("5337788", "Mert Öztürk", "Deniz Arslan", thisMonth(other));
        GridView grid = calendar(trainee(ZEYNEP, "5321234"));

        // The trainee's own lesson takes CalendarAdapter.KENDI_DERS_RENGI, while another trainee's
        // lesson with the same trainer takes CalendarEgitmenAdapter.DERS_RENGI.
        assertEquals(CalendarAdapter.KENDI_DERS_RENGI, colour(grid, own));
        assertEquals(CalendarEgitmenAdapter.DERS_RENGI, colour(grid, other));
        assertEquals(Color.WHITE, colour(grid, own + 1));

        // Clicking the cell opens a dialog listing that day's lessons, each line holding time,
        // trainee and hotel separated by two spaces and ending in a newline.
        grid.performItemClick(cell(grid, other), position(grid, other), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("10:00  Mert Öztürk  Atlı Otel\n", text(dialog, R.id.dialogText));
    }

    @Test
    public void ownLessonsCountOnlyInTheirOwnMonth() throws Exception {
        int day = freeDay();
        Calendar next = thisMonth(1);
        next.add(Calendar.MONTH, 1);
        // The day is set after the month step, so the own lesson lands on the same day number in
        // next month.
        next.set(Calendar.DAY_OF_MONTH, day);
        lesson("5321234", ZEYNEP, "Deniz Arslan", next);
        lesson("5337788", "Mert Öztürk", "Deniz Arslan", thisMonth(day));
        GridView grid = calendar(trainee(ZEYNEP, "5321234"));
        // This month the day shows only the trainer colour, because the trainee's own lesson on
        // that day number is next month.
        assertEquals(CalendarEgitmenAdapter.DERS_RENGI, colour(grid, day));

        ((Activity) grid.getContext()).findViewById(R.id.next).performClick();
        settle();
        assertEquals(CalendarAdapter.KENDI_DERS_RENGI, colour(grid, day));
    }

    private static List<String> rows(ListView list, int id) {
        // populateItems makes the shadow build the list's child views from the adapter, since
        // nothing lays the list out here; each row's text view with the given id is then read.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), id));
        }
        return rows;
    }

    @Test
    public void paymentsListTheTraineesPaymentsWithOneATrainerTookAndTheAlarmIsSet() throws Exception {
        // Adds a 300 TL payment a trainer took, before the tab opens, next to the existing 1200 TL
        // one.
        assertEquals(1, ask("set_antrenor_bekleyen_odeme", "KursiyerId=5321234&KursiyerAd=" + enc(ZEYNEP)
                + "&AntrenorAd=" + enc("Deniz Arslan") + "&OdemeTutari=300&Aciklama=2%20Ders").getInt("success"));
        TabActivity host = trainee(ZEYNEP, "5321234");
        Activity odeme = tab(host, "Ödeme");
        settle();
        ListView list = odeme.findViewById(R.id.kursiyerOdemeListView);
        // Amounts are in text1 and dates in text2; the 1200 TL payment from ten days ago comes
        // before today's 300 TL.
        assertEquals(List.of("1200 TL", "300 TL"), rows(list, android.R.id.text1));
        assertEquals(List.of(day(-10), day(0)), rows(list, android.R.id.text2));

        AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        // Opening the trainee tabs leaves exactly one repeating alarm, every fifteen minutes, and
        // its PendingIntent targets AlarmReceiverKursiyer.
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarms.get(0).getIntervalMs());
        assertEquals(AlarmReceiverKursiyer.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    private ListView messages() throws Exception {
        // Adds messages from five days and one day back for trainee 5441122; with the message
        // already dated today, the tab then lists three.
        ask("mesaj_kursiyere_gonder", "Mesaj=eski&GonderenAd=Y&AlanId=5441122&Tarih=" + day(-5));
        ask("mesaj_kursiyere_gonder", "Mesaj=dun&GonderenAd=Y&AlanId=5441122&Tarih=" + day(-1));
        Activity mesaj = tab(trainee(AYSE, "5441122"), "Mesaj");
        settle();
        return mesaj.findViewById(R.id.kursiyerMesajListView);
    }

    /** Opens the send dialog with the button, types the text, sends it and returns the dialog. */
    private static Dialog send(ListView list, int button, String text) {
        ((Activity) list.getContext()).findViewById(button).performClick();
        // The dialog's fields are reached through its content view; both send buttons open a
        // dialog with the same text field and send button ids.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(android.R.id.content), R.id.dialogKursiyerToAntrenorMesaj, text);
        dialog.findViewById(R.id.dialogKursiyerToAntrenorMesajGonder).performClick();
        settle();
        return dialog;
    }

    private String lastMessageTo(String trainer) throws Exception {
        // Formats the last row of the trainer's messages as date, sender, a colon and the text, to
        // compare with what was just sent.
        JSONArray pro = ask("get_antrenor_mesaj", "AntrenorAdi=" + enc(trainer)).getJSONArray("pro");
        var m = pro.getJSONObject(pro.length() - 1);
        return m.getString("Tarih") + " " + m.getString("GonderenAd") + ": " + m.getString("Mesaj");
    }

    @Test
    public void messagesShowNewestFirstTodaysShadedAndGoToTheTrainerAndTheManager() throws Exception {
        ListView list = messages();
        // The newest date comes first, and only the top row, today's, is shaded light grey.
        assertEquals(List.of(day(0), day(-1), day(-5)), rows(list, R.id.tarihAntrenorMesaj));
        assertEquals(Color.LTGRAY, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());

        // For this trainee, kursiyerMesajAtButton reaches Ahmet Yılmaz and
        // kursiyerYoneticiyeMesajAtButton reaches Deniz Arslan.
        send(list, R.id.kursiyerMesajAtButton, "Yarın gelemiyorum.");
        assertEquals("Mesaj Gönderildi!", ShadowToast.getTextOfLatestToast());
        assertEquals(day(0) + " " + AYSE + ": Yarın gelemiyorum.", lastMessageTo("Ahmet Yılmaz"));
        send(list, R.id.kursiyerYoneticiyeMesajAtButton, "Fatura lütfen.");
        assertEquals(day(0) + " " + AYSE + ": Fatura lütfen.", lastMessageTo("Deniz Arslan"));
    }

    @Test
    public void anEmptyMessageIsRefusedAndALongPressDeletesAMessage() throws Exception {
        ListView list = messages();
        // An empty text gets the fill-all-fields toast, leaves the dialog open and writes nothing
        // to the trainer's messages.
        Dialog dialog = send(list, R.id.kursiyerMesajAtButton, "");
        assertEquals("Tüm Alanları Doldurunuz!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(ask("get_antrenor_mesaj", "AntrenorAdi=" + enc("Ahmet Yılmaz")).toString().contains(AYSE));

        // A long press on the second row, yesterday's message, opens a dialog whose delete button
        // removes it from the list and from the server.
        list.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogMesajSil).performClick();
        settle();
        assertEquals(List.of(day(0), day(-5)), rows(list, R.id.tarihAntrenorMesaj));
        assertFalse(ask("get_kursiyer_mesaj", "KursiyerId=5441122").toString().contains("dun"));
    }

    private static List<String> history(String name, String id) throws Exception {
        Activity gecmis = tab(trainee(name, id), "Gecmis");
        settle();
        return rows(gecmis.findViewById(R.id.kursiyerGecmisListView), android.R.id.text1);
    }

    @Test
    public void historyListsOnlyTheTraineesPastLessonsWithTheirMarks() throws Exception {
        // Rows join date, trainer, time, hotel and mark with two spaces; only the given trainee's
        // past lessons appear, oldest first.
        assertEquals(List.of(day(-7) + "  Deniz Arslan  10:00  Atlı Otel  Yapıldı",
                day(-5) + "  Deniz Arslan  10:00  Atlı Otel  Yakıldı"), history(ZEYNEP, "5321234"));
        assertEquals(List.of(day(-3) + "  Ahmet Yılmaz  11:00  Meyra Palace Otel  Yapıldı",
                day(-2) + "  Ahmet Yılmaz  11:00  Meyra Palace Otel  Havuz bakımda"), history(AYSE, "5441122"));
    }
}
