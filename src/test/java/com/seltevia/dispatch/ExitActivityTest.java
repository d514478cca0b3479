/*
 * Checks logout end to end. The test signs in against a dispatch server shared by the class and
 * starts ExitActivity with no further input. It then verifies that the server rejects the old
 * token, the account and its periodic syncs are gone, and the organization and user tables are
 * empty.
 */
package com.seltevia.dispatch;

import static com.seltevia.dispatch.AndroidSystem.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.seltevia.stubs.DispatchServer;
import com.sylarel.dispatch.accounts.AccountHelper;
import com.sylarel.dispatch.accounts.SignInScreen;
import com.sylarel.dispatch.provider.DataContract;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    /**
     * Static so one server serves every test in the class: started before the first test and
     * stopped after the last.
     */
    private static DispatchServer server;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        server = SignInScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignInScreen.stopServer(server);
    }

    // JOBS 18
    @Test
    public void logoutSignsOutAtTheServerStopsSyncRemovesTheAccountAndClearsTheData() throws Exception {
        Account account = SignInScreen.signIn(app, "anna@example.com", "anna-pass");
        AccountManager accounts = AccountManager.get(app);
        // The token is read before logout, because the account it is stored under is removed and
        // it could not be read afterwards.
        String token = accounts.peekAuthToken(account, AccountHelper.AUTH_TOKEN_TYPE);
        // One user row proves sign-in wrote data, so the zero counts checked below show that
        // logout cleared the tables.
        assertEquals(1, count(DataContract.User.contentUri));

        // ExitActivity does its logout work on its own once created; the test only waits for it to
        // finish.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        waitFor(exit::isFinishing);

        assertFalse(server.isTokenValid(token));
        assertEquals(0, accounts.getAccountsByType(AccountHelper.ACCOUNT_TYPE).length);
        assertTrue(ContentResolver.getPeriodicSyncs(account, AccountHelper.AUTHORITY).isEmpty());
        assertEquals(0, count(DataContract.Organization.contentUri));
        assertEquals(0, count(DataContract.User.contentUri));
    }

    /**
     * Counts every row of a table with a null projection and selection; the finally block closes
     * the cursor even if getCount throws.
     */
    private int count(Uri uri) {
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
