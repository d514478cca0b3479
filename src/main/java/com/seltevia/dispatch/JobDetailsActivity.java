/*
 * Shows one job's details. The AssignmentDetail in the launch intent supplies the header, and each
 * reload fills a tabbed pager and a timesheet widget from JobDetailsOperations. Buttons toggle the
 * job's completion, open navigation, or start the note editor or an image picker. Their results
 * come back through onActivityResult, which reloads after a note and saves the picture after an
 * image. The pager's callbacks open notes and assets, and an asset not yet on disk is downloaded
 * first. Work in flight is held in subscriptions, which is created in onCreate and unsubscribed in
 * onDestroy.
 */
package com.seltevia.dispatch;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.astuetz.PagerSlidingTabStrip;
import com.sylarel.dispatch.AssignmentDetail;
import com.sylarel.dispatch.timesheetevent.TimesheetView;
import com.sylarel.dispatch.utilities.FileUtilities;

import java.io.File;

import javax.inject.Inject;

import rx.android.app.Observables;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements DataPagerAdapter.Callback so the pager can hand taps on notes and assets back here
 * through showNote and showAsset.
 */
public class JobDetailsActivity extends BaseActivity implements DataPagerAdapter.Callback
{
    private static final String        TAG                   = "JobDetailsActivity";
    /**
     * These request codes let onActivityResult tell the note editor's result apart from the image
     * picker's.
     */
    private static final int           ADD_NOTE_REQUEST      = 24;
    private static final int           ADD_IMAGE_REQUEST     = 25;
    /**
     * Extra key under which create and addNote store the AssignmentDetail, and from which
     * getDetailFromIntent reads it back.
     */
    private static final String        INTENT_JOB_DETAIL_KEY = "INTENT_JOB";
    /**
     * Bundle key for outputFileUri, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String        OUTPUT_URI_KEY        = "OUTPUT_URI_KEY";

    /**
     * These fields are filled by ButterKnife.inject in onCreate and are package-private because
     * the injector assigns them directly.
     */
    @InjectView(R.id.jobNameTextView) TextView                    jobNameTextView;
    @InjectView(R.id.jobDescriptionTextView) TextView             jobDescriptionTextView;
    @InjectView(R.id.changeStateText) TextView                    changeStateTextView;
    @InjectView(R.id.data_container) ViewGroup                    container;
    @InjectView(R.id.tabs) PagerSlidingTabStrip                   tabs;
    @InjectView(R.id.data) ViewPager                              data;
    @InjectView(R.id.progress_indicator) ProgressBar              progressBar;
    @InjectView(R.id.error_view) TextView                         errorView;
    @InjectView(R.id.job_details_timesheetView) TimesheetView     timesheetView;

    /**
     * Outer holder for all work. It contains reloadSubscriptions, so unsubscribing it in onDestroy
     * also cancels the current reload.
     */
    private CompositeSubscription subscriptions;
    /**
     * Cleared, not unsubscribed, at the start of each reload, so the same composite keeps
     * accepting new subscriptions.
     */
    private CompositeSubscription reloadSubscriptions;
    private DataPagerAdapter      dataAdapter;
    @Inject JobDetailsOperations operations;
    /**
     * Where the camera is asked to write a new photo. It is set in addPhoto and read back in
     * savePicture, possibly after the activity has been recreated.
     */
    private Uri                   outputFileUri;

    /**
     * The detail must be non-null, because reload dereferences it on every resume.
     */
    public static Intent create(final Context context, final AssignmentDetail assignmentDetail)
    {
        Intent result = new Intent(context, JobDetailsActivity.class);
        result.putExtra(INTENT_JOB_DETAIL_KEY, assignmentDetail);
        return result;
    }


