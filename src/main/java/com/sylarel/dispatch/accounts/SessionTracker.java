/*
 * Keeps one BehaviorSubject of sessions per account and refreshes it by loading the session
 * through a SessionLoader and then the configured transformer. observe creates the account's
 * subject if needed, subscribes the observer with duplicate suppression and then triggers a load.
 * Account updates reload the session for each account of the provider type, but only accounts that
 * already have a subject receive the result.
 */
package com.sylarel.dispatch.accounts;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;

import com.seltevia.entities.Session;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.subjects.BehaviorSubject;

public class SessionTracker implements OnAccountsUpdateListener {

    private final SessionLoader loader;
    private final Observable.Transformer<Session, Session> transformer;
    private final Map<Account, BehaviorSubject<Session>> searches;

    SessionTracker(SessionLoader loader, Observable.Transformer<Session, Session> transformer) {
        this.loader = loader;
        this.transformer = transformer;
        this.searches = new HashMap<>();
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        // Only accounts whose type equals the provider string are reloaded; a load for an account
        // without a subject finishes without emitting anything.
        Observable.from(accounts)
                .filter(account -> "com.sylarel.dispatch.provider".equals(account.type))
                .subscribe(this::loadSession);
    }

    public Subscription observe(Account account, Observer<Session> observer) {
        if (account == null) throw new IllegalArgumentException("Accounts cannot be null");
        if (observer == null) throw new IllegalArgumentException("Observer cannot be null");

        BehaviorSubject<Session> search = searches.get(account);
        if (search == null) {
            search = BehaviorSubject.create();
            searches.put(account, search);
        }

        // distinctUntilChanged skips any session equal to the last one this observer received, so
        // a reload with unchanged data does not notify it.
        Subscription subscription = search.distinctUntilChanged().subscribe(observer);
        loadSession(account);
        return subscription;
    }

    final void loadSession(final Account account) {
        Observable.just(account)
                .flatMap((account1) -> loader.load(account1))
                .compose(transformer)
                .subscribe(new ObserverAdapter<Session>() {
                    @Override
                    public void onNext(Session session) {
                        BehaviorSubject<Session> subject = searches.get(account);
                        if (subject != null) {
                            subject.onNext(session);
                        }
                    }
                });
    }

    /**
     * Completion and errors are swallowed, so a failed load leaves the account's last session
     * unchanged.
     */
    private static class ObserverAdapter<T> implements Observer<T> {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(T t) {
        }
    }
}
