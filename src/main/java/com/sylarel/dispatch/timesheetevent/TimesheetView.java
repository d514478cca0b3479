/*
 * Shows a job's timesheet clock with play, pause and stop buttons, and keeps them in step with the
 * timesheet status. The constructor inflates the layout and binds the widgets, but nothing is live
 * until inject supplies the controller, database and Observables; inject then subscribes to status
 * changes and button clicks. setJobId loads the job's current status. Every status passes through
 * setStatus, which restarts a half-second clock ticker for start or pause, re-watches the job's
 * name and address, and sets which buttons are enabled. Button clicks call the controller, and a
 * progress bar shows until the request returns or fails.
 */
package com.sylarel.dispatch.timesheetevent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.seltevia.dispatch.JobDetailsActivity;
import com.seltevia.dispatch.R;
import com.sylarel.dispatch.AssignmentDetail;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.utilities.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

import rx.Observable;
import rx.Subscription;
import rx.android.app.Observables;
import rx.android.view.OnClickEvent;
import rx.subscriptions.CompositeSubscription;

public class TimesheetView extends RelativeLayout
{
    private final static String TAG = "TimesheetView";
    /**
     * Prints hours and minutes with at least two digits each, zeros included; for example, 65
     * minutes prints as 01:05.
     */
    public static final PeriodFormatter hoursMinutesFormatter = new PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2).appendHours().appendSeparator(":").appendMinutes().toFormatter();
    /**
     * The same layout with seconds added, used below one minute; for example, 42 seconds prints as
     * 00:00:42.
     */
    public static final PeriodFormatter hoursMinutesSecondsFormatter = new PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2).appendHours().appendSeparator(":").appendMinutes().appendSeparator(":").appendSeconds().toFormatter();
    /**
     * 60 000 ms, the point at which displayTime drops the seconds from the clock.
     */
    private final static long MINUTE = TimeUnit.MINUTES.toMillis(1L);

    private TimesheetController timesheetController;

    @InjectView(R.id.timesheet_clock)
    TextView clockView;
    @InjectView(R.id.ssp_view_nameAndPlace)
    TextView nameAndPlace;
    @InjectView(R.id.timesheet_playButton)
    ImageButton playButton;
    @InjectView(R.id.timesheet_pauseButton)
    ImageButton pauseButton;
    @InjectView(R.id.timesheet_stopButton)
    ImageButton stopButton;
    @InjectView(R.id.timesheet_progress)
    ProgressBar progressBar;
    @InjectView(R.id.timesheet_button_panel)
    LinearLayout buttonPanel;

    /**
     * The status currently shown. Null is treated the same as stop or halt, meaning no timesheet
     * is running.
     */
    private TimesheetStatusItem status;
    private ViewDatabase viewDatabase;
    private CompositeSubscription subscriptions;
    private Observables observables;
    private Schedulers schedulers;
    private Long jobId;
    /**
     * Used only for a button that is disabled and activated, which marks the state the timesheet
     * is already in; every other button gets backgroundColor.
     */
    private final int backgroundColorSelected;
    private final int backgroundColor;

    public TimesheetView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_timesheet, this);

        ButterKnife.inject(this);
        clockView.setText(null);
        nameAndPlace.setText(null);

        // observables is still null at this point, so no ticker or name watch starts; the call
        // only hides the name line and sets the idle button states.
        setStatus(null);
        Log.i(TAG, "Context:" + context);

        backgroundColorSelected = context.getResources().getColor(R.color.orange_sylarel);
        backgroundColor = context.getResources().getColor(android.R.color.black);
    }

    /**
     * Stores the job that play will start and loads its status. If inject has not run yet, the
     * load is skipped because the controller is null.
     */
    public void setJobId(Long jobId)
    {
        this.jobId = jobId;
        loadStatusForJob();
    }

    /**
     * Must run before any click or status can be handled, because observeStates dereferences both
     * observables and the controller. Calling it again cancels the earlier subscriptions first, so
     * handlers are replaced rather than added twice.
     */
    public void inject(@NonNull TimesheetController controller,
                       @NonNull ViewDatabase viewDatabase,
                       @NonNull Observables _observables)
    {
        observables = _observables;
        schedulers = observables.schedulers();
        this.viewDatabase = viewDatabase;
        this.timesheetController = controller;

        cancelObserveInterval();
        cancelObserveNameAndAddress();
        observeStates();

        setStatus(null);
    }

    final void setStatus(TimesheetStatusItem status)
    {
        Log.i(TAG, "setStatus: " + status + "@" + hashCode());
        this.status = status;
        // Both watches are dropped first, so a new status never leaves the previous job's ticker
        // or name subscription running.
        cancelObserveNameAndAddress();
        cancelObserveInterval();

        if (status == null || "stop".equals(status.eventType()) || "halt".equals(status.eventType())) //We. Are. Finished.
        {
            showInfo(false);
        }
        else
        {
            // A paused status also ticks: displayTime then redraws the fixed pause time. For stop,
            // halt or null, the clock text is left as it was.
            if ("start".equals(status.eventType())
                    || "pause".equals(status.eventType()))
            {
                observeInterval();
            }
            observeNameAndAddress();
            showInfo(true);
        }
        setButtonEnableStatus();
    }

    private void loadStatusForJob()
    {
        if (jobId != null && timesheetController != null)
        {
            // Takes a status from the controller and applies it on the main thread. displayTime
            // also runs once here, because a stopped job gets no ticker and would otherwise never
            // have its total drawn.
            timesheetController.getSingleTimesheetStatusForJob(jobId)
                    .observeOn(schedulers.mainThread())
                    .subscribe(_status ->
                    {
                        setStatus(_status);
                        displayTime();
                    }, err -> error("loadStatusForJob", err));
        }
    }

    private void showInfo(boolean show)
    {
        nameAndPlace.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void viewEnabledActivated(@NonNull View view, boolean enabled, boolean activated)
    {
        view.setEnabled(enabled);
        view.setActivated(activated);
        // Example: enabled=false and activated=true gives the orange background. Any enabled
        // button, or one that is not activated, gets black.
        view.setBackgroundColor(enabled || !activated ? backgroundColor : backgroundColorSelected);
    }

    private void setButtonEnableStatus()
    {

        // null, stop and halt enable only play, with stop marked as the current state. start marks
        // play and enables pause and stop. pause marks pause and enables play and stop. Any other
        // event type leaves the buttons as they were.
        if (status == null
                || "stop".equals(status.eventType())
                || "halt".equals(status.eventType()))
        {
            viewEnabledActivated(playButton, true, false);
            viewEnabledActivated(pauseButton, false, false);
            viewEnabledActivated(stopButton, false, true);
        }
        else if ("start".equals(status.eventType()))
        {
            viewEnabledActivated(playButton, false, true);
            viewEnabledActivated(pauseButton, true, false);
            viewEnabledActivated(stopButton, true, false);
        }
        else if ("pause".equals(status.eventType()))
        {
            viewEnabledActivated(playButton, true, false);
            viewEnabledActivated(pauseButton, false, true);
            viewEnabledActivated(stopButton, true, false);
        }
        invalidate();
    }

    private void displayTime()
    {
        if ("pause".equals(status.eventType())) //Paused
        {
            // Shows reportedAt as a long date with a short time in the default locale, drawn in
            // red.
            DateTimeFormatter formatter = DateTimeFormat.forStyle("LS").withLocale(Locale.getDefault());
            String sText = String.format(Locale.US, "You paused at %s", formatter.print(status.reportedAt()));
            clockView.setText(sText);
            clockView.setTextColor(Color.RED);
        }
        else
        {
            // Example: started 90 s ago with billableTime 30 000 ms gives 120 000 ms, which is at
            // least MINUTE and prints 00:02. Stopped with 45 000 ms billable, the total prints
            // 00:00:45.
            long millis = 0;
            if ("start".equals(status.eventType())) //Running
            {
                millis += (DateTime.now().getMillis() - status.reportedAt()); //Plus the time we've been on since started
            } //Else, stopped.
            millis += status.billableTime();

            //If we have a minute or more, don't show the seconds.
            PeriodFormatter pf = (millis >= MINUTE) ? hoursMinutesFormatter : hoursMinutesSecondsFormatter;

            String sText = String.format(Locale.US, "%s", pf.print(Duration.millis(millis).toPeriod()));
            clockView.setText(sText);
            clockView.setTextColor(Color.GREEN);
        }
    }

    /**
     * The clock ticker; it is null whenever no ticker is running.
     */
    private Subscription intervalSubscription;

    private void cancelObserveInterval()
    {
        if (intervalSubscription != null) {
            intervalSubscription.unsubscribe();
            intervalSubscription = null;
        }
    }

    private void observeInterval()
    {
        cancelObserveInterval();
        if (observables != null)
        {
            // Emits 0 at once and then every 500 ms, so the clock is drawn immediately and
            // refreshed twice a second. The stream is wrapped by bindView for this view and
            // delivered on the main thread.
            intervalSubscription = observables
                    .bindView(this, Observable.interval(500, TimeUnit.MILLISECONDS).startWith(0L))
                    .observeOn(observables.schedulers().mainThread())
                    .subscribe(x -> displayTime(),
                               err -> error("observeInterval", err));
        }
    }

    private Subscription nameAddressSubscription;

    private void cancelObserveNameAndAddress()
    {
        if (nameAddressSubscription != null)
        {
            nameAddressSubscription.unsubscribe();
            nameAddressSubscription = null;
        }
    }

    private void observeNameAndAddress()
    {
        cancelObserveNameAndAddress();
        if (viewDatabase != null && observables != null)
        {
            // status is non-null here, because setStatus only calls this method on that branch.
            // The watch runs on the io scheduler and writes "name - address" on the main thread,
            // for example "Depot - 4 Mill Road".
            nameAddressSubscription = observables
                    .bindView(this, viewDatabase.watchJobNameAndAddress(status.jobId()))
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.mainThread())
                    .subscribe(nameAndAddress -> nameAndPlace.setText(nameAndAddress.name() + " - " + nameAndAddress.address()),
                               err -> error("observeNameAndAddress", err));
        }
    }
    private void cancelObserveStates()
    {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    private void observeStates()
    {
        // The old composite is unsubscribed before a new one is built, so a repeated inject does
        // not stack click handlers. The inner start, stop and pause requests are not added to the
        // composite.
        cancelObserveStates();
        subscriptions = new CompositeSubscription();

        subscriptions.add(observables.bindView(this, timesheetController.statusObservable())
                                  .subscribe(statusItem -> setStatus(statusItem),
                                             err -> error("statusObservable", err)));
        subscriptions.add(observables.bindView(this, Observables.clicks(playButton))
                                  .subscribe(view -> {
                                      showProgress(true);
                                      // Without a jobId the controller's start() is used; with
                                      // one, the request is made for that job.
                                      if (jobId == null)
                                      {
                                          observables.bindView(this, timesheetController.start())
                                                  .subscribe(x -> showProgress(false), err -> failed("play", err));
                                      }
                                      else
                                      {
                                          observables.bindView(this, timesheetController.start(jobId.longValue()))
                                                  .subscribe(x -> showProgress(false), err -> failed("play", err));
                                      }
                                  },
                                             err -> error("play", err)));
        subscriptions.add(observables.bindView(this, Observables.clicks(stopButton))
                                  .subscribe(view -> {
                                      // The status is captured before the stop request, so
                                      // launchDetailsIfNotCurrent still knows which job was
                                      // stopped once the request completes.
                                      TimesheetStatusItem statusForAction = timesheetController.status();
                                      showProgress(true);
                                      observables.bindView(this, timesheetController.stop())
                                              .subscribe(x -> {
                                                  showProgress(false);
                                                  launchDetailsIfNotCurrent(statusForAction);
                                              }, err -> failed("stop", err));
                                  },
                                             err -> error("stop", err)));
        subscriptions.add(observables.bindView(this, Observables.clicks(pauseButton))
                                  .subscribe(view -> {
                                      showProgress(true);
                                      observables.bindView(this, timesheetController.pause())
                                              .subscribe(x -> showProgress(false), err -> failed("pause", err));
                                  },
                                             err -> error("pause", err)));
    }

    private void showProgress(boolean show)
    {
        Log.i(TAG, "showProgress(" + show + "):" + Thread.currentThread().getName());
        // true disables all three buttons and shows the bar. false hands the buttons back to
        // setButtonEnableStatus, so their state follows the current status again.
        buttonPanel.setEnabled(!show);
        // The panel does not pass its state to the buttons: they are disabled while a request
        // runs, and take their status's state again after it.
        if (show)
        {
            playButton.setEnabled(false);
            pauseButton.setEnabled(false);
            stopButton.setEnabled(false);
        }
        else
        {
            setButtonEnableStatus();
        }
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A failed request ends its progress too.
     */
    private void failed(String who, Throwable err)
    {
        showProgress(false);
        error(who, err);
    }

    private boolean isCurrentJobDetailsActivity(TimesheetStatusItem status)
    {
        boolean sameJob = false;
        // Returns true only when the hosting context is a JobDetailsActivity whose intent detail
        // carries the same job id as status. Any other context gives false.
        if (getContext() instanceof JobDetailsActivity) {
            JobDetailsActivity currentJobActivity = (JobDetailsActivity)getContext();
            AssignmentDetail currentActive = currentJobActivity.getDetailFromIntent();
            Log.i(TAG, "isCurrentJobDetailsActivity:" + currentActive);
            if (currentActive != null &&
                    currentActive.jobId() == status.jobId())
            {
                sameJob = true;
            }
        }
        return sameJob;
    }

    private void launchDetailsIfNotCurrent(TimesheetStatusItem status)
    {
        // A null status does nothing. Otherwise the latest assignment for the stopped job's user
        // and job is fetched, taking only the first emission, and its details screen is opened,
        // unless this screen already shows that job.
        if (status != null && !isCurrentJobDetailsActivity(status)) {
            Context context = getContext();
            observables.bindView(this, viewDatabase.latestAssignmentDetailForJob(status.userId(), status.jobId()).first())
                    .subscribe(assignment -> {
                                   Intent details = JobDetailsActivity.create(context, assignment);
                                   context.startActivity(details);
                               },
                               err -> error("launchDetailsIfNotCurrent", err));
        }
    }

    private void error(String who, Throwable err)
    {
        // Only logs the failure under the caller's label; nothing is shown to the user.
        Log.e(TAG, who, err);
    }
}
