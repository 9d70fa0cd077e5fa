/*
 * A read-only value for one payment record; its id is its identity.
 */
package com.selberix.bajx.entity;

/**
 * A payment or donation record: date entered, pay type, service code, status, description and
 * the fee as the server wrote it.
 */
public class PayRecord {

	private String id;
	private String date;
	private int payType;
	private int serviceCode;
	private int status;
	private String description;
	private String totalFee;

	public PayRecord(String id, String date, int payType, int serviceCode, int status, String description, String totalFee) {
		this.id = id;
		this.date = date;
		this.payType = payType;
		this.serviceCode = serviceCode;
		this.status = status;
		this.description = description;
		this.totalFee = totalFee;
	}

	public String getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public boolean equals(Object o) {
		// Two records match by id alone, so contains and remove on a list find a record that was
		// loaded again. The id of this object must not be null.
		return o instanceof PayRecord && ((PayRecord) o).id.equals(id);
	}
}
