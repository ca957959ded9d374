/*
 * Stand-in for Google Play services (stubs/, see README): the device service is not here. The
 * location stand-in never fails to connect, so nothing creates this class; the app only names it.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
