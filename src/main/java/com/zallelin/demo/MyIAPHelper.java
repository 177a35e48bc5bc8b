/*
 * Drives in-app billing through IabHelper for one MainActivity. createBilling builds the helper
 * from the public key and starts setup. When setup succeeds, it queries inventory, and the
 * inventory listener consumes the first owned SKU from coinSkus. Purchases started by callBilling
 * finish in the purchase listener, which consumes them. The consume listener shows a toast and
 * sends the SKU to the game object named callBackObjName. callBilling and handleActivityResult
 * need createBilling to have built the helper, and onDestroy disposes it and clears it with the
 * listeners.
 */
package com.zallelin.demo;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.billing.util.IabHelper;
import com.android.billing.util.IabResult;
import com.android.billing.util.Inventory;
import com.android.billing.util.Purchase;
import com.unity3d.player.UnityPlayer;

public class MyIAPHelper {
    /**
     * While this still equals "123", createBilling returns at once and no helper is ever built.
     */
    public static String base64EncodedPublicKey = "123";
	/**
	 * Null until MainActivity.createBilling sets it. The inventory listener does nothing while it
	 * is null.
	 */
	public static String[] coinSkus;
	
	public static String callBackObjName = "IAPHelper";	//用于向unity发起调用	

	private static String TAG = "IAPHelper";
    /**
     * Null before a successful createBilling and after onDestroy. callBilling and
     * handleActivityResult check for that.
     */
    private IabHelper mIabHelper;

    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
    
    private MainActivity activity;

	public void callBilling(final String sku_id) {
		Log.w(TAG, "=== call billing!" + sku_id);
		
		try {
			if (mIabHelper == null) {
				Log.w(TAG, "callBilling error: mIabHelper=null!!!!");
			} else {

				// The purchase result comes back through MainActivity.onActivityResult into
				// handleActivityResult. The last argument is passed as the purchase's extra data.
				mIabHelper.launchPurchaseFlow(activity, sku_id, 1000001,
						mPurchaseFinishedListener, "billing");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    public MyIAPHelper(MainActivity activity) {
    	this.activity = activity;
	}

	public void onDestroy() {
		try {
			if (mIabHelper != null) {
				// A second call finds the helper null and only clears the fields.
				mIabHelper.dispose();
			}
			mIabHelper = null;
			mGotInventoryListener = null;
			mPurchaseFinishedListener = null;
			mConsumeFinishedListener = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean handleActivityResult(int requestCode, int responseCode, Intent intent) {
		Log.w(TAG, "handleActivityResult: " + responseCode + " " + intent);
		if (mIabHelper != null) {
			return mIabHelper.handleActivityResult(requestCode, responseCode, intent);
		} else {
			// Returning false lets MainActivity pass the result on to its base class.
			return false;
		}
	}
	
    public void createBilling() {
        if (base64EncodedPublicKey.equals("123")) {
            Log.w(TAG, "var \"base64EncodedPublicKey\" is not set! in MyIAPHelper.java");
            return;
        }
        
        // An exception during construction is swallowed and leaves the field as it was, so on a
        // first call setup is skipped.
        try {
        	mIabHelper = new IabHelper(activity, base64EncodedPublicKey);
        } catch (Exception e) {
		}		
		
		if (mIabHelper != null) {
			mIabHelper.enableDebugLogging(false);
	        
	        // 初始化Google billing server.
			mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	            public void onIabSetupFinished(IabResult result) {
	                // A null result is treated as success, the same as isSuccess.
	                if (result == null || result.isSuccess()) {
	                    Log.w(TAG, "iap setup success!");
	                    mIabHelper.queryInventoryAsync(mGotInventoryListener);
	                } else {
	                    Log.w(TAG, "iap setup failed!");
	                }
	            }
	        });
		}

        mPurchaseFinishedListener =
        new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase){
                Log.w(TAG, "on purchase finished! result:" + result);

                if (result != null && result.isSuccess() && purchase != null) {
                    // Only a successful purchase with a Purchase object is consumed. The consume
                    // listener then reports the outcome.
                    mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
            }
        };

        mConsumeFinishedListener =
		        new IabHelper.OnConsumeFinishedListener() {
		            public void onConsumeFinished(Purchase purchase, IabResult result) {
		                Log.w(TAG, "on consume finished! result:" + result + "  purchase: " + purchase);

		                if (result != null && result.isSuccess()) {
		                    Toast.makeText(activity, "Purchase successful. Good Luck!", Toast.LENGTH_LONG).show();
		    				try{
		    					String skuId = purchase.getSku();
		    					if(skuId != null)
		    					{
		    						// The game side receives OnPurchaseSuccess on the object named
		    						// callBackObjName, with the SKU as its argument.
		    						UnityPlayer.UnitySendMessage(callBackObjName, "OnPurchaseSuccess", skuId);
		    					}
		    				}
		    				catch(Exception e){
		    					e.printStackTrace();
		    				}
		                } else {
		                	// Any failed or null consume result lands here.
		                	Toast.makeText(activity, "Error Purchasing. If money charged, reopen the game.", Toast.LENGTH_LONG).show();
		                }
		            }
		        };

		mGotInventoryListener =
		        new IabHelper.QueryInventoryFinishedListener() {
		            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		                Log.w(TAG, "query inventory finished! result: " + result);
		                if (result == null || result.isFailure() || coinSkus == null)
		                    return;

		                // Checks SKUs in coinSkus order and consumes only the first owned one per
		                // query. For example, if "a" and "b" are both owned, only "a" is consumed.
		                for (int i = 0; i < coinSkus.length; i ++) {
		                    if (inventory.hasPurchase(coinSkus[i])) {
		                        mIabHelper.consumeAsync(inventory.getPurchase(coinSkus[i]),
		                        						mConsumeFinishedListener);
		                        return;
		                    }
		                }
		            }
		        };
    }
    
}
