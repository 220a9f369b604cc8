/*
 * Stand-in for the Unity engine, the host that loads this plug-in; Unity itself is not
 * rebuilt and the built jar leaves this class out. The host sets currentActivity to the
 * game's activity; each message to the game is printed and kept in messages, where a test
 * can wait for it (answers come from OkHttp's threads).
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class UnityPlayer {

	public static Activity currentActivity;
	public static final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + ": " + message;
		System.out.println("UnitySendMessage " + line);
		messages.add(line);
	}
}
