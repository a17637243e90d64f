/*
 * Stand-in for the Google Play services client's Api: names a service a GoogleApiClient asks
 * for. Only the stand-in Play Games service exists here, so it carries nothing.
 */
package com.google.android.gms.common.api;

public final class Api {
}
