package com.brilatra.tr.egitmen;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilatra.tr.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The month grid of the lesson calendar: blank cells up to the first weekday of the month, then
 * one cell a day. Days that have a lesson are marked.
 */
public class CalendarEgitmenAdapter extends BaseAdapter {

	public static final int DERS_RENGI = Color.rgb(144, 202, 249);

	private final Context context;
	// The activity's own Calendar: it moves the month, then calls refreshDays().
	private final Calendar month;
	private final ArrayList<String> days = new ArrayList<String>();
	private ArrayList<String> items = new ArrayList<String>();

	public CalendarEgitmenAdapter(Context context, Calendar month) {
		this.context = context;
		this.month = month;
		refreshDays();
	}

	// The day numbers ("5") that have a lesson in the month shown.
	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public void refreshDays() {
		days.clear();
		Calendar first = (Calendar) month.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int blanks = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
		for (int i = 0; i < blanks; i++) {
			days.add("");
		}
		for (int d = 1; d <= first.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			days.add(String.valueOf(d));
		}
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
		}
		TextView date = (TextView) convertView.findViewById(R.id.date);
		String day = days.get(position);
		date.setText(day);
		date.setBackgroundColor(renk(day));
		return convertView;
	}

	// The cell colour of a day; blank cells are never marked.
	protected int renk(String day) {
		return !day.isEmpty() && items.contains(day) ? DERS_RENGI : Color.WHITE;
	}
}
