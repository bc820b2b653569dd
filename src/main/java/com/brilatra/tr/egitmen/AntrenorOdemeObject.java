/*
 * Holds an int id, an int yapilanOdeme and a String odemeTarihi, each exposed through a plain
 * getter and setter with no validation or conversion.
 */
package com.brilatra.tr.egitmen;

public class AntrenorOdemeObject {
	
	private int id;
	private int yapilanOdeme;
	private String odemeTarihi;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getYapilanOdeme() {
		return yapilanOdeme;
	}
	public void setYapilanOdeme(int yapilanOdeme) {
		this.yapilanOdeme = yapilanOdeme;
	}
	public String getOdemeTarihi() {
		return odemeTarihi;
	}
	public void setOdemeTarihi(String odemeTarihi) {
		this.odemeTarihi = odemeTarihi;
	}
	
}
