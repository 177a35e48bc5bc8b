/*
 * Hosts the game's player activity and puts native features behind public methods: billing, store
 * links, sharing, toasts, a logo overlay, a network check and a double-press exit. Most of these
 * methods post their work with runOnUiThread, so they can be called from any thread. onCreate
 * builds the MyIAPHelper instance, which createBilling, callBilling, onActivityResult and
 * onDestroy all use. createBilling stores the SKU list and callback object name in MyIAPHelper's
 * static fields before setup, because the helper's listeners read them there.
 */
package com.zallelin.demo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

public class MainActivity extends com.unity3d.player.UnityPlayerActivity {
	
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
	 * the first press always shows the toast.
	 */
	private long mExitTime;
	private RelativeLayout logoView;

	private MyIAPHelper myIAPHelper;
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// addContentView lays the inflated layout over the content the base activity already set,
		// so the player view stays underneath.
		View mainLayout = getLayoutInflater().inflate(R.layout.main, null);
		addContentView(mainLayout, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		logoView = findViewById(R.id.logoView);
		// Every billing entry point dereferences this field, so they all depend on onCreate having
		// run.
		myIAPHelper = new MyIAPHelper(this);
	}

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// The helper gets the result first, and only results it does not handle reach the base
		// class.
		if (!myIAPHelper.handleActivityResult(requestCode, responseCode, intent)) {
			super.onActivityResult(requestCode, responseCode, intent);
		}
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		myIAPHelper.onDestroy();
	}

	public void TestAndroid() {
		Log.w("tag", "this is called from unity, print in android");
	}

	public void createBilling(String callBackObjName, String skuArray) {
		// For example, "coin_a#coin_b" gives two SKUs. An empty string gives one empty SKU, and a
		// null argument throws here.
		MyIAPHelper.coinSkus = skuArray.split("#");
		MyIAPHelper.callBackObjName = callBackObjName;
		Log.w("tag", "internalCreateBillingCalled, parameter=" + skuArray);
		for (int i = 0; i < MyIAPHelper.coinSkus.length; i++) {
			Log.w("tag", "coin sku item:" + MyIAPHelper.coinSkus[i]);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Builds the billing helper on the UI thread after the static fields above are
				// set.
				myIAPHelper.createBilling();
			}
		});
	}

	public void callBilling(final String skuId) {
	    runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				// If billing was never created, the helper only logs and nothing is launched.
				myIAPHelper.callBilling(skuId);
	        }
	    });
	}
	
	public void gotoMarket(final String url) {		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);				
				intent.setData(Uri.parse(url));
				try{
					// If no app can view the URL, startActivity throws and a toast is shown
					// instead.
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(MainActivity.this, "Market Not Work",  Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	public void hideLogoView() {		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					logoView.setVisibility(View.GONE);	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void showMoreGames() {		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Targets the stock browser when it is installed; otherwise any app that views the
				// link opens it. With none, the exception is caught and nothing opens.
				try {
					Intent intent=new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev"));
					if (isAppInstalled("com.android.browser")) {
						intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
					}
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void showToastLong(final String toastString) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, toastString, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public void showToastShort(final String toastString) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, toastString, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which maps to false.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 keeps auto-repeats from a held key from counting as a second press.
		// Returning true stops the base class from acting on back.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// A second back press within two seconds quits the app
	public void exit() {
		// Example: at 10000 ms with mExitTime 0, the gap is over 2000, so the toast shows and
		// mExitTime becomes 10000. A press at 11500 has a gap of 1500, so the app finishes. A gap
		// of exactly 2000 also exits.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(this, "press back again to exit",
					Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
			// This ends the whole process after finish, not just this activity.
			System.exit(0);
		}
	}

	// 分享，若指定图片，则分享图片，否则仅分享字符串
	public void shareImage(final String imagePath, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean sendText = false;
				Intent intent = new Intent(Intent.ACTION_SEND);
				if (imagePath == null || imagePath.equals("")) {
					sendText = true;
				} else {
					File f = new File(imagePath);
					// Falls back to text when the path is missing or names a directory.
					if (f == null || !f.exists() || !f.isFile()) {
						sendText = true;
					} else {
						sendText = false;
					}
				}
				if (sendText) {
					intent.setType("text/plain");
					// The text is msg, then the quoted app name, a fixed invitation and a store
					// link built from this package name.
					intent.putExtra(Intent.EXTRA_TEXT, msg+"\"" + getString(R.string.app_name)  + "\" This game is so Amazing！Come and Play with me! Download from Google Play! https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dshare");
				} else {
					intent.setType("image/png");
					// ShareProvider serves the file to the app that the user picks.
					Uri u = new Uri.Builder().scheme("content").authority(getPackageName() + ".share")
							.path(new File(imagePath).getAbsolutePath()).build();
					intent.putExtra(Intent.EXTRA_STREAM, u);	
				}
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				// NEW_TASK starts the chooser in a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "Share image using"));				
			}
		});
	}
	
	public boolean CheckNetworkAccess() {
		boolean ret = false;
		try {
	        // Returns true only when an active network exists and reports itself connected. No
	        // active network, or any exception, gives false.
	        ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
	        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
	        if (info != null) {  
	        	ret = info.isConnected();
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return ret;
	}

}
