/*
 * Stand-in for com.sun.net.ssl.HttpsURLConnection, a JDK class that Java 17 no longer has.
 * It hands on to javax.net.ssl.HttpsURLConnection, which does that work.
 */
package com.sun.net.ssl;

import java.net.URL;

public abstract class HttpsURLConnection extends javax.net.ssl.HttpsURLConnection {

	protected HttpsURLConnection(URL url) {
		super(url);
	}
}
