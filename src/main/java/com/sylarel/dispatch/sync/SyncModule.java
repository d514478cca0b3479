/*
 * Builds the sync objects for dependency injection around one shared status stream: the sync
 * adapter receives the module's BehaviorSubject to publish SyncStatusEvent values, and other
 * consumers receive a read-only view of the same subject, so they see what the adapter emits.
 */
package com.sylarel.dispatch.sync;

import android.app.Application;

import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.accounts.AccountHelper;
import com.sylarel.dispatch.database.SyncDatabase;
import com.sylarel.dispatch.events.SyncStatusEvent;
import com.sylarel.dispatch.net.DispatchClient;
import com.sylarel.dispatch.net.ModelTransformer;

import dagger.Provides;

import javax.inject.Singleton;

import rx.Observable;
import rx.subjects.BehaviorSubject;

@dagger.Module
public class SyncModule {

	private final Application application;
	/**
	 * Created once per module; as a BehaviorSubject it hands each new subscriber the latest event
	 * already emitted.
	 */
	private final BehaviorSubject<SyncStatusEvent> syncStatusSubject = BehaviorSubject.create();

	public SyncModule(Application application) {
		this.application = application;
	}

	@Provides
	@Singleton
	public SyncHelper providesSyncHelper() {
		return new SyncHelper();
	}

	@Provides
	@Singleton
	public SyncAdapter providesSyncAdapter(
			DispatchClient dispatchClient,
			AccountHelper accountHelper,
			SyncDatabase databaseHelper,
			Dates dates,
			ModelTransformer modelTransformer) {

		return new SyncAdapter(application, dispatchClient, accountHelper, databaseHelper, dates, modelTransformer,
				syncStatusSubject);
	}

	@Provides
	@Singleton
	public Observable<SyncStatusEvent> providesSyncStatusObservable() {
		return syncStatusSubject.asObservable();
	}

}
