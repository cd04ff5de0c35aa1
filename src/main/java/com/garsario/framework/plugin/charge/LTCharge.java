/*
 * Starts the payment activity and tracks its state for the game. startCharge reads key/value
 * settings from the asset cha.pro, passes them as intent extras to CZActivity, and starts it for a
 * result with request code 1. The caller reports back through setRequestCode, and chargeSuccess is
 * true only when that code is 5001. running lasts from startCharge to setRequestCode, while
 * started is set on start and cleared only by setStarted.
 */
package com.garsario.framework.plugin.charge;

import android.app.Activity;
import android.content.Intent;

import com.garsario.framework.core.JoyLibActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LTCharge {
	
	private static LTCharge instance = null;
	
	private float price = 0f;
	private String productName = null; 
	private int requestCode = 5000;
	private boolean running = false;
	private boolean started = false;
	
	private Activity activity = null;
	
	public static LTCharge getInstance(){
		// The activity is read from JoyLibActivity.mainActivity on the first call only, so later
		// changes to that field are not picked up.
		if (instance == null) {
			instance = new LTCharge();
			instance.activity = JoyLibActivity.mainActivity;
		}
		return instance;
	}
	
	public boolean chargeSuccess(){
		return requestCode == 5001;
	}
	
	public boolean isRunning(){
		return running;
	}
	
	public boolean isStarted(){
		return started;
	}
	
	public void setPrice(float price, String productName){
		this.price = price;
		this.productName = productName;
	}
	
	public void setRequestCode(int code){
		// Reporting any code ends the running state.
		requestCode = code;
		running = false;
	}
	
	public void setStarted(boolean started){
		this.started = started;
	}
	
	public boolean startCharge(){
		running = true;
		
        Intent intent = new Intent(activity, CZActivity.class);

        try{
        	// Missing keys become null extras; if the asset can't be opened, the activity is still
        	// started, with no extras.
        	InputStream input = activity.getAssets().open("cha.pro");

	        Properties mainProps = new Properties();
	        mainProps.load(input);
	        
	        String ChargeType = mainProps.getProperty("ChargeType");
	        String Fee = mainProps.getProperty("Fee");
	        String channelId = mainProps.getProperty("channelId");
	        String gameId = mainProps.getProperty("gameId");
	        String cpId = mainProps.getProperty("cpId");
	        String param0 = mainProps.getProperty("param0");
	        String param1 = mainProps.getProperty("param1");
	        String param2 = mainProps.getProperty("param2");
	        
	        intent.putExtra("ChargeType", ChargeType);
	        intent.putExtra("Fee", Fee);
	        intent.putExtra("channelId", channelId);
	        intent.putExtra("gameId", gameId);
	        intent.putExtra("cpId", cpId);
	        intent.putExtra("param0", param0);
	        intent.putExtra("param1", param1);
	        intent.putExtra("param2", param2);
	        
	        input.close();
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
        
        activity.startActivityForResult(intent, 1);
        // Reset after launching, so chargeSuccess stays false until setRequestCode reports this
        // charge's result.
        requestCode = 5000;
        started = true;
		return true;
	}
}
