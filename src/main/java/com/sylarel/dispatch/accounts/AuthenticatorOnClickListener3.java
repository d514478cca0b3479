/*
 * Forwards a View click to the AuthenticatorActivity captured at construction by calling its
 * _lambda$onPostCreate$101 with the clicked view. lambdaFactory$ and create each build a new
 * listener, which keeps that activity referenced while it lives.
 */
package com.sylarel.dispatch.accounts;

import android.view.View;

final class AuthenticatorOnClickListener3 implements View.OnClickListener {
   private final AuthenticatorActivity activity;

   private AuthenticatorOnClickListener3(AuthenticatorActivity activity) {
      this.activity = activity;
   }

   private static View.OnClickListener create(AuthenticatorActivity activity) {
      return new AuthenticatorOnClickListener3(activity);
   }

   public static View.OnClickListener lambdaFactory$(AuthenticatorActivity activity) {
      return new AuthenticatorOnClickListener3(activity);
   }

   public void onClick(View view) {
      this.activity._lambda$onPostCreate$101(view);
   }
}
