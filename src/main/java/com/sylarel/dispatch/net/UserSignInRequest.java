/*
 * Passes the email and password unchanged to DtoUserSignInRequest, which nests them in the sign-in
 * shape.
 */
package com.sylarel.dispatch.net;

import com.sylarel.dispatch.net.models.DtoUserSignInRequest;

/**
 * Body of POST /users/sign_in: {"user":{"email":..,"password":..}}.
 */
public class UserSignInRequest extends DtoUserSignInRequest {

    private static final long serialVersionUID = 3581722190612795147L;

    public UserSignInRequest(String email, String password) {
        super(email, password);
    }
}
