/*
 * Click listener that hands the clicked view to _lambda$initViewsAndListeners$110 on the
 * TabbedActivity it was built with.
 */
package com.seltevia.dispatch;

import android.view.View;

final /* synthetic */ class TabbedActivity$$Lambda$5 implements View.OnClickListener {
    private final /* synthetic */ TabbedActivity arg$1;

    private TabbedActivity$$Lambda$5(TabbedActivity this_) {
        this.arg$1 = this_;
    }

    public void onClick(View view) {
        this.arg$1._lambda$initViewsAndListeners$110(view);
    }

    private static View.OnClickListener get$Lambda(TabbedActivity this_) {
        return new TabbedActivity$$Lambda$5(this_);
    }

    /**
     * Each call makes a separate listener tied to the given activity, which stays referenced while
     * the listener is attached.
     */
    public static View.OnClickListener lambdaFactory$(TabbedActivity this_) {
        return new TabbedActivity$$Lambda$5(this_);
    }
}
