package com.seltevia.dispatch;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.seltevia.dispatch.navigation.Delegate;
import com.seltevia.dispatch.navigation.Destination;
import com.seltevia.dispatch.navigation.NavigationDrawer;
import com.seltevia.entities.SessionUser;
import com.sylarel.dispatch.accounts.AccountHelper;
import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.events.ConnectivityEvent;
import com.sylarel.dispatch.events.SessionChangedEvent;
import com.sylarel.dispatch.services.AlarmReceiver;
import com.sylarel.dispatch.timesheetevent.TimesheetController;
import com.sylarel.dispatch.timesheetevent.TimesheetStatusItem;
import com.sylarel.dispatch.timesheetevent.TimesheetView;
import com.sylarel.dispatch.values.SylarelStaticValues;

import java.io.IOException;

import javax.inject.Inject;

import org.joda.time.LocalDate;

import rx.Observable;
import rx.Subscription;
import rx.android.app.Observables;
import rx.functions.Action1;

/**
 * The launcher: the job list and the map as tabs, the navigation drawer, the running timesheet,
 * the offline banner and the controls for the active date and for adding a job. With nobody signed
 * in it leads to the sign-in screen.
 */
public class TabbedActivity extends TabActivity implements Delegate {
    private static final String TAG = "TabbedActivity";
    /**
     * Boolean extra: show the map tab. Set by the navigation drawer.
     */
    static final String INTENT_LAUNCH_MAP = "INTENT_LAUNCH_MAP";
    private static final String TAB_LIST = "list";
    private static final String TAB_MAP = "map";

    @Inject Observable<ConnectivityEvent> connectivityObservable;
    @Inject SessionManager sessionManager;
    @Inject Observables observables;
    @Inject TimesheetController timesheetController;
    @Inject ViewDatabase viewDatabase;

    @InjectView(R.id.tab_content_timesheetView) TimesheetView timesheetView;

