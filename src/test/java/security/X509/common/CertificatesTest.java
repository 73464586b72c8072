/*
 * Exercises Certificates and ImportCacerts against the running program's own keystore, which
 * TestHost resets before every test. Helpers build RSA keys, certificates, PEM files and parsed
 * signing requests. The tests cover generation, request signing, importing a CA-signed reply and
 * displaying its chain, refusing a forged reply, export and removal, PKCS#12 replacement and
 * trusted-CA import. Several tests compare the keystore's bytes before and after a failing call to
 * show that nothing was stored.
 */
package security.X509.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dell.oma.common.OMACSUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import security.TestHost;

class CertificatesTest {

	/**
	 * JUnit supplies a fresh folder per test for the PEM, PKCS#12 and cacerts files written here,
	 * so names like "broken" never clash between tests.
	 */
	@TempDir
	Path dir;

	private Path keystore;

	@BeforeEach
	void emptyKeystore() throws Exception {
		TestHost.freshKeystore();
		// The path is taken after the reset so that byte comparisons and direct loads read the
		// file that Certificates writes.
		keystore = Path.of(OMACSUtil.getInstance().getWebServerDirPath(), Certificates.KEYSTORE_FILE);
	}

	/**
	 * The eleven parameters fill every slot that createCertificate reads, with a 30-day validity
	 * and a DNS alternative name. Only a successful creation is followed by deleteAliases, which
	 * leaves this alias as the sole entry; a failed one returns the object with the keystore
	 * untouched.
	 */
	private static Certificates generate(String alias, String keySize) throws Exception {
		Certificates certificates = new Certificates();
		certificates.getGenParameters(new String[] { alias, keySize, "30", "host.test", "unit", "org", "town", "state", "12345", "a@host.test", "host.test" });
		if (certificates.createCertificate()) {
			assertTrue(certificates.deleteAliases(alias));
		}
		return certificates;
	}

