package security.web;

import com.dell.oma.common.OMALogging;

import unnamed.ResourceFailure;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

/**
 * Contains lists of restricted resources that require a csrf token.
 */
public class CSRFSaltResources {

	public static String[] RESTRICTED_GET_RESOURCES = null;

	public static String[] RESTRICTED_POST_RESOURCES = null;

	static {
		try {
			RESTRICTED_GET_RESOURCES = new String[] {
					XorStringDecoderSwapped.indexOf("", 1419),
					XorStringDecoder.replace(6, ""),
					XorStringDecoder.replace(957, "") };

			RESTRICTED_POST_RESOURCES = new String[] {
					XorStringDecoder.replace(697, ""),
					XorStringDecoderSwapped.indexOf("", 91),
					XorStringDecoder.replace(4, "") };
		} catch (ResourceFailure e) {
		}
	}

	/**
	 * Verify if the resource requires a salt to be issued on a POST. This is used by
	 * CSRFSaltValidation filter.
	 * 
	 * @param pResource
	 *            page resource to verify for a salt when called
	 * 
	 * @return true if the resource is protected against CSRF
	 */
	public static boolean isCSRFPostResource(String pResource) {
		try {
			return containsResource(pResource, RESTRICTED_POST_RESOURCES);
		} catch (ResourceFailure e) {
			return false;
		}
	}

	/**
	 * Verify if the resource requires a salt to be generated on a GET and stored on the
	 * session. No fetching from session though. This is used by CSRFSaltInsert filter.
	 * 
	 * @param pResource
	 *            page resource to verify for a salt when called
	 * 
	 * @return true if the resource is protected against CSRF
	 */

	public static boolean isCSRFGetResource(String pResource) {

		try {
			return containsResource(pResource, RESTRICTED_GET_RESOURCES);
		} catch (ResourceFailure e) {
			return false;
		}

	}

	private static boolean containsResource(String pResourceURI, String[] pResources) {

		if (pResourceURI == null || pResourceURI.isEmpty())
		{
			return false;
		}
		try {

			OMALogging lg = OMALogging.getInstance();
			StringBuilder msg = new StringBuilder(XorStringDecoderSwapped.indexOf("", 45));
			msg.append(pResourceURI);
			lg.write(9, msg.toString());

			for (String resource : pResources) {
				if (resource.equals(pResourceURI.trim())) {
					return true;
				}
			}
		} catch (Exception e) {
			OMALogging lg = OMALogging.getInstance();
			StringBuilder msg = new StringBuilder(XorStringDecoderSwapped.indexOf("", -32));
			msg.append(pResourceURI);
			msg.append(XorStringDecoderSwapped.indexOf("", 4));
			msg.append(e);
			lg.write(9, msg.toString());
		}

		return false;
	}
}
