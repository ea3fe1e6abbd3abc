/*
 * Plain holder for one item's brand, name and its manufactured, opened, expiry and after-opening
 * dates split into year, month and day ints; the no-argument constructor starts brand and name
 * empty.
 */
package com.zenmerex.beautybox;

public class ItemData {
	public ItemData() {
		strBrand = "";
		strName = "";
	}

	public ItemData(String brand, String name) {
		strBrand = brand;
		strName = name;
	}

	int id;

	String strBrand;
	String strName;

	String defaultExpDate;

	int openedDateYear;
	int openedDateMonth;
	int openedDateDay;

	int manufacturedDateYear;
	int manufacturedDateMonth;
	int manufacturedDateDay;

	int expiry;
	int expiryDateYear;
	int expiryDateMonth;
	int expiryDateDay;

	int pao;
	int paoDateYear;
	int paoDateMonth;
	int paoDateDay;

	int overdueDays;
	
	String strThumbnailPath;
	int icon;
}
