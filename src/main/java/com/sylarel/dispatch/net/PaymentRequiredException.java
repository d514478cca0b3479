/*
 * Checked HTTP exception for a payment-required condition; its three constructors only forward to
 * the matching HttpException constructors.
 */
package com.sylarel.dispatch.net;

import org.apache.http.HttpException;

public class PaymentRequiredException extends HttpException {

	private static final long serialVersionUID = 7151693684324046492L;
	
	public PaymentRequiredException() {
		super();
	}

	public PaymentRequiredException(String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
	}

	public PaymentRequiredException(String detailMessage) {
		super(detailMessage);
	}

}
