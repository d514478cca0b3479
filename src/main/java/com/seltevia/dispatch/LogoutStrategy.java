/*
 * Asks the user to confirm logging out and, on OK, leaves the current screen. startDialog builds
 * an AlertDialog whose two buttons share one listener. Only the positive button reaches logout,
 * which opens ExitActivity and finishes the wrapped activity.
 */
package com.seltevia.dispatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;

public class LogoutStrategy extends ContextWrapper {
  private Activity activity;

  public LogoutStrategy(Activity base) {
    super(base);
    activity = base;
  }

  public void startDialog() {
    Resources resources = activity.getResources();
    String okString = resources.getString(R.string.OK);
    String cancelString = resources.getString(R.string.CANCEL);

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // One listener serves both buttons and tells them apart by the which code; cancel does nothing
    // beyond the dialog's own dismiss.
    DialogInterface.OnClickListener dialogClickListener = createDialogClickListener();
    builder.setTitle("Logout")
        .setMessage("Are you sure?")
        .setPositiveButton(okString, dialogClickListener)
        .setNegativeButton(cancelString, dialogClickListener)
        .show();
  }

  private DialogInterface.OnClickListener createDialogClickListener() {
    return new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case DialogInterface.BUTTON_POSITIVE:
            logout();
            break;
          case DialogInterface.BUTTON_NEGATIVE:
            break;
          default:
            break;
        }
      }
    };
  }

  /**
   * Public, so it can also be called directly with no confirmation step.
   */
  public void logout() {
    Intent intent = new Intent(activity, ExitActivity.class);
    activity.startActivity(intent);
    activity.finish();
  }
}
