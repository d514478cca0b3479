/*
 * Binds NavigationActivity's views with ButterKnife. inject looks up the map view and the navigate
 * button and stores them in the activity's fields. It also wires debounced clicks on the navigate
 * and marker buttons to the activity's navigate and gotoPlace methods, and reset clears the two
 * stored fields.
 */
package com.seltevia.dispatch;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.gms.maps.MapView;

public class NavigationActivity$$ViewInjector<T extends NavigationActivity> implements ButterKnife.Injector<T> {

    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.mapView = (MapView) finder.castView((View) finder.findRequiredView(source, R.id.mapView, "field 'mapView'"), R.id.mapView, "field 'mapView'");
        // The same view is both stored in a field and given a click listener, which is why the
        // lookup description names both.
        View view = (View) finder.findRequiredView(source, R.id.navigate_button, "field 'navigate' and method 'navigate'");
        target.navigate = (Button) finder.castView(view, R.id.navigate_button, "field 'navigate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.navigate(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.marker_button, "method 'gotoPlace'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.gotoPlace(p0);
            }
        });
    }

    /**
     * Only the fields are cleared; the click listeners set in inject stay on their views.
     */
    public void reset(T target) {
        target.mapView = null;
        target.navigate = null;
    }
}
