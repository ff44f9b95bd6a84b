/*
 * Checked exception that carries a free-form string code, a FungusCode with optional extra detail,
 * or just a message and cause.
 */
package th.co.zaltefen.fungus.exception;

import th.co.zaltefen.fungus.constance.FungusCode;

public class FungusException extends Exception {

	private static final long serialVersionUID = -5705039101419780915L;

	private String moreInfo;

	private FungusCode fungusCode;

	private String code;

	public FungusException() {
	}

	public FungusException(String message) {
		super(message);
	}

	public FungusException(String code, String message) {
		super(message);
		this.code = code;
	}

	public FungusException(String message, Throwable cause) {
		super(message, cause);
	}

	public FungusException(Throwable cause) {
		super(cause);
	}

	/**
	 * The message is taken from the code's description, so a null fungusCode throws
	 * NullPointerException here.
	 */
	public FungusException(FungusCode fungusCode) {
		super(fungusCode.getDescription());
		this.fungusCode = fungusCode;
	}

	public FungusException(FungusCode fungusCode, String moreInfo) {
		super(fungusCode.getDescription());
		this.fungusCode = fungusCode;
		this.moreInfo = moreInfo;
	}

	/**
	 * Only the (code, message) constructor sets this; every other constructor leaves it null.
	 */
	public String getCode() {
		return this.code;
	}

	/**
	 * Constructors without a FungusCode leave the field null, and this getter then substitutes
	 * ERROR_CODE_90099, so callers never receive null.
	 */
	public FungusCode getFungusCode() {
		return (fungusCode == null) ? FungusCode.ERROR_CODE_90099 : fungusCode;
	}

	public String getMoreInfo() {
		return moreInfo;
	}
}
