/*
 * Stand-in for com.sun.net.ssl.TrustManager, a JDK class that Java 17 no longer has.
 * It is the javax.net.ssl trust manager under its old name.
 */
package com.sun.net.ssl;

public interface TrustManager extends javax.net.ssl.TrustManager {
}
