// Stand-in for Google Play services (not the real library): an empty FrameLayout whose getMap()
// returns the one GoogleMap it keeps. The lifecycle calls an activity forwards to it do nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(getContext());
        }
        return map;
    }

    public final void onCreate(Bundle savedInstanceState) {
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onDestroy() {
    }

    public final void onLowMemory() {
    }

    public final void onSaveInstanceState(Bundle outState) {
    }
}
