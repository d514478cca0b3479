/*
 * Retrofit error handler that logs each failed call and turns the RetrofitError into a more
 * specific exception. Network failures become NetworkErrorException, and HTTP failures become an
 * exception chosen by the status code. Each new exception keeps the original error as its cause,
 * so the full details stay reachable.
 */
package com.sylarel.dispatch.net;

import android.accounts.NetworkErrorException;
import android.util.Log;

import javax.inject.Inject;

import org.apache.http.HttpException;
import org.apache.http.auth.InvalidCredentialsException;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class APIErrorHandler implements ErrorHandler {
    private static final String TAG = "APIErrorHandler";

    @Inject
    public APIErrorHandler() {
    }

    @Override
    public Throwable handleError(RetrofitError cause) {
        Log.e(TAG, "Error performing network call", cause);

        // Error kinds other than NETWORK and HTTP, such as conversion or unexpected errors, match
        // no case and the original RetrofitError is returned unchanged.
        Throwable t = cause;
        switch (cause.getKind()) {
            case NETWORK:
                t = new NetworkErrorException(cause);
                break;
            case HTTP:
                Response response = cause.getResponse();
                if (response != null) {
                    // For example, a 402 response yields PaymentRequiredException, while a 500
                    // falls to the default case and becomes an HttpException carrying Retrofit's
                    // own message.
                    switch (response.getStatus()) {
                        case 401:
                            t = new InvalidCredentialsException("Invalid token, authentication required", cause);
                            break;
                        case 402:
                            t = new PaymentRequiredException("Your account has expired", cause);
                            break;
                        case 403:
                            t = new ForbiddenException("Your account is locked out", cause);
                            break;
                        case 422:
                            t = new HttpException("Semantically invalid request", cause);
                            break;
                        default:
                            t = new HttpException(cause.getMessage(), cause);
                            break;
                    }
                } else {
                    // An HTTP error that has no response object still becomes a generic
                    // HttpException with Retrofit's message.
                    t = new HttpException(cause.getMessage(), cause);
                }
                break;
        }

        return t;
    }
}
