/*
 * Tab change listener that forwards the new tab id string from the TabHost to
 * _lambda$buildTabLists$108 on the TabbedActivity it holds.
 */
package com.seltevia.dispatch;

import android.widget.TabHost;

final /* synthetic */ class TabbedActivity$$Lambda$3 implements TabHost.OnTabChangeListener {
    private final /* synthetic */ TabbedActivity arg$1;

    private TabbedActivity$$Lambda$3(TabbedActivity this_) {
        this.arg$1 = this_;
    }

    public void onTabChanged(String str) {
        this.arg$1._lambda$buildTabLists$108(str);
    }

    private static TabHost.OnTabChangeListener get$Lambda(TabbedActivity this_) {
        return new TabbedActivity$$Lambda$3(this_);
    }

    /**
     * Returns a new listener per call; the listener keeps the activity referenced for as long as
     * the TabHost keeps it.
     */
    public static TabHost.OnTabChangeListener lambdaFactory$(TabbedActivity this_) {
        return new TabbedActivity$$Lambda$3(this_);
    }
}
