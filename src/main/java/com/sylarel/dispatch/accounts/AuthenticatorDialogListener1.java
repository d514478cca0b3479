/*
 * Routes a dialog button click to the AuthenticatorActivity the listener was built with: onClick
 * passes the dialog and the which index unchanged to the activity's
 * _lambda$buildAlertMessageNoGps$105. lambdaFactory$ and create each return a fresh listener bound
 * to the given activity.
 */
package com.sylarel.dispatch.accounts;

import android.content.DialogInterface;

final class AuthenticatorDialogListener1 implements DialogInterface.OnClickListener {
   private final AuthenticatorActivity activity;

   private AuthenticatorDialogListener1(AuthenticatorActivity activity) {
      this.activity = activity;
   }

   private static DialogInterface.OnClickListener create(AuthenticatorActivity activity) {
      return new AuthenticatorDialogListener1(activity);
   }

   public static DialogInterface.OnClickListener lambdaFactory$(AuthenticatorActivity activity) {
      return new AuthenticatorDialogListener1(activity);
   }

   public void onClick(DialogInterface dialog, int which) {
      this.activity._lambda$buildAlertMessageNoGps$105(dialog, which);
   }
}
