package com.seltevia.dispatch;


import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.TabActivity;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.widget.TabHost;

import com.sylarel.dispatch.accounts.AccountHelper;
import com.sylarel.dispatch.sync.SyncService;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric shadows for the parts of Android that Robolectric 4.18.1 shortcuts and the tabs and
 * the sign-in need: use them with @Config(shadows = {...}).
 * <ul>
 * <li>RealTabHost, RealTabSpec, RealTabActivity: Robolectric's own shadows only record tab specs, so
 * no tab activity would ever start. These empty shadows let the real TabHost and
 * LocalActivityManager run, which start the tab activities the way Android does.</li>
 * <li>NoSdkSandbox: ActivityThread asks it about every embedded activity, through a system context
 * Robolectric does not set.</li>
 * <li>AccountManagerService: Robolectric's addAccount with an activity only stores a pending
 * future. This one also does what the system does: it binds the manifest's authenticator service,
 * asks it to add an account and starts the Intent it answers with from the activity. It also hands
 * account changes to the listeners as Android does, posted to the main looper after the change;
 * Robolectric calls them inside addAccountExplicitly, before sign-in has stored the token.</li>
 * <li>RxJavaOffAndroid (set for every test in robolectric.properties, with instrumentedPackages =
 * rx.internal.util): RxJava asks the system
 * class loader for android.os.Build$VERSION, which there is the uninstrumented android-all class
 * whose static initializer fails on a native call; every use of rx.schedulers.Schedulers would then
 * fail. This answers "not Android", as RxJava does on a plain JVM.</li>
 * </ul>
 */
public final class AndroidSystem {
    private AndroidSystem() {
    }

    @Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
    public static class RxJavaOffAndroid {
        @Implementation
        protected static int resolveAndroidApiVersion() {
            return 0;
        }
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    @Implements(AccountManager.class)
    public static class AccountManagerService extends ShadowAccountManager {
        @Implementation
        @Override
        protected void addOnAccountsUpdatedListener(final OnAccountsUpdateListener listener, Handler handler,
                boolean updateImmediately) {
            final Handler main = new Handler(Looper.getMainLooper());
            super.addOnAccountsUpdatedListener(accounts -> main.post(() -> listener.onAccountsUpdated(accounts)),
                    handler, updateImmediately);
        }

        @Implementation
        @Override
        protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType,
                String[] requiredFeatures, Bundle options, final Activity activity,
                AccountManagerCallback<Bundle> callback, Handler handler) {
            AccountManagerFuture<Bundle> future = super.addAccount(accountType, authTokenType,
                    requiredFeatures, options, activity, callback, handler);
            if (activity != null) {
                try {
                    Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)
                            .setPackage(activity.getPackageName());
                    ResolveInfo info = activity.getPackageManager().resolveService(bind, 0);
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
                    IBinder binder = Robolectric.buildService(type, bind).create().get().onBind(bind);
                    // The system holds this permission; the authenticator checks its caller for it.
                    shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
                    IAccountAuthenticator.Stub.asInterface(binder).addAccount(new IAccountAuthenticatorResponse.Stub() {
                        @Override
                        public void onResult(Bundle result) {
                            Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
                            if (intent != null) {
                                activity.startActivity(intent);
                            }
                        }

                        @Override
                        public void onRequestContinued() {
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            throw new IllegalStateException(errorCode + ": " + errorMessage);
                        }
                    }, accountType, authTokenType, requiredFeatures, options != null ? options : new Bundle());
                } catch (Exception e) {
                    throw new IllegalStateException("authenticator failed", e);
                }
            }
            return future;
        }
    }

    /**
     * The filter the connectivity receiver is registered with, once only; a new one for each start.
     */
    public static IntentFilter connectivityRegistration(Application app) {
        IntentFilter found = null;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                assertNull(found);
                found = wrapper.intentFilter;
            }
        }
        assertNotNull("the connectivity receiver runs", found);
        return found;
    }

    /**
     * Runs the main looper until the condition holds; the app loads its lists on io threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Errors that would end the app: RxJava hands an error no subscriber handles to the thread's
     * uncaught-exception handler, which on Android kills the process and here only prints it.
     */
    public static List<Throwable> uncaughtErrors() {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
        return errors;
    }

    /**
     * Runs a sync the way the sync framework does: it binds the manifest's SyncService and starts
     * the sync through the adapter's binder, as the system, then waits for the result.
     */
    public static SyncResult sync(Account account) throws Exception {
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(SyncService.class)
                .create().get().onBind(new Intent("android.content.SyncAdapter")));
        final AtomicReference<SyncResult> finished = new AtomicReference<>();
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.set(result);
            }
        }, AccountHelper.AUTHORITY, account, new Bundle());
        ShadowBinder.setCallingUid(Process.myUid());
        waitFor(() -> finished.get() != null);
        return finished.get();
    }
}
