/*
 * Routes both client and server chain checks through checkServerTrusted, so one validator decides
 * either way; a CertificateException rejects the chain. The class implements the older
 * com.sun.net.ssl TrustManager as well as X509TrustManager.
 */
package unnamed;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import security.invocation.OMSACertificateValidator;

/**
 * Trusts the certificate chains that the validator accepts, and no chain without a validator.
 */
public class CertificateTrustManager implements com.sun.net.ssl.TrustManager, X509TrustManager {

	private final OMSACertificateValidator validator;

	public CertificateTrustManager(OMSACertificateValidator validator) {
		this.validator = validator;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		checkServerTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (validator == null || !validator.isTrusted(chain, authType)) {
			throw new CertificateException("certificate chain not trusted");
		}
	}

	/**
	 * An empty array names no issuers; acceptance rests only on the validator's answer in
	 * checkServerTrusted.
	 */
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
