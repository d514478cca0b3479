/*
 * Turns a RadioGroup's check changes into an Observable of events carrying the group and the
 * checked id. A RadioGroup holds a single listener, so one composite listener per group is
 * installed on first use and cached in a weak map. Each subscriber adds its own listener to that
 * composite and removes it on unsubscribe, with the removal run on the UI thread. The event stream
 * never completes or errors on its own.
 */
package com.sylarel.dispatch;

import android.widget.RadioGroup;

import com.sylarel.dispatch.events.OnRadioGroupCheckChangedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.AndroidSubscriptions;
import rx.functions.Action0;

public class OnSubscribeRadioGroup implements Observable.OnSubscribe<OnRadioGroupCheckChangedEvent> {
    private final RadioGroup group;
    private final boolean emitInitialValue;

    public OnSubscribeRadioGroup(final RadioGroup group, final boolean emitInitialValue) {
        this.group = group;
        this.emitInitialValue = emitInitialValue;
    }

    public OnSubscribeRadioGroup(final RadioGroup group) {
        this(group, false);
    }

    /**
     * Each subscriber gets its own listener. The optional initial value is emitted before the
     * listener is added, so it always comes before any change event.
     */
    @Override
    public void call(final Subscriber<? super OnRadioGroupCheckChangedEvent> observer) {
        final CompositeRadioGroupOnCheckedChangeListener composite = CachedListeners.getFromViewOrCreate(group);
        final RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                observer.onNext(new OnRadioGroupCheckChangedEvent(group, checkedId));
            }
        };

        Subscription subscription = AndroidSubscriptions.unsubscribeInUiThread(new Action0() {
            @Override
            public void call() {
                composite.removeOnCheckedChangeListener(listener);
            }
        });

        if (emitInitialValue) {
            // Android returns -1 here when no button is checked, so subscribers can receive -1 as
            // the initial id.
            observer.onNext(new OnRadioGroupCheckChangedEvent(group, group.getCheckedRadioButtonId()));
        }

        composite.addOnCheckedChangeListener(listener);
        observer.add(subscription);
    }

    /**
     * Forwards each check change to every registered listener in insertion order. The list allows
     * duplicates, and remove drops only the first matching instance.
     */
    static class CompositeRadioGroupOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        private final List<RadioGroup.OnCheckedChangeListener> listeners = new ArrayList<RadioGroup.OnCheckedChangeListener>();

        private CompositeRadioGroupOnCheckedChangeListener() { }

        public boolean addOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
            return listeners.add(listener);
        }

        public boolean removeOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
            return listeners.remove(listener);
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (RadioGroup.OnCheckedChangeListener listener : listeners) {
                listener.onCheckedChanged(group, checkedId);
            }
        }
    }

    private static class CachedListeners {
        /**
         * Keys are held weakly, so once a group is no longer referenced elsewhere its entry and
         * composite can be collected.
         */
        private static final Map<RadioGroup, CompositeRadioGroupOnCheckedChangeListener> sCachedListeners = new WeakHashMap<RadioGroup, CompositeRadioGroupOnCheckedChangeListener>();

        public static CompositeRadioGroupOnCheckedChangeListener getFromViewOrCreate(final RadioGroup group) {
            CompositeRadioGroupOnCheckedChangeListener composite = sCachedListeners.get(group);

            // The first subscriber for a group installs the composite, replacing any listener
            // already set on the group. Later subscribers reuse it, so every subscription to that
            // group shares one fan-out listener.
            if (null == composite) {
                composite = new CompositeRadioGroupOnCheckedChangeListener();
                sCachedListeners.put(group, composite);
                group.setOnCheckedChangeListener(composite);
            }

            return composite;
        }
    }
}
