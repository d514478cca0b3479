package com.seltevia.dispatch;

import android.app.Fragment;
import android.os.Bundle;

/**
 * A fragment without a view that keeps one state object across activity recreation (for example
 * a configuration change), because it is retained instead of destroyed.
 */
public class RetainedFragment<T> extends Fragment {
    private T state;

    public RetainedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void setState(T state) {
        this.state = state;
    }

    public T getState() {
        return state;
    }
}