	private static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	/** A certificate for the key, signed by the issuer's key, without key usage when usage is 0. */
	private static X509Certificate certificate(String subject, SubjectPublicKeyInfo key, String issuer, PrivateKey signer, int usage) throws Exception {
		// The validity starts one minute back, so the certificate already counts as valid when
		// display compares it with the current time.
		X509v3CertificateBuilder builder = new X509v3CertificateBuilder(new X500Name(issuer), BigInteger.TEN,
				new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L), new X500Name(subject), key);
		// With usage 0 there is no key-usage extension, so getKeyUsage returns null; the display
		// test relies on this for the CA.
		if (usage != 0) {
			builder.addExtension(Extension.keyUsage, true, new KeyUsage(usage));
		}
		return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
	}

	/**
	 * Issuer equals subject, which is where replyChain stops walking up a chain.
	 */
	private static X509Certificate selfSigned(String subject, KeyPair pair) throws Exception {
		return certificate(subject, SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()), subject, pair.getPrivate(), 0);
	}

	/**
	 * Writes each object as its own PEM block in argument order, giving the concatenated form that
	 * readCertificates parses.
	 */
	private String pemFile(String name, Object... objects) throws Exception {
		Path file = dir.resolve(name);
		try (JcaPEMWriter writer = new JcaPEMWriter(new FileWriter(file.toFile()))) {
			for (Object object : objects) {
				writer.writeObject(object);
			}
		}
		return file.toString();
	}

	/**
	 * Slot 1 of generateCSR holds the PEM text of the request.
	 */
	private static PKCS10CertificationRequest request(Certificates certificates, String alias) throws Exception {
		try (PEMParser parser = new PEMParser(new StringReader(certificates.generateCSR(alias)[1]))) {
			return (PKCS10CertificationRequest) parser.readObject();
		}
	}

	@Test
	void generatingReplacesTheEarlierKeyEntryAndBadParametersChangeNothing() throws Exception {
		generate("first", "1024");
		Certificates certificates = generate("second", "1024");
		assertArrayEquals(new String[] { "second" }, certificates.display());
		assertEquals("second", certificates.dispAliasName());
		assertTrue(certificates.checkEntry());
		// "many" fails Integer.parseInt with a NumberFormatException, which createCertificate
		// catches as an IllegalArgumentException, so "third" is never stored.
		assertFalse(generate("third", "many").checkAlias("third"));
		assertArrayEquals(new String[] { "second" }, certificates.display());
	}

	@Test
	void theRequestIsSignedAndCarriesTheEntryPublicKey() throws Exception {
		Certificates certificates = generate("web", "1024");
		PKCS10CertificationRequest request = request(certificates, "web");
		KeyStore store = Certificates.load(keystore.toFile());
		// The request must carry the entry's public key byte for byte, and its signature must
		// verify with that same key, so it was signed by the stored private key.
		assertArrayEquals(store.getCertificate("web").getPublicKey().getEncoded(), request.getSubjectPublicKeyInfo().getEncoded());
		assertTrue(request.isSignatureValid(new JcaContentVerifierProviderBuilder().build(request.getSubjectPublicKeyInfo())));
		// An alias without a key entry yields three empty strings rather than an exception.
		assertArrayEquals(new String[] { "", "", "" }, certificates.generateCSR("missing"));
	}

	@Test
	void aSignedReplyImportsAndDisplayFillsEveryFieldOfItsChain() throws Exception {
		Certificates certificates = generate("web", "1024");
		KeyPair ca = keyPair();
		X509Certificate caCertificate = selfSigned("CN=Test CA", ca);
		PKCS10CertificationRequest request = request(certificates, "web");
		X509Certificate reply = certificate(request.getSubject().toString(), request.getSubjectPublicKeyInfo(), "CN=Test CA", ca.getPrivate(),
				KeyUsage.digitalSignature);
		// The CA comes first in the file, but doImportCertificate finds the leaf by matching
		// public keys, and replyChain then orders it leaf first, CA second.
		assertTrue(certificates.doImportCertificate("", pemFile("reply.pem", caCertificate, reply), "", ""));

		certificates.getAlias("web");
		certificates.loadCertParaforDisplay();
		// Two slots are expected: the reply and the CA it points to.
		assertEquals(2, certificates.getCount());
		assertEquals("web", certificates.aliasdisp);
		// Reflection checks every public String[] so that a field added to display without being
		// filled fails here; usuageKey is skipped because it is null when a certificate has no key
		// usage.
		for (Field field : Certificates.class.getFields()) {
			if (field.getType() == String[].class && !field.getName().equals("usuageKey")) {
				for (String value : (String[]) field.get(certificates)) {
					assertNotNull(value, field.getName());
				}
			}
		}
		assertEquals("digitalSignature", certificates.usuageKey[0]);
		assertNull(certificates.usuageKey[1]);
		assertEquals("CN=Test CA", certificates.subject[1]);
		assertEquals("CN=Test CA", certificates.issuer[0]);
	}

	@Test
	void aReplyThatTheIssuerDidNotSignIsRefused() throws Exception {
		Certificates certificates = generate("web", "1024");
		X509Certificate caCertificate = selfSigned("CN=Test CA", keyPair());
		PKCS10CertificationRequest request = request(certificates, "web");
		// The issuer name matches the CA, but another key signed the certificate, so verify in
		// replyChain throws before anything is stored.
		X509Certificate forged = certificate(request.getSubject().toString(), request.getSubjectPublicKeyInfo(), "CN=Test CA",
				keyPair().getPrivate(), 0);
		byte[] before = Files.readAllBytes(keystore);
		assertFalse(certificates.doImportCertificate("", pemFile("forged.pem", forged, caCertificate), "", ""));
		assertArrayEquals(before, Files.readAllBytes(keystore));
	}

	@Test
	void exportWritesTheChainAndRemovalDeletesTheEntry() throws Exception {
		Certificates certificates = generate("web", "1024");
		certificates.getAlias("web");
		String[] exported = certificates.exportCertificateFile();
		// The alias "web" has no characters to replace, so the exported name is simply the alias
		// plus ".p7b".
		assertEquals("web.p7b", certificates.getFilename(exported));
		try (InputStream in = new FileInputStream(exported[0])) {
			assertEquals(Certificates.load(keystore.toFile()).getCertificate("web"),
					CertificateFactory.getInstance("X.509").generateCertificates(in).iterator().next());
		}
		assertTrue(certificates.removeAliasEntry());
		// Zero entries remain because generate left "web" as the only one.
		assertEquals(0, certificates.getEntry());
		// Once the selected alias is gone, holdsSelected fails and export returns no path.
		assertEquals(0, certificates.exportCertificateFile().length);
	}

	@Test
	void aPkcs12FileReplacesTheKeyEntryAndBrokenFilesLeaveTheKeystore() throws Exception {
		Certificates certificates = generate("old", "1024");
		KeyPair pair = keyPair();
		KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
		pkcs12.load(null, null);
		pkcs12.setKeyEntry("imported", pair.getPrivate(), "secret".toCharArray(), new Certificate[] { selfSigned("CN=imported", pair) });
		Path file = dir.resolve("key.p12");
		try (OutputStream out = new FileOutputStream(file.toFile())) {
			pkcs12.store(out, "secret".toCharArray());
		}
		// "old" was the only entry and a key entry, so after the upload only the PKCS#12 alias
		// remains.
		assertEquals(0, certificates.uploadPKCS12(file.toString(), "secret"));
		assertArrayEquals(new String[] { "imported" }, certificates.display());

		byte[] before = Files.readAllBytes(keystore);
		Path broken = Files.writeString(dir.resolve("broken"), "not a certificate");
		// A wrong password and a non-PKCS#12 file both fail while loading, giving code 1 before
		// the keystore is opened.
		assertEquals(1, certificates.uploadPKCS12(file.toString(), "wrong"));
		assertEquals(1, certificates.uploadPKCS12(broken.toString(), "secret"));
		// The text file yields no certificate, and doImportCertificate catches that failure
		// whether it arises in parsing or from an empty list.
		assertFalse(certificates.doImportCertificate("", broken.toString(), "", ""));
		assertArrayEquals(before, Files.readAllBytes(keystore));
	}

	@Test
	void aCaCertificateLandsInTheTrustedKeystore() throws Exception {
		X509Certificate caCertificate = selfSigned("CN=Trusted CA", keyPair());
		String cacerts = dir.resolve("cacerts").toString();
		// The cacerts path is absolute and does not exist yet, so cacertEntry creates a new
		// keystore there.
		assertTrue(new ImportCacerts(cacerts, pemFile("ca.pem", caCertificate)).cacertEntry());
		// The alias is the subject name in lower case, as trustedAlias builds it.
		assertEquals("cn=trusted ca", Certificates.load(new java.io.File(cacerts)).getCertificateAlias(caCertificate));
		assertFalse(new ImportCacerts(cacerts, Files.writeString(dir.resolve("broken"), "x").toString()).cacertEntry());
	}
}
