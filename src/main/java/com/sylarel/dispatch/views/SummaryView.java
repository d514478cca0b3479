/*
 * Scrollable panel that shows a job's labels and its date text. The constructor inflates the
 * layout into itself and injects the view fields. bind must then be called to fill them from the
 * view model.
 */
package com.sylarel.dispatch.views;

import android.content.ContentValues;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.seltevia.dispatch.JobDetailsOperations;
import com.seltevia.dispatch.R;
import com.sylarel.dispatch.AssignmentDetail;
import com.sylarel.dispatch.Dates;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SummaryView extends ScrollView {
    @InjectView(R.id.label_container)
    ViewGroup labelContainer;

    @InjectView(R.id.labels)
    TextView labels;

    @InjectView(R.id.date)
    TextView dates;

    public SummaryView(Context context) {
        super(context);
        // Lets the inflated content stretch to the full viewport height when it is shorter than
        // the screen.
        setFillViewport(true);
        LayoutInflater.from(context).inflate(R.layout.view_summary, this);
        // Must follow inflate, since the ids are looked up among the children just inflated.
        ButterKnife.inject(this);
    }

    public void bind(JobDetailsOperations.ViewModel viewModel, Dates datesFormatter) {
        bindLabels(viewModel.labels());
        bindDates(viewModel.details(), datesFormatter);
    }

    private void bindDates(AssignmentDetail details, Dates datesFormatter) {
        // A "PriorityTask" shows its dueOn text as is. Any other job shows "start - end", with
        // both ends formatted with Dates.Overdue. beginsAt and endsAt are unboxed by new Date, so
        // null values throw.
        if ("PriorityTask".equals(details.jobType())) {
            dates.setText(details.dueOn());
        } else {
            Long beginsAt = details.beginsAt();
            Long endsAt = details.endsAt();
            Date beginsAtDate = new Date(beginsAt);
            Date endsAtDate = new Date(endsAt);
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(beginsAtDate);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endsAtDate);

            String start = datesFormatter.format(Dates.Overdue, beginsAtDate);
            String end = datesFormatter.format(Dates.Overdue, endsAtDate);

            // Locale.US fixes the formatting of the separator pattern whatever the device locale.
            dates.setText(String.format(Locale.US, "%s - %s", start, end));
        }
    }

    private void bindLabels(List<ContentValues> labels) {
        // Hides the container when there are no labels; the text is still set, to an empty string
        // in that case.
        labelContainer.setVisibility(labels.isEmpty() ? GONE : VISIBLE);
        SpannableStringBuilder labelOutput = LabelViewUtilities.createLabelViewFromMergedLabel(labels);
        this.labels.setText(labelOutput);
    }
}
