/*
 * Action1 holding a TabbedActivity; it casts each value it receives to Boolean and hands it to
 * _lambda$onResume$107.
 */
package com.seltevia.dispatch;

import rx.functions.Action1;

final /* synthetic */ class TabbedActivity$$Lambda$2 implements Action1 {
    private final /* synthetic */ TabbedActivity arg$1;

    private TabbedActivity$$Lambda$2(TabbedActivity this_) {
        this.arg$1 = this_;
    }

    public void call(Object obj) {
        this.arg$1._lambda$onResume$107((Boolean) obj);
    }

    private static Action1 get$Lambda(TabbedActivity this_) {
        return new TabbedActivity$$Lambda$2(this_);
    }

    public static Action1 lambdaFactory$(TabbedActivity this_) {
        // Builds a fresh instance per call, each keeping a reference to the activity it wraps.
        return new TabbedActivity$$Lambda$2(this_);
    }
}
