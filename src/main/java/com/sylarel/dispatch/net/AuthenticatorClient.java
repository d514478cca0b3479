/*
 * Thin wrapper over the IAuthenticatorClient service for signing in, cancelling the token, and
 * looking up users and organizations. Each request method forwards to exactly one service call and
 * returns its result unchanged. The two token methods only write and read the injected ApiHeaders,
 * which DispatchClient is also given through injection.
 */
package com.sylarel.dispatch.net;

import android.accounts.NetworkErrorException;

import com.sylarel.dispatch.net.models.DtoOrganization;
import com.sylarel.dispatch.net.models.DtoUser;

import javax.inject.Inject;

import org.apache.http.HttpException;
import org.apache.http.auth.InvalidCredentialsException;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AuthenticatorClient {
    private final IAuthenticatorClient service;
    private final ApiHeaders apiHeaders;

    @Inject
    public AuthenticatorClient(IAuthenticatorClient service, ApiHeaders apiHeaders) {
        this.service = service;
        this.apiHeaders = apiHeaders;
    }

    /**
     * The declared exceptions include the types APIErrorHandler creates for 401, 402 and 403
     * responses, so callers can catch each case separately.
     */
    public DtoSignInResponse getToken(final String email, final String password)
            throws RetrofitError, NetworkErrorException, HttpException, InvalidCredentialsException, PaymentRequiredException, ForbiddenException {
        DtoSignInResponse result = service.getToken(new UserSignInRequest(email, password));
        return result;
    }

    /**
     * Returns the raw HTTP status of the cancel request rather than a success flag, leaving the
     * caller to decide which codes count as success.
     */
    public int cancelToken()
            throws RetrofitError, NetworkErrorException, HttpException {
        Response r = service.cancelToken();
        return r.getStatus();
    }

    public DtoUser getUser(long userServerId) {
        DtoUser user = service.getUser(userServerId);
        return user;
    }

    public DtoOrganization getOrganization(long organizationServerId) {
        DtoOrganization organization = service.getOrganization(organizationServerId);
        return organization;
    }

    public void setHeaderToken(String token) {
        apiHeaders.setToken(token);
    }

    public String getHeaderToken() {
        return apiHeaders.getToken();
    }
}
