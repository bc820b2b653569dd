/*
 * Drives MainActivity's public screens under Robolectric: the home slider's timing and a section
 * that opens and closes, the pre-registration dialog that builds an email, the hotel map link, and
 * the contact screen's dial and copy actions. Each test opens its own MainActivity through
 * AppTestSupport.openMain and taps views by id. It then checks the outcome through Robolectric
 * shadows: the latest dialog, the latest toast, the next started activity intent or the clipboard.
 * The tests share no state.
 */
package com.brilatra.tr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The public screens, reached from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class PublicScreensTest {

    /**
     * Reads the text of whichever slide is current, so comparing two reads tells whether the
     * slider has moved on.
     */
    private static CharSequence caption(SliderLayout slider) {
        return slider.getCurrentSlider().getDescription();
    }

    @Test
    public void homeSliderMovesOnEveryFourSecondsAndSectionsOpenAndClose() {
        MainActivity main = AppTestSupport.openMain();
        SliderLayout slider = main.findViewById(R.id.slider);
        CharSequence first = caption(slider);
        // A non-empty caption shows the slider has slides loaded before any timing is measured.
        assertTrue(first.length() > 0);
        // The slider's own timer moves on a second after the duration is set, then every 4 s.
        AppTestSupport.waitFor(() -> !first.equals(caption(slider)));
        CharSequence next = caption(slider);
        // The clock starts only after the first move, so the measured gap covers one full period
        // and not the initial delay.
        long movedAt = System.currentTimeMillis();
        AppTestSupport.waitFor(() -> !next.equals(caption(slider)));
        long period = System.currentTimeMillis() - movedAt;
        // The 3500–6000 ms window brackets the 4 s period with slack on both sides; a move seen
        // after 4100 ms passes, while 7000 ms would fail the test.
        assertTrue("moved on after " + period + " ms", period > 3500 && period < 6000);

        View text3 = main.findViewById(R.id.text3);
        // The section starts collapsed, and each tap on button3 toggles text3 between GONE and
        // VISIBLE, which is checked in both directions.
        assertEquals(View.GONE, text3.getVisibility());
        main.findViewById(R.id.button3).performClick();
        assertEquals(View.VISIBLE, text3.getVisibility());
        assertEquals(main.getString(R.string.cankurtarma_kurslari), ((TextView) text3).getText().toString());
        main.findViewById(R.id.button3).performClick();
        assertEquals(View.GONE, text3.getVisibility());
    }

    @Test
    public void preRegistrationRefusesMissingFieldsThenHandsTheFormToAnEmailApp() {
        MainActivity main = AppTestSupport.openMain();
        // button0 opens the pre-registration form as a dialog, which ShadowDialog then returns as
        // the latest one shown.
        main.findViewById(R.id.button0).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // The fields live in the dialog's window, not the activity's, so typing starts from the
        // dialog's content view.
        AppTestSupport.type(form.findViewById(android.R.id.content), R.id.onKayitAdiSoyadi, "Ali Veli");
        AppTestSupport.type(form.findViewById(android.R.id.content), R.id.onKayitEPosta, "ali@example.com");
        AppTestSupport.type(form.findViewById(android.R.id.content), R.id.onKayitCepNo, "05551112233");
        ((CheckBox) form.findViewById(R.id.onKayitCheckBoxSozlesmeOnay)).setChecked(true);
        // With only the agreement box ticked, sending is refused: a toast about the required
        // fields appears and no activity is started.
        form.findViewById(R.id.onKayitGonderButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Zorunlu alanları"));
        assertNull(shadowOf(main).getNextStartedActivity());

        ((CheckBox) form.findViewById(R.id.onKayitCheckBoxDogrulukOnay)).setChecked(true);
        // Once the second box is ticked, the same button wraps an ACTION_SEND intent in a chooser,
        // so the user picks the email app.
        form.findViewById(R.id.onKayitGonderButton).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The body starts with the name line and holds the phone line, which checks labels and
        // order without pinning the whole text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ad Soyad : Ali Veli\n"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Cep No : 05551112233"));

        // The cancel button dismisses the form.
        form.findViewById(R.id.onKayitVazgecButton).performClick();
        assertFalse(form.isShowing());
    }

    @Test
    public void hotelButtonOpensAMapAtTheHotel() {
        MainActivity main = AppTestSupport.openMain();
        // AppTestSupport.menu opens the menu entry and returns its view, and the address button is
        // tapped from there.
        AppTestSupport.menu(main, R.id.menuOtel).findViewById(R.id.otelMeyraAdresButton).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Only the geo: prefix and its coordinates are checked; the query after q= is left open.
        assertTrue(map.getDataString().startsWith("geo:39.8920690785353,32.8110766410828?q="));
    }

    @Test
    public void contactIconDialsAndATapCopiesTheBareAccountNumberOrIban() {
        MainActivity main = AppTestSupport.openMain();
        View contact = AppTestSupport.menu(main, R.id.menuIletisim);
        // The phone icon starts ACTION_DIAL, which opens the dialer with the number instead of
        // placing the call.
        contact.findViewById(R.id.image_telefon).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:05550000000", dial.getDataString());

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each tap replaces the clipboard text and shows its own toast, so the two copies are
        // checked one after the other against the same clipboard.
        contact.findViewById(R.id.hesapNoText).performClick();
        assertEquals("1234-5678901", clipboard.getText().toString());
        assertEquals("Hesap No Kopyalandı", ShadowToast.getTextOfLatestToast());
        contact.findViewById(R.id.ibanText).performClick();
        assertEquals("TR00 0000 0000 0000 0000 0000 00", clipboard.getText().toString());
        assertEquals("IBAN Kopyalandı", ShadowToast.getTextOfLatestToast());
    }
}
