/*
 * Stand-in for the Google Play services client's Scope: an OAuth scope a GoogleApiClient asks
 * for. The stand-in sign-in grants the one scope in use, so it carries nothing.
 */
package com.google.android.gms.common.api;

public final class Scope {
}
