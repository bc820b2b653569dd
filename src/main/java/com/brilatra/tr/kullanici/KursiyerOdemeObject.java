/*
 * Holds one payment row: an id, the amount paid as an int, and the payment date as the server's
 * string.
 */
package com.brilatra.tr.kullanici;

public class KursiyerOdemeObject {
	private int id;
	private int YapilanOdeme;
	private String OdemeTarihi;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getYapilanOdeme() {
		return YapilanOdeme;
	}

	public void setYapilanOdeme(int yapilanOdeme) {
		this.YapilanOdeme = yapilanOdeme;
	}
	
	public String getOdemeTarihi() {
		return OdemeTarihi;
	}

	public void setOdemeTarihi(String odemeTarihi) {
		this.OdemeTarihi = odemeTarihi;
	}
}
