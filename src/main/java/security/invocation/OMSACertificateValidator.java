package security.invocation;

import java.security.cert.X509Certificate;

/**
 * Decides whether the certificate chain that a server presents is trusted. The caller of
 * URLInvoker hands it in with setCertificateValidator.
 */
public interface OMSACertificateValidator {

	boolean isTrusted(X509Certificate[] chain, String authType);
}
