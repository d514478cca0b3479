/*
 * Stores an organization or user received from the server through the content resolver, but only
 * when no local row with the same server id exists yet; an existing row is left untouched. Each
 * method appends the server id to the contract's server-id URI, asks for just the _id column, and
 * treats any returned row as existing. The user path also runs SyncUtils.resolveIDFromSERVER_ID
 * over the values before inserting, so that step can swap server-id references for local ids.
 */
package com.sylarel.dispatch.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.net.models.DtoOrganization;
import com.sylarel.dispatch.net.models.DtoUser;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.sync.SyncUtils;

public class AuthenticatorDatabase {

    private final ContentResolver resolver;
    private final ObservableContentProvider observableContentProvider;

    public AuthenticatorDatabase(ContentResolver resolver) {
        this.resolver = resolver;
        this.observableContentProvider = new ObservableContentProvider(resolver);
    }

    public void updateOrganization(DtoOrganization organization, Dates dates) {

        Uri organizationUri = DataContract.Organization.serverUri
            .buildUpon()
            .appendPath(String.valueOf(organization.getServerId()))
            .build();
        Cursor cursor = resolver.query(organizationUri, new String[] {"_id"}, null, null, null);
        // Only whether a first row exists matters, not how many rows match, and the cursor is
        // closed before any insert.
        boolean exists = cursor.moveToFirst();
        cursor.close();

        if (!exists) {
            resolver.insert(DataContract.Organization.contentUri, organization.createContentValues(dates));
        }
    }

    public void updateUser(DtoUser user, Dates dates) {

        // Check if User does not exist
        Uri userUri = DataContract.User.serverUri
            .buildUpon()
            .appendPath(String.valueOf(user.getServerId()))
            .build();
        Cursor cursor = resolver.query(userUri, new String[] {"_id"}, null, null, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();

        if (!exists) {
            ContentValues values = user.createContentValues(dates);
            // Resolve local ids from the server ids in the values
            SyncUtils.resolveIDFromSERVER_ID(resolver, DataContract.User, values);
            // Save
            resolver.insert(DataContract.User.contentUri, values);
        }

    }
    
}
