/*
 * Func1 holding a TabbedActivity. Each call casts its argument to TimesheetStatusItem and returns
 * shouldShowTimesheetView on it as an Object.
 */
package com.seltevia.dispatch;

import com.sylarel.dispatch.timesheetevent.TimesheetStatusItem;

import rx.functions.Func1;

final /* synthetic */ class TabbedActivity$$Lambda$1 implements Func1 {
    private final /* synthetic */ TabbedActivity arg$1;

    private TabbedActivity$$Lambda$1(TabbedActivity this_) {
        this.arg$1 = this_;
    }

    public Object call(Object obj) {
        // An argument of any other type throws ClassCastException.
        return this.arg$1.shouldShowTimesheetView((TimesheetStatusItem) obj);
    }

    private static Func1 get$Lambda(TabbedActivity this_) {
        return new TabbedActivity$$Lambda$1(this_);
    }

    /**
     * Returns a new instance bound to the given activity on every call.
     */
    public static Func1 lambdaFactory$(TabbedActivity this_) {
        return new TabbedActivity$$Lambda$1(this_);
    }
}
