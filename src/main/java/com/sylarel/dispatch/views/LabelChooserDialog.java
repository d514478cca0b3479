/*
 * Shows a checkable list of labels in an AlertDialog and hands the checked ones to the hosting
 * activity. newInstance packs the full and already-selected label lists into the fragment
 * arguments, and onCreateDialog reads them back. It builds a boolean array that marks a label as
 * selected when its "_id" appears among the selected labels. The row adapter, the click listener
 * and the Apply handler all read or flip that one array. On Apply the flagged labels go to the
 * Delegate captured in onAttach, so the host activity must implement Delegate or attaching throws.
 */
package com.sylarel.dispatch.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevia.dispatch.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LabelChooserDialog extends DialogFragment {

    public static final String ALL_LABELS = "ALL_LABELS";
    public static final String SELECTED_LABELS = "SELECTED_LABELS";

    public interface Delegate {
        void didSelectLabels(ArrayList<ContentValues> labels);
    }

    private Delegate delegate;

    /**
     * The lists travel as fragment arguments, so onCreateDialog reads them from the same bundle
     * when the fragment is recreated.
     */
    public static LabelChooserDialog newInstance(ArrayList<ContentValues> allLabels, ArrayList<ContentValues> selectedLabels) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ALL_LABELS, allLabels);
        bundle.putParcelableArrayList(SELECTED_LABELS, selectedLabels);
        LabelChooserDialog dialog = new LabelChooserDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final ArrayList<ContentValues> allLabels = getArguments().getParcelableArrayList(ALL_LABELS);
        final ArrayList<ContentValues> selectedLabels = getArguments().getParcelableArrayList(SELECTED_LABELS);

        // Matching is by "_id" value, not by object identity, so a selected label is found even
        // when it is a different ContentValues instance. Duplicate ids collapse into one entry.
        final Set<Long> selectedIds = new HashSet<>(selectedLabels.size());
        for (ContentValues values: selectedLabels) {
            Long id = values.getAsLong("_id");
            selectedIds.add(id);
        }

        String[] names = new String[allLabels.size()];
        // Holds the check state and stays index-aligned with allLabels and names; it is the only
        // state shared by getView, the click listener and the Apply handler.
        final boolean[] selected = new boolean[allLabels.size()];

        for (int index = 0; index < allLabels.size(); index ++) {
            ContentValues label = allLabels.get(index);
            names[index] = label.getAsString("NAME");
            final Long labelId = label.getAsLong("_id");
            selected[index] = selectedIds.contains(labelId);
        }

        final ListView list = new ListView(getActivity());

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_checked, R.id.item_name, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The check state is reapplied from selected on every bind, so a recycled
                // convertView never keeps another row's check.
                View view = super.getView(position, convertView, parent);

                boolean isItemChecked = selected[position];
                list.setItemChecked(position, isItemChecked);

                CheckBox checkBox = (CheckBox)view.findViewById(R.id.item_selected);
                checkBox.setChecked(isItemChecked);

                TextView textView = (TextView)view.findViewById(R.id.item_name);
                ContentValues label = allLabels.get(position);
                // Replaces the plain name set by the base adapter with the coloured span built
                // from the "NAME" and "COLOUR" keys.
                SpannableStringBuilder builder = LabelViewUtilities.createLabelViewFromLabelTable(Collections.singletonList(label));
                textView.setText(builder);
                return view;
            }
        };
        list.setOnItemClickListener((adapterView, view, position, id) -> {
            // Flips only the array; notifyDataSetChanged rebinds the rows so the checkbox shows
            // the new value.
            selected[position] = !selected[position];
            adapter.notifyDataSetChanged();
        });
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setAdapter(adapter);

        return new AlertDialog.Builder(getActivity())
                .setTitle("Select Labels")
                .setView(list)
                .setPositiveButton("Apply", (dialog, which) -> {
                    // Keeps allLabels order. For example, labels A, B, C with flags true, false,
                    // true yield [A, C].
                    ArrayList<ContentValues> applied = new ArrayList<>();

                    for (int index = 0; index < allLabels.size(); index++) {
                        if(selected[index] == true){
                            applied.add(allLabels.get(index));
                        }
                    }
                    delegate.didSelectLabels(applied);
                }).
                        setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                /* User clicked cancel */
                            }
                        }
                ).create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Rethrows a failed cast with a message naming the activity.
            delegate = (Delegate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Delegate");
        }
    }
}
