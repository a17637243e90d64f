/*
 * Connects the platform's in-app billing interface to the game's save data. init first loads the
 * saved product list. Once the billing connection reports connected, it queries skuList to
 * rebuild, sort and save the products, then consumes each pending purchase and credits its hints.
 * purchaseConsumable passes a purchase to the same interface. With a null interface, init still
 * loads the saved products but makes no billing call.
 */
package com.symenia.games.blocksandshapes.iap;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.blocksandshapes.BlocksAndShapesGame;
import com.symenia.games.blocksandshapes.go.common.ProductComparator;
import com.symenia.iap.IAPInitListener;
import com.symenia.iap.IAPInterface;
import com.symenia.iap.IAPPurchaseListener;
import com.symenia.iap.IAPSKUQueryListener;
import com.symenia.iap.ProductGO;
import com.symenia.iap.PurchaseDataGO;

import java.util.ArrayList;
import java.util.List;

public class IAPManager {
	public static final String SKU_5_HINTS = "com.symenia.games.blockandshapes.iap.5hints";
	public static final String SKU_25_HINTS = "com.symenia.games.blockandshapes.iap.25hints";
	public static final String SKU_50_HINTS = "com.symenia.games.blockandshapes.iap.50hints";
	public static final String SKU_100_HINTS = "com.symenia.games.blockandshapes.iap.100hints";
	public static final String SKU_250_HINTS = "com.symenia.games.blockandshapes.iap.250hints";
	public static final String SKU_500_HINTS = "com.symenia.games.blockandshapes.iap.500hints";
	/**
	 * SKU identifiers sent to querySkus, filled once by the anonymous subclass's instance
	 * initializer.
	 */
	private static final ArrayList<String> skuList = new ArrayList<String>() {
		private static final long serialVersionUID = 1L;
		{
			add(SKU_5_HINTS);
			add(SKU_25_HINTS);
			add(SKU_50_HINTS);
			add(SKU_100_HINTS);
			add(SKU_250_HINTS);
		}
	};
	IAPInterface iapInterface;
	
	BlocksAndShapesGame game;
	/**
	 * Products list, which starts as the saved list and is replaced by a new sorted array when a
	 * SKU query succeeds.
	 */
	public Array<ProductGO> productsList;
	
	Json json;
	
	public IAPManager(IAPInterface iapInterface, BlocksAndShapesGame game){
		this.iapInterface = iapInterface;
		this.game = game;
		
		json = new Json();
	}
	
	public void init(){
		// The saved products are loaded before the null check, so the list is set even when there
		// is no billing interface.
		productsList = game.saveDataManager.products.getProducts();
		if(iapInterface != null){
			iapInterface.init(new IAPInitListener(){
				@Override
				public void connected() {
					iapInterface.querySkus(skuList, new IAPSKUQueryListener(){
						@Override
						public void queryOk(List<ProductGO> productList) {
							// A new Array is built instead of clearing the current one, so the
							// array loaded from save data is not changed in place.
							productsList = new Array<ProductGO>();
							for(int i=0; i<productList.size(); i++){
								productsList.add(productList.get(i));
							}
							// The list is sorted before it is handed to save data and written out,
							// so the stored order is the comparator's order.
							productsList.sort(new ProductComparator());
							game.saveDataManager.products.setProducts(productsList);
							game.saveDataManager.saveProducts();
						}
	
						@Override
						public void queryError() {
						}
					});
					
					//Purchases check
					List<PurchaseDataGO> purchasedProducts = iapInterface.getPurchases();
					if(purchasedProducts != null){
						for(int i=0; i<purchasedProducts.size(); i++){
							// Hints are added only when consuming succeeds, so a purchase that
							// fails to consume adds nothing. A consumed product whose id matches
							// none of the SKU constants also adds nothing.
							boolean consumed = iapInterface.consumeProduct(purchasedProducts.get(i));
							if(consumed){
								String productId = purchasedProducts.get(i).productId;
								if(productId.equals(IAPManager.SKU_5_HINTS)){
									game.saveDataManager.hints +=5;
								} else if(productId.equals(IAPManager.SKU_25_HINTS)){
									game.saveDataManager.hints +=25;
								} else if(productId.equals(IAPManager.SKU_50_HINTS)){
									game.saveDataManager.hints +=50;
								} else if(productId.equals(IAPManager.SKU_100_HINTS)){
									game.saveDataManager.hints +=100;
								} else if(productId.equals(IAPManager.SKU_250_HINTS)){
									game.saveDataManager.hints +=250;
								} else if(productId.equals(IAPManager.SKU_500_HINTS)){
									game.saveDataManager.hints +=500;
								} 
							}
						}
						// Hints are saved once after the loop, even when the purchase list is
						// empty.
						game.saveDataManager.saveHints();
					}
				}

				@Override
				public void disconnected() {
				}
				
			});
		}
	}
	
	/**
	 * With no billing interface this does nothing, and the listener is not passed on.
	 */
	public void purchaseConsumable(String sku, IAPPurchaseListener listener){
		if(iapInterface != null){
			iapInterface.purchaseConsumable(sku, listener);
		}
	}
	
}
