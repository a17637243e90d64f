// Stand-in for the Play Store's in-app billing service (v3) and its checkout screen: a fixed
// catalogue of six hint packs in USD, owned purchases kept in memory. It answers unpaid: no
// checkout completes unless test code sets paid.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
	/** The action of the buy intent's Intent, which names the sku in the extra "sku". */
	public static final String ACTION_CHECKOUT = "com.android.vending.billing.CHECKOUT";
	static final String PREFIX = "com.symenia.games.blockandshapes.iap.";
	static final int[] HINTS = {5, 25, 50, 100, 250, 500};
	static final long[] MICROS = {990000, 3990000, 6990000, 11990000, 24990000, 39990000};

	/** Whether the checkout's buyer pays. Only test code sets it. */
	public boolean paid;
	Context context;
	/** Owned purchases' data by token. */
	Map<String, String> owned = new LinkedHashMap<String, String>();
	int orders;

	public PlayStoreBillingService(Context p_context) {
		context = p_context;
	}

	static int index(String sku) {
		for(int i = 0; i < HINTS.length; i++) {
			if((PREFIX + HINTS[i] + "hints").equals(sku)) return i;
		}
		return -1;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for(String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			int i = index(sku);
			if(i >= 0) {
				details.add(String.format(Locale.US, "{\"productId\":%s,\"type\":\"inapp\",\"price\":\"$%.2f\","
						+ "\"price_amount_micros\":%d,\"price_currency_code\":\"USD\",\"title\":\"%d hints\",\"description\":\"%d hints\"}",
						JSONObject.quote(sku), MICROS[i] / 1000000d, MICROS[i], HINTS[i], HINTS[i]));
			}
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle result = new Bundle();
		if(index(sku) < 0) {
			result.putInt("RESPONSE_CODE", 4);
			return result;
		}
		Intent checkout = new Intent(ACTION_CHECKOUT).putExtra("sku", sku).putExtra("packageName", packageName)
				.putExtra("developerPayload", developerPayload);
		result.putInt("RESPONSE_CODE", 0);
		result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, checkout,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return result;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
		return result;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? 0 : 8;
	}

	/**
	 * The checkout screen behind a buy intent, played by the test host: fills p_result with the
	 * data the screen returns and answers its result code. Unpaid it is cancelled (RESPONSE_CODE
	 * 1); paid it records an owned purchase.
	 */
	public int checkout(Intent p_buyIntent, Intent p_result) {
		if(!paid) {
			p_result.putExtra("RESPONSE_CODE", 1);
			return Activity.RESULT_CANCELED;
		}
		String sku = p_buyIntent.getStringExtra("sku"), token = UUID.randomUUID().toString();
		String data = String.format(Locale.US, "{\"orderId\":\"GPA.%d\",\"packageName\":%s,\"productId\":%s,"
				+ "\"purchaseTime\":%d,\"purchaseState\":0,\"developerPayload\":%s,\"purchaseToken\":%s}",
				++orders, JSONObject.quote(p_buyIntent.getStringExtra("packageName")), JSONObject.quote(sku),
				System.currentTimeMillis(), JSONObject.quote(p_buyIntent.getStringExtra("developerPayload")), JSONObject.quote(token));
		owned.put(token, data);
		p_result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data);
		return Activity.RESULT_OK;
	}
}
