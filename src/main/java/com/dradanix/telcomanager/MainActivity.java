/*
 * Bridges a Unity game to Android services through one shared instance. `setContext` must be
 * called first, because the telephony, SMS, alarm, keyboard and sharing calls all use the stored
 * context. HTTP GETs and form POSTs run asynchronously on one OkHttp client. Their results go back
 * to Unity as an "onResponse" message on the object named by `UnityReceiverClass`, carrying either
 * the response body or the text "failure". Scheduled notifications are repeating alarms that fire
 * `ScheduleAdvNotification`.
 */
package com.dradanix.telcomanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class MainActivity {

	/**
	 * The constructor also assigns this field, so any new `MainActivity` replaces the shared
	 * instance.
	 */
	private static MainActivity instance;
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	public static final MediaType BYTE = MediaType.parse("application/octet-stream;");
	private Context context;
	private int DiscardResponse;
	InputMethodManager imm;
	Request request;
	/**
	 * The name of the Unity game object that receives every `UnitySendMessage` callback. Changing
	 * it redirects all replies.
	 */
	public String UnityReceiverClass= "DataVault";
	public String StableCheckUrl= "http://google.com";
	/**
	 * One client serves every request, which is what lets `DoTimeout` cancel all of them through
	 * its dispatcher.
	 */
	OkHttpClient client = new OkHttpClient();
	public MainActivity() {
		DiscardResponse = 0;
		instance = this;
	}

	public static MainActivity instance() {
		if (instance == null)
			instance = new MainActivity();
		return instance;
	}

	/**
	 * This must run before `OpenKeyboard` and `CloseKeyboard`, because both use `imm`, which is
	 * set only here.
	 */
	public void setContext(Context context) {
		this.context = context;
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public String AccessCarrierName() {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getNetworkOperatorName();
	}

	protected String DualSimChecking() {
		TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(context);
		String imeiSIM1 = telephonyInfo.getImeiSIM1();
		String imeiSIM2 = telephonyInfo.getImeiSIM2();
		boolean isSIM1Ready = telephonyInfo.isSIM1Ready();
		boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
		boolean isDualSIM = telephonyInfo.isDualSIM();
		// The values are joined into labelled lines, one per field, each ending in a newline.
		return " IME1 : " + imeiSIM1 + "\n" + " IME2 : " + imeiSIM2 + "\n" + " IS DUAL SIM : " + isDualSIM + "\n" + " IS SIM1 READY : " + isSIM1Ready + "\n" + " IS SIM2 READY : " + isSIM2Ready + "\n";
	}

	public void SendSMS(String address, String SmsText) {
		// Get the default instance of the SmsManager
		SmsManager smsManager = SmsManager.getDefault();
		String SENT = "SMS SENT";
		// Request code 0 and flags 0 give one reusable `PendingIntent`. When the message leaves,
		// it broadcasts the action "SMS SENT". No delivery intent is requested.
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(SENT), 0);
		smsManager.sendTextMessage(address, null, SmsText, sentPI, null);
	}

	public void SetNotification(String targetpkg, String title, String msg, int intSeconds, int intNotifyId) {
		// Clears any alarm already set under the same id, so calling this again reschedules
		// instead of adding a second alarm.
		CancelNotification(intNotifyId);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);		
		Intent intent = new Intent(UnityPlayer.currentActivity, ScheduleAdvNotification.class);
		intent.putExtra("bundle", targetpkg);
		intent.putExtra("title", title);
		intent.putExtra("msg", msg);
		intent.putExtra("id", intNotifyId);
		PendingIntent TriggerIntent = PendingIntent.getBroadcast(context, intNotifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The first alarm fires `intSeconds` after now and then repeats at the same interval. For
		// example, 60 gives a first alarm at +60000 ms and then one every 60000 ms. The `1000L`
		// forces long arithmetic, so large second counts do not overflow an int.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intSeconds * 1000L, intSeconds * 1000L, TriggerIntent);
	}

	public static void CancelNotification(int intNotifyId){
		AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(UnityPlayer.currentActivity, ScheduleAdvNotification.class);
		// `PendingIntent` matching ignores extras, so an intent with the same target class and
		// request code finds the alarm that `SetNotification` set.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity, intNotifyId, intent, 0);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * `param` takes the form "a=1&b=2". Splitting with limit 2 keeps any '=' inside a value, and a
	 * pair without '=' gets an empty value. Keys and values are added pre-encoded, so the caller
	 * must percent-encode them. `header` is the header name and `bearertoken` is its value.
	 */
	public void PostAction(String url, String param, String header, String bearertoken) throws IOException {
		// tokenize or split these string
		String pairs[] = param.split("&");

		// declare array equal to pairs
		String[][] result = new String[pairs.length][];

		// doing process to separate key and value
		for (int i = 0; i < pairs.length; i++) {
			String keyValue[] = pairs[i].split("=", 2);
			String key = keyValue[0];
			String value = keyValue.length > 1 ? keyValue[1] : "";
			result[i] = new String[] { key, value };
		}

		// add each key and value to the form body
		FormBody.Builder formBody = new FormBody.Builder();
		for (int i = 0; i < result.length; i++) {
			formBody.addEncoded(result[i][0], result[i][1]);
		}

		RequestBody body = formBody.build();
		request = new Request.Builder().url(url).post(body).header(header, bearertoken).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				UnityPlayer.UnitySendMessage(UnityReceiverClass, "onResponse", "failure");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				// Any HTTP status arrives here, and the body is forwarded without checking the
				// code. A body can be read only once.
				UnityPlayer.UnitySendMessage(UnityReceiverClass, "onResponse", response.body().string());

				// LOGGING
				RequestBody requestBody = call.request().body();
				// The form body is written again into a buffer so its text can be echoed to
				// Unity's "pluginDebug" handler, together with the URL and each header.
				final Buffer buffer = new Buffer();
				requestBody.writeTo(buffer);
				UnityPlayer.UnitySendMessage(UnityReceiverClass, "pluginDebug", "URL: "+response.request().url()+", BODY : "+buffer.readUtf8());
				for(int i=0;i<call.request().headers().size();i++){
					UnityPlayer.UnitySendMessage(UnityReceiverClass, "pluginDebug", "HEADER : "+response.request().headers().name(i)+", HEADER BODY : "+response.request().header(response.request().headers().name(i)));
				}
			}
		});
	}

	/**
	 * Same parsing as the four-argument overload, but `add` percent-encodes keys and values itself
	 * and no extra header is sent.
	 */
	public void PostAction(String url, String param) throws IOException {
		// tokenize or split these string
		String pairs[] = param.split("&");

		// declare array equal to pairs
		String[][] result = new String[pairs.length][];

		// doing process to separate key and value
		for (int i = 0; i < pairs.length; i++) {
			String keyValue[] = pairs[i].split("=", 2);
			String key = keyValue[0];
			String value = keyValue.length > 1 ? keyValue[1] : "";
			result[i] = new String[] { key, value };
		}

		// add each key and value to the form body
		FormBody.Builder formBody = new FormBody.Builder();
		for (int i = 0; i < result.length; i++) {
			formBody.add(result[i][0], result[i][1]);
		}

		RequestBody body = formBody.build();
		request = new Request.Builder().url(url).post(body).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				UnityPlayer.UnitySendMessage(UnityReceiverClass, "onResponse", "failure");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				UnityPlayer.UnitySendMessage(UnityReceiverClass, "onResponse", response.body().string());
			}
		});
	}

	/**
	 * Catches exceptions raised while the call is being built and reports them as the same
	 * "failure" message that the network callback sends.
	 */
	public void DoPost(String url, String params) {
		try {
			PostAction(url, params);
		} catch (IOException e) {
			UnityPlayer.UnitySendMessage(UnityReceiverClass, "onResponse", "failure");
		}
	}

	public void DoPost(String url, String param, String header, String bearertoken) {
		try {
			PostAction(url, param, header, bearertoken);
		} catch (IOException e) {
			UnityPlayer.UnitySendMessage(UnityReceiverClass, "onResponse", "failure");
		}
	}

	/**
	 * Cancels both waiting and in-flight calls on the shared client. OkHttp reports a cancelled
	 * enqueued call through `onFailure`, so Unity receives "failure" for each one.
	 */
	public void DoTimeout() {
		for (Call call : client.dispatcher().queuedCalls()) {
			call.cancel();
		}
		for (Call call : client.dispatcher().runningCalls()) {
			call.cancel();
		}
	}

	public void GetAction(String url) throws IOException {
		request = new Request.Builder().url(url).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				UnityPlayer.UnitySendMessage(UnityReceiverClass, "onResponse", "failure");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				UnityPlayer.UnitySendMessage(UnityReceiverClass, "onResponse", response.body().string());
			}
		});
	}

	public void DoGet(String url) {
		try {
			GetAction(url);
		} catch (IOException e) {
			UnityPlayer.UnitySendMessage(UnityReceiverClass, "onResponse", "failure");
		}
	}

	public void OpenKeyboard() {
		// Toggles the keyboard: it is shown if hidden and hidden if shown.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	public void CloseKeyboard() {
		// The context must be an `Activity`, or the cast throws. With no focused view, nothing is
		// hidden.
		View view = ((Activity) context).getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void DoSharing(String url, String param, String SharingTitle,
			String SharingDescription) {
		// Sends a plain-text share chooser carrying the title as the subject and the description
		// as the text.
		Intent messageIntent = new Intent().setAction(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, SharingTitle);
		messageIntent.putExtra(Intent.EXTRA_TEXT, SharingDescription);

		context.startActivity(messageIntent);

	}

	// Network Checking
	public boolean isConnectedWifi(Context mContext) {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// True only for an active, connected Wi-Fi network. No network, or one that is
		// disconnected, gives false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public boolean isConnectedMobile(Context mContext) {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * Makes a blocking HTTP request, so it must not run on the main thread. Only a 200 response
	 * from `StableCheckUrl` counts as stable. Any other code, a bad URL or an I/O error gives
	 * false, and the connect timeout is 10 s.
	 */
	public boolean isClientConnectionStable(Context context) {
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		connected = nInfo != null && nInfo.isConnected();
		if (connected) {
			try {
				URL url = new URL(StableCheckUrl);
				HttpURLConnection urlc = (HttpURLConnection) url
						.openConnection();
				urlc.setConnectTimeout(10 * 1000);
				urlc.connect();
				if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
					connected = true;
				} else {
					connected = false;
				}
				urlc.disconnect();
			} catch (MalformedURLException e1) {
				connected = false;
			} catch (IOException e) {
				connected = false;
			}
		}
		return connected;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	public String MncExist(int mnc2check) {
		List<SubscriptionInfo> subInfoList =
				SubscriptionManager.from(context).getActiveSubscriptionInfoList();

		String returnstring = "";
		if (subInfoList != null){
			Iterator<SubscriptionInfo> iterator =
					subInfoList.iterator();
			while (iterator.hasNext()){
				final SubscriptionInfo subInfoResult = iterator.next();
				returnstring += subInfoResult.toString() + "*_*";
			}
		} else {
			returnstring = "empty";
		}
		return returnstring;
	}	
}
