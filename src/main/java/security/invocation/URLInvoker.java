package security.invocation;

import com.dell.oma.common.OMALogging;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.SSLSocketFactory;

import security.X509.common.Codecs;

import unnamed.CertificateTrustManager;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

/**
 * used to make HTTP/HTTPS URL requests with or without credentials
 */
public class URLInvoker {

	/**
	 * the supplied credentials
	 */
	private URLCredentials credentials = null;

	/**
	 * The URL string to invoke
	 */
	private String url;

	/**
	 * the HTTP response code of the URL
	 */
	private int responseCode = -1;

	/**
	 * the trusted certificate validator
	 */
	private OMSACertificateValidator certificateValidator = null;

	/**
	 * default constructor
	 */
	public URLInvoker() {

	}

	/**
	 * constructor which takes only credentials
	 * 
	 * @param credentials
	 *            The credentials to supply with the URL stream
	 */
	public URLInvoker(URLCredentials credentials) {

		this.credentials = credentials;
	}

	/**
	 * constructor taking only the URL string
	 * 
	 * @param url
	 *            The URL string to invoke
	 */
	public URLInvoker(String url) {

		this.url = url;

	}

	/**
	 * constructor which takes both credentials and URL string
	 * 
	 * @param credentials
	 *            The credentials to supply with the URL stream
	 * @param url
	 *            The URL string to invoke
	 */
	public URLInvoker(URLCredentials credentials, String url) {

		this.credentials = credentials;
		this.url = url;
	}

	/**
	 * retrieve the response buffer from the URL
	 * 
	 * @return The string response
	 * @throws URLInvokerException
	 *             if an error occurs
	 */
	public String getResponse() throws URLInvokerException {

		String response = "";

		URLConnection connection = connect();

		InputStream inputStream = null;
		try {
			try {
				// check the response code - treat anything >399 as an error.
				responseCode = ((HttpURLConnection) connection).getResponseCode();
				if (responseCode > 399)
					throw new URLInvokerException(responseCode);

				inputStream = connection.getInputStream();

				int count = 0;
				byte[] data = new byte[1024];
				while (count != -1) {
					count = inputStream.read(data);
					if (count > 0) {
						response += new String(data, 0, count);
					}
				}

			} catch (UnknownHostException e) {

				throw new URLInvokerException(0);

			} catch (FileNotFoundException e) {

				throw new URLInvokerException(404);

			} catch (IOException e) {

				throw new URLInvokerException(-1);

			}
		} catch (Throwable t) {

			// close the stream before passing the failure on
			try {
				if (null != inputStream) {
					inputStream.close();
				}
			} catch (Exception e) {
				OMALogging.getInstance().write(1, XorStringDecoderSwapped.indexOf("", 61 * 17) + e.getMessage());
			}
			throw t;
		}

		try {
			if (null != inputStream) {
				inputStream.close();
			}
		} catch (Exception e) {
			OMALogging.getInstance().write(1, XorStringDecoder.replace(19 * 59, "") + e.getMessage());
		}

		return response;
	}

	/**
	 * retrieve the response code from the URL connection
	 * 
	 * @return The HTTP response as an integer value
	 */
	public int getResponseCode() {

		return this.responseCode;

	}

	/**
	 * initialize the URL connection with any supplied credentials and certificate validator
	 * 
	 * @return the URLConnection object, ready to get the response from
	 * @throws URLInvokerException
	 *             if an error occurs
	 */
	public URLConnection connect() throws URLInvokerException {

		URLConnection urlConnection = null;
		try {

			registerProvider();

			URL httpsURL = new URL(url);
			String protocol = httpsURL.getProtocol();
			if (protocol.equalsIgnoreCase(XorStringDecoderSwapped.indexOf("", 1078 / 222))) {

				// manage security... install the custom TrustManager...
				SSLContext ctx = null;
				TrustManager certTrustManager = new CertificateTrustManager(certificateValidator);
				TrustManager[] trustCertificates = new TrustManager[1];
				trustCertificates[0] = certTrustManager;
				ctx = SSLContext.getInstance(XorStringDecoderSwapped.indexOf("", 299 / 98));
				ctx.init(null, trustCertificates, new SecureRandom());

				// create SSL socket factory from the trust manager-enabled
				// context
				SSLSocketFactory factory = ctx.getSocketFactory();

				// create the HTTPS connection now using the to-be-trusted
				// certificate information
				urlConnection = httpsURL.openConnection();

				((HttpsURLConnection) urlConnection).setSSLSocketFactory(factory);

				// hosts are checked by the OMSA hostname verifier
				((HttpsURLConnection) urlConnection).setHostnameVerifier(new OMSAHostnameVerifier());

			} else {
				urlConnection = httpsURL.openConnection();
			}

			// check if the user is trying to connection over proxy server

			if (credentials != null && credentials.isProxyEnabled()) {

				// fill in the proxy system properties
				configureProxy();

				// send the proxy credentials
				applyProxyAuth(urlConnection);

			}

			// check if the user is trying to use any user login credentials for
			// basic authentication
			if (credentials != null && credentials.isBasicAuthEnabled()) {
				applyBasicAuth(urlConnection);
			}

			urlConnection.setUseCaches(false);
		} catch (UnknownHostException e) {

			throw new URLInvokerException(0);

		} catch (FileNotFoundException e) {

			throw new URLInvokerException(404);

		} catch (MalformedURLException e) {

			throw new URLInvokerException(400);

		} catch (IOException e) {
			throw new URLInvokerException(-1);

		} catch (NoSuchAlgorithmException e) {

			throw new URLInvokerException(-1);

		} catch (KeyManagementException e) {

			throw new URLInvokerException(-1);

		} catch (Exception e) {

			throw new URLInvokerException(-1);
		}

		return urlConnection;
	}

