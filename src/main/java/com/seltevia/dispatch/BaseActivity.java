package com.seltevia.dispatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.seltevia.entities.SessionUser;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.events.ConnectivityEvent;
import com.sylarel.dispatch.utilities.Schedulers;

import javax.inject.Inject;

import rx.Observable;
import rx.android.app.Observables;

/**
 * Base of the app's screens: injects each activity through its own component method, before the
 * subclass's onCreate goes on, and offers the session, scheduling and dialog helpers they share.
 */
public class BaseActivity extends Activity {
    @Inject Dates dates;
    @Inject Observables observables;
    @Inject Observable<ConnectivityEvent> connectivityObservable;
    @Inject SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injected before super.onCreate, so fragments restored there already see the fields.
        inject(getApp().getAppGraph());
        super.onCreate(savedInstanceState);
    }

    /**
     * Each component method fills only the fields of the type it names, so the concrete type
     * picks the method.
     */
    private void inject(AppComponent graph) {
        if (this instanceof AddJobActivity) {
            graph.injectAddJobActivity((AddJobActivity) this);
        } else if (this instanceof SetupActivity) {
            graph.injectSetupActivity((SetupActivity) this);
        } else if (this instanceof JobDetailsActivity) {
            graph.injectJobDetailsActivity((JobDetailsActivity) this);
        } else if (this instanceof JobsListActivity) {
            graph.injectJobListActivity((JobsListActivity) this);
        } else if (this instanceof JobsMapActivity) {
            graph.injectJobMapsActivity((JobsMapActivity) this);
        } else if (this instanceof LocationSearchActivity) {
            graph.injectLocationSearchActivity((LocationSearchActivity) this);
        } else if (this instanceof ExitActivity) {
            graph.injectExitActivity((ExitActivity) this);
        } else {
            graph.injectBaseActivity(this);
        }
    }

    public SelteViaApplication getApp() {
        return (SelteViaApplication) getApplication();
    }

    public Dates getDates() {
        return dates;
    }

    public Schedulers schedulers() {
        return observables.schedulers();
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Delivers on the main thread and stops once the activity finishes.
     */
    public <T> Observable<T> bindActivity(Activity activity, Observable<T> observable) {
        return observables.bindActivity(activity, observable);
    }

    /**
     * The signed-in user, or null.
     */
    public SessionUser getCurrentUser() {
        return sessionManager.getSession().getUser();
    }

    /**
     * The signed-in user's local id, or 0.
     */
    public long getCurrentUserId() {
        SessionUser user = getCurrentUser();
        return user != null ? user.getUserId() : 0;
    }

    /**
     * The signed-in user's organization id, or 0.
     */
    public long getOrganizationId() {
        SessionUser user = getCurrentUser();
        return user != null ? user.getOrganizationId() : 0;
    }

    public void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showAlertDialog(Activity activity, int messageRes) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(messageRes)
                .setPositiveButton(R.string.OK, null)
                .show();
    }

    /**
     * Offers the location settings, where GPS can be switched on.
     */
    public void showEnableGPSDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.tabs_gps_disabled)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }
}
