/*
 * Plain holder for one message: its id, text, sender name, receiver name and id, and date, all set
 * and read through paired accessors with no checks.
 */
package com.brilatra.tr.egitmen;

public class MesajObject {

	private int id;
	private String Mesaj;
	private String GonderenAd;
	private String AlanAd;
	/**
	 * Kept exactly as given, with no parsing or format check.
	 */
	private String Tarih;
	private int AlanId;

	public int getAlanId() {
		return AlanId;
	}

	public void setAlanId(int alanId) {
		AlanId = alanId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMesaj() {
		return Mesaj;
	}

	public void setMesaj(String mesaj) {
		Mesaj = mesaj;
	}

	public String getGonderenAd() {
		return GonderenAd;
	}

	public void setGonderenAd(String gonderenAd) {
		GonderenAd = gonderenAd;
	}

	public String getAlanAd() {
		return AlanAd;
	}

	public void setAlanAd(String alanAd) {
		AlanAd = alanAd;
	}

	public String getTarih() {
		return Tarih;
	}

	public void setTarih(String tarih) {
		Tarih = tarih;
	}

}
