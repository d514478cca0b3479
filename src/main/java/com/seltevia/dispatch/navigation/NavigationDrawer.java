/*
 * Builds and drives a two-sided drawer for an activity: a left navigation list with fixed
 * settings, logout and sync buttons, and an optional right drawer that holds action views supplied
 * by the caller. A click closes the drawers and ignores the current destination. Otherwise the
 * delegate may veto the click, and then the drawer starts an activity, shows the logout dialog or
 * requests a manual sync. The toggle's open and close callbacks swap the activity title and close
 * the other drawer. The owner must forward onResume and onPause so that the connectivity
 * subscription, which shows or hides the offline banner, exists only while the activity is
 * resumed.
 */
package com.seltevia.dispatch.navigation;

import android.accounts.Account;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seltevia.dispatch.BaseActivity;
import com.seltevia.dispatch.LogoutStrategy;
import com.seltevia.dispatch.R;
import com.seltevia.dispatch.SetupActivity;
import com.seltevia.dispatch.TabbedActivity;
import com.sylarel.dispatch.accounts.AccountHelper;
import com.sylarel.dispatch.events.ConnectivityEvent;
import com.sylarel.dispatch.utilities.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class NavigationDrawer
{
    //region Fields

    private static final String TAG = "NavigationDrawer";
    /**
     * Supplies the main-thread scheduler that connectivity events are observed on before they
     * touch views.
     */
    private final Schedulers schedulers;

    private Activity activity;
    private DrawerLayout drawerLayout;

    /**
     * Holds only the three scrolling entries, so a ListView position is also an index into this
     * list.
     */
    private List<ListItem> listItems;
    /**
     * Clicking an item whose destination equals this value only closes the drawers.
     */
    private Destination currentDestination;
    private ListView listView;
    private ActionBarDrawerToggle drawerToggle;

    private View leftDrawer;
    private ViewGroup rightDrawer;
    /**
     * Title saved when the left drawer opens and restored when it closes; null until the first
     * open.
     */
    private String oldActivityName;
    private View offlineBanner;
    /**
     * Non-null only between onResume and onPause.
     */
    private Subscription connectivitySubscription;

    private ListItemAdapter listAdapter;
    private ListItem settingsItem;
    private ListItem logoutItem;
    private ListItem syncItem;
    private Delegate delegate;
    private final Observable<ConnectivityEvent> connectivityEventObservable;

    //endregion

    public NavigationDrawer(Activity activity,
                            DrawerLayout drawerLayout,
                            View actionItems,
                            Delegate delegate,
                            Destination startupDestination,
                            String userName,
                            Observable<ConnectivityEvent> connectivityEventObservable,
                            Schedulers schedulers) {
        this.schedulers = schedulers;
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.delegate = delegate;

        leftDrawer = drawerLayout.findViewById(R.id.left_drawer);
        rightDrawer = (ViewGroup) drawerLayout.findViewById(R.id.right_drawer);
        this.connectivityEventObservable = connectivityEventObservable;

        // The right drawer is optional in the layout; the action views are added only when both it
        // and they exist, sized to the action drawer width dimension.
        if (rightDrawer != null && actionItems != null)
        {
            actionItems.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) activity.getResources().getDimension(R.dimen.action_drawer_width),
                    LinearLayout.LayoutParams.MATCH_PARENT));
            rightDrawer.addView(actionItems);
        }

        listView = (ListView) drawerLayout.findViewById(R.id.navigationList);
        // The order of these adds defines the list positions used by getListPosition and
        // clickListItem(int).
        listItems = new ArrayList<>(3);

        listItems.add(new ListItem(Destination.ACCOUNT,
                activity.getString(R.string.account),
                R.drawable.ic_account));
        listItems.add(new ListItem(Destination.JOB_LIST,
                activity.getString(R.string.title_activity_tab),
                R.drawable.job_list));
        listItems.add(new ListItem(Destination.JOB_MAP,
                activity.getString(R.string.locations_tab),
                R.drawable.locations));

        listView.setSelector(R.drawable.navigation_selector);
        listAdapter = new ListItemAdapter(activity, listItems, userName);
        listView.setAdapter(listAdapter);
        // The clicked position is used directly as an index into listItems.
        listView.setOnItemClickListener((parent, view, position, id) -> clickListItem(position));

        // Must come after listAdapter is assigned, because setCurrentDestination calls
        // listAdapter.setSelection.
        setCurrentDestination(startupDestination);

        // Settings, logout and sync are kept outside listItems, so getListPosition returns -1 for
        // them and their buttons call clickListItem(ListItem) directly; the buttons are
        // dereferenced without a null check, so the layout must contain them.
        settingsItem = new ListItem(
                Destination.SETTINGS,
                activity.getString(R.string.title_activity_setup),
                R.drawable.ic_settings);
        View settings = drawerLayout.findViewById(R.id.settingsButton);
        settings.setOnClickListener(v -> clickListItem(settingsItem));

        logoutItem = new ListItem(Destination.LOGOUT, activity.getString(R.string.title_activity_exit), R.drawable.ic_logout);
        View logout = drawerLayout.findViewById(R.id.logoutButton);
        logout.setOnClickListener(v -> clickListItem(logoutItem));

        syncItem = new ListItem(Destination.SYNC, activity.getString(R.string.sync), R.drawable.reload);
        View sync = drawerLayout.findViewById(R.id.syncButton);
        sync.setOnClickListener(v -> clickListItem(syncItem));

        // The toggle forwards open and close events to drawerDidOpen and drawerDidClose, but only
        // after it is set as the drawer listener below.
        drawerToggle = new ActionBarDrawerToggle(
                activity,
                drawerLayout,
                R.drawable.ic_menu,
                R.string.open_navigation,
                R.string.close_navigation) {
            @Override
            public void onDrawerOpened(View drawerView) {
                drawerDidOpen(drawerView);
            }
            @Override
            public void onDrawerClosed(View drawerView) {
                drawerDidClose(drawerView);
            }
        };

        final ActionBar actionBar = activity.getActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            setHomeButtonEnabled(actionBar);
        }

        drawerLayout.setDrawerListener(drawerToggle);

        // For BaseActivity subclasses offlineBanner stays null, and setOffline then skips the
        // banner and only refreshes the list.
        if (!(activity instanceof BaseActivity)) {
            offlineBanner = activity.findViewById(R.id.offline_mode_banner);
        }
    }

    //region Utility methods

    private void drawerDidOpen(View view)
    {
        // Identity comparison tells which drawer fired. When the right drawer opens while the left
        // is open, the left one is closed instead, so at most one stays open.
        if (leftDrawer == view)
        {
            Activity activity = getActivity();
            // For example, a title of "Jobs" is saved, app_name shows while the drawer is open,
            // and "Jobs" returns on close; invalidateOptionsMenu makes the menu rebuild for each
            // state.
            oldActivityName = activity.getTitle().toString();
            activity.setTitle(R.string.app_name);
            activity.invalidateOptionsMenu();

            if (rightDrawer != null && drawerLayout.isDrawerOpen(rightDrawer)) {
                // Close the actions navigation drawer
                drawerLayout.closeDrawer(rightDrawer);
            }
        }
        else if (rightDrawer == view && drawerLayout.isDrawerOpen(leftDrawer))
        {
            // Close the main navigation drawer
            drawerLayout.closeDrawer(leftDrawer);
        }
    }

    private void drawerDidClose(View view)
    {
        if (leftDrawer == view)
        {
            Activity activity = getActivity();

            // Guards a close that arrives before any open has saved a title.
            if (oldActivityName != null)
            {
                activity.setTitle(oldActivityName);
            }
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Below API 14 nothing happens. A missing method logs and returns, and invoke failures are
     * only logged, so construction continues either way.
     */
    private void setHomeButtonEnabled(ActionBar actionBar) {
        // setHomeButtonEnabled() is called through reflection.
        // The reflection can fail so this function has to handle exceptions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Method method;

            try {
                method = actionBar.getClass().getMethod("setHomeButtonEnabled", boolean.class);
            } catch (java.lang.NoSuchMethodException e) {
                Log.i(TAG, "Cannot get setHomeButtonEnabled method for actionBar");

                return;
            }

            try {
                method.invoke(actionBar, Boolean.TRUE);
            } catch (java.lang.IllegalArgumentException e) {
                Log.e(TAG, "Cannot invoke setHomeButtonEnabled method in actionBar. " + e.toString());
            } catch (java.lang.IllegalAccessException e) {
                Log.e(TAG, "Cannot invoke setHomeButtonEnabled method in actionBar. " + e.toString());
            } catch (InvocationTargetException e) {
                Log.e(TAG, "Cannot invoke setHomeButtonEnabled method in actionBar. " + e.toString());
            }
        }
    }

    //endregion

    public void onResume() {
        // Drops any earlier subscription so that a second onResume without an onPause does not
        // leave two subscribers updating the banner.
        if (connectivitySubscription != null)
        {
            connectivitySubscription.unsubscribe();
            connectivitySubscription = null;
        }

        // Each event is reduced to its isOffline flag and applied on the main thread.
        connectivitySubscription = connectivityEventObservable
                .observeOn(schedulers.mainThread())
                .map(e -> e.isOffline)
                .subscribe(isOffline -> setOffline(isOffline));
    }

    public void onPause() {
        if (connectivitySubscription != null)
        {
            connectivitySubscription.unsubscribe();
            connectivitySubscription = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns true when the toggle consumed the item, such as the home button, so the caller
        // can stop handling it.
        return drawerToggle.onOptionsItemSelected(item);
    }

    public void syncState()
    {
        // Brings the toggle's indicator in line with the drawer's current open or closed state.
        drawerToggle.syncState();
    }

    //region Public methods

    public boolean isOpen()
    {
        // The right drawer is checked only when the layout has one.
        return drawerLayout.isDrawerOpen(leftDrawer) || (rightDrawer != null && drawerLayout.isDrawerOpen(rightDrawer));
    }

    public void setCurrentDestination(Destination dest)
    {
        // A destination absent from listItems, such as SETTINGS, yields position -1 for the
        // adapter.
        currentDestination = dest;

        int selection = getListPosition(dest);
        listAdapter.setSelection(selection);
    }

    //endregion

    //region Private methods

    private Activity getActivity()
    {
        return this.activity;
    }

    private int getListPosition(Destination dest)
    {
        // Linear scan returning the first match, or -1 when no item has this destination.
        for (int i = 0; i < listItems.size(); i++)
        {
            ListItem item = listItems.get(i);
            if (item.destination() == dest)
            {
                return i;
            }
        }

        return -1;
    }

    private void clickListItem(int itemNumber)
    {
        // Assumes itemNumber is a valid index, which holds for positions coming from the ListView.
        ListItem item = listItems.get(itemNumber);
        clickListItem(item);
    }

    private void clickListItem(ListItem item) {
        // Drawers close on every click, including a click on the current destination.
        drawerLayout.closeDrawers();

        // currentDestination is not updated here; the caller must call setCurrentDestination after
        // navigating.
        if (item.destination() != currentDestination) {
            if (delegate != null) {
                // A false return cancels the navigation; with no delegate the click always
                // proceeds.
                boolean cont = delegate.onNavigateTo(item.destination());

                if (!cont) {
                    return;
                }
            }

            switch (item.destination()) {
                case JOB_LIST:
                    startJobListActivity();
                    break;

                case JOB_MAP:
                    startJobMapActivity();
                    break;

                case SETTINGS:
                    startSettingsActivity();
                    break;

                case LOGOUT:
                    startLogoutActivity();
                    break;

                case SYNC:
                    triggerSync();
                    break;

                // ACCOUNT has no case here, so selecting it only closes the drawers.
                default:
                    break;
            }
        }
    }

    private void startJobListActivity()
    {
        Intent intent = new Intent(activity, TabbedActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing TabbedActivity on the back stack, finishing
        // the activities above it and delivering the intent to onNewIntent instead of creating
        // another instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    private void startJobMapActivity()
    {
        Intent intent = new Intent(activity, TabbedActivity.class);
        // Same target and flags as the job list, with an extra set to true so the tabbed screen
        // can open its map.
        intent.putExtra("INTENT_LAUNCH_MAP", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    private void startSettingsActivity()
    {
        activity.startActivity(new Intent(activity, SetupActivity.class));
    }

    private void startLogoutActivity()
    {
        LogoutStrategy strategy = new LogoutStrategy(activity);
        strategy.startDialog();
    }

    public void triggerSync()
    {
        // Manual and expedited extras ask the sync framework to run now rather than on its normal
        // schedule; the authority string must match the provider's.
        AccountHelper manager = AccountHelper.get(getActivity());

        Account account = manager.getAccount();

        Bundle settingsBundle = new Bundle();
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, "com.sylarel.dispatch.provider", settingsBundle);
    }

    /**
     * Runs on the main thread through the connectivity subscription; notifyDataSetChanged makes
     * the list rows rebind even when there is no banner.
     */
    final void setOffline(boolean isOffline) {
        if (offlineBanner != null) {
            offlineBanner.setVisibility(isOffline ? View.VISIBLE : View.GONE);
        }

        listAdapter.notifyDataSetChanged();
    }

    //endregion

    public void toggleActionDrawer() {
        // Does nothing when the layout has no right drawer; otherwise it flips that drawer's open
        // state.
        if (rightDrawer != null) {
            if (drawerLayout.isDrawerOpen(rightDrawer)) {
                drawerLayout.closeDrawer(rightDrawer);
            } else {
                drawerLayout.openDrawer(rightDrawer);
            }
        }
    }
}
