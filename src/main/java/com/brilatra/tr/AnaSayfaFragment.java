/*
 * Builds a home screen fragment. It inflates one layout, wires seven buttons and six text panels
 * to a single click handler, fills the panels from string resources and loads an auto-cycling
 * image slider with captioned slides. Six of the buttons fold or unfold their matching text panel,
 * and the remaining button opens a pre-registration form dialog. Submitting that form checks the
 * required fields and consent boxes, joins all answers into one plain-text body and hands it to an
 * email app through a system chooser. The view fields are set during onCreateView, so the click
 * handler relies on that call having run first.
 */
package com.brilatra.tr;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.util.HashMap;

/**
 * Acts as its own click listener for all seven page buttons and registers itself as the tap
 * listener on every slide.
 */
public class AnaSayfaFragment extends Fragment implements BaseSliderView.OnSliderClickListener,
        View.OnClickListener {

    /**
     * button1 to button6 pair by number with text1 to text6; button0 has no panel and opens the
     * form dialog instead.
     */
    Button button0, button1, button2, button3, button4, button5, button6;
    TextView text1, text2, text3, text4, text5, text6;
    /**
     * The inflated layout is kept in a field so that prepare can look up child views from it.
     */
    View rootView;
    private SliderLayout mDemoSlider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the returned view is added to the container by the
        // framework, not here. rootView must be set before prepare runs, since prepare reads it.
        rootView = inflater.inflate(R.layout.fragment_anasayfa, container, false);
        prepare();
        return rootView;
    }

    /**
     * Looks up every button and panel, attaches this fragment as their listener, fills the panel
     * text, then builds the slider.
     */
    private void prepare() {
        button0 = (Button) rootView.findViewById(R.id.button0);
        button0.setOnClickListener(this);
        button1 = (Button) rootView.findViewById(R.id.button1);
        text1 = (TextView) rootView.findViewById(R.id.text1);
        button1.setOnClickListener(this);
        button2 = (Button) rootView.findViewById(R.id.button2);
        text2 = (TextView) rootView.findViewById(R.id.text2);
        button2.setOnClickListener(this);
        button3 = (Button) rootView.findViewById(R.id.button3);
        text3 = (TextView) rootView.findViewById(R.id.text3);
        button3.setOnClickListener(this);
        button4 = (Button) rootView.findViewById(R.id.button4);
        text4 = (TextView) rootView.findViewById(R.id.text4);
        button4.setOnClickListener(this);
        button5 = (Button) rootView.findViewById(R.id.button5);
        text5 = (TextView) rootView.findViewById(R.id.text5);
        button5.setOnClickListener(this);
        button6 = (Button) rootView.findViewById(R.id.button6);
        text6 = (TextView) rootView.findViewById(R.id.text6);
        button6.setOnClickListener(this);

        // Runs only after all six text views are assigned above, because textDoldur writes to each
        // of them.
        textDoldur();

        // Slider -- Start
        mDemoSlider = (SliderLayout)rootView.findViewById(R.id.slider);

        // Maps each slide caption to its drawable resource. Captions are the keys, so a repeated
        // caption would replace the earlier image.
        HashMap<String,Integer> file_maps = new HashMap<String, Integer>();
        file_maps.put("Toplu Yüzme Kursları", R.drawable.resim3);
        file_maps.put("Brilatra Avantajları", R.drawable.resim4);
        file_maps.put("Yüzme ve Deniz Malzemeleri", R.drawable.resim5);
        file_maps.put("Cankurtaranlık Kursları", R.drawable.resim6);
        file_maps.put("Çeşitli Aktiviteler", R.drawable.resim9);
        file_maps.put("Birebir Yüzme Eğitimi", R.drawable.resim10);
        file_maps.put("Dalış Eğitimi", R.drawable.resim11);

        // HashMap iteration does not follow put order, so the slides appear in the map's internal
        // order rather than the order listed above.
        for(String name : file_maps.keySet()){
            // Builds one slide per entry. Each slide shows the caption as its description, scales
            // its image to fit and reports taps to onSliderClick.
            TextSliderView textSliderView = new TextSliderView(getActivity());
            // initialize a slide with its description and image
            textSliderView
                    .description(name)
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // The caption is also stored under the key extra in the slide's bundle, so a tap
            // handler can tell which slide was tapped.
            textSliderView.getBundle()
                    .putString("extra",name);

            mDemoSlider.addSlider(textSliderView);
        }
        // Sets an accordion page transition, a centred bottom indicator, an animated description
        // and 4000 ms between automatic slide changes.
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(4000);
        // Slider -- End
    }

    /**
     * Copies six string resources into the panels using a fixed mapping; for example, text2 gets
     * cocuk_yuzme and text6 gets avantaj.
     */
    private void textDoldur() {
        String cankurtaranKurslari =  getString(R.string.cankurtarma_kurslari);
        String dalisKurslari = getString(R.string.dalis_kurslari);
        String yuzmeKursu = getString(R.string.yuzme_kursu);
        String yuzmeMalzemeleri = getString(R.string.yuzme_malzemeleri);
        String avantaj = getString(R.string.avantaj);
        String cocuk_yuzme = getString(R.string.cocuk_yuzme);

        text1.setText(yuzmeKursu);
        text2.setText(cocuk_yuzme);
        text3.setText(cankurtaranKurslari);
        text4.setText(yuzmeMalzemeleri);
        text5.setText(dalisKurslari);
        text6.setText(avantaj);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; any id not listed is ignored.
        switch (v.getId()) {
            case R.id.button0:
                dialogOnKayit();
                break;
            case R.id.button1:
                // Only GONE counts as hidden. A GONE panel becomes VISIBLE and puts down_left_icon
                // on the button's left, while a VISIBLE or INVISIBLE panel collapses to GONE and
                // gets down_icon. The zeros leave the top, right and bottom without drawables. The
                // cases for button2 to button6 repeat this with their own pairs.
                if (text1.getVisibility() == View.GONE) {
                    text1.setVisibility(View.VISIBLE);
                    button1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_left_icon, 0, 0, 0);
                } else {
                    button1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_icon, 0, 0, 0);
                    text1.setVisibility(View.GONE);
                }
                break;
            case R.id.button2:
                if (text2.getVisibility() == View.GONE) {
                    text2.setVisibility(View.VISIBLE);
                    button2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_left_icon, 0, 0, 0);
                } else {
                    button2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_icon, 0, 0, 0);
                    text2.setVisibility(View.GONE);
                }
                break;
            case R.id.button3:
                if (text3.getVisibility() == View.GONE) {
                    text3.setVisibility(View.VISIBLE);
                    button3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_left_icon, 0, 0, 0);
                } else {
                    button3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_icon, 0, 0, 0);
                    text3.setVisibility(View.GONE);
                }
                break;
            case R.id.button4:
                if (text4.getVisibility() == View.GONE) {
                    text4.setVisibility(View.VISIBLE);
                    button4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_left_icon, 0, 0, 0);
                } else {
                    button4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_icon, 0, 0, 0);
                    text4.setVisibility(View.GONE);
                }
                break;
            case R.id.button5:
                if (text5.getVisibility() == View.GONE) {
                    text5.setVisibility(View.VISIBLE);
                    button5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_left_icon, 0, 0, 0);
                } else {
                    button5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_icon, 0, 0, 0);
                    text5.setVisibility(View.GONE);
                }
                break;
            case R.id.button6:
                if (text6.getVisibility() == View.GONE) {
                    text6.setVisibility(View.VISIBLE);
                    button6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_left_icon, 0, 0, 0);
                } else {
                    button6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_icon, 0, 0, 0);
                    text6.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    /**
     * Builds a fresh dialog on each call. The form views are captured as final locals so that the
     * anonymous listeners below can read them when a button is pressed.
     */
    private void dialogOnKayit() {
        final Dialog dialog = new Dialog(getActivity());
        // setContentView must come before the findViewById calls below, because those calls search
        // only the dialog's content.
        dialog.setContentView(R.layout.dialog_custom_on_kayit);
        dialog.setTitle("Ön Kayıt Formu");

        // Form Elements ---- Start
        final EditText onKayitAdiSoyadi = (EditText) dialog.findViewById(R.id.onKayitAdiSoyadi);
        final CheckBox onKayitCheckBoxCinsiyetBay = (CheckBox) dialog.findViewById(R.id.onKayitCheckBoxCinsiyetBay);
        final CheckBox onKayitCheckBoxCinsiyetBayan = (CheckBox) dialog.findViewById(R.id.onKayitCheckBoxCinsiyetBayan);
        final EditText onKayitMeslek = (EditText) dialog.findViewById(R.id.onKayitMeslek);
        final EditText onKayitDogumTarihi = (EditText) dialog.findViewById(R.id.onKayitDogumTarihi);
        final EditText onKayitEPosta = (EditText) dialog.findViewById(R.id.onKayitEPosta);
        final EditText onKayitCepNo = (EditText) dialog.findViewById(R.id.onKayitCepNo);
        final EditText onKayitAdres = (EditText) dialog.findViewById(R.id.onKayitAdres);
        final EditText onKayitIsEvTel = (EditText) dialog.findViewById(R.id.onKayitIsEvTel);
        final CheckBox onKayitCheckBoxSuKorkusuVar = (CheckBox) dialog.findViewById(R.id.onKayitCheckBoxSuKorkusuVar);
        final CheckBox onKayitCheckBoxSuKorkusuYok = (CheckBox) dialog.findViewById(R.id.onKayitCheckBoxSuKorkusuYok);
        final EditText onKayitAcilDurumAdSoyad = (EditText) dialog.findViewById(R.id.onKayitAcilDurumAdSoyad);
        final EditText onKayitAcilDurumTelefon = (EditText) dialog.findViewById(R.id.onKayitAcilDurumTelefon);
        final EditText onKayitBizeNasilUlastiniz = (EditText) dialog.findViewById(R.id.onKayitBizeNasilUlastiniz);
        final EditText onKayitOzelDurum = (EditText) dialog.findViewById(R.id.onKayitOzelDurum);
        final CheckBox onKayitCheckBoxSozlesmeOnay = (CheckBox) dialog.findViewById(R.id.onKayitCheckBoxSozlesmeOnay);
        final CheckBox onKayitCheckBoxDogrulukOnay = (CheckBox) dialog.findViewById(R.id.onKayitCheckBoxDogrulukOnay);
        final TextView onKayitSozlesmeText = (TextView) dialog.findViewById(R.id.onKayitSozlesmeText);
        Button onKayitSozlesmeButton = (Button) dialog.findViewById(R.id.onKayitSozlesmeButton);
        onKayitSozlesmeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the agreement text between VISIBLE and GONE; a panel that starts
                // INVISIBLE also becomes VISIBLE.
                if (onKayitSozlesmeText.getVisibility() == View.VISIBLE)
                    onKayitSozlesmeText.setVisibility(View.GONE);
                else
                    onKayitSozlesmeText.setVisibility(View.VISIBLE);
            }
        });
        Button onKayitGonderButton = (Button) dialog.findViewById(R.id.onKayitGonderButton);
        onKayitGonderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is read when the button is pressed, so the body reflects any edits
                // made after the dialog opened.
                String adSoyad = onKayitAdiSoyadi.getText().toString();
                // This default stays when neither box is checked. The two boxes are not made
                // exclusive here, so if both are checked the later test wins and gives Bayan.
                String cinsiyet = "Belirtilmedi";
                if (onKayitCheckBoxCinsiyetBay.isChecked()) cinsiyet = "Bay";
                if (onKayitCheckBoxCinsiyetBayan.isChecked()) cinsiyet = "Bayan";
                String meslek = onKayitMeslek.getText().toString();
                String dogumTarihi = onKayitDogumTarihi.getText().toString();
                String ePosta = onKayitEPosta.getText().toString();
                String cepNo = onKayitCepNo.getText().toString();
                String adres = onKayitAdres.getText().toString();
                String isEvTel = onKayitIsEvTel.getText().toString();
                // Same rule as above: neither box checked keeps Belirtilmedi, and both checked
                // gives Yok.
                String suKorkusu = "Belirtilmedi";
                if (onKayitCheckBoxSuKorkusuVar.isChecked()) suKorkusu = "Var";
                if (onKayitCheckBoxSuKorkusuYok.isChecked()) suKorkusu = "Yok";
                String acilDurumAdSoyad = onKayitAcilDurumAdSoyad.getText().toString();
                String acilDurumTelefon = onKayitAcilDurumTelefon.getText().toString();
                String bizeNasilUlastiniz = onKayitBizeNasilUlastiniz.getText().toString();
                String ozelDurum = onKayitOzelDurum.getText().toString();
                // Writes one label and value pair per line in a fixed order, leaving an empty
                // field as nothing after the colon. This string becomes the email body.
                String genel = "Ad Soyad : " + adSoyad + "\n" +
                        "Cinsiyet : " + cinsiyet + "\n" +
                        "Meslek : " + meslek + "\n" +
                        "Doğum Tarihi : " + dogumTarihi + "\n" +
                        "E-Posta : " + ePosta + "\n" +
                        "Cep No : " + cepNo + "\n" +
                        "Adres : " + adres + "\n" +
                        "İş Ev Tel : " + isEvTel + "\n" +
                        "Su Korkusu : " + suKorkusu + "\n" +
                        "Acil Durumda Aranacak Kişi Ad Soyad : " + acilDurumAdSoyad + "\n" +
                        "Telefon : " + acilDurumTelefon + "\n" +
                        "Bize nasıl ulaştınız : " + bizeNasilUlastiniz + "\n" +
                        "Özel Durum : " + ozelDurum;

                boolean sozlesmeOkundu = onKayitCheckBoxSozlesmeOnay.isChecked();
                boolean veriDogrula = onKayitCheckBoxDogrulukOnay.isChecked();
                // Sending needs a non-empty name, email and mobile number plus both consent boxes.
                // Any failure shows one combined reminder toast and leaves the dialog open with
                // its input. The check uses isEmpty, so a value made only of spaces passes.
                if (adSoyad.isEmpty() || !sozlesmeOkundu || !veriDogrula || ePosta.isEmpty() || cepNo.isEmpty()) {
                    Toast.makeText(getActivity(), "Sözleşmeleri okuyup onaylamayı unutmayınız!\n" +
                            "Zorunlu alanları doldurmayı unutmayınız!", Toast.LENGTH_LONG).show();
                }
                else {
                    // Send E-Mail --- Start
                    String TO_mails[] = new String[1];
                    TO_mails[0] = "office@swim-school.example";
                    String CC_mails[] = new String[1];
                    CC_mails[0] = "copy@swim-school.example";
                    // Builds an ACTION_SEND intent with one-element recipient and CC arrays, a
                    // fixed subject and the form body. The chooser lets the user pick which app
                    // sends it.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, TO_mails);
                    emailIntent.putExtra(Intent.EXTRA_CC, CC_mails);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Brilatra Ön Kayıt Formu");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, genel);
                    // If startActivity throws ActivityNotFoundException because nothing can handle
                    // the intent, a short toast is shown instead of letting the exception
                    // propagate.
                    try {
                        // The dialog is not dismissed here, so it stays on screen behind the
                        // chooser.
                        startActivity(Intent.createChooser(emailIntent, "E-Posta Gönder..."));
                    }
                    catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "E-mail servisi bulunamadı.", Toast.LENGTH_SHORT).show();
                    }
                    // Send E-Mail --- End
                }
            }
        });

        Button onKayitVazgecButton = (Button) dialog.findViewById(R.id.onKayitVazgecButton);
        onKayitVazgecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the form. The next call to dialogOnKayit builds a new dialog, so entered
                // values do not carry over.
                dialog.dismiss();
            }
        });
        // Form Elements ---- End

        dialog.show();
    }
}
