// Stand-in for the Google Mobile Ads SDK's AdRequest: what an ad load asks for (here only the
// test devices it names).
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	final Set<String> testDevices;

	AdRequest(Set<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static class Builder {
		final Set<String> testDevices = new HashSet<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new HashSet<String>(testDevices));
		}
	}
}
