/*
 * Runs the gold top-up and payment for one purchase against a remote gold server. charge stores
 * the amount, user and app id, shows a progress dialog and starts a ChargeThread. That thread
 * calls addGold and then consumeGold, reporting each outcome through handler so that dialogs are
 * closed and toasts shown on the handler's thread. The manager is a process-wide singleton whose
 * activity must be set before charge or showToast is used.
 */
package com.garsario.framework.plugin.charge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class ChargeManager
{

	private Activity activity;
	private static ChargeManager instance = null;
	
	public ProgressDialog progressDialog = null;
	public ProgressDialog payDialog = null;
	
	private String amount = null;
	private String uid = null;
	private String appId = null;
	private Boolean connected = false;
	
	public static ChargeManager getInstance()
	{
		// Created lazily on the first call, with no locking.
		if (instance == null)
		{
			instance = new ChargeManager();
		}
		return instance;
	}
	
	public final void setActivity(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * The gold server's address, from the system property charge.server
	 */
	private static String goldServer()
	{
		// The base comes from the charge.server system property or a fixed default; callers append
		// the action, e.g. base plus add gives ...&a=add.
		return System.getProperty("charge.server", "http://server1.charge-service.example")
				+ "/androidplus/?c=gold&a=";
	}
	
	public final void showToast(String msg){
		Toast.makeText(this.activity, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * A Handler built with no looper argument binds to the looper of the thread that first calls
	 * getInstance, which is CZActivity.onCreate's thread; ChargeThread's messages are handled
	 * there.
	 */
	Handler handler = new ChargeHandler(this);
	private Thread worker = new ChargeThread(this);

	/**
	 * Called by the payment plug-in once paid: adds the amount of gold to the
	 * payer on the gold server, then pays 200 of it, on a worker thread.
	 */
	public final void charge(String amount, String uid, String appId)
	{
		this.amount = amount;
		this.uid = uid;
		this.appId = appId;
		// The dialog is shown before the worker starts, so the handler's code 0 or 1 finds it to
		// dismiss.
		progressDialog = ProgressDialog.show(activity, "", "正在充值...");
		// A new thread is made on each call because a Thread can be started only once.
		worker = new ChargeThread(this);
		worker.start();
	}

	public final boolean consumeGold(){
		
		// This runs on the worker thread, so the dialog is shown through the handler; the task is
		// queued after message 1, which was already sent, so the payment dialog appears after the
		// top-up dialog closes.
		handler.post(new Runnable()
		{
			public void run()
			{
				payDialog = ProgressDialog.show(activity, "", "正在支付...");
			}
		});
		
		// The request always asks for 200, whatever amount was topped up; e.g. uid u1 and app a1
		// give ...a=consume&uid=u1&amount=200&appid=a1.
		String url = goldServer();
		url += "consume";
		url += "&uid=";
		url += uid;
		url += "&amount=";
		url += "200";
		url += "&appid=";
		url += appId;
		try
		{
			URL currentUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) currentUrl
					.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("User-Agent", "LT_MINI_BROWSER");
			conn.setRequestProperty("Content-Language", "zh-cn");
			conn.setRequestProperty("Accept", "text/plain");
			conn.setRequestProperty("Connection", "close");
			InputStreamReader inputStreamReader = new InputStreamReader(
					conn.getInputStream());
			BufferedReader bufferReader = new BufferedReader(
					inputStreamReader);
			String line = null;
			while ((line = bufferReader.readLine()) != null)
			{
				// Each response line must be a JSON object with a gold key, or the exception makes
				// the call return false; the value is not kept.
				JSONObject json = new JSONObject(line);
				String gold = json.get("gold").toString();
			}
			conn.disconnect();
			// true means only that the request and parsing went through; any exception, including
			// an error HTTP status raised by getInputStream, yields false.
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public final boolean addGold(){
		// Same request as consumeGold, but with action add and the stored amount, and no dialog of
		// its own.
		String url = goldServer();
		url += "add";
		url += "&uid=";
		url += uid;
		url += "&amount=";
		url += amount;
		url += "&appid=";
		url += appId;
		try
		{
			URL currentUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) currentUrl
					.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("User-Agent", "LT_MINI_BROWSER");
			conn.setRequestProperty("Content-Language", "zh-cn");
			conn.setRequestProperty("Accept", "text/plain");
			conn.setRequestProperty("Connection", "close");
			InputStreamReader inputStreamReader = new InputStreamReader(
					conn.getInputStream());
			BufferedReader bufferReader = new BufferedReader(
					inputStreamReader);
			String line = null;
			while ((line = bufferReader.readLine()) != null)
			{
				JSONObject json = new JSONObject(line);
				String gold = json.get("gold").toString();
			}
			conn.disconnect();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
