/*
 * Shows a hotel screen with three buttons, and each button opens an external map app at one
 * hotel's fixed coordinates. onCreateView inflates the layout into rootView before calling
 * Tanimla, which needs rootView set to find the buttons. Each click listener builds a geo URI from
 * its coordinates and label and starts an ACTION_VIEW intent for it.
 */
package com.brilatra.tr;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class OtelFragment extends Fragment {
	Button otelAtliAdresButton, otelAnadoluAdresButton, otelMeyraAdresButton;
	View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_otel, container, false);
		Tanimla();
		return rootView;
	}

	/**
	 * Wires the three hotel buttons. Each listener repeats the same URI recipe and differs only in
	 * its coordinates and pin label.
	 */
	private void Tanimla() {
		otelAtliAdresButton=(Button) rootView.findViewById(R.id.otelAtliAdresButton);
		otelAtliAdresButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double latitude=39.860805529;
				double longitude=32.8549895632;
				String label = "Atlı Otel";
				// String concatenation writes each double in its full decimal form, so the URI
				// begins geo:39.860805529,32.8549895632 for the first hotel.
				String uriBegin = "geo:" + latitude + "," + longitude;
				// The q part repeats the coordinates with the label in parentheses so the map
				// shows a named pin. Uri.encode then turns the comma into %2C and spaces into %20
				// but leaves the parentheses, and z=16 sets the zoom level.
				String query = latitude + "," + longitude + "(" + label + ")";
				String encodedQuery = Uri.encode(query);
				String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
				Uri uri = Uri.parse(uriString);
				Intent intent=new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		
		otelAnadoluAdresButton=(Button) rootView.findViewById(R.id.otelAnadoluAdresButton);
		otelAnadoluAdresButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double latitude=39.9142191;
				double longitude=32.804877199999964;
				String label = "Anadolu Otel";
				String uriBegin = "geo:" + latitude + "," + longitude;
				String query = latitude + "," + longitude + "(" + label + ")";
				String encodedQuery = Uri.encode(query);
				String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
				Uri uri = Uri.parse(uriString);
				Intent intent=new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		
		otelMeyraAdresButton=(Button) rootView.findViewById(R.id.otelMeyraAdresButton);
		otelMeyraAdresButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double latitude=39.8920690785353;
				double longitude=32.8110766410828;
				String label = "Meyra Palace Otel";
				String uriBegin = "geo:" + latitude + "," + longitude;
				String query = latitude + "," + longitude + "(" + label + ")";
				String encodedQuery = Uri.encode(query);
				String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
				Uri uri = Uri.parse(uriString);
				Intent intent=new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}
}
