package security.X509.common;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.common.OMALogging;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

/**
 * Adds a CA certificate to a trusted-CA keystore.
 */
public class ImportCacerts {

	private final String cacertsName;

	private final String certFile;

	/**
	 * @param cacertsName the trusted-CA keystore; a relative name lies in the web server folder
	 * @param certFile the file holding the certificate
	 */
	public ImportCacerts(String cacertsName, String certFile) {
		this.cacertsName = cacertsName;
		this.certFile = certFile;
	}

	/**
	 * Adds the first certificate of the file, making the keystore when there is none yet.
	 * 
	 * @return false on any failure
	 */
	public boolean cacertEntry() {
		File cacerts = new File(cacertsName);
		if (!cacerts.isAbsolute()) {
			cacerts = new File(OMACSUtil.getInstance().getWebServerDirPath(), cacertsName);
		}
		try {
			X509Certificate certificate = Certificates.readCertificates(certFile).get(0);
			KeyStore keystore;
			if (cacerts.exists()) {
				keystore = Certificates.load(cacerts);
			} else {
				keystore = KeyStore.getInstance(KeyStore.getDefaultType());
				keystore.load(null, null);
			}
			keystore.setCertificateEntry(Certificates.trustedAlias(certificate), certificate);
			Certificates.store(keystore, cacerts);
			return true;
		} catch (IOException | GeneralSecurityException | IndexOutOfBoundsException e) {
			OMALogging.getInstance().write(1, "CA import failed: " + e);
			return false;
		}
	}
}
