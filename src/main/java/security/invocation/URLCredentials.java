package security.invocation;

/**
 * The credentials and proxy settings that URLInvoker sends with a request. The proxy is
 * authenticated with the same user name and password as the server.
 */
public class URLCredentials {

	private String userName;

	private String password;

	private boolean proxyEnabled = false;

	private String proxyHost;

	private int proxyPort;

	public URLCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * @return true when a user name is given, so that basic authentication is sent
	 */
	public boolean isBasicAuthEnabled() {
		return userName != null && !userName.isEmpty();
	}

	public boolean isProxyEnabled() {
		return proxyEnabled;
	}

	public void setProxyEnabled(boolean proxyEnabled) {
		this.proxyEnabled = proxyEnabled;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getProxyUserName() {
		return userName;
	}

	public String getProxyPassword() {
		return password;
	}
}
