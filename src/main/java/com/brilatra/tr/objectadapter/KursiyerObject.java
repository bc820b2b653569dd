/*
 * Serializable record holding six fields: id and KursiyerId, AntrenorAd and KursiyerAdiSoyadi,
 * SuKorkusu as an int, and OzelDurumlar as text. Each field is read and written through a plain
 * getter and setter with no checks.
 */
package com.brilatra.tr.objectadapter;

import java.io.Serializable;

public class KursiyerObject implements Serializable{
	private int id;
	private int KursiyerId;
	private String AntrenorAd;
	private String KursiyerAdiSoyadi;
	/**
	 * Kept as an int, and setSuKorkusu accepts any value without a range check.
	 */
	private int SuKorkusu;
	private String OzelDurumlar;
	
	
	public int getSuKorkusu() {
		return SuKorkusu;
	}

	public void setSuKorkusu(int suKorkusu) {
		SuKorkusu = suKorkusu;
	}

	public String getOzelDurumlar() {
		return OzelDurumlar;
	}

	public void setOzelDurumlar(String ozelDurumlar) {
		OzelDurumlar = ozelDurumlar;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getKursiyerId() {
		return KursiyerId;
	}

	public void setKursiyerId(int kursiyerId) {
		KursiyerId = kursiyerId;
	}

	public String getAntrenorAd() {
		return AntrenorAd;
	}

	public void setAntrenorAd(String antrenorAd) {
		AntrenorAd = antrenorAd;
	}

	public String getKursiyerAdiSoyadi() {
		return KursiyerAdiSoyadi;
	}

	public void setKursiyerAdiSoyadi(String kursiyerAdiSoyadi) {
		KursiyerAdiSoyadi = kursiyerAdiSoyadi;
	}

	@Override
	public String toString() {
		return "KursiyerObject [id=" + id + ", KursiyerId=" + KursiyerId
				+ ", AntrenorAd=" + AntrenorAd + ", KursiyerAdiSoyadi="
				+ KursiyerAdiSoyadi + "]";
	}

	
	
}
