package com.sylarel.dispatch.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltevia.dispatch.AndroidSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * After an app update whose schema version differs, the first open wipes the local data and
 * builds the current schema, so the new version works at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "rx.internal.util", shadows = AndroidSystem.RxJavaOffAndroid.class)
public class SchemaVersionTest {

    @Test
    public void aDatabaseOfAnotherVersionIsRebuiltEmptyOnItsFirstOpen() {
        Application app = RuntimeEnvironment.getApplication();
        // The database an earlier version left: an older organizations table with a row.
        app.deleteDatabase(SyncContentProvider.SyncOpenHelper.DATABASE_NAME);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                app.getDatabasePath(SyncContentProvider.SyncOpenHelper.DATABASE_NAME), null);
        old.execSQL("CREATE TABLE ORGANIZATIONS (_id INTEGER PRIMARY KEY, NAME TEXT)");
        old.execSQL("INSERT INTO ORGANIZATIONS (NAME) VALUES ('Old Co')");
        old.setVersion(SyncContentProvider.SyncOpenHelper.DATABASE_VERSION - 1);
        old.close();

        SQLiteDatabase db = new SyncContentProvider.SyncOpenHelper(app).getWritableDatabase();

        try (Cursor c = db.rawQuery("SELECT NAME, SERVER_ID FROM ORGANIZATIONS", null)) {
            assertEquals(0, c.getCount());
        }
    }
}
