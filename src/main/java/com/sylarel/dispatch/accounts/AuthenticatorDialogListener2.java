/*
 * Routes a dialog button click, with its dialog and which index, to the static
 * AuthenticatorActivity._lambda$buildAlertMessageNoGps$106.
 */
package com.sylarel.dispatch.accounts;

import android.content.DialogInterface;

final class AuthenticatorDialogListener2 implements DialogInterface.OnClickListener {
   /**
    * The listener holds no state, so every lambdaFactory$ call returns this one shared instance.
    */
   private static final AuthenticatorDialogListener2 instance = new AuthenticatorDialogListener2();

   private AuthenticatorDialogListener2() {
   }

   public static DialogInterface.OnClickListener lambdaFactory$() {
      return instance;
   }

   public void onClick(DialogInterface dialog, int which) {
      AuthenticatorActivity._lambda$buildAlertMessageNoGps$106(dialog, which);
   }
}
