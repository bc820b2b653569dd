/*
 * Contact screen whose icons and two text rows each either open an external app or copy text.
 * prepare registers this fragment as the click listener for all nine views, and onClick dispatches
 * on the view id. Dial, email, map, web and social icons start intents, and the social links fall
 * back to web addresses when their app is missing or cannot open the link. The two text rows copy
 * the text they currently show to the clipboard.
 */
package com.brilatra.tr;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class IletisimFragment extends Fragment implements OnClickListener {

    /**
     * Clickable icons, each mapped to one intent in onClick by its view id.
     */
    ImageView adres, telefon, mail, facebook, web, instagram, twitter;
    /**
     * Account number and IBAN rows whose shown text is copied on click.
     */
    TextView hesapNoText, ibanText;
    View rootView;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_iletisim, container,
				false);
        prepare();
		return rootView;		
	}

    private void prepare() {
        telefon = (ImageView) rootView.findViewById(R.id.image_telefon);
        mail = (ImageView) rootView.findViewById(R.id.image_mail);
        adres = (ImageView) rootView.findViewById(R.id.image_adres);
        facebook = (ImageView) rootView.findViewById(R.id.image_facebook);
        web = (ImageView) rootView.findViewById(R.id.image_web);
        instagram = (ImageView) rootView.findViewById(R.id.image_instagram);
        twitter = (ImageView) rootView.findViewById(R.id.image_twitter);
        hesapNoText = (TextView) rootView.findViewById(R.id.hesapNoText);
        ibanText = (TextView) rootView.findViewById(R.id.ibanText);


        // The fragment is the single listener, so each view id needs a case in onClick or its
        // clicks fall to the empty default branch.
        telefon.setOnClickListener(this);
        mail.setOnClickListener(this);
        adres.setOnClickListener(this);
        web.setOnClickListener(this);
        facebook.setOnClickListener(this);
        twitter.setOnClickListener(this);
        instagram.setOnClickListener(this);
        hesapNoText.setOnClickListener(this);
        ibanText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_telefon:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "05550000000"));
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                break;
            case R.id.image_mail:
                // SENDTO with a mailto URI limits the choices to email apps, and the chooser asks
                // the user which one to use each time.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + "info@company.example"));
                startActivity(Intent.createChooser(emailIntent, "Hesap Seçimi"));
                break;
            case R.id.image_adres:

                double latitude = 39.875049;
                double longitude = 32.864607;
                String label = "Sample Place";
                // Builds a geo URI centred on the coordinates; q= drops a labelled pin at the same
                // point and z=16 sets the map zoom.
                String uriBegin = "geo:" + latitude + "," + longitude;
                String query = latitude + "," + longitude + "(" + label + ")";
                // The label's spaces and parentheses must be encoded to form a valid query, e.g. a
                // space becomes %20.
                String encodedQuery = Uri.encode(query);

                String uriString = uriBegin +"?q=" + encodedQuery + "&z=16";

                Uri uri = Uri.parse(uriString);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.image_web:
                String url = "http://www.company.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case R.id.image_facebook:
                try {
                    // The fb scheme resolves only when the Facebook app can handle it; otherwise
                    // startActivity throws, and the catch opens the group page in a browser.
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000000"));
                    startActivity(facebookIntent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/groups/100000000000000")));
                }
                break;
            case R.id.image_instagram:
                Uri instagramUri = Uri.parse("http://instagram.com/_u/sample_account");
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, instagramUri);

                // Pinning the Instagram package makes startActivity throw
                // ActivityNotFoundException when that app is absent, so the catch opens the web
                // profile instead.
                instagramIntent.setPackage("com.instagram.android");

                try {
                    startActivity(instagramIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/sample_account")));
                }
                break;
            case R.id.image_twitter:
                Intent twitterIntent;
                try {
                    // Used only as an install check: getPackageInfo throws when the Twitter app is
                    // missing, which selects the web URL in the catch.
                    getActivity().getPackageManager().getPackageInfo("com.twitter.android", 0);
                    twitterIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("twitter://user?screen_name=" + "sample_account"));
                    twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    twitterIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://twitter.com/sample_account?s=15"));
                }
                startActivity(twitterIntent);
                break;
            case R.id.hesapNoText:
                // Copies the text the view currently shows as plain text and confirms with a
                // toast.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(hesapNoText.getText().toString());
                Toast.makeText(getActivity(),"Hesap No Kopyalandı", Toast.LENGTH_LONG).show();
                break;
            case R.id.ibanText:
                ClipboardManager clipboard1 = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard1.setText(ibanText.getText().toString());
                Toast.makeText(getActivity(),"IBAN Kopyalandı", Toast.LENGTH_LONG).show();
                break;

            // Ids without a case are ignored.
            default:
                break;
        }

    }


}