    @Override public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);
        // Views must be injected before the adapter and the pager are wired to them.
        ButterKnife.inject(this);
        dataAdapter = new DataPagerAdapter(this, dates, this);

        data.setAdapter(dataAdapter);
        subscriptions = new CompositeSubscription();
        // Each reload replaces the status and load subscriptions of the one before.
        reloadSubscriptions = new CompositeSubscription();
        subscriptions.add(reloadSubscriptions);
        // Restores the camera target so that savePicture can still find a photo taken while the
        // activity was destroyed.
        if(savedInstanceState != null) {
            outputFileUri = savedInstanceState.getParcelable(OUTPUT_URI_KEY);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The URI is written only when set. On restore, getParcelable then yields null, the same
        // as when no photo was ever requested.
        if(outputFileUri != null) {
            outState.putParcelable(OUTPUT_URI_KEY, outputFileUri);
        }
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches require RESULT_OK, so cancelled picks are ignored. After a saved note this
        // reloads, then onResume reloads again; the clear in reload cancels the first pass.
        if (resultCode == RESULT_OK && requestCode == ADD_NOTE_REQUEST) {
            reload();
        }
        else if (resultCode == RESULT_OK && requestCode == ADD_IMAGE_REQUEST) {
            // data may be null for a camera result, and savePicture handles that case.
            savePicture(data);
        }
    }

    @Override protected void onResume()
    {
        super.onResume();
        // Runs on every return to the screen, so the header and tabs reflect changes made
        // elsewhere.
        reload();
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // The field is null only if onCreate stopped before creating it.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    @OnClick(R.id.buttonChangeState) public void toggleJobState()
    {
        // finish is called from both the item handler and the error handler. A stream that
        // completes without emitting an item therefore leaves the screen open.
        bindActivity(this, operations.toggleCompletionState(getDetailFromIntent(), getCurrentUser()))
            .subscribe(o -> finish(), throwable -> finish());
    }

    @OnClick(R.id.buttonNavigate) public void doNavigate()
    {
        AssignmentDetail job = getDetailFromIntent();
        startActivity(NavigationActivity.newInstance(this, job));
    }

    @OnClick(R.id.buttonNewPhoto) public void addPhoto()
    {
        AssignmentDetail job = getDetailFromIntent();
        // The target URI must be stored before launching, because savePicture learns where a
        // camera photo went only from this field.
        outputFileUri = operations.getOutputFilenameForJob(job);
        Intent photoPickerIntent = FileUtilities.createImagePickerIntent(this, outputFileUri);
        startActivityForResult(photoPickerIntent, ADD_IMAGE_REQUEST);
    }

    @OnClick(R.id.buttonNewNote) public void addNote()
    {
        Intent intent = new Intent(this, NoteEditorActivity.class);
        intent.putExtra(INTENT_JOB_DETAIL_KEY, getDetailFromIntent());
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing NoteEditorActivity in
        // the task instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, ADD_NOTE_REQUEST);
    }

    @Override public void showNote(ContentValues note)
    {
        Intent intent = new Intent(getBaseContext(), NoteViewerActivity.class);

        // UPDATED_AT must be present: getAsLong returns a Long, and unboxing null into a long
        // throws.
        long updatedAt = note.getAsLong("UPDATED_AT");
        String content = note.getAsString("CONTENT");

        intent.putExtra("EXTRA_DATE", updatedAt);
        intent.putExtra("EXTRA_NOTE", content);
        startActivity(intent);
    }

    @Override public void showAsset(ContentValues filemeta)
    {
        String name = filemeta.getAsString("LOCAL_PATH");
        File f = new File(name);
        // A file already on disk opens at once. Otherwise it is downloaded first, and this method
        // runs again on success.
        if (f.exists()) {
            Log.i(TAG, "file of size:" + f.length() + " exists at path" + f.getAbsolutePath());
            String mimeType = filemeta.getAsString("MIME_TYPE");
            // MIME_TYPE must be non-null, since a switch on a null String throws. JPEG and PNG go
            // to showImage, PDF goes to showPDF, and any other type goes to the generic viewer.
            switch (mimeType) {
                case "image/jpeg":
                case "image/png":
                    showImage(filemeta);
                    break;
                case "application/pdf":
                    showPDF(filemeta);
                    break;
                default: // Unknown asset type.
                    showFile(filemeta);
                    break;
            }
        }
        else {
            downloadAndShowAsset(filemeta);
        }
    }

    public AssignmentDetail getDetailFromIntent()
    {
        // Returns null if the activity was started without the extra, a case that reload does not
        // allow.
        return getIntent().getParcelableExtra(INTENT_JOB_DETAIL_KEY);
    }

    private void reload()
    {
        AssignmentDetail assignmentDetail = getDetailFromIntent();

        // A null closedAt means the job is open, so the button offers to close it with a green
        // check. Otherwise it offers to reopen it with a red circle.
        if (assignmentDetail.closedAt() == null) {
            changeStateTextView.setText(getString(R.string.close_job));
            changeStateTextView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.green_check_mark, 0, 0, 0);
        }
        else {
            changeStateTextView.setText(getString(R.string.reopen_job));
            changeStateTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_circle, 0, 0, 0);
        }
        jobNameTextView.setText(assignmentDetail.jobName());
        jobDescriptionTextView.setText(assignmentDetail.address());

        // Hides the content and errors and shows the spinner until the load below finishes.
        container.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        Observables observables = operations.observables();
        // Drops the previous reload's listeners before adding new ones, so repeated resumes do not
        // stack duplicate updates.
        reloadSubscriptions.clear();

        // The timesheet view gets the same Observables instance used for the bindings below.
        timesheetView
            .inject(operations.timesheetController(), operations.viewDatabase(), observables);
        reloadSubscriptions.add(observables.bindActivity(this, operations.timesheetController()
            .statusObservable())
            .subscribe(status -> {
                           // The timesheet is hidden only for a closed job with no usable status.
                           // For example, closedAt set and status.jobId() == 0 hides it, while an
                           // open job always shows it.
                           if (assignmentDetail.closedAt() != null && (status == null || status
                               .jobId() == 0)) {
                               timesheetView.setVisibility(View.GONE);
                           }
                           else {
                               timesheetView.setVisibility(View.VISIBLE);
                           }

                           // A status whose event type is anything other than stop or halt clears
                           // the view's job id. A null status, or a stop or halt event, sets it to
                           // this job's id.
                           if (status != null && !"stop".equals(status.eventType())
                               && !"halt".equals(status.eventType()))
                           {
                               timesheetView.setJobId(null);
                           }
                           else {
                               timesheetView.setJobId(assignmentDetail.jobId());
                           }
                       }));
        reloadSubscriptions.add(observables.bindActivity(this, operations.load(assignmentDetail))
                              .subscribe(model -> {
                                  // The tab strip is re-attached after the adapter reloads, so its
                                  // tabs match the new set of pages.
                                  dataAdapter.reload(model);
                                  tabs.setViewPager(data);
                                  container.setVisibility(View.VISIBLE);
                                  progressBar.setVisibility(View.GONE);
                                  errorView.setVisibility(View.GONE);
                              }, throwable -> {
                                  // On a failed load, only the error view stays visible.
                                  container.setVisibility(View.GONE);
                                  progressBar.setVisibility(View.GONE);
                                  errorView.setVisibility(View.VISIBLE);
                              }));
    }

    private void showImage(final ContentValues filemeta)
    {
        Intent imageViewerIntent = new Intent();

        imageViewerIntent.setAction(Intent.ACTION_VIEW);
        String filename = filemeta.getAsString("LOCAL_PATH");
        Uri imageUri = Uri.fromFile(new File(filename));
        // The stored MIME type is passed, so only viewers for that image type are offered.
        imageViewerIntent.setDataAndType(imageUri, filemeta.getAsString("MIME_TYPE"));

        try {
            startActivity(imageViewerIntent);
        }
        catch (ActivityNotFoundException e) {
            // If no installed app handles the intent, the user gets a toast instead of the
            // activity crashing.
            Toast.makeText(JobDetailsActivity.this, R.string.cannot_find_application,
                Toast.LENGTH_LONG).show();
        }
    }

    private void showPDF(ContentValues filemeta)
    {
        try {
            String name = filemeta.getAsString("LOCAL_PATH");
            File f = new File(name);
            Uri target = Uri.fromFile(f);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            // The PDF type is fixed here rather than read from the metadata.
            pdfIntent.setDataAndType(target, "application/pdf");

            startActivity(pdfIntent);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(JobDetailsActivity.this, R.string.cannot_find_application,
                Toast.LENGTH_LONG).show();
        }
    }


    private void showFile(ContentValues filemeta)
    {
        try {
            // This is the generic fallback: it passes the stored MIME type unchanged to whichever
            // app claims it.
            String mimeType = filemeta.getAsString("MIME_TYPE");
            String name = filemeta.getAsString("LOCAL_PATH");
            File f = new File(name);
            Uri target = Uri.fromFile(f);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(target, mimeType);

            startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(JobDetailsActivity.this, R.string.cannot_find_application,
                Toast.LENGTH_LONG).show();
        }
    }


    private void savePicture(final Intent data)
    {
        // Camera results carry the photo at outputFileUri, which the picker intent chose. Gallery
        // results carry it in the returned intent's data.
        boolean isCameraSource = FileUtilities.isCameraResult(data);
        Uri uri;
        if(isCameraSource) {
            uri = outputFileUri;
        }
        else {
            uri = (data == null) ? null : data.getData();
        }
        // A null URI is reported and logged, and nothing is saved. This happens, for example, on a
        // camera result when outputFileUri was never set or restored.
        if (uri == null) {
            Toast.makeText(this, "Can't find image to associate to job", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "URI for image is returned is null");
        }
        else {
            Log.d(TAG, "Adding picture " + uri);
            AssignmentDetail job = getDetailFromIntent();
            // Bound, so no callback reaches the screen once it is finishing; the save itself runs on.
            bindActivity(this, isCameraSource ? operations.saveCameraPicture(uri, job)
                            : operations.saveLocalPicture(uri, job))
                .subscribe(operation -> reload(),
                           err -> {
                               // Failures are shown and logged, and then the pager is reloaded, as
                               // it is on success.
                               Toast.makeText(this, "Failed to add picture to work",
                                              Toast.LENGTH_SHORT).show();
                               Log.e(TAG, "Failed to save picture", err);
                               reload();
                           });
        }
    }


    private void downloadAndShowAsset(ContentValues filemeta)
    {
        // Added to subscriptions, not to reloadSubscriptions, so a reload does not cancel the
        // download; only onDestroy does.
        subscriptions.add(operations.downloadAsset(filemeta).subscribe(file -> {
            // The file now exists, so showAsset takes the viewer branch.
            showAsset(filemeta);
        }, err -> {
            Toast.makeText(this, "Asset could not be downloaded", Toast.LENGTH_SHORT).show();
            // The URL is read only for the log message.
            String url = filemeta.getAsString("URL");
            Log.e(TAG, "Failed to download asset: " + err + " " + url, err);
        }));
    }
}
