/*
 * Forwards a click to the AuthenticatorActivity's _lambda$createPopUp$104, together with a second
 * View fixed when the listener was built. lambdaFactory$ and create each return a new listener per
 * activity and view pair.
 */
package com.sylarel.dispatch.accounts;

import android.view.View;

final class AuthenticatorOnClickListener6 implements View.OnClickListener {
   private final AuthenticatorActivity activity;
   private final View view;

   private AuthenticatorOnClickListener6(AuthenticatorActivity activity, View view) {
      this.activity = activity;
      this.view = view;
   }

   private static View.OnClickListener create(AuthenticatorActivity activity, View view) {
      return new AuthenticatorOnClickListener6(activity, view);
   }

   public static View.OnClickListener lambdaFactory$(AuthenticatorActivity activity, View view) {
      return new AuthenticatorOnClickListener6(activity, view);
   }

   /**
    * The captured view is passed first and the clicked view second, and the two need not be the
    * same view.
    */
   public void onClick(View clicked) {
      this.activity._lambda$createPopUp$104(this.view, clicked);
   }
}