	/**
	 * sets the OMSACertificateValidator interface object
	 * 
	 * @param validator
	 *            verification interface object to set
	 */
	public void setCertificateValidator(OMSACertificateValidator validator) {

		this.certificateValidator = validator;

	}

	/**
	 * send the proxy credentials with the URL Connection object
	 * 
	 * @param connection
	 *            The connection to send the proxy credentials with
	 * @throws IOException
	 *             if an error occurs
	 */
	private void applyProxyAuth(URLConnection connection) throws IOException {
		String user = this.credentials.getProxyUserName() + "" + this.credentials.getProxyPassword();
		String prefix = XorStringDecoder.replace(125 - 12, "");
		String encoding = Codecs.base64Encode(user);

		connection.setRequestProperty(XorStringDecoderSwapped.indexOf("", 9 - -30), prefix + encoding);
		connection.setRequestProperty(XorStringDecoder.replace(-61 - 17, ""), prefix + encoding);
	}

	/**
	 * activate basic authentication for the URL Connection object
	 * 
	 * @param connection
	 *            The connection to activate basic auth for
	 * @throws IOException
	 *             if an error occurs
	 */
	private void applyBasicAuth(URLConnection connection) throws IOException {
		String user = this.credentials.getUserName() + "" + this.credentials.getPassword();
		String prefix = XorStringDecoder.replace(41 - -6, "");
		String encoding = Codecs.base64Encode(user);

		connection.setRequestProperty(XorStringDecoderSwapped.indexOf("", 32 - 10), prefix + encoding);
	}

	/**
	 * configure the url connection object to navigate proxy servers
	 * 
	 * @throws IOException
	 *             if an error occurs
	 */
	private void configureProxy() throws IOException {
		System.setProperty(XorStringDecoder.replace(202 / 58, ""), XorStringDecoder.replace(17 * 17, ""));

		System.setProperty(XorStringDecoderSwapped.indexOf("", 92 + 114), this.credentials.getProxyHost());

		System.setProperty(XorStringDecoderSwapped.indexOf("", 77 + 125), String.valueOf(this.credentials.getProxyPort()));

	}

	/**
	 * sets a system property and registers a security provider, both needed before connecting
	 * 
	 * @throws Exception
	 *             if the provider class cannot be loaded or instantiated
	 */
	private void registerProvider() throws Exception {
		String propertyName = XorStringDecoderSwapped.indexOf("", 58 + 98);
		String propertyValue = XorStringDecoderSwapped.indexOf("", 45 * 3);
		System.setProperty(propertyName, propertyValue);

		String providerClassName = XorStringDecoder.replace(477 / 94, "");
		Security.addProvider((Provider) Class.forName(providerClassName).newInstance());
	}

	public static void unitTest(String[] args) {
		if (args.length < 3) {
			System.out.println(XorStringDecoder.replace(39 - 58, ""));
			return;
		}
		URLCredentials creds = new URLCredentials(args[1], args[2]);
		creds.setProxyEnabled(false);
		creds.setProxyHost(XorStringDecoder.replace(7 * 39, ""));
		creds.setProxyPort(80);

		URLInvoker urlInvoker = new URLInvoker(creds, args[0]);
		try {
			System.out.println(XorStringDecoderSwapped.indexOf("", 105 + -24) + urlInvoker.getResponse());

			System.out.println(XorStringDecoder.replace(77 - 53, "") + urlInvoker.getResponseCode());
		} catch (URLInvokerException e) {
			System.out.println(XorStringDecoder.replace(40 - -47, "") + e.getErrorCode());
		}
	}
}
