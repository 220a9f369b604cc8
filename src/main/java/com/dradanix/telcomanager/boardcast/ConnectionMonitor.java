/*
 * Tells Unity the device's current network kind whenever this receiver gets a broadcast, sending
 * "WIFI", "Mobile" or "NoConnection" to one Unity method.
 */
package com.dradanix.telcomanager.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.unity3d.player.UnityPlayer;

public class ConnectionMonitor extends BroadcastReceiver {
	

	public ConnectionMonitor(){
		
	}
	@Override
	public void onReceive(Context ctx, Intent intent) {
		
		 System.out.println("%%%% Monitor start");
		 
		// The intent's contents are ignored; network state is read fresh from the system service
		// on each broadcast.
		ConnectivityManager manager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null info means no active network, so it and a not-connected network both reach the
		// NoConnection branch.
		if(info!=null && info.isConnected()){
			
			// A connected network of any other type matches neither branch and sends Unity
			// nothing.
			if(info.getType()==ConnectivityManager.TYPE_WIFI){
				System.out.println("%%%% Monitor isWifi");
				// Unity delivers this only if a scene object named DradanixSdk has an
				// OnNetworkTypeChange method.
				UnityPlayer.UnitySendMessage("DradanixSdk", "OnNetworkTypeChange", "WIFI");
			}else if(info.getType()==ConnectivityManager.TYPE_MOBILE){
				System.out.println("%%%% Monitor isMobile");
				UnityPlayer.UnitySendMessage("DradanixSdk", "OnNetworkTypeChange", "Mobile");
			}
		}else{
			System.out.println("%%%% Monitor NoConnection");
			UnityPlayer.UnitySendMessage("DradanixSdk", "OnNetworkTypeChange", "NoConnection");
		} 

	}

}
