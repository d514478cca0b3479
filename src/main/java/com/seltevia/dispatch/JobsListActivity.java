/*
 * Shows the loaded assignments in a list, reloading them each time the activity resumes and
 * cancelling the load when it pauses. Clicking a row opens the detail screen for that assignment.
 * The selection field carries a row position through the click listener, the scroll listener,
 * saved state and showJobs, which scrolls back to it once new data is set.
 */
package com.seltevia.dispatch;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylarel.dispatch.AssignmentDetail;

import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class JobsListActivity extends BaseActivity {
    private static final String TAG = "JobsListActivity";
    private static final String SELECTED_KEY = "selected_key";

    @Inject JobListOperations operations;

    @InjectView(R.id.job_list) ListView listView;

    /**
     * Row position to restore, or -1 when none is known; both clicks and scrolling write it.
     */
    private int selection = -1;
    private JobListAdapter adapter;
    private Subscription subscription;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs_list);
        ButterKnife.inject(this);
        adapter = new JobListAdapter(this, getDates());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selection = position;
                AssignmentDetail detail = adapter.getDetail(position);
                showJobDetails(detail);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                /* no-op */
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Every scroll overwrites a clicked position, so the value kept is the first
                // visible row after the latest scroll.
                selection = firstVisibleItem;
            }
        });

        // AbsListView reports a scroll when the listener is attached, so reading the saved value
        // afterwards keeps that callback from replacing it.
        if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_KEY)) {
            selection = savedInstanceState.getInt(SELECTED_KEY);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // -1 is left unsaved, so a recreated activity keeps the default and showJobs skips
        // scrolling.
        if(selection != -1){
            outState.putInt(SELECTED_KEY, selection);
        }
    }

    @Override protected void onResume() {
        super.onResume();

        // Cancelling an earlier load first keeps at most one subscription alive, so an older
        // request cannot deliver after a newer one.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        subscription = bindActivity(this, operations.load()) //
            .subscribe(new Action1<List<AssignmentDetail>>() {
                @Override public void call(List<AssignmentDetail> details) {
                    showJobs(details);
                }
            }, new Action1<Throwable>() {
                @Override public void call(Throwable throwable) {
                    showError(throwable);
                }
            });
    }

    @Override protected void onPause() {
        super.onPause();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    final void showError(Throwable throwable) {
        Toast.makeText(this, "Failed to load Job List", Toast.LENGTH_SHORT).show();
        Log.i(TAG, "Failed to load Job List", throwable);
    }

    final void showJobs(List<AssignmentDetail> details) {
        // Scrolling happens only when setAssignments returns true; with -1 the list is left where
        // it is.
        if (adapter.setAssignments(details)) {
            // Restore the scroll position
            if (selection != -1) {
                listView.setSelection(selection);
            }
        }
    }

    private void showJobDetails(AssignmentDetail detail) {
        startActivity(JobDetailsActivity.create(this, detail));
    }
}
