package com.sylarel.dispatch.net;

import org.apache.http.HttpException;

/**
 * HTTP 403: the account is locked out. A checked exception, like PaymentRequiredException, and
 * deliberately not a subclass of it, so callers can catch the two separately.
 */
public class ForbiddenException extends HttpException {

    private static final long serialVersionUID = -2260949227342407395L;

    public ForbiddenException() {
        super();
    }

    public ForbiddenException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ForbiddenException(String detailMessage) {
        super(detailMessage);
    }

}
