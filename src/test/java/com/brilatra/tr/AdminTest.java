/*
 * Drives the Admin tab of one trainer login through Robolectric, against a fresh WebApiStub for
 * each test, and checks both what the screen shows and what the API then holds, queried directly
 * with ask. Helpers open a dialog by tapping a button and idling the main looper, choose spinner
 * items by their text, read message rows and delete a row. settle follows any tap that starts a
 * background request, so its onPostExecute has run before anything is asserted. The tests cover
 * the two messages to all, the two message lists, the two receivable dialogs, pending payments and
 * which login gets the tab.
 */
package com.brilatra.tr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.brilatra.tr.egitmen.AdminActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The manager's Admin tab (AdminActivity), against the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest extends AppTestSupport {

    /**
     * The tab's activity is built from the Intent its TabHost recorded; the last test shows only
     * this login gets an Admin tab.
     */
    private static Activity admin() throws Exception {
        return tab(trainer("Deniz Arslan", "1111"), "Admin");
    }

    /** Taps a button of the screen and returns the dialog it opened. */
    private static Dialog open(Activity a, int button) {
        a.findViewById(button).performClick();
        // Idling runs the work the click posted, so the dialog exists before the latest one is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps a dialog button that must be refused: a new toast, the dialog stays. */
    private static void refused(Dialog d, int button) {
        // Counting toasts before the tap proves exactly one new toast; the text alone could match
        // an older toast.
        int toasts = ShadowToast.shownToastCount();
        d.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Tüm Alanları Doldurunuz!", ShadowToast.getTextOfLatestToast());
        // A refused tap must leave the dialog open, which is what sets it apart from a sent
        // request.
        assertTrue(d.isShowing());
    }

    /** Chooses the spinner item with the given text. */
    private static void pick(Dialog d, int spinner, String item) {
        Spinner s = d.findViewById(spinner);
        // Searches by text, not position, so the spinner's order doesn't matter; a missing item
        // fails the test.
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(item)) {
                s.setSelection(i);
                // Idling runs whatever the selection posts before the next pick.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no item " + item);
    }

    private static void pickDate(Dialog d, boolean start, String date) {
        // day() writes dd-MM-yyyy, so f[0] is the day, f[1] the month and f[2] the year; the
        // spinners must offer them in that zero-padded form.
        String[] f = date.split("-");
        pick(d, start ? R.id.dialogBaslangicGunSpinner : R.id.dialogBitisGunSpinner, f[0]);
        pick(d, start ? R.id.dialogBaslangicAySpinner : R.id.dialogBitisAySpinner, f[1]);
        pick(d, start ? R.id.dialogBaslangicYilSpinner : R.id.dialogBitisYilSpinner, f[2]);
    }

    /** Opens a message list with its button and returns the rows as "sender>receiver:text". */
    private static List<String> rows(Activity a, int button, int listId) {
        a.findViewById(button).performClick();
        // settle, not a bare idle: the click starts a request whose answer fills the list only in
        // onPostExecute.
        settle();
        ListView lv = a.findViewById(listId);
        assertEquals(View.VISIBLE, lv.getVisibility());
        // populateItems lays out the ListView's rows so that getChildAt can return them.
        shadowOf(lv).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View r = lv.getChildAt(i);
            // The row text is read as the row shows it, which may be cut (see
            // messageRowsCutOnlyTextsLongerThanTenCharacters).
            rows.add(text(r, R.id.gonderenAdminMesaj) + ">" + text(r, R.id.kimeAdminMesaj) + ":" + text(r, R.id.mesajAdminMesaj));
        }
        return rows;
    }

    private static View row(Activity a, int listId, int i) {
        ListView lv = a.findViewById(listId);
        // Populated again on each call, since the adapter may have changed since the last read, as
        // after a delete.
        shadowOf(lv).populateItems();
        return lv.getChildAt(i);
    }

    /** Opens a row's message and deletes it. */
    private static void delete(Activity a, int listId, int i, String fullText) {
        // The row's icon opens the message dialog, which shows the whole text, not the row's
        // shortened one.
        row(a, listId, i).findViewById(R.id.imageAdminMesajOkuSil).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(fullText, text(d, R.id.dialogMesajIcerik));
        d.findViewById(R.id.dialogMesajSil).performClick();
        // The delete starts a request; settle waits for its answer before the toast is checked.
        settle();
        assertEquals("Mesajınız Silindi!", ShadowToast.getTextOfLatestToast());
    }

    private String allTexts(String script) throws Exception {
        // The API's full list as one JSON string, so two calls can be compared whole or searched
        // for a text.
        return ask(script, "").getJSONArray("pro").toString();
    }

    /** Whether a trainee (KursiyerId=...) or trainer (AntrenorAdi=...) got this text from the management today. */
    private boolean gotToday(String script, String query, String text) throws Exception {
        // A match needs the text, the sender Yönetim and today's date, so older messages with the
        // same text don't count.
        JSONArray pro = ask(script, query).getJSONArray("pro");
        for (int i = 0; i < pro.length(); i++) {
            JSONObject m = pro.getJSONObject(i);
            if (m.getString("Mesaj").equals(text) && m.getString("GonderenAd").equals("Yönetim") && m.getString("Tarih").equals(day(0))) {
                return true;
            }
        }
        return false;
    }

    private static void send(Activity a, int button, String text) {
        // Types into the dialog's content view, sends, and treats the closed dialog plus the
        // success toast as a sent message.
        Dialog d = open(a, button);
        type(d.findViewById(android.R.id.content), R.id.dialogAllMesaj, text);
        d.findViewById(R.id.dialogAllMesajGonder).performClick();
        settle();
        assertFalse(d.isShowing());
        assertEquals("Mesaj Gönderildi!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageToAllReachesEveryTraineeAndEveryTrainer() throws Exception {
        Activity a = admin();
        send(a, R.id.button_kursiyer_mesaj_at, "Havuz pazartesi kapalı.");
        // Each of the five trainee ids, then each of the three trainers, must have it today: one
        // send reaches all of them.
        for (String id : new String[] {"5321234", "5337788", "5441122", "5356677", "5059900"}) {
            assertTrue(id, gotToday("get_kursiyer_mesaj", "KursiyerId=" + id, "Havuz pazartesi kapalı."));
        }
        send(a, R.id.button_antrenor_mesaj_at, "Toplantı cuma 18:00'de.");
        for (String name : new String[] {"Deniz Arslan", "Ahmet Yılmaz", "Elif Kaya"}) {
            assertTrue(name, gotToday("get_antrenor_mesaj", "AntrenorAdi=" + enc(name), "Toplantı cuma 18:00'de."));
        }
    }

    @Test
    public void messageToAllRefusesAnEmptyText() throws Exception {
        Activity a = admin();
        // Both full lists are taken first, so the end of the test can prove that nothing was
        // written.
        String trainees = allTexts("get_kursiyer_all_mesaj"), trainers = allTexts("get_antrenor_all_mesaj");
        refused(open(a, R.id.button_kursiyer_mesaj_at), R.id.dialogAllMesajGonder);
        refused(open(a, R.id.button_antrenor_mesaj_at), R.id.dialogAllMesajGonder);
        // Lets any request a refused tap might have started finish before the lists are compared
        // again.
        settle();
        assertEquals(trainees, allTexts("get_kursiyer_all_mesaj"));
        assertEquals(trainers, allTexts("get_antrenor_all_mesaj"));
    }

    @Test
    public void traineeMessagesListNewestFirstAndOneIsDeleted() throws Exception {
        Activity a = admin();
        // Rows come newest first, each text cut to ten characters plus "...".
        assertEquals(List.of("Ahmet Yılmaz>Ayşe Şahin:Dersimiz 1...", "Deniz Arslan>Zeynep Çelik:Yarın bone...",
                "Yönetim>Mert Öztürk:Ödemeniz a..."), rows(a, R.id.button_mesajlar_kursiyer, R.id.kursiyerGelenMesajListView));
        // Only one list shows at a time; opening the trainee list leaves the trainer list hidden.
        assertEquals(View.GONE, a.findViewById(R.id.antrenorGelenMesajListView).getVisibility());

        // Deletes the middle row; two rows remain and the former third row moves up to index 1.
        delete(a, R.id.kursiyerGelenMesajListView, 1, "Yarın bonenizi ve gözlüğünüzü unutmayın.");
        ListView lv = a.findViewById(R.id.kursiyerGelenMesajListView);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Yönetim", text(row(a, R.id.kursiyerGelenMesajListView, 1), R.id.gonderenAdminMesaj));
        // The deleted text is gone from the API as well as from the screen.
        assertFalse(allTexts("get_kursiyer_all_mesaj").contains("bonenizi"));

        // A second tap on the same button hides the list again.
        a.findViewById(R.id.button_mesajlar_kursiyer).performClick();
        assertEquals(View.GONE, lv.getVisibility());
    }

    @Test
    public void trainerMessagesListNewestFirstOneIsDeletedAndALongPressCopiesIt() throws Exception {
        Activity a = admin();
        // The trainee list is opened first, so its being hidden afterwards shows the trainer
        // button hid it.
        rows(a, R.id.button_mesajlar_kursiyer, R.id.kursiyerGelenMesajListView);
        assertEquals(List.of("Ahmet Yılmaz>Deniz Arslan:Atlı Otel ...", "Yönetim>Ahmet Yılmaz:Aylık topl...",
                "Zeynep Çelik>Deniz Arslan:Yarınki de...", "Can Doğan>Elif Kaya:Teşekkürle..."),
                rows(a, R.id.button_mesajlar_antrenor, R.id.antrenorGelenMesajListView));
        assertEquals(View.GONE, a.findViewById(R.id.kursiyerGelenMesajListView).getVisibility());

        // A long press copies the full text, quotes included, to the clipboard, not the cut row
        // text.
        row(a, R.id.antrenorGelenMesajListView, 0).findViewById(R.id.adminMesajLinear).performLongClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Atlı Otel havuzu cumartesi kapalı, \"bone\" zorunlu.", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Deletes the last row (index 3), leaving three.
        delete(a, R.id.antrenorGelenMesajListView, 3, "Teşekkürler hocam.");
        assertEquals(3, ((ListView) a.findViewById(R.id.antrenorGelenMesajListView)).getAdapter().getCount());
        assertFalse(allTexts("get_antrenor_all_mesaj").contains("Teşekkürler hocam."));
    }

    @Test
    public void trainerMessagesListShowsNoTraineeMessagesWhenThereAreNone() throws Exception {
        // Deletes ids 1 to 4 directly in the API before login, so the trainer list comes back
        // empty.
        for (int id = 1; id <= 4; id++) {
            ask("mesaj_antrenor_sil", "id=" + id);
        }
        Activity a = admin();
        // The trainee list keeps its three rows, and the empty trainer list yields no rows instead
        // of failing.
        assertEquals(3, rows(a, R.id.button_mesajlar_kursiyer, R.id.kursiyerGelenMesajListView).size());
        assertEquals(List.of(), rows(a, R.id.button_mesajlar_antrenor, R.id.antrenorGelenMesajListView));
    }

    @Test
    public void messageRowsCutOnlyTextsLongerThanTenCharacters() throws Exception {
        // One text of exactly ten characters and one of eleven, dated far enough back to land at
        // indices 3 and 4 of the newest-first list.
        ask("mesaj_kursiyere_gonder", "GonderenAd=Deniz+Arslan&AlanId=5059900&Mesaj=0123456789&Tarih=" + day(-10));
        ask("mesaj_kursiyere_gonder", "GonderenAd=Deniz+Arslan&AlanId=5356677&Mesaj=01234567890&Tarih=" + day(-11));
        List<String> rows = rows(admin(), R.id.button_mesajlar_kursiyer, R.id.kursiyerGelenMesajListView);
        // Ten characters show whole; eleven are cut to the first ten plus "...".
        assertEquals(List.of("Deniz Arslan>Can Doğan:0123456789", "Deniz Arslan>İrem Güneş:0123456789..."), rows.subList(3, 5));
    }

    @Test
    public void trainerReceivableShowsTheChosenTrainersGivenLessonFees() throws Exception {
        Activity a = admin();
        Dialog d = open(a, R.id.button_antrenor_alacak);
        pick(d, R.id.dialogAntrenorAlacakSpinner, "Deniz Arslan");
        d.findViewById(R.id.dialogAntrenorAlacakGonder).performClick();
        settle();
        // The result layout shows after the query; the burned lesson counts toward the trainer sum
        // too: 3 × 150 = 450.
        assertEquals(View.VISIBLE, a.findViewById(R.id.otelAntrenorAlacakLayout).getVisibility());
        // lessons 7 (done), 8 (burned) and 9 (done) at 150 TL each
        assertEquals("450 TL", text(root(a), R.id.button_antrenorotel_alacak));
        assertEquals("Deniz Arslan", text(root(a), R.id.button_antrenorotel_alacak_ad));

        // This tap and the one inside open make two taps on the button; the second gives a new
        // dialog for the next trainer.
        a.findViewById(R.id.button_antrenor_alacak).performClick();
        d = open(a, R.id.button_antrenor_alacak);
        pick(d, R.id.dialogAntrenorAlacakSpinner, "Elif Kaya");
        d.findViewById(R.id.dialogAntrenorAlacakGonder).performClick();
        settle();
        // The second trainer's sum replaces the first in the same view.
        assertEquals("130 TL", text(root(a), R.id.button_antrenorotel_alacak));
    }

    private static Dialog hotelDialog(Activity a, String hotel, int from, int to) {
        // Days are offsets from today, e.g. -6 and -4 pick six and four days ago as start and end.
        Dialog d = open(a, R.id.button_otel_alacak);
        pick(d, R.id.dialogOtelAlacakSpinner, hotel);
        pickDate(d, true, day(from));
        pickDate(d, false, day(to));
        return d;
    }

    @Test
    public void hotelReceivableCountsTheDoneLessonsBetweenTheDatesInclusive() throws Exception {
        Activity a = admin();
        // Anadolu Otel (90): done lessons 12 (day -6) and 9 (day -4)
        hotelDialog(a, "Anadolu Otel", -6, -4).findViewById(R.id.dialogOtelAlacakGonder).performClick();
        // Both done lessons lie in the range, its ends included: 2 × 90 = 180.
        settle();
        assertEquals("180 TL", text(root(a), R.id.button_antrenorotel_alacak));

        // Atlı Otel (100): 7 done (day -7), 8 burned (day -5), 1 (day -1) marked done here
        a.findViewById(R.id.button_otel_alacak).performClick();
        // Lesson 1 is marked done in the API after the previous tap; the burned lesson 8 is left
        // out here, unlike the trainer sum, giving 2 × 100 = 200.
        ask("set_takvim_yapildi", "id=1&YapildiMi=1");
        hotelDialog(a, "Atlı Otel", -7, -1).findViewById(R.id.dialogOtelAlacakGonder).performClick();
        settle();
        assertEquals("200 TL", text(root(a), R.id.button_antrenorotel_alacak));
    }

    @Test
    public void hotelReceivableRefusesAnUnchosenDayOrMonth() throws Exception {
        Activity a = admin();
        Dialog d = hotelDialog(a, "Anadolu Otel", -6, -4);
        // Choosing "gg" leaves the start day unchosen, so the tap must be refused.
        pick(d, R.id.dialogBaslangicGunSpinner, "gg");
        refused(d, R.id.dialogOtelAlacakGonder);
        // Restores the start date so the next refusal rests on the end month alone.
        pickDate(d, true, day(-6));
        pick(d, R.id.dialogBitisAySpinner, "aa");
        refused(d, R.id.dialogOtelAlacakGonder);
        settle();
        // The amount still reads "Tutar", so neither refused tap showed a result.
        assertEquals("Tutar", text(root(a), R.id.button_antrenorotel_alacak));
    }

    @Test
    public void pendingPaymentsListWhatTrainersRecorded() throws Exception {
        // Records a pending payment through the API before login; success 1 means it was stored.
        assertEquals(1, ask("set_antrenor_bekleyen_odeme", "KursiyerId=5441122&KursiyerAd=" + enc("Ayşe Şahin")
                + "&AntrenorAd=" + enc("Ahmet Yılmaz") + "&OdemeTutari=300&Aciklama=Nakit").getInt("success"));
        Activity a = admin();
        a.findViewById(R.id.button_bekleyen_odeme).performClick();
        settle();
        // Each pending payment is one line "--> trainer-amount-note" in the button's text, the
        // seeded one first and the new one second.
        assertEquals("--> Deniz Arslan-1200-8 Ders\n--> Ahmet Yılmaz-300-Nakit\n",
                text(root(a), R.id.button_bekleyen_odeme));
    }

    @Test
    public void onlyTheManagerGetsTheAdminTab() {
        // Another trainer's login gets the Mesaj tab but no Admin tab.
        TabActivity other = trainer("Ahmet Yılmaz", "2222");
        assertNotNull(shadowOf(other.getTabHost()).getSpecByTag("Mesaj"));
        assertNull(shadowOf(other.getTabHost()).getSpecByTag("Admin"));
        // For the Admin login, the tab's Intent targets AdminActivity.
        TabHost.TabSpec spec = shadowOf(trainer("Deniz Arslan", "1111").getTabHost()).getSpecByTag("Admin");
        assertEquals(AdminActivity.class.getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
    }
}
