/*
 * Retrofit interface for the account server. It signs a user in to obtain a token, signs out, and
 * fetches an organization or a user by id, with the id placed in the URL path. Sign-out returns
 * the raw Response rather than a parsed body, so the caller can inspect its status.
 */
package com.sylarel.dispatch.net;

import android.accounts.NetworkErrorException;

import com.sylarel.dispatch.net.models.DtoOrganization;
import com.sylarel.dispatch.net.models.DtoUser;

import org.apache.http.auth.InvalidCredentialsException;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

public interface IAuthenticatorClient {

    /**
     * The declared exceptions let callers tell rejected credentials, payment or permission
     * refusals, and network failures apart from one another.
     */
    @Headers("Accept: application/json")
    @POST("/users/sign_in")
    DtoSignInResponse getToken(@Body UserSignInRequest user) throws
            InvalidCredentialsException, PaymentRequiredException, ForbiddenException, NetworkErrorException, RetrofitError;

    @Headers("Accept: application/json")
    @DELETE("/users/sign_out")
    Response cancelToken();

    @GET("/api/organizations/{organizationId}")
    @Headers("Accept: application/json")
    DtoOrganization getOrganization(@Path(value = "organizationId") final long organizationId);

    @GET("/api/users/{userId}")
    @Headers("Accept: application/json")
    DtoUser getUser(@Path(value = "userId") final long userId);
}
