package com.symenia.games.blocksandshapes.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.android.vending.billing.PlayStoreBillingService;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.blocksandshapes.android.LauncherHost;
import com.symenia.games.blocksandshapes.go.savedata.SaveDataProductsGO;
import com.symenia.iap.IAPPurchaseListener;
import com.symenia.iap.ProductGO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The store's rules under jobs 8 and 9: products at start, owned purchases, refused buys. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	final Application application = RuntimeEnvironment.getApplication();
	LauncherHost host;

	@After
	public void stop() throws InterruptedException {
		host.destroy();
	}

	List<String> ids(Array<ProductGO> products) {
		List<String> ids = new ArrayList<>();
		for(ProductGO product : products) {
			// Keeps only the part after the last dot, so a full sku ends up as a short name such
			// as "25hints".
			ids.add(product.productId.substring(product.productId.lastIndexOf('.') + 1));
		}
		return ids;
	}

	@Test
	public void atStartTheProductsAreQueriedSortedAndSaved() {
		host = new LauncherHost();
		host.title();
		// Runs frames until the product list is filled, with 5 as the limit passed to until.
		host.until("products", 5, () -> host.game().iapManager.productsList.size > 0);
		// The expected order is by ascending hint count.
		List<String> sorted = List.of("5hints", "25hints", "50hints", "100hints", "250hints");
		assertEquals(sorted, ids(host.game().iapManager.productsList));
		assertEquals("USD0.99", host.game().iapManager.productsList.get(0).price);
		// The sorted list is also stored as JSON under the products key, which is read back and
		// compared below.
		String saved = application.getSharedPreferences("com.symenia.games.blocksandshapes", 0).getString("com.symenia.games.blocksandshapes.products", null);
		assertEquals(sorted, ids(new Json().fromJson(SaveDataProductsGO.class, saved).getProducts()));
	}

	Intent buy(String pack) {
		// Checkout intent for one pack's full sku, bound to this application's package.
		return new Intent(PlayStoreBillingService.ACTION_CHECKOUT).putExtra("sku", "com.symenia.games.blockandshapes.iap." + pack)
				.putExtra("packageName", application.getPackageName());
	}

	@Test
	public void ownedPurchasesAreConsumedAndCreditedAtStart() {
		PlayStoreBillingService store = new PlayStoreBillingService(application);
		// With paid set, each checkout is recorded as an owned purchase.
		store.paid = true;
		store.checkout(buy("25hints"), new Intent());
		store.checkout(buy("500hints"), new Intent());
		host = new LauncherHost(store);
		host.title();
		// 5 starting hints plus the 25 and 500 packs, credited once each.
		assertEquals(5 + 25 + 500, host.game().saveDataManager.hints);
		// 3 is the billing API version given to getPurchases; an empty list means both purchases
		// were consumed.
		assertTrue("consumed", store.getPurchases(3, application.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
	}

	@Test
	public void nothingIsCreditedWhenTheConsumeFails() {
		PlayStoreBillingService store = new PlayStoreBillingService(application) {
			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				// Every consume returns the non-zero code 6 instead of success.
				return 6;
			}
		};
		store.paid = true;
		store.checkout(buy("100hints"), new Intent());
		host = new LauncherHost(store);
		host.title();
		// Only the 5 starting hints remain, because the 100-hint pack is not credited.
		assertEquals(5, host.game().saveDataManager.hints);
	}

	@Test
	public void aRefusedBuyIntentIsAPurchaseError() {
		host = new LauncherHost();
		host.title();
		List<String> answers = new ArrayList<>();
		// The 1000hints sku is not among the five products queried at start.
		host.game().iapManager.purchaseConsumable("com.symenia.games.blockandshapes.iap.1000hints", new IAPPurchaseListener() {
			@Override
			public void purchaseOk(String sku) {
				answers.add("ok");
			}

			@Override
			public void purchaseError() {
				answers.add("error");
			}
		});
		// One frame lets the answer reach the listener; exactly one error and no ok are expected.
		host.frame();
		assertEquals(List.of("error"), answers);
	}
}
