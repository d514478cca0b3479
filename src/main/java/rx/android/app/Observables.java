package rx.android.app;

import android.app.Activity;
import android.view.View;

import com.sylarel.dispatch.utilities.Schedulers;

import rx.Observable;
import rx.android.view.OnClickEvent;
import rx.android.view.ViewObservable;
import rx.functions.Func1;

/**
 * The app's injectable entry to rxandroid: binds streams to activities and views, and applies the
 * injected schedulers.
 */
public class Observables {

    private final Schedulers schedulers;

    public Observables(Schedulers schedulers) {
        this.schedulers = schedulers;
    }

    public Schedulers schedulers() {
        return schedulers;
    }

    /**
     * Delivers on the main thread and stops delivering once the activity is finishing. Must be
     * called on the main thread.
     */
    public <T> Observable<T> bindActivity(Activity activity, Observable<T> source) {
        return AppObservable.bindActivity(activity, source);
    }

    /**
     * Delivers on the main thread and unsubscribes when the view is detached from its window.
     */
    public <T> Observable<T> bindView(View view, Observable<T> source) {
        return ViewObservable.bindView(view, source);
    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    public <T> Observable.Transformer<T, T> ioMain() {
        return source -> source
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread());
    }

    public static Observable<OnClickEvent> clicks(View view) {
        return ViewObservable.clicks(view);
    }

    public static <T> Func1<T, Boolean> notNull() {
        return value -> value != null;
    }
}
