/*
 * Serializable record of four fields: id and otelUcreti as ints, and otelAdi and otelKodu as
 * strings. Each field is read and written through unchecked getters and setters.
 */
package com.brilatra.tr.objectadapter;

import java.io.Serializable;

public class OtelObject implements Serializable {
	private int id;
	private int otelUcreti;
	private String otelAdi;
	private String otelKodu;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOtelUcreti() {
		return otelUcreti;
	}

	public void setOtelUcreti(int otelUcreti) {
		this.otelUcreti = otelUcreti;
	}

	public String getOtelAdi() {
		return otelAdi;
	}

	public void setOtelAdi(String otelAdi) {
		this.otelAdi = otelAdi;
	}

	public String getOtelKodu() {
		return otelKodu;
	}

	public void setOtelKodu(String otelKodu) {
		this.otelKodu = otelKodu;
	}

	@Override
	public String toString() {
		// Includes all four fields, so two records with equal values print the same text.
		return "OtelObject [id=" + id + ", otelUcreti=" + otelUcreti
				+ ", otelAdi=" + otelAdi + ", otelKodu=" + otelKodu + "]";
	}

}
