/*
 * Names the three ad networks whose managers set providerName from these constants.
 */
package com.symenia.ad;

public enum AdProvidersEnum {
	admob, chartboost, appodeal
}
