/*
 * Builds a Session for an Android Account from its stored user data and the matching user row in
 * the content provider. load returns a deferred Observable that repeats the whole lookup, on
 * whichever thread subscribes, for each subscription. It emits at most one Session and then
 * completes, or it reports an error.
 */
package com.sylarel.dispatch.accounts;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.seltevia.dispatch.Utils;
import com.seltevia.entities.Session;
import com.seltevia.entities.SessionUser;
import com.sylarel.dispatch.provider.DataContract;

import rx.Observable;
import rx.Subscriber;

public class SessionLoader {
    private static final String TAG = "SessionSearcher";
    private final AccountHelper helper;
    private final ContentResolver resolver;

    public SessionLoader(AccountHelper helper, ContentResolver resolver) {
        this.helper = helper;
        this.resolver = resolver;
    }

    public Observable<Session> load(final Account account) {
        return Observable.create(new Observable.OnSubscribe<Session>() {
            @Override
            public void call(Subscriber<? super Session> subscriber) {
                Cursor cursor = null;
                try {
                    // A missing or non-numeric user-id makes parseLong throw. The catch block
                    // turns that into onError rather than a crash.
                    String serverIdString = helper.getUserData(account, "user-id");
                    long serverId = Long.parseLong(serverIdString);
                    String name = helper.getUserData(account, "user-name");
                    String authToken = helper.peekAuthToken(account);

                    // The server id is appended as the last path segment, so a serverId of 42
                    // yields serverUri with /42 added.
                    Uri uri = ContentUris.appendId(DataContract.User.serverUri.buildUpon(), serverId).build();

                    // The column order here fixes the indexes read below: 0 is the local _id and 1
                    // is ORGANIZATION_ID.
                    String[] projection = {
                            "_id",
                            "ORGANIZATION_ID"
                    };

                    cursor = resolver.query(uri, projection, null, null, null);
                    Utils.checkCursor(cursor);
                    // When no row matches, nothing is emitted and the stream just completes, so
                    // subscribers must handle an empty result.
                    if (cursor.moveToFirst()) {
                        Long userId = cursor.getLong(0);
                        Long organizationId = cursor.getLong(1);
                        SessionUser user = new SessionUser.Builder()
                                .setUserServerId(serverId)
                                .setUserName(name)
                                .setUserId(userId)
                                .setOrganizationId(organizationId)
                                .build();
                        Session session = new Session.Builder()
                                .setInvalidCredentials(TextUtils.isEmpty(authToken))
                                .setSessionId(authToken)
                                .setUser(user)
                                .build();
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(session);
                        }
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Could not retrieve session for account " + account, e);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                } finally {
                    // This runs on every path, so the cursor opened by the query is closed whether
                    // the lookup succeeded or threw.
                    Utils.closeSafely(cursor);
                }
            }
        });
    }
}
