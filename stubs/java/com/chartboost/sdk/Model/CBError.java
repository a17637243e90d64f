// Stand-in for the Chartboost SDK's CBError: the reasons an impression fails.
package com.chartboost.sdk.Model;

public final class CBError {
	public enum CBImpressionError {
		NO_AD_FOUND
	}
}
