/*
 * Lists the four product kinds, each carrying the matching ConflictCommons id that setProductId
 * copies into PRODUCT_ID.
 */
package com.alterel.base.crash.util.system;

public enum ProductId {

	/** 国内手机 */
	CN(ConflictCommons.PRODUCT_ID_CN),

	/** 国外手机 */
	OU(ConflictCommons.PRODUCT_ID_OU),

	/** 国内平板 */
	CN_PAD(ConflictCommons.PRODUCT_ID_CN_PAD),

	/** 国外平板 */
	OU_PAD(ConflictCommons.PRODUCT_ID_OU_PAD);

	int value;

	private ProductId(int value) {
		this.value = value;
	}

	/**
	 * Package-private, so only code in this package reads the raw id.
	 */
	final int getValue() {
		return value;
	}

}
