/*
 * Action1 holding a TabbedActivity; it casts each value it receives to Boolean and passes it to
 * setOffline.
 */
package com.seltevia.dispatch;

import rx.functions.Action1;

final /* synthetic */ class TabbedActivity$$Lambda$8 implements Action1 {
    private final /* synthetic */ TabbedActivity arg$1;

    private TabbedActivity$$Lambda$8(TabbedActivity this_) {
        this.arg$1 = this_;
    }

    public void call(Object obj) {
        this.arg$1.setOffline((Boolean) obj);
    }

    private static Action1 get$Lambda(TabbedActivity this_) {
        return new TabbedActivity$$Lambda$8(this_);
    }

    /**
     * Creates a new instance on each call, bound to the given activity.
     */
    public static Action1 lambdaFactory$(TabbedActivity this_) {
        return new TabbedActivity$$Lambda$8(this_);
    }
}
