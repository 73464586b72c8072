package security.invocation;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Accepts a host when the server certificate names it among its subject alternative names
 * (DNS names and IP addresses).
 */
public class OMSAHostnameVerifier implements HostnameVerifier {

	public boolean verify(String hostname, SSLSession session) {
		try {
			Certificate[] chain = session.getPeerCertificates();
			Collection<List<?>> names = ((X509Certificate) chain[0]).getSubjectAlternativeNames();
			if (names != null) {
				for (List<?> name : names) {
					if (hostname.equalsIgnoreCase(String.valueOf(name.get(1)))) {
						return true;
					}
				}
			}
		} catch (SSLPeerUnverifiedException | CertificateParsingException e) {
			// an unverified peer or an unreadable certificate is not accepted
		}
		return false;
	}
}
