/*
 * Holds one lesson row from the schedule service: id, date, start time, hotel, trainee and trainer
 * names. It has getters and setters and a toString that lists every field.
 */
package com.brilatra.tr.egitmen;

public class TakvimObject {
	private int id;
	private int KursiyerId;
	private String AntrenorAd;
	private String KursiyerAd;
	private String BaslangicSaati;
	private String Otel;
	private String Tarih;
	
	public int getId() {
		return id;
	}
	
    /**
     * Compared as an exact string against dd-MM-yyyy grid headers.
     */
    public String getTarih() {
		return Tarih;
	}

	public void setTarih(String tarih) {
		Tarih = tarih;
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

	public String getKursiyerAd() {
		return KursiyerAd;
	}

	public void setKursiyerAd(String kursiyerAd) {
		KursiyerAd = kursiyerAd;
	}

	/**
	 * The activity reads this as two hour digits, one separator, then minutes, e.g. "09:30".
	 */
	public String getBaslangicSaati() {
		return BaslangicSaati;
	}

	public void setBaslangicSaati(String baslangicSaati) {
		BaslangicSaati = baslangicSaati;
	}

	public String getOtel() {
		return Otel;
	}

	public void setOtel(String otel) {
		Otel = otel;
	}

	@Override
	public String toString() {
		return "TakvimObject [id=" + id + ", KursiyerId=" + KursiyerId
				+ ", AntrenorAd=" + AntrenorAd + ", KursiyerAd=" + KursiyerAd
				+ ", BaslangicSaati=" + BaslangicSaati + ", Otel=" + Otel
				+ ", Tarih=" + Tarih + "]";
	}

	
}
