package com.brilatra.tr.kullanici;

import android.content.Context;
import android.graphics.Color;

import com.brilatra.tr.egitmen.CalendarEgitmenAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The trainee's month grid: the trainer's lesson days are marked as in the trainer's calendar,
 * and those among them that are the trainee's own lessons in another colour.
 */
public class CalendarAdapter extends CalendarEgitmenAdapter {

	public static final int KENDI_DERS_RENGI = Color.rgb(255, 183, 77);

	private ArrayList<Integer> kendiGunleri = new ArrayList<Integer>();

	public CalendarAdapter(Context context, Calendar month) {
		super(context, month);
	}

	public void setItems(ArrayList<String> items, ArrayList<Integer> kendiGunleri) {
		setItems(items);
		this.kendiGunleri = kendiGunleri;
	}

	@Override
	protected int renk(String day) {
		int renk = super.renk(day);
		return renk != Color.WHITE && kendiGunleri.contains(Integer.valueOf(day)) ? KENDI_DERS_RENGI : renk;
	}
}
