/*
 * Shows KursiyerOdemeObject payments in the platform's two-line row layout, in list order: the
 * amount with " TL" on top, the payment date below.
 */
package com.brilatra.tr.kullanici;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// One row a payment of the trainee: the amount, and under it its date.
public class KursiyerOdemeAdapter extends ArrayAdapter<KursiyerOdemeObject> {

	public KursiyerOdemeAdapter(Activity context, ArrayList<KursiyerOdemeObject> list) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter inflates or recycles the row and fills text1 from toString(); both lines
		// are then set from the item, so toString() never shows.
		View view = super.getView(position, convertView, parent);
		KursiyerOdemeObject odeme = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(odeme.getYapilanOdeme() + " TL");
		((TextView) view.findViewById(android.R.id.text2)).setText(odeme.getOdemeTarihi());
		return view;
	}
}
