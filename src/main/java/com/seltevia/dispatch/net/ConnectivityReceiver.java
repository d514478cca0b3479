/*
 * Turns each connectivity broadcast into a ConnectivityEvent pushed onto an injected Rx subject,
 * so subscribers learn whether the device is offline. The receiver ignores the intent's extras and
 * asks the supplied ConnectivityManager for the current state each time; both collaborators are
 * fixed at construction.
 */
package com.seltevia.dispatch.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sylarel.dispatch.events.ConnectivityEvent;

import rx.subjects.Subject;

/**
 * Sends rx events to the receiver of this intent about the 
 * connectivity state
 */
public class ConnectivityReceiver extends BroadcastReceiver 
{
    private Subject<ConnectivityEvent, ConnectivityEvent> connectivitySubject;
    private final ConnectivityManager connectivityManager;
    
    public ConnectivityReceiver(
    	ConnectivityManager connectManager, 
    	Subject<ConnectivityEvent, ConnectivityEvent> rxJavaSubject) 
    {    	
    	connectivitySubject = rxJavaSubject;
    	connectivityManager = connectManager;	
    }
    
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network counts as no connectivity, the same as a network that exists
        // but is not connected.
        boolean hasNetworkConnectivity = ( 
        	activeNetInfo != null && activeNetInfo.isConnected());
        // The event gets the negated flag, so true means disconnected.
        connectivitySubject.onNext( 
        	new ConnectivityEvent( !hasNetworkConnectivity ) );
    }
}
