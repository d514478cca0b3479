/*
 * Builds the job details pages on demand for a ViewPager from a single ViewModel: a SummaryView
 * for the first page and a list page for each of the other two. Until the first reload the adapter
 * reports no pages. A reload replaces the model and makes the pager build its pages again. List
 * rows pass taps to the Callback, and a flag fixed per page chooses the note or the asset method.
 */
package com.seltevia.dispatch;

import android.content.ContentValues;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.views.SummaryView;

import java.util.Collections;
import java.util.List;

/**
 * The three pages of the job details: the summary (dates and labels), the notes and the files.
 * A tap on a note or a file goes to the Callback, which is the hosting activity.
 */
public class DataPagerAdapter extends PagerAdapter {

    public interface Callback {
        void showNote(ContentValues note);

        void showAsset(ContentValues asset);
    }

    private static final int PAGE_SUMMARY = 0;
    private static final int PAGE_NOTES = 1;
    private static final int PAGE_FILES = 2;
    /**
     * Indexed by page position, so the order must match PAGE_SUMMARY, PAGE_NOTES and PAGE_FILES
     * (0, 1, 2).
     */
    private static final int[] TITLES = {
            R.string.details_tab_summary, R.string.details_tab_notes, R.string.details_tab_files
    };

    private final Context context;
    private final Dates dates;
    private final Callback callback;
    /**
     * Null until reload; getCount keeps the pager from asking for pages while it is.
     */
    private JobDetailsOperations.ViewModel model;

    public DataPagerAdapter(Context context, Dates dates, Callback callback) {
        this.context = context;
        this.dates = dates;
        this.callback = callback;
    }

    /**
     * Shows a new model. Every page is built again from it.
     */
    public void reload(JobDetailsOperations.ViewModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero pages until a model exists, so instantiateItem never reads a null model.
        return model == null ? 0 : TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TITLES[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View page;
        switch (position) {
            case PAGE_SUMMARY:
                SummaryView summary = new SummaryView(context);
                summary.bind(model, dates);
                page = summary;
                break;
            case PAGE_NOTES:
                page = createListPage(container, model.notes(), R.string.details_no_notes, true);
                break;
            // With three pages the only position left here is PAGE_FILES (2), which gets the files
            // list.
            default:
                page = createListPage(container, model.assets(), R.string.details_no_files, false);
                break;
        }
        // The page is added to the container here, and the same view is returned as the key that
        // isViewFromObject compares by identity.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The pages hold the old model's rows, so each is rebuilt after a reload.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private View createListPage(ViewGroup container, List<ContentValues> rows, int emptyText,
                                final boolean notes) {
        final View page = LayoutInflater.from(context)
                .inflate(R.layout.page_details_list, container, false);
        final ListView list = (ListView) page.findViewById(R.id.details_list);
        final TextView empty = (TextView) page.findViewById(R.id.details_empty);
        empty.setText(emptyText);
        list.setEmptyView(empty);
        // A null list becomes empty, so the empty view with the page's message shows instead.
        list.setAdapter(new RowAdapter(context, rows == null ? Collections.emptyList() : rows, notes));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Reads the row through the adapter, so the position is the row's index in rows.
            final ContentValues row = (ContentValues) parent.getItemAtPosition(position);
            if (notes) {
                callback.showNote(row);
            } else {
                callback.showAsset(row);
            }
        });
        return page;
    }

    /**
     * A note row shows its text and date; a file row its name and MIME type.
     */
    private class RowAdapter extends ArrayAdapter<ContentValues> {
        private final boolean notes;

        RowAdapter(Context context, List<ContentValues> rows, boolean notes) {
            super(context, R.layout.list_item_details, rows);
            this.notes = notes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the list offers one; only text is set, so each
            // branch must set both title and subtitle.
            final View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.list_item_details, parent, false);
            final ContentValues item = getItem(position);
            final TextView title = (TextView) row.findViewById(R.id.details_row_title);
            final TextView subtitle = (TextView) row.findViewById(R.id.details_row_subtitle);
            if (notes) {
                title.setText(item.getAsString("CONTENT"));
                // UPDATED_AT is read as a long and formatted with the Overdue style of Dates.
                subtitle.setText(dates.format(Dates.Overdue, item.getAsLong("UPDATED_AT")));
            } else {
                title.setText(item.getAsString("FILE_NAME"));
                subtitle.setText(item.getAsString("MIME_TYPE"));
            }
            return row;
        }
    }
}
