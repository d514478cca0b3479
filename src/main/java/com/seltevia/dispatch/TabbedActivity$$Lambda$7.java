/*
 * Func1 with no captured state; it passes each ConnectivityEvent to the static
 * _lambda$onPostCreate$112 and returns that result.
 */
package com.seltevia.dispatch;

import com.sylarel.dispatch.events.ConnectivityEvent;

import rx.functions.Func1;

final /* synthetic */ class TabbedActivity$$Lambda$7 implements Func1 {
    /**
     * One shared instance is enough because nothing is captured, and lambdaFactory$ always returns
     * it.
     */
    private static final /* synthetic */ TabbedActivity$$Lambda$7 instance = new TabbedActivity$$Lambda$7();

    private TabbedActivity$$Lambda$7() {
    }

    public Object call(Object obj) {
        return TabbedActivity._lambda$onPostCreate$112((ConnectivityEvent) obj);
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }
}
