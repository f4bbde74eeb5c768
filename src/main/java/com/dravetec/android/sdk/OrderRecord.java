/*
 * Plain mutable holder for one row of the order table: each column has a package-private getter
 * and setter that store and return the value unchanged, with no validation, so null strings and
 * zero numbers pass through. A new object starts with every field null or zero until it is set.
 */
package com.dravetec.android.sdk;

/**
 * One row of the order table.
 */
final class OrderRecord {
	private int oid;
	private String orderId;
	private int coin;
	private float money;
	private String itemName;
	private int payFlat;
	private int currency;
	private String serialNo;
	/**
	 * Kept as text rather than a date type, so its format is whatever the caller stored.
	 */
	private String orderTime;

	int getOid() {
		return oid;
	}

	void setOid(int oid) {
		this.oid = oid;
	}

	String getOrderId() {
		return orderId;
	}

	void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	int getCoin() {
		return coin;
	}

	void setCoin(int coin) {
		this.coin = coin;
	}

	float getMoney() {
		return money;
	}

	void setMoney(float money) {
		this.money = money;
	}

	String getItemName() {
		return itemName;
	}

	void setItemName(String itemName) {
		this.itemName = itemName;
	}

	int getPayFlat() {
		return payFlat;
	}

	void setPayFlat(int payFlat) {
		this.payFlat = payFlat;
	}

	int getCurrency() {
		return currency;
	}

	void setCurrency(int currency) {
		this.currency = currency;
	}

	String getSerialNo() {
		return serialNo;
	}

	void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	String getOrderTime() {
		return orderTime;
	}

	void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
}
