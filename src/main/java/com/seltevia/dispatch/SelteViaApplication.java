package com.seltevia.dispatch;

import android.app.Application;

import com.seltevia.entities.SessionUser;
import com.sylarel.dispatch.EventsManager;
import com.sylarel.dispatch.UtilityModule;
import com.sylarel.dispatch.accounts.AccountModule;
import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.database.DatabaseModule;
import com.sylarel.dispatch.events.ActiveDateChangedEvent;
import com.sylarel.dispatch.location.LocationModule;
import com.sylarel.dispatch.net.NetworkModule;
import com.sylarel.dispatch.preferences.PreferenceModule;
import com.sylarel.dispatch.services.ServiceModule;
import com.sylarel.dispatch.sync.SyncModule;

import javax.inject.Inject;

import org.joda.time.LocalDate;

import rx.subjects.BehaviorSubject;

/**
 * Builds the object graph and holds the active date: the day whose jobs the list and the map
 * show. The date starts as today and changes only through setActiveDate.
 */
public class SelteViaApplication extends Application {
    /**
     * Set first thing in onCreate, for code that is handed no context.
     */
    public static SelteViaApplication instance;

    @Inject SessionManager sessionManager;
    @Inject EventsManager eventsManager;

    private AppComponent appGraph;
    private BehaviorSubject<ActiveDateChangedEvent> activeDateSubject;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Seeded, because the job list combines the latest date with the user and emits nothing
        // until every source has emitted once.
        activeDateSubject = BehaviorSubject.create(new ActiveDateChangedEvent(startOfDay(System.currentTimeMillis())));

        appGraph = DaggerAppComponent.builder()
                .networkModule(new NetworkModule(this))
                .accountModule(new AccountModule(this, activeDateSubject.asObservable()))
                .locationModule(new LocationModule(this))
                .serviceModule(new ServiceModule(this))
                .preferenceModule(new PreferenceModule(this))
                .syncModule(new SyncModule(this))
                .utilityModule(new UtilityModule(this))
                .databaseModule(new DatabaseModule(this))
                .build();
        // Creates the SessionManager, which starts listening to the accounts, and the
        // EventsManager, which starts its queries.
        appGraph.injectApplication(this);
    }

    public AppComponent getAppGraph() {
        return appGraph;
    }

    /**
     * Null when nobody is signed in.
     */
    public SessionUser getCurrentUser() {
        return sessionManager.getSession().getUser();
    }

    /**
     * Start of the active day, in epoch milliseconds.
     */
    public long getActiveDate() {
        return activeDateSubject.getValue().activeDate;
    }

    /**
     * Makes the day containing millis the active date; the list and the map reload for it. Setting
     * the day that is already active publishes nothing.
     */
    public void setActiveDate(long millis) {
        long day = startOfDay(millis);
        if (day != getActiveDate()) {
            activeDateSubject.onNext(new ActiveDateChangedEvent(day));
        }
    }

    private static long startOfDay(long millis) {
        return new LocalDate(millis).toDateTimeAtStartOfDay().getMillis();
    }
}
