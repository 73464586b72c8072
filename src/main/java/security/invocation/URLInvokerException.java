package security.invocation;

/**
 * Failure of a URL invocation, carrying the HTTP response code or 0 (unknown host) or -1 (any
 * other failure).
 */
public class URLInvokerException extends Exception {

	private final int errorCode;

	public URLInvokerException(int errorCode) {
		super("URL invocation failed with code " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
