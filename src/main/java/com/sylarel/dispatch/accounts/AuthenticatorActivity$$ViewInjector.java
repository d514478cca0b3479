/*
 * Binds the views of an AuthenticatorActivity layout to the activity's fields and clears them
 * again. inject looks up each of ten views by resource id in source through the ButterKnife
 * Finder, casts it to the field's type and assigns it. reset sets the same ten fields back to
 * null. source must already hold the layout when inject runs, and reset mirrors inject field for
 * field.
 */
package com.sylarel.dispatch.accounts;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seltevia.dispatch.R;

public class AuthenticatorActivity$$ViewInjector<T extends com.sylarel.dispatch.accounts.AuthenticatorActivity> implements ButterKnife.Injector<T> {
  /**
   * The single view local is reused for every lookup. findRequiredView fails with a message naming
   * the field when an id is absent from source. A layout that lacks one of these ids therefore
   * stops injection at that field: earlier fields stay assigned and later ones are left untouched.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.authenticator_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.authenticator_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.authenticator_edit_mail, "field 'emailEditView'");
    target.emailEditView = finder.castView(view, R.id.authenticator_edit_mail, "field 'emailEditView'");
    view = finder.findRequiredView(source, R.id.authenticator_edit_password, "field 'passwordEditView'");
    target.passwordEditView = finder.castView(view, R.id.authenticator_edit_password, "field 'passwordEditView'");
    view = finder.findRequiredView(source, R.id.authenticator_view_invalid_credentials, "field 'invalidCredentialTextView'");
    target.invalidCredentialTextView = finder.castView(view, R.id.authenticator_view_invalid_credentials, "field 'invalidCredentialTextView'");
    view = finder.findRequiredView(source, R.id.authenticator_button_login, "field 'loginButton'");
    target.loginButton = finder.castView(view, R.id.authenticator_button_login, "field 'loginButton'");
    view = finder.findRequiredView(source, R.id.authenticator_button_sign_up, "field 'signupButton'");
    target.signupButton = finder.castView(view, R.id.authenticator_button_sign_up, "field 'signupButton'");
    view = finder.findRequiredView(source, R.id.authenticator_button_forgot, "field 'forgotButton'");
    target.forgotButton = finder.castView(view, R.id.authenticator_button_forgot, "field 'forgotButton'");
    view = finder.findRequiredView(source, R.id.authenticator_button_remove, "field 'removeButton'");
    target.removeButton = finder.castView(view, R.id.authenticator_button_remove, "field 'removeButton'");
    view = finder.findRequiredView(source, R.id.authenticator_version, "field 'version'");
    target.version = finder.castView(view, R.id.authenticator_version, "field 'version'");
    view = finder.findRequiredView(source, R.id.remember_password, "field 'rememberPassword'");
    target.rememberPassword = finder.castView(view, R.id.remember_password, "field 'rememberPassword'");
  }

  /**
   * Dropping every reference lets the views be released once the target is done with them. Any
   * field added to inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.progressBar = null;
    target.emailEditView = null;
    target.passwordEditView = null;
    target.invalidCredentialTextView = null;
    target.loginButton = null;
    target.signupButton = null;
    target.forgotButton = null;
    target.removeButton = null;
    target.version = null;
    target.rememberPassword = null;
  }
}
