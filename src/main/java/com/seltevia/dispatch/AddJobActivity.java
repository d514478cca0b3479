/*
 * Screen for entering a new job (dates, times, location, assigned users, labels, notes, photos),
 * which is then saved through AddJobModel. The model lives in a retained fragment, so it survives
 * recreation. bindModel subscribes the model's observables to the button texts, while edits flow
 * back through picker dialogs, the name field and activity results. Each picker is a retained
 * DialogFragment whose subject emits the chosen value once and then completes. Labels are held by
 * the activity and kept in instance state, and session and user events are handled only between
 * onResume and onPause.
 */
package com.seltevia.dispatch;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.seltevia.entities.Session;
import com.seltevia.entities.SessionUser;
import com.seltevia.entities.json.google.PlaceDetailsResult;
import com.sylarel.dispatch.UserDetail;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.events.SessionChangedEvent;
import com.sylarel.dispatch.events.UsersChangedEvent;
import com.sylarel.dispatch.utilities.FileUtilities;
import com.sylarel.dispatch.views.LabelChooserDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Observable;
import rx.Subscription;
import rx.android.widget.WidgetObservable;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class AddJobActivity extends BaseActivity implements LabelChooserDialog.Delegate
{

	private static final String JOB_TIMEOUT_FRAGMENT = "jobTimeOutAlertDialog";
	private static final String TAG = "AddJobActivity";
	private static final String SELECT_LOCAL_DATE_FRAGMENT = "selectLocalDate";
	private static final String SELECT_LOCAL_TIME_FRAGMENT = "selectLocalTime";
	private static final String SELECT_USERS_FRAGMENT = "selectUsers";
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the three kinds of
	 * result apart by them.
	 */
	private static final int SEARCH_FOR_LOCATION = 42;
	private static final int ADD_NOTE = 50;
	private static final int ADD_PHOTO_REQUEST = 53;
	private static final String RETAINED_FRAGMENT_TAG = "AddJobFragment";
	/**
	 * Prints a full weekday name, an abbreviated month, a two-digit day and a four-digit year. The
	 * time formatter below uses a 12-hour clock with AM/PM, so 14:05 prints as 2:05 PM.
	 */
	private static final DateTimeFormatter LOCAL_DATE_FORMATTER = DateTimeFormat
			.forPattern("EEEE, MMM dd, yyyy");
	private static final DateTimeFormatter LOCAL_TIME_FORMATTER = DateTimeFormat
			.forPattern("h:mm a");
	private static final String SELECTED_LABELS_KEY = "SELECTED_LABELS_KEY";
	private static final String OUTPUT_FILE_URI_KEY = "OUTPUT_FILE_URI";

	@Inject ViewDatabase database;
	@Inject FileUtilities fileUtilities;
	/**
	 * The URI the camera is asked to write a new photo to. It is set before the picker starts and
	 * read back in onActivityResult, so it is also kept across recreation in the instance state.
	 */
	private Uri outputFileUri;
	@Inject Observable<UsersChangedEvent> usersChangedObservable;
	@InjectView(R.id.labels)
	Button labelButton;
	/**
	 * Labels chosen in the chooser. They are owned by the activity rather than the model and are
	 * copied into the model only when saving.
	 */
	private ArrayList<ContentValues> labels;

	/**
	 * The button is null once onDestroy has reset the injected views, so this check keeps a late
	 * call from failing.
	 */
	private void enableSave(final boolean enable)
	{
		if (mSaveButton != null)
		{
			mSaveButton.setEnabled(enable);
		}
	}

	@OnClick({ R.id.dateButton, R.id.dateButtonEnd })
	void openDatePicker(final View v)
	{
		// The id decides whether the chosen date becomes the start or the end date; the picker is
		// seeded with the current value.
		switch (v.getId())
		{
			case R.id.dateButton:
				selectLocalDate(new LocalDate(model.startDate())).subscribe(model::setStartDate);
				break;
			case R.id.dateButtonEnd:
				selectLocalDate(new LocalDate(model.endDate())).subscribe(model::setEndDate);
				break;
			default:
				break;
		}
	}

	@OnClick({ R.id.startTimeButton, R.id.endTimeButton })
	void openTimePicker(final View v)
	{
		Observable<LocalTime> observable;
		switch (v.getId())
		{
			case R.id.startTimeButton:
				// The picker calls getHourOfDay on the time it is given, so the value read from
				// the model after this call must not be null.
				model.initJobStartTime();

				observable = this.selectLocalTime(model
						.startTime())
						.observeOn(schedulers()
								.mainThread());
				observable.subscribe(model::setStartTime);
				break;
			case R.id.endTimeButton:
				model.initJobEndTime();

				observable = this.selectLocalTime(model
						.endTime());
				observable.subscribe(model::setEndTime);
				break;
			default:
				break;
		}
	}

	@OnClick(R.id.locationButton)
	void searchForLocation()
	{
		// The current place is handed to the search screen, and its result comes back under
		// SEARCH_FOR_LOCATION.
		final Intent i = LocationSearchActivity.createIntent(this, model
				.getPlace());
		this.startActivityForResult(i, SEARCH_FOR_LOCATION);
	}

	@OnClick(R.id.addNote)
	// click event for add note button
	void addNotes()
	{
		// The note editor returns its text under the NoteText extra, which onActivityResult adds
		// to the model.
		final Intent i = new Intent(this, NoteEditorActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivityForResult(i, ADD_NOTE);
	}

	@OnClick(R.id.addPhoto)
	// click event for add photo button
	void addPhoto()
	{

		// The URI is generated and stored before launching, so a camera result handled in
		// onActivityResult can be matched to the file it was asked to write.
		outputFileUri = this.fileUtilities.generateMediaFileUri(0L);
		final Intent intent = FileUtilities.createImagePickerIntent(this, outputFileUri);
		this.startActivityForResult(intent, ADD_PHOTO_REQUEST);

	}

	@OnClick(R.id.saveButton)
	void onSaveClick()
	{
		// An invalid timeout only shows the alert and nothing is saved. Otherwise the labels are
		// copied into the model first, because the saver is given the model.
		if (!model.isJobTimeoutValid())
		{
			this.showAlertDialog();
		}
		else
		{
			this.model.setSelectedLabels(this.labels);
			// Saving runs on the io scheduler and is stamped with the current time in
			// milliseconds. On success the activity finishes; on error it only logs and stays
			// open. Adding the save to subscriptions lets onDestroy cancel it.
			this.subscriptions.add(this.bindActivity(this, new AddJobModel.Saver(this.fileUtilities)
					.save(this, this.schedulers(), this.model, DateTime.now()
							.getMillis()))
					.subscribeOn(this.schedulers().io())
					.observeOn(this.schedulers().mainThread())
					.subscribe(r -> this.finish(), err -> Log.i(TAG, "error while saving", err)));
		}
	}

	public void showAlertDialog()
	{
		final DialogFragment newFragment = new InvalidTimeoutDialogFragment();
		newFragment.show(this.getFragmentManager(), JOB_TIMEOUT_FRAGMENT);
	}

	@OnClick(R.id.userButton)
	void showUsersDialog()
	{
		// The dialog starts from the model's employees and current selection. OK replaces the
		// selection, while Cancel completes without a value, so setSelectedUserIds is not called.
		final Observable<Set<Long>> selectedObservable = this.selectUsers(this.model
				.getEmployees(), this.model.getSelectedUserIds())
				.subscribeOn(this.schedulers()
						.mainThread());
		selectedObservable.subscribe(model::setSelectedUserIds);
	}

	@OnClick(R.id.labels)
	void addLabel()
	{
		// The current selection is passed so the chooser can pre-check it.
		this.model.loadLabels()
				.compose(this.observables
						.ioMain())
						.subscribe(allLabels -> {
							// The chooser receives every loaded label plus the current selection;
							// what the user picks comes back through didSelectLabels.
							final LabelChooserDialog dialog = LabelChooserDialog
									.newInstance(allLabels, this.labels);
							dialog.show(getFragmentManager(), "label_chooser");
						});

	}

	@Override
	public void didSelectLabels(final ArrayList<ContentValues> labels)
	{
		// The list is refilled in place rather than replaced, so the field that bindModel and
		// onSaveInstanceState read keeps the same reference. The button then shows the count; for
		// example, three labels select the plural form for 3.
		this.labels.clear();
		this.labels.addAll(labels);
		labelButton.setText(getQuantityString(R.plurals.labels, this.labels.size(), this.labels.size()));
	}

	private void showDate(final Button dateButton, final LocalDate date)
	{
		// A date equal to today in Joda's default time zone shows the today string instead of the
		// formatted date.
		if (LocalDate.now(DateTimeZone.getDefault()).isEqual(date))
		{
			dateButton.setText(getString(R.string.today));
		}
		else
		{
			dateButton.setText(LOCAL_DATE_FORMATTER.print(date));
		}
	}

	@SuppressWarnings("ucd")
	private void showTime(final Button timeButton, final LocalTime time)
	{
		String timeStr;
		if (time == null)
		{
			// With no time set the button shows a placeholder, chosen by comparing it by identity
			// with the start button; any other button gets End.
			if (timeButton == mStartTimeButton)
				timeStr = getString(R.string.Start);
			else
				timeStr = getString(R.string.End);
		}
		else
		{
			timeStr = LOCAL_TIME_FORMATTER.print(time);
		}

		timeButton.setText(timeStr);
	}

	@InjectView(R.id.dateButton) Button mDateButton;
	@InjectView(R.id.dateButtonEnd) Button mDateButtonEnd;
	@InjectView(R.id.startTimeButton) Button mStartTimeButton;
	@InjectView(R.id.endTimeButton) Button mEndTimeButton;
	@InjectView(R.id.locationButton) Button mLocationButton;
	@InjectView(R.id.saveButton) Button mSaveButton;
	@InjectView(R.id.userButton) Button mUserButton;

	@InjectView(R.id.addNote) Button addNoteButton;
	@InjectView(R.id.addPhoto) Button addPhotoButton;

	@InjectView(R.id.shortName) EditText jobName;

	@InjectView(R.id.numNotes) TextView numNotes;
	@InjectView(R.id.numPhotos) TextView numPhoto;

	/**
	 * The session and user subscriptions live from onResume to onPause; subscriptions holds
	 * everything bound in bindModel plus any pending save.
	 */
	private Subscription sessionChangedSubscription;
	private Subscription usersChangedSubscription;
	private CompositeSubscription subscriptions;
	private AddJobModel model;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_job);

		ButterKnife.inject(this);

		// The model is kept in a retained fragment found by tag, so after a configuration change
		// the existing model is reused instead of being rebuilt with fresh values.
		RetainedFragment<AddJobModel> fragment = (RetainedFragment<AddJobModel>) getFragmentManager()
				.findFragmentByTag(RETAINED_FRAGMENT_TAG);
		if (fragment == null)
		{
			fragment = new RetainedFragment<>();

			// Only a newly created model is built from the current dates, organization, user and
			// database, with start and end both on the app's active date.
			final AddJobModel newModel = new AddJobModel(this.getDates(), this
					.getOrganizationId(), this.getCurrentUserId(), this.database);

			// Initialize the values
			final LocalDate now = new LocalDate(this.getApp()
					.getActiveDate());
			newModel.setStartDate(now);
			newModel.setEndDate(now);
			fragment.setState(newModel);

			this.getFragmentManager().beginTransaction()
					.add(fragment, RETAINED_FRAGMENT_TAG).commit();
		}
		this.model = fragment.getState();

		// Labels start empty and are replaced by the saved list when one exists; a missing key
		// keeps the empty list.
		this.labels = new ArrayList<>();
		if (savedInstanceState != null)
		{
			final ArrayList<ContentValues> labels = savedInstanceState
					.getParcelableArrayList(SELECTED_LABELS_KEY);
			this.labels = labels == null ? this.labels : labels;
			outputFileUri = savedInstanceState.getParcelable(OUTPUT_FILE_URI_KEY);
		}
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Binding waits until onPostCreate, after onCreate has set the model, the labels and the
		// injected views it writes to.
		bindModel();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Labels are always saved, but the photo URI only when a photo request has set it.
		outState.putParcelableArrayList(SELECTED_LABELS_KEY, this.labels);
		if (this.outputFileUri != null) {
			outState.putParcelable(OUTPUT_FILE_URI_KEY, this.outputFileUri);
		}
	}

	void bindModel()
	{
		// Clearing the old composite first unsubscribes earlier bindings, so calling bindModel
		// again does not leave duplicate subscribers updating the views.
		if (this.subscriptions != null)
		{
			this.subscriptions.clear();

		}
		this.subscriptions = new CompositeSubscription();

		this.subscriptions.add(this
				.bindActivity(this, this.model.selectedUsersSizeObservable())
				.subscribe(value -> mUserButton.setText(this
						.getQuantityString(R.plurals.users_selected, value, value))));

		this.subscriptions.add(this
				.bindActivity(this, this.model.startDateObservable()).subscribe(value -> this
						.showDate(mDateButton, value)));

		this.subscriptions.add(this
				.bindActivity(this, this.model.endDateObservable()).subscribe(value -> this
						.showDate(mDateButtonEnd, value)));

		this.subscriptions.add(this
				.bindActivity(this, this.model.startTimeObservable()).subscribe(value -> this
						.showTime(mStartTimeButton, value)));

		this.subscriptions.add(this
				.bindActivity(this, this.model.endTimeObservable()).subscribe(value -> this
						.showTime(mEndTimeButton, value)));

		// Each change to the name field's text is pushed into the model as a plain string.
		this.subscriptions.add(this
				.bindActivity(this, WidgetObservable.text(this.jobName)
						.map(e -> e.text()
								.toString()))
				.subscribe(this.model::setJobName));

		this.subscriptions.add(this
				.bindActivity(this, this.model.placeObservable())
				.subscribe(this::showLocation));

		this.subscriptions.add(this
				.bindActivity(this, this.model.notesSizeObservable())
				.subscribe(value -> numNotes.setText(this.getQuantityString(R.plurals.num_notes,
						value, value))));

		this.subscriptions.add(this
				.bindActivity(this, this.model.photosSizeObservable())
				.subscribe(value -> numPhoto.setText(this.getQuantityString(R.plurals.num_photos,
						value, value))));

		// The model's readiness stream enables and disables the save button.
		this.subscriptions.add(this
				.bindActivity(this, this.model.readyObservable())
				.subscribe(mSaveButton::setEnabled));

		// The label count is not observable, so it is set once here and again in didSelectLabels.
		labelButton.setText(getQuantityString(R.plurals.labels,
				this.labels.size(),
				this.labels.size()));
	}

	@Override
	protected void onPause()
	{

		// Unsubscribing and nulling both fields here means session and user events are not handled
		// while the activity is paused.
		if (this.sessionChangedSubscription != null)
		{
			this.sessionChangedSubscription.unsubscribe();
			this.sessionChangedSubscription = null;
		}

		if (this.usersChangedSubscription != null)
		{
			this.usersChangedSubscription.unsubscribe();
			this.usersChangedSubscription = null;
		}

		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Any leftover subscription is dropped before subscribing again, so each stream has only
		// one listener. Session events are delivered on the main thread.
		if (this.sessionChangedSubscription != null)
		{
			this.sessionChangedSubscription.unsubscribe();
			this.sessionChangedSubscription = null;
		}
		this.sessionChangedSubscription = this
				.getSessionManager()
				.sessionChangedObservable()
				.observeOn(this.schedulers()
						.mainThread())
				.subscribe(this::onSessionChanged);

		if (this.usersChangedSubscription != null)
		{
			this.usersChangedSubscription.unsubscribe();
			this.usersChangedSubscription = null;
		}
		this.usersChangedSubscription = this.usersChangedObservable.subscribe(this::onUsersChanged);

	}

	@Override
	protected void onDestroy()
	{
		// Injected view fields are nulled and all bound subscriptions cancelled. The model
		// reference is dropped here, but the retained fragment still holds the model.
		ButterKnife.reset(this);

		if (this.subscriptions != null)
		{
			this.subscriptions.unsubscribe();
		}
		this.subscriptions = null;
		this.model = null;
		super.onDestroy();
	}

	private String getQuantityString(final int resId, final int value, final Object... args)
	{
		// value selects the plural form and args fill the format; in English, value 1 picks the
		// singular form and value 4 the plural.
		return this.getResources().getQuantityString(resId, value, args);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent)
	{

		// Location results are ignored unless the result is OK and the place is non-null. A valid
		// place is stored, shown, and enables saving.
		if (requestCode == SEARCH_FOR_LOCATION)
		{
			if (resultCode == RESULT_OK)
			{
				final PlaceDetailsResult place = (PlaceDetailsResult) intent
						.getSerializableExtra("Address");
				if (place != null)
				{
					this.model.setPlace(place);
					this.showLocation(place);
					this.enableSave(true);
				}
			}
		}

		else if ((resultCode == RESULT_OK) && (requestCode == ADD_NOTE))
		{
			// Retrieving note text
			final String noteText = intent.getStringExtra("NoteText");
			this.model.addNotes(noteText);
			// The note count is refreshed straight from the model's note list here.
			numNotes.setText(this.getQuantityString(R.plurals.num_notes,
					this.model.getNotes().size(), this.model.getNotes().size()));
		}

		else if ((resultCode == RESULT_OK) && (requestCode == ADD_PHOTO_REQUEST))
		{
			// For a camera result the image is the file at the URI stored by addPhoto. A picked
			// image comes from the intent's data, or null when the intent is absent.
			final boolean isCameraImage = FileUtilities.isCameraResult(intent);
			final Uri selectedImageUri = isCameraImage ? outputFileUri : (
					intent == null ? null : intent.getData());

			if (isCameraImage) {
				this.model.addCameraPhoto(selectedImageUri);
			} else {
				this.model.addLocalPhoto(selectedImageUri);
			}
		}

	}

	final void showLocation(final PlaceDetailsResult place)
	{
		// Without a place the button shows the plain Location label; with one, it shows the name
		// and the formatted address on two lines.
		String title = this.getString(R.string.Location);
		if (place != null)
		{
			title = place.getName() + "\n" + place.getFormattedAddress();
		}
		mLocationButton.setText(title);
	}

	Observable<Set<Long>> selectUsers(final List<UserDetail> available,
			final Set<Long> selectedUserIds)
	{
		// Each select method takes the observable before showing the dialog. The observable is
		// backed by a BehaviorSubject, so a subscriber added after the choice still gets the last
		// value.
		final SelectUsersFragment fragment = new SelectUsersFragment(available, selectedUserIds);
		final Observable<Set<Long>> selected = fragment.getSelected();
		fragment.show(this.getFragmentManager(), SELECT_USERS_FRAGMENT);
		return selected;
	}

	Observable<LocalTime> selectLocalTime(final LocalTime initialTime)
	{
		final LocalTimePickerFragment frag = new LocalTimePickerFragment(initialTime);
		final Observable<LocalTime> localTimeSubject = frag.getTime();
		frag.show(this.getFragmentManager(), SELECT_LOCAL_TIME_FRAGMENT);
		return localTimeSubject;
	}

	Observable<LocalDate> selectLocalDate(final LocalDate initialDate)
	{
		final LocalDatePickerFragment frag = new LocalDatePickerFragment(initialDate);
		final Observable<LocalDate> localDate = frag.getDate();
		frag.show(this.getFragmentManager(), SELECT_LOCAL_DATE_FRAGMENT);
		return localDate;
	}

	final void onUsersChanged(final UsersChangedEvent e)
	{
		this.model.setEmployees(e.users);
	}

	final void onSessionChanged(final SessionChangedEvent event)
	{
		Log.i(TAG, "SessionChangedEvent: " + event);

		// A session without a user finishes the activity. An organization or user id below 1, such
		// as 0, also finishes it, and the ids are then copied into the model.
		final Session session = event.session();
		if (session.getUser() == null)
		{
			this.finish();
			return;
		}

		final SessionUser sessionUser = session.getUser();
		if ((sessionUser.getOrganizationId() < 1) || (sessionUser.getUserId() < 1))
		{
			this.finish();
		}

		this.model.setOrganizationId(sessionUser
				.getOrganizationId());
		this.model.setUserId(sessionUser.getUserId());

	}

	/**
	 * Multi-choice dialog over the employee list; names and selected are parallel arrays indexed
	 * like employees.
	 */
	public static class SelectUsersFragment extends DialogFragment
	{

		private final boolean[] selected;
		private final String[] names;
		private final List<UserDetail> employees;
		private final BehaviorSubject<Set<Long>> selectedSubject = BehaviorSubject.create();

		public SelectUsersFragment(final List<UserDetail> employees, final Set<Long> selectedUserIds)
		{
			this.employees = employees;
			// Retained like the model: a recreated activity cannot rebuild it without its arguments.
			this.setRetainInstance(true);
			// For example, employees with ids 7 and 9 and selectedUserIds {9} give selected =
			// [false, true], so only the second row starts checked.
			this.selected = new boolean[employees.size()];
			this.names = new String[this.selected.length];
			for (int i = 0; i < this.names.length; i++)
			{
				final UserDetail ud = employees.get(i);
				this.names[i] = ud.name();
				this.selected[i] = selectedUserIds.contains(ud.id());
			}
		}

		public Observable<Set<Long>> getSelected()
		{
			return this.selectedSubject.asObservable();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// Check changes only update the array. OK collects the ids of the checked rows into an
			// unmodifiable set, emits it and completes; Cancel just completes.
			return new AlertDialog.Builder(this.getActivity()).setMultiChoiceItems(this.names,
					this.selected,
					(dialog, which, isChecked) -> this.selected[which] = isChecked)
					.setPositiveButton(R.string.OK, (dialog, id) -> {
								final Set<Long> resultSet = new HashSet<>();
								for (int i = 0; i < this.selected.length; i++)
								{
									if (this.selected[i])
									{
										final UserDetail ud = this.employees.get(i);
										resultSet.add(ud.id());
									}
								}
								this.selectedSubject.onNext(Collections.unmodifiableSet(resultSet));
								this.selectedSubject.onCompleted();
							})
					.setNegativeButton(R.string.CANCEL,
							(dialog, id) -> this.selectedSubject.onCompleted()).create();
		}
	}

	/**
	 * Time dialog seeded with initialTime, which must be non-null. It shows a 24-hour view, and
	 * onTimeSet emits the chosen time once, then completes.
	 */
	public static class LocalTimePickerFragment extends DialogFragment
			implements TimePickerDialog.OnTimeSetListener
	{

		private final LocalTime initialTime;
		private final BehaviorSubject<LocalTime> timeSubject = BehaviorSubject.create();

		LocalTimePickerFragment(final LocalTime initialTime)
		{
			this.initialTime = initialTime;
			// Retained like the model: a recreated activity cannot rebuild it without its arguments.
			this.setRetainInstance(true);
		}

		public Observable<LocalTime> getTime()
		{
			return this.timeSubject.asObservable();
		}

		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState)
		{
			// Use the initial time as the default values for the picker
			final int hour = this.initialTime.getHourOfDay();
			final int minute = this.initialTime.getMinuteOfHour();

			// Create a new instance of TimePickerDialog and return it
			return new TimePickerDialog(this.getActivity(), this, hour, minute, true);
		}

		@Override
		public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute)
		{
			this.timeSubject.onNext(new LocalTime(hourOfDay, minute));
			this.timeSubject.onCompleted();
		}
	}

	public static class LocalDatePickerFragment extends DialogFragment
			implements DatePickerDialog.OnDateSetListener
	{

		private final LocalDate initialDate;
		private final BehaviorSubject<LocalDate> dateSubject = BehaviorSubject.create();

		LocalDatePickerFragment(final LocalDate initialDate)
		{
			this.initialDate = initialDate;
			// Retained like the model: a recreated activity cannot rebuild it without its arguments.
			this.setRetainInstance(true);
		}

		public Observable<LocalDate> getDate()
		{
			return this.dateSubject.asObservable();
		}

		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState)
		{
			// Use the initial date as the default date in the picker
			final int year = this.initialDate.getYear();
			final int month = this.initialDate.getMonthOfYear();
			final int day = this.initialDate.getDayOfMonth();

			// Create a new instance of DatePickerDialog and return it (its months are zero-based)
			return new DatePickerDialog(this.getActivity(), this, year, month - 1, day);
		}

		@Override
		public void onDateSet(final DatePicker view, final int year, final int month,
				final int day)
		{
			// The picker reports months counted from 0, so March arrives as 2 and becomes month 3
			// of the LocalDate.
			this.dateSubject.onNext(new LocalDate(year, month + 1, day));
			this.dateSubject.onCompleted();
		}

	}

	/**
	 * Tells the user that the job's timeout is invalid.
	 */
	public static class InvalidTimeoutDialogFragment extends DialogFragment {
		/**
		 * The OK button has no listener, so it only dismisses the dialog.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			return new AlertDialog.Builder(getActivity())
					.setIcon(R.drawable.ic_logo)
					.setTitle(R.string.app_name)
					.setMessage(R.string.invalid_job_timeout)
					.setPositiveButton(R.string.Ok, null)
					.create();
		}
	}


}
