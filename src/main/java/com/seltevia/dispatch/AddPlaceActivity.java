/*
 * Collects a name, an address and a set of labels for a place at a location given by the caller,
 * and saves them through AddPlaceOperations. The two text fields feed one combined stream that
 * switches the save button. The label chooser dialog hands its selection back through the Delegate
 * callback. Every Rx subscription shares one CompositeSubscription, which onDestroy ends. The
 * selected labels survive recreation through the saved state bundle.
 */
package com.seltevia.dispatch;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.seltevia.entities.json.google.YNILocation;
import com.sylarel.dispatch.preferences.UserPreferences;
import com.sylarel.dispatch.views.LabelChooserDialog;
import com.sylarel.dispatch.views.LabelViewUtilities;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Observable;
import rx.android.widget.WidgetObservable;
import rx.subscriptions.CompositeSubscription;

/**
 * Adds a place (name, address, labels) at the location passed in EXTRA_LOCATION. Save is enabled
 * only while both name and address are filled; a saved place returns RESULT_OK with its name and
 * address.
 */
public class AddPlaceActivity extends Activity implements LabelChooserDialog.Delegate {

    private static final String TAG = "AddPlaceActivity";
    static final String EXTRA_LOCATION = "PLACE_LOCATION";
    static final String EXTRA_NAME = "PLACE_NAME";
    static final String EXTRA_ADDRESS = "PLACE_ADDRESS";
    /**
     * Bundle key for selectedLabels; the location needs no key because it is read again from the
     * intent on every create.
     */
    private static final String SELECTED_LABELS_KEY = "SELECTED_LABELS_KEY";

    @Inject AddPlaceOperations operations;
    @Inject UserPreferences preferences;

    @InjectView(R.id.place_name) EditText name;
    @InjectView(R.id.place_address) EditText address;
    @InjectView(R.id.save_place) Button saveButton;
    @InjectView(R.id.labels) TextView labels;

    private YNILocation location;
    /**
     * Starts empty so showLabels and the dialog never see null; it is replaced, not mutated, on
     * restore and on each dialog choice.
     */
    private ArrayList<ContentValues> selectedLabels = new ArrayList<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SelteViaApplication) getApplication()).getAppGraph().injectAddPlaceActivity(this);
        setContentView(R.layout.activity_add_place);
        // Binds the @InjectView fields; every use of name, address, saveButton or labels has to
        // come after this.
        ButterKnife.inject(this);

        location = (YNILocation) getIntent().getSerializableExtra(EXTRA_LOCATION);
        if (savedInstanceState != null) {
            ArrayList<ContentValues> saved = savedInstanceState.getParcelableArrayList(SELECTED_LABELS_KEY);
            // A bundle without the key leaves the empty list in place.
            if (saved != null) {
                selectedLabels = saved;
            }
        }
        // Runs on every create, so a restored selection is shown again, and with none the
        // zero-count plural is shown.
        showLabels();

        // Off until the first combined value arrives; passing true to WidgetObservable.text makes
        // each field emit its current text at once, so that happens on subscribe.
        saveButton.setEnabled(false);
        // combineLatest runs again on any edit to either field, e.g. typing a name while the
        // address is still empty yields true and keeps save off.
        subscriptions.add(Observable.combineLatest(WidgetObservable.text(name, true),
                WidgetObservable.text(address, true), new EmptyFieldsFunc(this))
                .subscribe(SaveEnabledAction.create(this)));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // ContentValues is Parcelable, so the selection goes into the bundle as a parcelable list.
        outState.putParcelableArrayList(SELECTED_LABELS_KEY, selectedLabels);
    }

    @Override
    protected void onDestroy() {
        // Ends the text and save streams before ButterKnife.reset clears the views, so no late
        // emission reaches a cleared view.
        subscriptions.unsubscribe();
        ButterKnife.reset(this);
        super.onDestroy();
    }

    /**
     * EmptyFieldsFunc emits true while a field is empty, so save is enabled on false.
     */
    void onSaveEnabled(Boolean anyFieldEmpty) {
        saveButton.setEnabled(!anyFieldEmpty);
    }

    @OnClick(R.id.labels)
    void addLabel() {
        // Each tap adds another subscription to the shared composite; on failure only a warning is
        // logged and no dialog opens.
        subscriptions.add(operations.loadLabels()
                .subscribe(LabelsAddedAction.create(this), error -> Log.w(TAG, "cannot load labels", error)));
    }

    void onLabelsAdded(ArrayList<ContentValues> allLabels) {
        // Passes every label and the current selection to the dialog; the chosen set comes back in
        // didSelectLabels.
        LabelChooserDialog.newInstance(allLabels, selectedLabels).show(getFragmentManager(), "label_chooser");
    }

    @Override
    public void didSelectLabels(ArrayList<ContentValues> labels) {
        // Copies the list, so later changes to the dialog's own list do not alter the selection.
        selectedLabels = new ArrayList<>(labels);
        showLabels();
    }

    private void showLabels() {
        if (selectedLabels.isEmpty()) {
            // Quantity 0 both picks the plural form and fills its count argument.
            labels.setText(getResources().getQuantityString(R.plurals.labels, 0, 0));
        } else {
            labels.setText(LabelViewUtilities.createLabelViewFromLabelTable(selectedLabels));
        }
    }

    @OnClick(R.id.save_place)
    void onSavePlace() {
        final String placeName = name.getText().toString();
        final String placeAddress = address.getText().toString();
        // Turned off before the request so a second tap cannot start a second save; only the error
        // path turns it back on.
        saveButton.setEnabled(false);
        subscriptions.add(operations.save(placeName, placeAddress, location, selectedLabels)
                .toList()
                .subscribe(saved -> {
                    // Returns the text read before the save; LocationSearchActivity matches these
                    // two values to find the stored row.
                    setResult(RESULT_OK, new Intent()
                            .putExtra(EXTRA_NAME, placeName)
                            .putExtra(EXTRA_ADDRESS, placeAddress));
                    finish();
                }, error -> {
                    Log.w(TAG, "cannot save the place", error);
                    Toast.makeText(this, R.string.addjob_place_not_saved, Toast.LENGTH_SHORT).show();
                    saveButton.setEnabled(true);
                }));
    }
}
