// Stand-in for Google Play services (not the real library): a framework Fragment, usable as
// <fragment class="com.google.android.gms.maps.MapFragment">, whose view is a plain empty View
// and whose getMap() returns the one GoogleMap it keeps.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /** Needs the fragment to be attached to its activity. */
    public final GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(getActivity());
        }
        return map;
    }
}
