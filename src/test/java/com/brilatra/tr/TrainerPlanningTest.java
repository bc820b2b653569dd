package com.brilatra.tr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brilatra.tr.egitmen.DersProgramiEgitmenActivity;
import com.brilatra.tr.egitmen.OdemeBilgisiEgitmenActivity;
import com.brilatra.tr.egitmen.TakvimEgitmenActivity;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The trainer's lesson calendar, payments and general calendar, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrainerPlanningTest extends AppTestSupport {

    private static final String TR = "Deniz%20Arslan";

    /** The days of the shown month that have one of the trainer's lessons, as the stand-in lists them. */
    private Set<String> lessonDays(Calendar month) throws Exception {
        Set<String> days = new HashSet<>();
        JSONArray pro = ask("get_kursiyer_takvim", "AntrenorAdi=" + TR).getJSONArray("pro");
        for (int i = 0; i < pro.length(); i++) {
            String[] d = pro.getJSONObject(i).getString("Tarih").split("-");
            if (Integer.parseInt(d[1]) == month.get(Calendar.MONTH) + 1 && Integer.parseInt(d[2]) == month.get(Calendar.YEAR)) {
                days.add(String.valueOf(Integer.parseInt(d[0])));
            }
        }
        return days;
    }

    private void assertMonth(DersProgramiEgitmenActivity a, Calendar month) throws Exception {
        assertEquals(android.text.format.DateFormat.format("MMMM yyyy", month).toString(),
                ((TextView) a.findViewById(R.id.title)).getText().toString());
        GridView grid = a.findViewById(R.id.gridviewAntrenor);
        Set<String> marked = new HashSet<>();
        int days = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.date);
            String d = cell.getText().toString();
            days += d.isEmpty() ? 0 : 1;
            if (((ColorDrawable) cell.getBackground()).getColor() != Color.WHITE) {
                marked.add(d);
            }
        }
        assertEquals(month.getActualMaximum(Calendar.DAY_OF_MONTH), days);
        assertEquals(lessonDays(month), marked);
    }

    @Test
    public void lessonCalendarMarksTheMonthsLessonDaysListsADayAndMovesMonths() throws Exception {
        Calendar today = Calendar.getInstance();
        assertEquals(1, ask("set_kursiyer_takvim", "KursiyerId=5321234&AntrenorAd=" + TR
                + "&BaslangicSaati=12:00&Otel=Atl%C4%B1%20Otel&Tarih=" + date(today)).getInt("success"));
        TabActivity host = trainer("Deniz Arslan", "1111");
        DersProgramiEgitmenActivity a = tab(host, "Ders");
        settle();
        assertMonth(a, today);
        assertTrue(lessonDays(today).contains(String.valueOf(today.get(Calendar.DATE))));

        Calendar next = (Calendar) today.clone();
        next.set(Calendar.DATE, 1);
        next.add(Calendar.MONTH, 1);
        a.findViewById(R.id.next).performClick();
        settle();
        assertMonth(a, next);
        a.findViewById(R.id.previous).performClick();
        settle();
        assertMonth(a, today);

        GridView grid = a.findViewById(R.id.gridviewAntrenor);
        int pos = grid.getAdapter().getCount() - today.getActualMaximum(Calendar.DATE) + today.get(Calendar.DATE) - 1;
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        assertEquals("12:00  Zeynep Çelik  Atlı Otel\n", text(ShadowDialog.getLatestDialog(), R.id.dialogText));

        Calendar prev = (Calendar) next.clone();
        prev.add(Calendar.MONTH, -2);
        a.findViewById(R.id.previous).performClick();
        settle();
        assertMonth(a, prev);

        // Shown on the 31st of a month, "previous" goes to the shorter month before.
        a.month.set(2027, Calendar.MARCH, 31);
        a.findViewById(R.id.previous).performClick();
        settle();
        Calendar feb = Calendar.getInstance();
        feb.set(2027, Calendar.FEBRUARY, 1);
        assertMonth(a, feb);
    }

    @Test
    public void paymentsListTheTrainersPaymentsSumTheFeesAndTakeTraineePayments() throws Exception {
        OdemeBilgisiEgitmenActivity a = tab(trainer("Deniz Arslan", "1111"), "Ödeme");
        settle();
        ListView list = a.findViewById(R.id.antrenorOdemeListView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1000 TL", text(row, android.R.id.text1));

        // Lessons 7 (done), 8 (burned) and 9 (done) at the trainer's fee of 150, twice in a row.
        TextView total = a.findViewById(R.id.antrenorOdemeToplamAlacak);
        total.performClick();
        settle();
        total.performClick();
        settle();
        assertEquals("İşletmeden alacağım para : 450", total.getText().toString());

        a.findViewById(R.id.antrenorOdemeAlButton).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialogOdemeAlGonder).performClick();
        assertEquals("Tüm Alanları Doldurunuz!", ShadowToast.getTextOfLatestToast());
        ((Spinner) d.findViewById(R.id.dialogOdemeAlSpinner)).setSelection(2);
        edit(d, R.id.dialogOdemeAlText, "300");
        edit(d, R.id.dialogOdemeAlAciklamaText, "Bone ve gözlük");
        d.findViewById(R.id.dialogOdemeAlGonder).performClick();
        settle();
        assertEquals("Ödeme Kayıt Edildi!", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());

        a.findViewById(R.id.antrenorOdemeAlButton).performClick();
        d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.dialogOdemeAlSpinner)).setSelection(1);
        edit(d, R.id.dialogOdemeAlText, "1500");
        d.findViewById(R.id.dialogDersOdemeAlCheckBox).performClick();
        assertTrue(((CheckBox) d.findViewById(R.id.dialogDersOdemeAlCheckBox)).isChecked());
        assertEquals(View.GONE, d.findViewById(R.id.dialogOdemeAlAciklamaText).getVisibility());
        d.findViewById(R.id.dialogOdemeAlGonder).performClick();
        assertEquals("Tüm Alanları Doldurunuz!", ShadowToast.getTextOfLatestToast());
        ((Spinner) d.findViewById(R.id.dialogDersOdemeAlSpinner)).setSelection(10);
        d.findViewById(R.id.dialogOdemeAlGonder).performClick();
        settle();
        assertEquals("Ödeme Kayıt Edildi!", ShadowToast.getTextOfLatestToast());

        JSONArray pending = ask("get_bekleyen_odemeler", "").getJSONArray("pro");
        assertEquals(3, pending.length());
        assertPending(pending.getJSONObject(1), "Mert Öztürk", 300, "Bone ve gözlük");
        assertPending(pending.getJSONObject(2), "Zeynep Çelik", 1500, "10 Ders");
    }

    @Test
    public void paymentAndLessonGoToTheChosenOfTwoTraineesWithOneName() throws Exception {
        seedAlso("K|5350001|Zeynep Çelik|Deniz Arslan|0|Yok");
        TabActivity host = trainer("Deniz Arslan", "1111");
        OdemeBilgisiEgitmenActivity o = tab(host, "Ödeme");
        o.findViewById(R.id.antrenorOdemeAlButton).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.dialogOdemeAlSpinner)).setSelection(3); // the second Zeynep Çelik
        edit(d, R.id.dialogOdemeAlText, "300");
        edit(d, R.id.dialogOdemeAlAciklamaText, "Nakit");
        d.findViewById(R.id.dialogOdemeAlGonder).performClick();
        settle();
        assertEquals(1, ask("get_user_payment", "KursiyerId=5350001").getInt("success"));

        TakvimEgitmenActivity t = tab(host, "Takvim");
        settle();
        addForm(t, 2, 2, 3, 4, 0);
        settle();
        assertEquals("Ders Takvime Kaydedildi.", ShadowToast.getTextOfLatestToast());
        assertTrue(ask("get_kursiyer_takvim", "AntrenorAdi=" + enc("Deniz Arslan")).toString().contains("5350001"));
    }

    private static void edit(Dialog d, int id, String s) {
        ((android.widget.EditText) d.findViewById(id)).setText(s);
    }

    private static void assertPending(JSONObject p, String trainee, int amount, String note) throws Exception {
        assertEquals("Deniz Arslan", p.getString("AntrenorAd"));
        assertEquals(trainee, p.getString("KursiyerAd"));
        assertEquals(amount, p.getInt("OdemeTutari"));
        assertEquals(note, p.getString("Aciklama"));
    }

    private static TextView cell(TakvimEgitmenActivity a, int row, int column) {
        ViewGroup content = a.findViewById(android.R.id.content);
        TableLayout table = (TableLayout) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
        return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(column);
    }

    private static Dialog addForm(TakvimEgitmenActivity a, int row, int hotel, int trainee, int hour, int minute) {
        cell(a, row, 1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialogTakvimButtonDersEkle).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.dialogDersEklemeLayout).getVisibility());
        ((Spinner) d.findViewById(R.id.dialogOtelSpinner)).setSelection(hotel);
        ((Spinner) d.findViewById(R.id.dialogKursiyerSpinner)).setSelection(trainee);
        ((Spinner) d.findViewById(R.id.dialogSaatSpinner)).setSelection(hour);
        ((Spinner) d.findViewById(R.id.dialogDakikaSpinner)).setSelection(minute);
        d.findViewById(R.id.dialogTakvimButtonKaydet).performClick();
        return d;
    }

    @Test
    public void generalCalendarShowsThirtyDaysByTrainersAndAddsLessonsInTheOwnColumn() throws Exception {
        TakvimEgitmenActivity a = tab(trainer("Deniz Arslan", "1111"), "Takvim");
        settle();
        Calendar c = Calendar.getInstance();
        assertEquals("Deniz Arslan", cell(a, 0, 1).getText().toString());
        assertEquals("Ahmet Yılmaz", cell(a, 0, 2).getText().toString());
        assertEquals(date(c), cell(a, 1, 0).getText().toString());
        c.add(Calendar.DATE, 29);
        assertEquals(date(c), cell(a, 30, 0).getText().toString());
        assertEquals(31, ((ViewGroup) cell(a, 0, 0).getParent().getParent()).getChildCount());
        assertEquals("10:00 Zeynep Çelik Atlı Otel\n14:30 Mert Öztürk Anadolu Otel\n", cell(a, 2, 1).getText().toString());

        // Ahmet's lesson in two days, listed by his cell and by the date cell.
        cell(a, 3, 2).performClick();
        assertEquals("11:00 Ayşe Şahin Meyra Palace Otel\n", alertMessage());
        cell(a, 3, 0).performClick();
        assertEquals("11:00 Ayşe Şahin Meyra Palace Otel Ahmet Yılmaz\n", alertMessage());

        // Missing fields; Zeynep again at 10:45 the next day (she has 10:00 there); then 11:00 is fine.
        addForm(a, 2, 1, 1, 0, 0);
        assertEquals("Tüm Alanları Doldurunuz!", ShadowToast.getTextOfLatestToast());
        addForm(a, 2, 2, 1, 3, 3);
        assertEquals("Ders aralığı 1 saat olmak zorunda.", ShadowToast.getTextOfLatestToast());
        Dialog d = addForm(a, 2, 2, 1, 4, 0);
        assertFalse(d.isShowing());
        settle();
        assertEquals("Ders Takvime Kaydedildi.", ShadowToast.getTextOfLatestToast());
        assertEquals("10:00 Zeynep Çelik Atlı Otel\n11:00 Zeynep Çelik Anadolu Otel\n14:30 Mert Öztürk Anadolu Otel\n",
                cell(a, 2, 1).getText().toString());
    }

    private static String alertMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(d).getMessage().toString();
    }
}
