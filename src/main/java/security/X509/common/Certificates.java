package security.X509.common;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.common.OMALogging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.StringJoiner;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * The web server's keystore, in the web server folder: the key entry whose certificate chain the
 * server presents, and trusted certificates. A method that declares no exception reports a
 * failure as false, an empty result or a non-zero code.
 */
public class Certificates {

	public static final String KEYSTORE_FILE = "keystore.db";

	public static final String KEYSTORE_PASSWORD = "changeit";

	private static final String[] KEY_USAGES = { "digitalSignature", "nonRepudiation", "keyEncipherment",
			"dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };

	// the name parts of getGenParameters, at the entries 3 to 9
	private static final ASN1ObjectIdentifier[] NAME_PARTS = { BCStyle.CN, BCStyle.OU, BCStyle.O, BCStyle.L,
			BCStyle.ST, BCStyle.POSTAL_CODE, BCStyle.EmailAddress };

	// Filled by loadCertParaforDisplay for the selected entry, one slot per certificate of its chain
	public String aliasdisp = "";
	public String dateOfCreation = "";
	public String certProvider = "";
	public String[] certificateType = new String[0];
	public String[] publicKeyAlg = new String[0];
	public String[] version = new String[0];
	public String[] valid = new String[0];
	public String[] validFrom = new String[0];
	public String[] validTo = new String[0];
	public String[] subject = new String[0];
	public String[] issuer = new String[0];
	public String[] serialNo = new String[0];
	public String[] publicKey = new String[0];
	public String[] usuageKey = new String[0];
	public String[] signature = new String[0];
	public String[] sigAlgName = new String[0];
	public String[] sigAlgOid = new String[0];
	public String[] sigAlgPara = new String[0];
	public String[] tbsCert = new String[0];
	public String[] basicConstraints = new String[0];
	public String[] subUnid = new String[0];
	public String[] issuerUnid = new String[0];
	public String[] md5FingerPrints = new String[0];
	public String[] sha1FingerPrints = new String[0];
	public String[] encodedCert = new String[0];
	public String[] sanDisplay = new String[0];

	private final File file = new File(OMACSUtil.getInstance().getWebServerDirPath(), KEYSTORE_FILE);

	private final File backup = new File(file.getPath() + ".bak");

	private String[] genParameters = Collections.nCopies(11, "").toArray(new String[0]);

	private String selectedAlias;

	private int count = 0;

	static KeyStore load(File keystoreFile) throws IOException {
		try (InputStream in = new FileInputStream(keystoreFile)) {
			KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
			keystore.load(in, KEYSTORE_PASSWORD.toCharArray());
			return keystore;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	static void store(KeyStore keystore, File keystoreFile) throws IOException {
		try (OutputStream out = new FileOutputStream(keystoreFile)) {
			keystore.store(out, KEYSTORE_PASSWORD.toCharArray());
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * @return the certificates of a DER, PEM or PKCS#7 file
	 */
	@SuppressWarnings("unchecked")
	static List<X509Certificate> readCertificates(String certFile) throws IOException, CertificateException {
		try (InputStream in = new FileInputStream(certFile)) {
			return new ArrayList<>((Collection<X509Certificate>) CertificateFactory.getInstance("X.509").generateCertificates(in));
		}
	}

	static String trustedAlias(X509Certificate certificate) {
		return certificate.getSubjectX500Principal().toString().toLowerCase();
	}

	private static void fail(String job, Exception e) {
		OMALogging.getInstance().write(1, "keystore " + job + " failed: " + e);
	}

	private static Certificate[] chain(KeyStore keystore, String alias) throws GeneralSecurityException {
		return keystore.isKeyEntry(alias) ? keystore.getCertificateChain(alias) : new Certificate[] { keystore.getCertificate(alias) };
	}

	private static ContentSigner signer(PrivateKey key) throws OperatorCreationException {
		return new JcaContentSignerBuilder(OMACSUtil.getInstance().getSigningAlgorithm(false)).build(key);
	}

	public boolean checkKsAccess() {
		try {
			load(file);
			return true;
		} catch (IOException e) {
			fail("access", e);
			return false;
		}
	}

	public void backupKeystore() {
		copy(file, backup);
	}

	public void restoreBackedUpKeystore() {
		copy(backup, file);
	}

	private static void copy(File from, File to) {
		try {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			fail("copy", e);
		}
	}

	public boolean checkAlias(String alias) {
		try {
			return alias != null && load(file).containsAlias(alias);
		} catch (IOException | GeneralSecurityException e) {
			return false;
		}
	}

	/**
	 * @param parameters alias, key size, validity in days, common name, organizational unit,
	 *            organization, locality, state, postal code, e-mail address and a DNS name for the
	 *            subject alternative name; an empty name part is left out
	 */
	public void getGenParameters(String[] parameters) {
		genParameters = parameters.clone();
	}

	/**
	 * Makes a new RSA key pair and a self-signed certificate for it under the alias of
	 * getGenParameters.
	 */
	public boolean createCertificate() throws IOException {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(Integer.parseInt(genParameters[1]));
			KeyPair pair = generator.generateKeyPair();
			X500NameBuilder name = new X500NameBuilder(BCStyle.INSTANCE);
			for (int i = 0; i < NAME_PARTS.length; i++) {
				if (!genParameters[i + 3].isEmpty()) {
					name.addRDN(NAME_PARTS[i], genParameters[i + 3]);
				}
			}
			long now = System.currentTimeMillis();
			X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name.build(), new BigInteger(64, new SecureRandom()),
					new Date(now), new Date(now + Long.parseLong(genParameters[2]) * 86400000L), name.build(), pair.getPublic());
			builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
			if (!genParameters[10].isEmpty()) {
				builder.addExtension(Extension.subjectAlternativeName, false,
						new GeneralNames(new GeneralName(GeneralName.dNSName, genParameters[10])));
			}
			X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(builder.build(signer(pair.getPrivate())));
			KeyStore keystore = load(file);
			keystore.setKeyEntry(genParameters[0], pair.getPrivate(), KEYSTORE_PASSWORD.toCharArray(), new Certificate[] { certificate });
			store(keystore, file);
			return true;
		} catch (GeneralSecurityException | OperatorCreationException | IllegalArgumentException e) {
			fail("certificate creation", e);
			return false;
		}
	}

	/**
	 * Removes every entry but the one under keep.
	 */
	public boolean deleteAliases(String keep) {
		try {
			KeyStore keystore = load(file);
			for (String alias : Collections.list(keystore.aliases())) {
				if (!alias.equals(keep)) {
					keystore.deleteEntry(alias);
				}
			}
			store(keystore, file);
			return true;
		} catch (IOException | GeneralSecurityException e) {
			fail("deletion", e);
			return false;
		}
	}

	/**
	 * @return the alias of the key entry, or an empty string without one
	 */
	public String dispAliasName() {
		try {
			KeyStore keystore = load(file);
			for (String alias : Collections.list(keystore.aliases())) {
				if (keystore.isKeyEntry(alias)) {
					return alias;
				}
			}
		} catch (IOException | GeneralSecurityException e) {
			fail("listing", e);
		}
		return "";
	}

	/**
	 * @return the aliases of all entries, sorted
	 */
	public String[] display() throws IOException {
		try {
			String[] aliases = Collections.list(load(file).aliases()).toArray(new String[0]);
			Arrays.sort(aliases);
			return aliases;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * @return the number of entries
	 */
	public int getEntry() {
		try {
			return load(file).size();
		} catch (IOException | GeneralSecurityException e) {
			return 0;
		}
	}

	/**
	 * @return true when the keystore holds a key entry
	 */
	public boolean checkEntry() {
		return !dispAliasName().isEmpty();
	}

	/**
	 * Selects the entry that loadCertParaforDisplay, removeAliasEntry and exportCertificateFile work on.
	 */
	public void getAlias(String alias) {
		selectedAlias = alias;
	}

	private boolean holdsSelected(KeyStore keystore) throws KeyStoreException {
		return selectedAlias != null && keystore.containsAlias(selectedAlias);
	}

	public int getCount() {
		return count;
	}

	/**
	 * Fills the public fields with the selected entry and each certificate of its chain.
	 */
	public void loadCertParaforDisplay() {
		try {
			KeyStore keystore = load(file);
			if (!holdsSelected(keystore)) {
				return;
			}
			Certificate[] chain = chain(keystore, selectedAlias);
			int n = chain.length;
			certificateType = new String[n];
			publicKeyAlg = new String[n];
			version = new String[n];
			valid = new String[n];
			validFrom = new String[n];
			validTo = new String[n];
			subject = new String[n];
			issuer = new String[n];
			serialNo = new String[n];
			publicKey = new String[n];
			usuageKey = new String[n];
			signature = new String[n];
			sigAlgName = new String[n];
			sigAlgOid = new String[n];
			sigAlgPara = new String[n];
			tbsCert = new String[n];
			basicConstraints = new String[n];
			subUnid = new String[n];
			issuerUnid = new String[n];
			md5FingerPrints = new String[n];
			sha1FingerPrints = new String[n];
			encodedCert = new String[n];
			sanDisplay = new String[n];
			HexFormat hex = HexFormat.of();
			HexFormat fingerprint = HexFormat.ofDelimiter(":").withUpperCase();
			Date now = new Date();
			for (int i = 0; i < n; i++) {
				X509Certificate certificate = (X509Certificate) chain[i];
				byte[] encoded = certificate.getEncoded();
				certificateType[i] = certificate.getType();
				publicKeyAlg[i] = certificate.getPublicKey().getAlgorithm();
				version[i] = String.valueOf(certificate.getVersion());
				valid[i] = String.valueOf(!now.before(certificate.getNotBefore()) && !now.after(certificate.getNotAfter()));
				validFrom[i] = certificate.getNotBefore().toString();
				validTo[i] = certificate.getNotAfter().toString();
				subject[i] = certificate.getSubjectX500Principal().toString();
				issuer[i] = certificate.getIssuerX500Principal().toString();
				serialNo[i] = certificate.getSerialNumber().toString(16);
				publicKey[i] = hex.formatHex(certificate.getPublicKey().getEncoded());
				usuageKey[i] = certificate.getKeyUsage() == null ? null : names(certificate.getKeyUsage());
				signature[i] = hex.formatHex(certificate.getSignature());
				sigAlgName[i] = certificate.getSigAlgName();
				sigAlgOid[i] = certificate.getSigAlgOID();
				sigAlgPara[i] = certificate.getSigAlgParams() == null ? "" : hex.formatHex(certificate.getSigAlgParams());
				tbsCert[i] = hex.formatHex(certificate.getTBSCertificate());
				basicConstraints[i] = String.valueOf(certificate.getBasicConstraints());
				subUnid[i] = bits(certificate.getSubjectUniqueID());
				issuerUnid[i] = bits(certificate.getIssuerUniqueID());
				md5FingerPrints[i] = fingerprint.formatHex(MessageDigest.getInstance("MD5").digest(encoded));
				sha1FingerPrints[i] = fingerprint.formatHex(MessageDigest.getInstance("SHA-1").digest(encoded));
				encodedCert[i] = new String(Codecs.base64Encode(encoded));
				sanDisplay[i] = alternativeNames(certificate);
			}
			aliasdisp = selectedAlias;
			dateOfCreation = keystore.getCreationDate(selectedAlias).toString();
			certProvider = keystore.getProvider().getName();
			count = n;
		} catch (IOException | GeneralSecurityException e) {
			fail("display", e);
		}
	}

	private static String names(boolean[] keyUsage) {
		StringJoiner names = new StringJoiner(", ");
		for (int i = 0; i < keyUsage.length && i < KEY_USAGES.length; i++) {
			if (keyUsage[i]) {
				names.add(KEY_USAGES[i]);
			}
		}
		return names.toString();
	}

	private static String bits(boolean[] id) {
		StringBuilder bits = new StringBuilder();
		for (int i = 0; id != null && i < id.length; i++) {
			bits.append(id[i] ? '1' : '0');
		}
		return bits.toString();
	}

	private static String alternativeNames(X509Certificate certificate) throws GeneralSecurityException {
		StringJoiner names = new StringJoiner(", ");
		if (certificate.getSubjectAlternativeNames() != null) {
			for (List<?> name : certificate.getSubjectAlternativeNames()) {
				names.add(String.valueOf(name.get(1)));
			}
		}
		return names.toString();
	}

	/**
	 * @return the alias, a PKCS#10 request in PEM for the key entry under the alias, and the
	 *         request's subject; empty strings when there is no such key entry
	 */
	public String[] generateCSR(String alias) {
		String[] enroll = { "", "", "" };
		try {
			KeyStore keystore = load(file);
			if (alias == null || !keystore.isKeyEntry(alias)) {
				return enroll;
			}
			X509Certificate certificate = (X509Certificate) keystore.getCertificate(alias);
			PrivateKey key = (PrivateKey) keystore.getKey(alias, KEYSTORE_PASSWORD.toCharArray());
			StringWriter pem = new StringWriter();
			try (JcaPEMWriter writer = new JcaPEMWriter(pem)) {
				writer.writeObject(new JcaPKCS10CertificationRequestBuilder(certificate.getSubjectX500Principal(),
						certificate.getPublicKey()).build(signer(key)));
			}
			enroll[0] = alias;
			enroll[1] = pem.toString();
			enroll[2] = certificate.getSubjectX500Principal().toString();
		} catch (IOException | GeneralSecurityException | OperatorCreationException e) {
			fail("request", e);
		}
		return enroll;
	}

	/**
	 * Deletes the selected entry.
	 */
	public boolean removeAliasEntry() {
		try {
			KeyStore keystore = load(file);
			if (!holdsSelected(keystore)) {
				return false;
			}
			keystore.deleteEntry(selectedAlias);
			store(keystore, file);
			return true;
		} catch (IOException | GeneralSecurityException e) {
			fail("removal", e);
			return false;
		}
	}

	/**
	 * Writes the certificate chain of the selected entry as PKCS#7 to the web server's temporary
	 * folder, which the file handler serves.
	 * 
	 * @return the path of the file written, or no path
	 */
	public String[] exportCertificateFile() {
		try {
			KeyStore keystore = load(file);
			if (!holdsSelected(keystore)) {
				return new String[0];
			}
			File export = new File(OMACSUtil.getInstance().getWebServerTempDirPath(), selectedAlias.replaceAll("[^\\w.-]", "_") + ".p7b");
			export.getParentFile().mkdirs();
			Files.write(export.toPath(), CertificateFactory.getInstance("X.509")
					.generateCertPath(Arrays.asList(chain(keystore, selectedAlias))).getEncoded("PKCS7"));
			return new String[] { export.getPath() };
		} catch (IOException | GeneralSecurityException e) {
			fail("export", e);
			return new String[0];
		}
	}

	/**
	 * @return the file name of what exportCertificateFile wrote, or an empty string
	 */
	public String getFilename(String[] exported) {
		return exported.length == 0 ? "" : new File(exported[0]).getName();
	}

	/**
	 * Imports the certificates of the file: a certificate reply for a key entry, whose chain is
	 * ordered and checked from the key's certificate on, or else a trusted certificate. The type
	 * and the passwords that the upload form passes are not used: the keystore's own are.
	 */
	public boolean doImportCertificate(String certType, String certFile, String keystorePassword, String keyPassword) {
		try {
			List<X509Certificate> certificates = readCertificates(certFile);
			KeyStore keystore = load(file);
			for (String alias : Collections.list(keystore.aliases())) {
				for (X509Certificate leaf : certificates) {
					if (keystore.isKeyEntry(alias) && leaf.getPublicKey().equals(keystore.getCertificate(alias).getPublicKey())) {
						keystore.setKeyEntry(alias, keystore.getKey(alias, KEYSTORE_PASSWORD.toCharArray()),
								KEYSTORE_PASSWORD.toCharArray(), replyChain(leaf, certificates));
						store(keystore, file);
						return true;
					}
				}
			}
			keystore.setCertificateEntry(trustedAlias(certificates.get(0)), certificates.get(0));
			store(keystore, file);
			return true;
		} catch (IOException | GeneralSecurityException | IndexOutOfBoundsException e) {
			fail("import", e);
			return false;
		}
	}

	/**
	 * @return the leaf and, in order, each certificate of the reply that issued the one before,
	 *         up to a self-signed one; a certificate that does not verify the one before fails
	 */
	private static Certificate[] replyChain(X509Certificate leaf, List<X509Certificate> reply) throws GeneralSecurityException {
		List<Certificate> chain = new ArrayList<>(List.of(leaf));
		X509Certificate current = leaf;
		while (chain.size() <= reply.size() && !current.getIssuerX500Principal().equals(current.getSubjectX500Principal())) {
			X509Certificate issuer = null;
			for (X509Certificate candidate : reply) {
				if (candidate.getSubjectX500Principal().equals(current.getIssuerX500Principal())) {
					issuer = candidate;
				}
			}
			if (issuer == null) {
				break;
			}
			current.verify(issuer.getPublicKey());
			chain.add(issuer);
			current = issuer;
		}
		return chain.toArray(new Certificate[0]);
	}

	/**
	 * Puts the key entry of a PKCS#12 file in place of the keystore's key entry.
	 * 
	 * @return 0 on success, 1 for a file that does not open with the password, 2 for a file
	 *         without a key entry, 3 when the keystore cannot take it
	 */
	public int uploadPKCS12(String pkcs12File, String password) {
		KeyStore pkcs12;
		try (InputStream in = new FileInputStream(pkcs12File)) {
			pkcs12 = KeyStore.getInstance("PKCS12");
			pkcs12.load(in, password.toCharArray());
		} catch (IOException | GeneralSecurityException e) {
			fail("PKCS#12 reading", e);
			return 1;
		}
		try {
			for (String alias : Collections.list(pkcs12.aliases())) {
				if (pkcs12.isKeyEntry(alias)) {
					KeyStore keystore = load(file);
					for (String old : Collections.list(keystore.aliases())) {
						if (keystore.isKeyEntry(old)) {
							keystore.deleteEntry(old);
						}
					}
					keystore.setKeyEntry(alias, pkcs12.getKey(alias, password.toCharArray()), KEYSTORE_PASSWORD.toCharArray(),
							pkcs12.getCertificateChain(alias));
					store(keystore, file);
					return 0;
				}
			}
			return 2;
		} catch (IOException | GeneralSecurityException e) {
			fail("PKCS#12 import", e);
			return 3;
		}
	}
}
