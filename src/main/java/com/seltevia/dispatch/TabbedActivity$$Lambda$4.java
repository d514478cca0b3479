/*
 * Click listener that passes the clicked view to _lambda$initViewsAndListeners$109 on the
 * TabbedActivity it holds.
 */
package com.seltevia.dispatch;

import android.view.View;

final /* synthetic */ class TabbedActivity$$Lambda$4 implements View.OnClickListener {
    private final /* synthetic */ TabbedActivity arg$1;

    private TabbedActivity$$Lambda$4(TabbedActivity this_) {
        this.arg$1 = this_;
    }

    public void onClick(View view) {
        this.arg$1._lambda$initViewsAndListeners$109(view);
    }

    private static View.OnClickListener get$Lambda(TabbedActivity this_) {
        return new TabbedActivity$$Lambda$4(this_);
    }

    /**
     * Returns a new instance per call; it references the activity for as long as a view keeps it
     * attached.
     */
    public static View.OnClickListener lambdaFactory$(TabbedActivity this_) {
        return new TabbedActivity$$Lambda$4(this_);
    }
}