    private TabHost tabHost;
    private TextView activeDateView;
    private NavigationDrawer drawer;
    /**
     * True from the sign-in request until the AccountManager reports its end.
     */
    private boolean signInRequested;
    private Subscription sessionSubscription;
    private Subscription timesheetSubscription;
    private Subscription connectivitySubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((SelteViaApplication) getApplication()).getAppGraph().injectTabbedActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed);
        ButterKnife.inject(this);
        timesheetView.inject(timesheetController, viewDatabase, observables);

        initViewsAndListeners();
        buildTabLists();
        showRequestedTab(getIntent());

        // The first event comes once the accounts have been read: at once when that has happened
        // already, otherwise a little later.
        sessionSubscription = sessionManager.sessionChangedObservable()
                .subscribe(new Action1<SessionChangedEvent>() {
                    @Override
                    public void call(SessionChangedEvent event) {
                        onSessionChanged(event);
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showRequestedTab(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawer != null) {
            drawer.syncState();
        }
        connectivitySubscription = connectivityObservable
                .map(TabbedActivity$$Lambda$7.lambdaFactory$())
                .subscribe(TabbedActivity$$Lambda$8.lambdaFactory$(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showActiveDate();
        timesheetSubscription = timesheetController.statusObservable()
                .map(TabbedActivity$$Lambda$1.lambdaFactory$(this))
                .subscribe(TabbedActivity$$Lambda$2.lambdaFactory$(this));
        if (drawer != null) {
            drawer.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (timesheetSubscription != null) {
            timesheetSubscription.unsubscribe();
            timesheetSubscription = null;
        }
        if (drawer != null) {
            drawer.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        sessionSubscription.unsubscribe();
        if (connectivitySubscription != null) {
            connectivitySubscription.unsubscribe();
        }
        ButterKnife.reset(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawer != null && drawer.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The list and the map are tabs of this screen, so the drawer only switches the tab for them.
     */
    @Override
    public boolean onNavigateTo(Destination destination) {
        switch (destination) {
            case JOB_LIST:
                tabHost.setCurrentTabByTag(TAB_LIST);
                return false;
            case JOB_MAP:
                tabHost.setCurrentTabByTag(TAB_MAP);
                return false;
            default:
                return true;
        }
    }

    private void initViewsAndListeners() {
        activeDateView = (TextView) findViewById(R.id.tab_active_date);
        findViewById(R.id.tab_add_job).setOnClickListener(TabbedActivity$$Lambda$4.lambdaFactory$(this));
        findViewById(R.id.tab_previous_day).setOnClickListener(TabbedActivity$$Lambda$5.lambdaFactory$(this));
        findViewById(R.id.tab_next_day).setOnClickListener(TabbedActivity$$Lambda$6.lambdaFactory$(this));
    }

    private void buildTabLists() {
        tabHost = getTabHost();
        tabHost.setOnTabChangedListener(TabbedActivity$$Lambda$3.lambdaFactory$(this));
        tabHost.addTab(tabHost.newTabSpec(TAB_LIST)
                .setIndicator(getString(R.string.title_activity_tab))
                .setContent(new Intent(this, JobsListActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(TAB_MAP)
                .setIndicator(getString(R.string.locations_tab))
                .setContent(new Intent(this, JobsMapActivity.class)));
    }

    private void showRequestedTab(Intent intent) {
        boolean map = intent != null && intent.getBooleanExtra(INTENT_LAUNCH_MAP, false);
        tabHost.setCurrentTabByTag(map ? TAB_MAP : TAB_LIST);
    }

    private Destination currentDestination() {
        return TAB_MAP.equals(tabHost.getCurrentTabTag()) ? Destination.JOB_MAP : Destination.JOB_LIST;
    }

    final void onSessionChanged(SessionChangedEvent event) {
        SessionUser user = event.session().getUser();
        if (user == null) {
            leadToSignIn();
            return;
        }
        if (!event.session().isInvalidCredentials()) {
            // Signed in: the connectivity receiver runs (stopped first, so it is registered once)
            // and the location and sync alarm is set, as after a boot.
            sessionManager.stopBackgroundServices();
            sessionManager.startBackgroundServices();
            setLocationAndSyncAlarm();
        }
        if (drawer == null) {
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer = new NavigationDrawer(this, drawerLayout, null, this, currentDestination(),
                    user.getUserName(), connectivityObservable, observables.schedulers());
            drawer.syncState();
            if (isResumed()) {
                drawer.onResume();
            }
        }
    }

    /**
     * The repeating alarm SylarelBootAlarmReceiver sets after a boot; setting it again replaces it.
     */
    private void setLocationAndSyncAlarm() {
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, SylarelStaticValues.SYLAREL_ALARM_ID,
                new Intent(this, AlarmReceiver.class), 0);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 120000L, alarmIntent);
    }

    /**
     * Asks the AccountManager for a new account of the app's type; its authenticator shows the
     * sign-in screen over this one. When sign-in is abandoned the app closes; when it succeeds the
     * new session reaches this screen through the session events.
     */
    private void leadToSignIn() {
        if (signInRequested) {
            return;
        }
        signInRequested = true;
        AccountManager.get(this).addAccount(AccountHelper.ACCOUNT_TYPE, AccountHelper.AUTH_TOKEN_TYPE,
                null, null, this, new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        onSignInFinished(future);
                    }
                }, null);
    }

    private void onSignInFinished(AccountManagerFuture<Bundle> future) {
        signInRequested = false;
        try {
            future.getResult();
        } catch (OperationCanceledException e) {
            Log.i(TAG, "Sign-in abandoned");
            finish();
        } catch (IOException | AuthenticatorException e) {
            Log.e(TAG, "Sign-in failed", e);
            finish();
        }
    }

    private void showActiveDate() {
        long activeDate = ((SelteViaApplication) getApplication()).getActiveDate();
        if (new LocalDate(activeDate).equals(LocalDate.now())) {
            activeDateView.setText(R.string.today);
        } else {
            activeDateView.setText(DateUtils.formatDateTime(this, activeDate,
                    DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL));
        }
    }

    private void moveActiveDate(int days) {
        SelteViaApplication app = (SelteViaApplication) getApplication();
        app.setActiveDate(new LocalDate(app.getActiveDate()).plusDays(days)
                .toDateTimeAtStartOfDay().getMillis());
        showActiveDate();
    }

    /**
     * Shown while a job's timesheet is running or paused.
     */
    Boolean shouldShowTimesheetView(TimesheetStatusItem status) {
        return status != null
                && ("start".equals(status.eventType()) || "pause".equals(status.eventType()));
    }

    void _lambda$onResume$107(Boolean show) {
        timesheetView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void _lambda$buildTabLists$108(String tabId) {
        if (drawer != null) {
            drawer.setCurrentDestination(TAB_MAP.equals(tabId) ? Destination.JOB_MAP : Destination.JOB_LIST);
        }
    }

    /**
     * Add a job.
     */
    void _lambda$initViewsAndListeners$109(View view) {
        startActivity(new Intent(this, AddJobActivity.class));
    }

    /**
     * The day before the active date.
     */
    void _lambda$initViewsAndListeners$110(View view) {
        moveActiveDate(-1);
    }

    /**
     * The day after the active date.
     */
    void _lambda$initViewsAndListeners$111(View view) {
        moveActiveDate(1);
    }

    static Boolean _lambda$onPostCreate$112(ConnectivityEvent event) {
        return event.isOffline;
    }

    void setOffline(Boolean offline) {
        findViewById(R.id.offline_mode_banner).setVisibility(offline ? View.VISIBLE : View.GONE);
    }
}
