/*
 * Seeds the app's provider and AccountManager with a signed-in user and their work for tests.
 * signIn must come first: it inserts the organization and user rows, registers a matching account
 * with an auth token, and returns the instance whose organization and user ids are stamped on
 * every row added later. appointment calls place, so each appointment gets a place of its own, and
 * then links the new job to a user through an assignment row.
 */
package com.seltevia.dispatch;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.sylarel.dispatch.accounts.AccountHelper;
import com.sylarel.dispatch.provider.DataContract;

/**
 * Puts a signed-in user and their jobs in through the app's provider and the AccountManager, the
 * way sign-in and sync leave them.
 */
final class JobRows {
    final ContentResolver resolver;
    final long organizationId;
    /**
     * Local row id of the signed-in user, not its server id; tests pass it as forUserId to
     * appointment.
     */
    final long userId;

    private JobRows(ContentResolver resolver, long organizationId, long userId) {
        this.resolver = resolver;
        this.organizationId = organizationId;
        this.userId = userId;
    }

    /**
     * An organization, a user with the given server id, and an account for that user.
     */
    static JobRows signIn(Context context, long serverId, String name) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues org = new ContentValues();
        org.put("NAME", "Acme");
        org.put("SERVER_ID", 7);
        // parseId reads the id from the last segment of the URI that insert returns, so orgId is
        // the provider's row id for the new organization.
        long orgId = ContentUris.parseId(resolver.insert(DataContract.Organization.contentUri, org));
        long userId = user(resolver, orgId, serverId, name);

        Bundle data = new Bundle();
        // Account user data holds strings, so the numeric server id is stored as text.
        data.putString(AccountHelper.KEY_USERDATA_SERVER_ID, String.valueOf(serverId));
        data.putString(AccountHelper.KEY_USERDATA_NAME, name);
        AccountManager manager = AccountManager.get(context);
        Account account = new Account(name.toLowerCase() + "@example.com", AccountHelper.ACCOUNT_TYPE);
        manager.addAccountExplicitly(account, "secret", data);
        // Stores a token under the app's token type next to the password, as a finished sign-in
        // would have.
        manager.setAuthToken(account, AccountHelper.AUTH_TOKEN_TYPE, "token");
        return new JobRows(resolver, orgId, userId);
    }

    /**
     * Inserts a worker of the given organization and returns its local row id, which differs from
     * the serverId passed in.
     */
    static long user(ContentResolver resolver, long orgId, long serverId, String name) {
        ContentValues user = new ContentValues();
        user.put("NAME", name);
        user.put("ROLE", "worker");
        user.put("ORGANIZATION_ID", orgId);
        user.put("SERVER_ID", serverId);
        return ContentUris.parseId(resolver.insert(DataContract.User.contentUri, user));
    }

    /**
     * A synced place of the organization.
     */
    long place(String name, String address, String latitude, String longitude) {
        ContentValues place = new ContentValues();
        place.put("NAME", name);
        place.put("ADDRESS", address);
        place.put("LATITUDE", latitude);
        place.put("LONGITUDE", longitude);
        place.put("ORGANIZATION_ID", organizationId);
        // LOCAL_STATE is written as 0 on every place, job and assignment this class adds, matching
        // the synced state the method comment describes.
        place.put("LOCAL_STATE", 0);
        return ContentUris.parseId(resolver.insert(DataContract.Place.contentUri, place));
    }

    /**
     * An appointment from begins to ends at a new place, assigned to the user; closedAt null means
     * the assignment is open.
     */
    long appointment(long forUserId, String name, long begins, long ends, Long closedAt) {
        // The place is named after the job plus " place", the NAME that
        // JobsMapActivityTest.movePlace matches on; its coordinates stay at 52.5, 13.4 until a
        // test moves them.
        long placeId = place(name + " place", name + " Street 1", "52.5", "13.4");

        ContentValues job = new ContentValues();
        job.put("NAME", name);
        job.put("TYPE", "Appointment");
        job.put("STATUS", "open");
        job.put("PHASE", "1");
        job.put("BEGINS_AT", begins);
        job.put("ENDS_AT", ends);
        job.put("SEQUENCE", 1);
        job.put("PLACE_ID", placeId);
        job.put("ORGANIZATION_ID", organizationId);
        job.put("LOCAL_STATE", 0);
        long jobId = ContentUris.parseId(resolver.insert(DataContract.Job.contentUri, job));

        ContentValues assignment = new ContentValues();
        assignment.put("JOB_ID", jobId);
        assignment.put("USER_ID", forUserId);
        assignment.put("PHASE", "1");
        // A null closedAt is stored as SQL NULL, which the method comment defines as an open
        // assignment; only the job id is returned, not the assignment's.
        assignment.put("CLOSED_AT", closedAt);
        assignment.put("LOCAL_STATE", 0);
        resolver.insert(DataContract.JobAssignment.contentUri, assignment);
        return jobId;
    }
}
