/*
 * Runs a one-item in-app purchase for the PRO upgrade through IabHelper. Setup starts in onCreate
 * and, on success, queries owned items. An owned, verified SKU_PRO marks the app PRO and reports
 * it; otherwise an upgrade dialog offers to buy. The purchase flow returns through
 * onActivityResult to IabHelper and then to mPurchaseFinishedListener, which checks the response
 * and payload before saving the PRO flag. Every alert call here passes true, so its OK or back key
 * closes the activity.
 */
package com.elnoro.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elnoro.screenshot.R;
import com.elnoro.util.IabHelper;
import com.elnoro.util.IabResult;
import com.elnoro.util.Inventory;
import com.elnoro.util.Purchase;
import com.elnoro.utils.util_sharedprf;

public class UpgradeActivity extends Activity {

	IabHelper mHelper;
	/**
	 * Set only after a successful setup; onDestroy disposes the helper only when this is true.
	 */
	private boolean mBool_IsHelperOK=false;

	// SKU for our product: the PRO upgrade
	public static final String SKU_PRO = "screenshot_pro_ver";
	/**
	 * Sent as the developer payload with the purchase and compared in verifyDeveloperPayload.
	 */
	final static String PAYLOAD="screenshot_pro_ver_payload";

	boolean mBool_UpgradeREquest = false;
	/**
	 * Request code passed to launchPurchaseFlow; the result comes back through onActivityResult.
	 */
	final static int RC_REQUEST = 10001;
	Inventory mInventory=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_upgrade);

		String base64EncodedPublicKey = BuildPublicKey();

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		setProgressBarIndeterminateVisibility(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				// On failure the error alert closes the activity and no inventory query is made.
				if (!result.isSuccess()) {
					alert("Problem setting up in-app billing: " + result, true);
					return;
				} else
					mBool_IsHelperOK = true;

				// Setup done, query the items we own.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // IabHelper sees results first so the purchase listener can fire; only results it returns
        // false for go to the superclass.
        if (!mHelper.handleActivityResult(requestCode, 
                resultCode, data)) { 
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A helper whose setup never succeeded is not disposed; the field is cleared either way.
		if (mHelper != null&&mBool_IsHelperOK)
			mHelper.dispose();
		mHelper = null;

	}

	private void ShowUpgradeMessage() {

		
		String sMessage = GetConstantString(R.string.UPGRADE_DESC);
		
	  	final AlertDialog ad= new AlertDialog.Builder(this)
				.setIcon(R.mipmap.ic_launcher)
				.setTitle(GetConstantString(R.string.app_name)+" PRO")
				.setMessage(sMessage)
				.setPositiveButton(GetConstantString(R.string.BTN_UPGRADE),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								String payload = PAYLOAD;
								
								// Any exception from starting the flow shows a toast and closes
								// the activity.
								try {
									mBool_UpgradeREquest=true;
									mHelper.launchPurchaseFlow(UpgradeActivity.this,
											SKU_PRO, RC_REQUEST,
											mPurchaseFinishedListener, payload);
								} catch (Exception e) {
									Toast.makeText(
											UpgradeActivity.this,
											"Upgrading Request failed , try again",
											Toast.LENGTH_SHORT).show();
									finish();
								}
							
							}
						}).show();
	  	
	  	    // Back on the upgrade dialog dismisses it and closes the activity.
	  	    ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            	 boolean handled=false;
        	     if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        	    	 ad.dismiss();
        	    	 finish();
        	         handled=true;
        	       } 
        		return handled;
            }
	  	    });
	}

	
	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,Inventory inventory) {

			// A failed query stops the progress spinner and closes the activity via alert.
			if (result.isFailure()) {
				alert("Failed to query inventory: " + result, true);
				setProgressBarIndeterminateVisibility(false);
				return;
			}

			mInventory=inventory;
			// Do we have the premium upgrade?
			Purchase premiumPurchase = inventory.getPurchase(SKU_PRO);
			
			// Ownership alone is not enough; the purchase must also pass verifyDeveloperPayload.
			// For example, a purchase in state 2 counts as not PRO and leads to the upgrade offer.
			Boolean IsPro= (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
			if(IsPro)
			{
				// SetUpgradeData may start RankActivity; the alert is still shown on this
				// activity.
				SetUpgradeData(true);
				alert(GetConstantString(R.string.UPGRADE_AGAIN), true);
			}
			else
			{
				ShowUpgradeMessage();
			}

		}
	};
	
	
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
	{
		public void onConsumeFinished(Purchase purchase, IabResult result) {
		
			if (result.isSuccess()) {
			}
			
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			
			// Every failure ends with a closing alert; only the message depends on the response
			// code.
			if (result.isFailure()) {
				if(result.getResponse()==7)// 7: item already owned
				{
					
					alert(GetConstantString(R.string.UPGRADE_AGAIN), true);
				}
				else
				{
					if(result.getResponse()==-1005)// -1005: user cancelled
					{
						alert(GetConstantString(R.string.UPGRADE_CANCEL), true);
					}
					else
					{
						alert("Error purchasing: " + result, true);
						
					}
					
				}
				
			
				return;
			}
			
			

			// A purchase reported as successful is still rejected unless its state is 0 and its
			// payload matches.
			if (!verifyDeveloperPayload(purchase)) {
				alert("Error purchasing. Authenticity verification failed.",true);
				return;
			}

			// Only SKU_PRO updates stored state; any other SKU ends without a message.
			if (purchase.getSku().equals(SKU_PRO)) {
				SetUpgradeData(true);
				alert(GetConstantString(R.string.UPGRADE_THANKS), true);
			}

		}
	};
	
	
	/**
	 * Returns true only when the purchase state is 0 and the payload equals PAYLOAD; state 2 also
	 * shows a refund toast, and any other state returns false silently.
	 */
	boolean verifyDeveloperPayload(Purchase purchase)
	{
		
		Boolean bOK=true;
		String payload = purchase.getDeveloperPayload();

		
		
		if(purchase.getPurchaseState()==0)
		{
			if (!payload.equals(PAYLOAD)) {
				bOK=false;
				
			}
		}
		else
		{
			if(purchase.getPurchaseState()==2)
			{
				bOK=false;
				Toast.makeText(UpgradeActivity.this,"Your purchase refunded",
						Toast.LENGTH_SHORT).show();
				
			}
			else
			{
				bOK=false;
			}
			
		}
	
        return bOK;
        
	}

	
	/**
	 * Joins six string pieces in the order part6 through part1 to form the key passed to
	 * IabHelper.
	 */
	private String BuildPublicKey() {
		String sKey;
		
		String part6="YOUR_BASE64_PUBLIC_KEY_PART6";
		String part5="YOUR_BASE64_PUBLIC_KEY_PART5";
		String part4="YOUR_BASE64_PUBLIC_KEY_PART4";
		String part3="YOUR_BASE64_PUBLIC_KEY_PART3";
		String part2="YOUR_BASE64_PUBLIC_KEY_PART2";
		String part1="YOUR_BASE64_PUBLIC_KEY_PART1";
		sKey=part6+part5+part4+part3+part2+part1;
		
		return sKey;
	}

	/**
	 * Shows a message dialog; OK or back either closes the activity or, when bFinish is false,
	 * reopens the upgrade offer.
	 */
	void alert(String message,final Boolean bFinish) {
		
		 final AlertDialog ad=new AlertDialog.Builder(this)
         .setIcon(R.drawable.ic_dialog_info)
         .setTitle(GetConstantString(R.string.app_name)+" PRO")
         .setMessage(message)
         .setPositiveButton(GetConstantString(R.string.BTN_OK), new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton) {
                
             	if(bFinish)finish();
             	else ShowUpgradeMessage();
             }
         })
        .show();
		 
		 
		 ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	            	 boolean handled=false;
	        	     if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	        	    	 ad.dismiss();
	        	    	 if(bFinish)finish();
	        	    	 else ShowUpgradeMessage();
	        	    	 
	        	         handled=true;
	        	         
	        	       } 
	        		return handled;
	            }
		  	    });
		
	}
	
	 /**
	  * Saves the PRO flag, then opens RankActivity while PRF_RANK_SHOW_EN is still true (default
	  * true); RankApp clears that flag once the user chooses to rate.
	  */
	 private void SetUpgradeData(Boolean bIsUpgrade){
	    	
	    	util_sharedprf.SetBooleanSharedPreferences(R.string.PRF_IS_PRO, bIsUpgrade);
	    	Boolean bisRank=util_sharedprf.GetBooleanSharedPreferences(R.string.PRF_RANK_SHOW_EN, true);
	    	if(bisRank)
	    	{
	    		final Intent i = new Intent(this, RankActivity.class);
	    		startActivity(i);
	    		
	    	}
	    	
		}
	
	private String GetConstantString(int s)
    {
    	return getResources().getString(s);
    }
}
