/*
 * Sells and consumes one-time Google Play products through the Play Store's billing service, which
 * init binds and keeps in service for every later call. querySkus and purchaseConsumable answer
 * their listeners on the UI thread, while getPurchases and consumeProduct block the caller's
 * thread. A purchase stores its listener in purchaseListener and opens the checkout.
 * onActivityResult, which the activity must forward, then parses the result, consumes it and only
 * after that reports success.
 */
package com.symenia.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Google Play in-app billing v3 over the Play Store's billing service. A purchase goes through
 * the Play Store's checkout activity, whose result comes back in onActivityResult, and is then
 * consumed before the listener hears of it.
 */
public class GooglePlayIAPManager implements IAPInterface {
	/**
	 * Only results with this code are handled in onActivityResult; any other result is ignored.
	 */
	public static final int REQUEST_CODE = 10001;
	static final int API_VERSION = 3;
	static final String ITEM_TYPE = "inapp";

	Activity activity;
	/**
	 * Null until the billing service connects, and null again after it disconnects; calls made at
	 * those times throw inside their try blocks and end as errors, null or false.
	 */
	IInAppBillingService service;
	/**
	 * The listener of the purchase whose checkout is open.
	 */
	IAPPurchaseListener purchaseListener;

	public GooglePlayIAPManager(Activity p_activity) {
		activity = p_activity;
	}

	@Override
	public void init(final IAPInitListener p_listener) {
		ServiceConnection serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				// Starts non-zero so that an exception from the check counts as unsupported.
				int response = -1;
				try {
					response = service.isBillingSupported(API_VERSION, activity.getPackageName(), ITEM_TYPE);
				} catch (Exception e) {}
				if(response == 0) {
					p_listener.connected();
				} else {
					p_listener.disconnected();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
				p_listener.disconnected();
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Limits the bind to the Play Store package.
		intent.setPackage("com.android.vending");
		// When the bind can't start, no connection callback will come, so the listener hears
		// disconnected here.
		if(!activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			p_listener.disconnected();
		}
	}

	@Override
	public void querySkus(final ArrayList<String> p_skuList, final IAPSKUQueryListener p_listener) {
		// The remote lookup runs on its own thread, and the answer is posted to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ProductGO> products = null;
				try {
					Bundle query = new Bundle();
					query.putStringArrayList("ITEM_ID_LIST", p_skuList);
					Bundle details = service.getSkuDetails(API_VERSION, activity.getPackageName(), ITEM_TYPE, query);
					if(details.getInt("RESPONSE_CODE") == 0) {
						products = new ArrayList<ProductGO>();
						// A missing required field or a null DETAILS_LIST throws, so the whole
						// query fails instead of returning part of the list.
						for(String detail : details.getStringArrayList("DETAILS_LIST")) {
							JSONObject object = new JSONObject(detail);
							ProductGO product = new ProductGO();
							product.productId = object.getString("productId");
							product.title = object.optString("title");
							product.description = object.optString("description");
							product.price_amount_micros = object.getLong("price_amount_micros");
							// Locale.US keeps a dot as the separator; 1990000 micros gives 1.99,
							// so a currency code of USD yields USD1.99.
							product.price = object.getString("price_currency_code")
									+ String.format(Locale.US, "%.2f", product.price_amount_micros / 1000000d);
							products.add(product);
						}
					}
				} catch (Exception e) {
					products = null;
				}
				final List<ProductGO> result = products;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(result != null) {
							p_listener.queryOk(result);
						} else {
							p_listener.queryError();
						}
					}
				});
			}
		}).start();
	}

	@Override
	public List<PurchaseDataGO> getPurchases() {
		List<PurchaseDataGO> purchases = new ArrayList<PurchaseDataGO>();
		String continuationToken = null;
		try {
			// Pages through the owned items: the first request has no token, and each page's
			// continuation token fetches the next page until none is returned.
			do {
				Bundle owned = service.getPurchases(API_VERSION, activity.getPackageName(), ITEM_TYPE, continuationToken);
				if(owned.getInt("RESPONSE_CODE") != 0) {
					// One failed page discards the pages already read.
					return null;
				}
				for(String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
					purchases.add(parsePurchase(data));
				}
				continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while(continuationToken != null);
		} catch (Exception e) {
			return null;
		}
		return purchases;
	}

	@Override
	public boolean consumeProduct(PurchaseDataGO p_purchase) {
		try {
			return service.consumePurchase(API_VERSION, activity.getPackageName(), p_purchase.purchaseToken) == 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Runs posted to the UI thread, so even a purchase that fails at once answers after the call
	 * returns.
	 */
	@Override
	public void purchaseConsumable(final String p_sku, final IAPPurchaseListener p_listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					// The empty string is the developer payload.
					Bundle buy = service.getBuyIntent(API_VERSION, activity.getPackageName(), p_sku, ITEM_TYPE, "");
					if(buy.getInt("RESPONSE_CODE") != 0) {
						p_listener.purchaseError();
						return;
					}
					PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
					// Set before the checkout starts so onActivityResult can find it; there is
					// only one slot, so a purchase started before the previous result replaces
					// that purchase's listener.
					purchaseListener = p_listener;
					activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
				} catch (Exception e) {
					// A RemoteException, no service, or the checkout could not start.
					purchaseListener = null;
					p_listener.purchaseError();
				}
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode != REQUEST_CODE) {
			return;
		}
		// Cleared before answering so a later purchase starts with no leftover listener.
		IAPPurchaseListener listener = purchaseListener;
		purchaseListener = null;
		// A missing RESPONSE_CODE extra reads as 0 and passes; success also needs RESULT_OK and
		// purchase data, and every other case reports an error.
		if(resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", 0) == 0
				&& data.getStringExtra("INAPP_PURCHASE_DATA") != null) {
			try {
				PurchaseDataGO purchase = parsePurchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
				// The product is consumed on this thread before success is reported, so a purchase
				// whose consumption fails is reported as an error.
				if(consumeProduct(purchase)) {
					listener.purchaseOk(purchase.productId);
					return;
				}
			} catch (JSONException e) {}
		}
		listener.purchaseError();
	}

	/**
	 * Reads only the two fields the other methods use; if either is missing, it throws
	 * JSONException.
	 */
	PurchaseDataGO parsePurchase(String p_json) throws JSONException {
		JSONObject object = new JSONObject(p_json);
		PurchaseDataGO purchase = new PurchaseDataGO();
		purchase.productId = object.getString("productId");
		purchase.purchaseToken = object.getString("purchaseToken");
		return purchase;
	}
}
