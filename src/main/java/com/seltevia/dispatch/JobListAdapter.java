/*
 * Feeds job assignments into an Android list view, one row per AssignmentDetail. setAssignments
 * replaces the held list only when hasChanged finds different items, then asks the list to redraw.
 * getView reuses row views through a ViewHolder kept as the view tag and fills in title, address,
 * status colours, icon, up to three coloured labels and a time line that depends on job type. The
 * Dates helper formats those times and judges overdue state against the current clock.
 */
package com.seltevia.dispatch;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylarel.dispatch.AssignmentDetail;
import com.sylarel.dispatch.Dates;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class JobListAdapter extends BaseAdapter {
    private final List<AssignmentDetail> assignments = new ArrayList<>();
    private final Context context;
    private final Dates dates;

    public JobListAdapter(Context context, Dates dates) {
        this.context = context;
        this.dates = dates;
    }

    /**
     * Returns true only when the incoming list differed and its items were copied in; an equal
     * list leaves the rows as they are and returns false.
     */
    public boolean setAssignments(List<AssignmentDetail> assignments) {
        boolean useful = false;
        if (hasChanged(assignments)) {
            this.assignments.clear();
            this.assignments.addAll(assignments);
            notifyDataSetChanged();
            useful = true;
        }
        return useful;
    }

    @Override
    public int getCount() {
        return assignments.size();
    }

    @Override
    public Object getItem(int position) {
        return assignments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id names a slot, not a particular assignment.
        return position;
    }

    public AssignmentDetail getDetail(int position) {
        return assignments.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A null convertView means there is no recycled row, so one is inflated and its holder
        // attached as the tag; recycled rows already carry a holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_job, parent, false);
            view.setTag(new ViewHolder(view));
        }

        ViewHolder holder = (ViewHolder)view.getTag();

        AssignmentDetail detail = getDetail(position);
        String jobName = detail.jobName();
        String address = detail.address();
        // Falls back to a numbered title when the job name is empty or equals the address; for
        // example, position 0 becomes Job 1.
        String text = !TextUtils.isEmpty(jobName) && !jobName.equals(address)
            ? jobName
            : "Job " + (position + 1);

        holder.nameView.setText(text);
        holder.addressView.setText(address);
        // Hides the address line whenever it would show the same text as the title.
        holder.addressView.setVisibility(text.equals(address)
                ? View.GONE
                : View.VISIBLE);

        // Open jobs, with no closedAt, get black text and the red circle, and closed jobs get gray
        // text and the check mark; both branches set all four views, so a recycled row keeps no
        // old styling.
        if (detail.closedAt() == null) {
            holder.nameView.setTextColor(Color.BLACK);
            holder.addressView.setTextColor(Color.BLACK);
            holder.timeView.setTextColor(Color.BLACK);
            holder.iconView.setImageResource(R.drawable.red_circle);
        }
        else {
            holder.nameView.setTextColor(Color.GRAY);
            holder.addressView.setTextColor(Color.GRAY);
            holder.timeView.setTextColor(Color.GRAY);
            holder.iconView.setImageResource(R.drawable.green_check_mark);
        }

        // This runs after the open/closed block, so overdue red overrides only the time line's
        // colour.
        if (detail.isOverdue(dates, new Date().getTime()))
            holder.timeView.setTextColor(Color.RED);

        showLabels(holder, detail);

        // Only Appointment and PriorityTask rows set the time text; other job types do not touch
        // it.
        if ("Appointment".equals(detail.jobType())) {

            Long beginsAt = detail.beginsAt();
            Long endsAt = detail.endsAt();

            // new Date unboxes the Long, so a null beginsAt or endsAt throws a
            // NullPointerException here.
            Date beginsAtDate = new Date(beginsAt);
            Date endsAtDate = new Date(endsAt);

            Calendar beginsAtCal = Calendar.getInstance();
            beginsAtCal.setTime(beginsAtDate);

            Calendar endsAtCal = Calendar.getInstance();
            endsAtCal.setTime(endsAtDate);

            String begins;
            String ends;

            // Overdue jobs use the Overdue pattern, a span within one calendar day shows only
            // times, and a span crossing days shows short dates.
            if (detail.isOverdue(dates, new Date().getTime())) {
                begins = dates.format(Dates.Overdue, beginsAtDate);
                ends = dates.format(Dates.Overdue, endsAtDate);
            }
            else if (Utils.isTheSameDay(beginsAtCal, endsAtCal)) {
                begins = dates.format(Dates.ShortTime, beginsAtDate);
                ends = dates.format(Dates.ShortTime, endsAtDate);
            }
            else {
                begins = dates.format(Dates.ShortDate, beginsAtDate);
                ends = dates.format(Dates.ShortDate, endsAtDate);
            }

            holder.timeView.setText(String.format(Locale.US, "%s - %s", begins, ends));
        }
        else if ("PriorityTask".equals(detail.jobType())) {
            String dueOn = detail.dueOn();
            holder.timeView.setText(dueOn);
        }

        return view;
    }

    private void showLabels(ViewHolder holder, AssignmentDetail detail) {
        // Labels are shown in list order and only the first three are displayed; unused slots are
        // set to INVISIBLE rather than GONE, so they still take up space.
        if (detail.getLabels().size() == 0) {
            holder.labelContainer.setVisibility(View.GONE);
        } else if (detail.getLabels().size() == 1) {
            holder.labelContainer.setVisibility(View.VISIBLE);
            holder.label1.setVisibility(View.VISIBLE);
            holder.label2.setVisibility(View.INVISIBLE);
            holder.label3.setVisibility(View.INVISIBLE);
            ContentValues label = detail.getLabels().get(0);
            setLabelOnTextView(label, holder.label1);
        } else if (detail.getLabels().size() == 2) {
            holder.labelContainer.setVisibility(View.VISIBLE);
            holder.label1.setVisibility(View.VISIBLE);
            holder.label2.setVisibility(View.VISIBLE);
            holder.label3.setVisibility(View.INVISIBLE);
            ContentValues label = detail.getLabels().get(0);
            setLabelOnTextView(label, holder.label1);
            ContentValues label2 = detail.getLabels().get(1);
            setLabelOnTextView(label2, holder.label2);
        } else if (detail.getLabels().size() >= 3) {
            holder.labelContainer.setVisibility(View.VISIBLE);
            holder.label1.setVisibility(View.VISIBLE);
            holder.label2.setVisibility(View.VISIBLE);
            holder.label3.setVisibility(View.VISIBLE);
            ContentValues label = detail.getLabels().get(0);
            setLabelOnTextView(label, holder.label1);
            ContentValues label2 = detail.getLabels().get(1);
            setLabelOnTextView(label2, holder.label2);
            ContentValues label3 = detail.getLabels().get(2);
            setLabelOnTextView(label3, holder.label3);
        }
    }

    private void setLabelOnTextView(ContentValues label, TextView labelView) {
        String name = label.getAsString("LABEL_NAME");
        int colour = getColour(label, "LABEL_COLOUR");
        labelView.setBackgroundColor(colour);
        labelView.setText(name);
    }

    private static int getColour(ContentValues label, String name) {
        String rgb = label.getAsString(name);
        // Accepts colours stored with or without a leading '#', so 'FF0000' becomes '#FF0000';
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        if (!rgb.startsWith("#")) {
            rgb = "#" + rgb;
        }
        return Color.parseColor(rgb);
    }

    /**
     * Sizes that differ always count as changed. When sizes match, the list is unchanged if every
     * incoming item is in the current set by equals and hashCode, and order is ignored. For
     * example, with current [A,B], incoming [B,A] gives false and [A,C] gives true, while incoming
     * [A,A] against [A,B] also gives false.
     */
    private synchronized Boolean hasChanged(List<AssignmentDetail> assignments) {
        boolean changed = true;

        if (assignments.size() == this.assignments.size()) {
            Set<AssignmentDetail> currentSet = new HashSet<>();
            currentSet.addAll(this.assignments);

            changed = false;

            for (AssignmentDetail assignment : assignments) {
                if (!currentSet.contains(assignment)) {
                    changed = true;
                    break;
                }
            }
        }

        return changed;
    }

    /**
     * Holds the row's child views so getView avoids repeated lookups; ButterKnife.inject fills the
     * annotated fields from the given row view.
     */
    static class ViewHolder {
        @InjectView(R.id.list_item_job_name) TextView nameView;
        @InjectView(R.id.list_item_job_address) TextView addressView;
        @InjectView(R.id.list_item_job_timeinfo) TextView timeView;
        @InjectView(R.id.list_item_job_icon) ImageView iconView;
        @InjectView(R.id.label_container) LinearLayout labelContainer;
        @InjectView(R.id.label_1) TextView label1;
        @InjectView(R.id.label_2) TextView label2;
        @InjectView(R.id.label_3) TextView label3;

        ViewHolder(View view) { ButterKnife.inject(this, view); }
    }
}
