/*
 * Guards file handler requests behind role and URL checks, and answers certain range requests for
 * files under a fixed web directory before any role check runs. doFilter first calls
 * handleRangeRequest, which may send a 416 and commit the response. If it does, the chain is
 * skipped. For a file handler URL, the session must then hold an admin or power user role. After
 * that, isUrlAllowed checks the URL against a deny list unless another session attribute parses as
 * true. All role and flag values come from the HTTP session through getSessionAttribute, which
 * yields an empty string when there is no session or attribute.
 */
package security.web;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.common.OMALogging;
import com.dell.oma.servlet.common.OMAWPUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import unnamed.ParseFailure;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class AccessControlFilter implements Filter {

	public void init(FilterConfig cfg) throws ServletException {
	}

	public void destroy() {
	}

	/**
	 * Rejects file handler requests from users who are neither admins nor power
	 * users, or whose URL is not allowed for their session.
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws java.io.IOException, javax.servlet.ServletException {
		try {
			HttpServletRequest httpRequest = ((HttpServletRequest) request);

			HttpServletResponse httpResponse = ((HttpServletResponse) response);

			String url = httpRequest.getRequestURI();

			// Runs before the role checks, so a 416 answer can be sent for any request whose file
			// and header qualify.
			handleRangeRequest(httpRequest, httpResponse);

			// an unsatisfiable range was already answered
			if (httpResponse.isCommitted()) {
				return;
			}

			if (SecurityTypeDefs.isFileHandlerRequest(url)) {

				// Either role is enough to pass. Each helper reads its own session attribute and
				// turns any exception into false.
				if (!isAdmin(request) && !isPowerUser(request)) {

					OMALogging.getInstance().write(1,
							XorStringDecoder.replace(114 + 1, "") + url
									+ XorStringDecoderSwapped.indexOf("", 127 + -3));

					httpResponse
						.sendError(HttpServletResponse.SC_FORBIDDEN,
								XorStringDecoderSwapped.indexOf("", 47 * 5) + url
										+ XorStringDecoder.replace(467 / 103, ""));

					return;
				}

				// The second argument is a session attribute, read as text, that isUrlAllowed
				// parses as a boolean.
				if (!isUrlAllowed(url, getSessionAttribute(request, XorStringDecoderSwapped.indexOf("", 46 - 7)))) {

					OMALogging.getInstance().write(1,
							XorStringDecoder.replace(81 + 108, "") + url
									+ XorStringDecoder.replace(319 / 63, ""));

					httpResponse
						.sendError(HttpServletResponse.SC_FORBIDDEN,
								XorStringDecoderSwapped.indexOf("", 36 - 1) + url
										+ XorStringDecoderSwapped.indexOf("", -8 - -12));

					return;
				}
			}

			// Reached only when the response is still uncommitted and, for file handler URLs, both
			// checks passed.
			chain.doFilter(request, response);
		} catch (ParseFailure e) {}

	}

	private void handleRangeRequest(HttpServletRequest request, HttpServletResponse response)
			throws UnsupportedEncodingException, IOException {
		try {
			StringBuilder builder = new StringBuilder();

			builder.append(OMACSUtil.getInstance().getWebServerDirPath());

			builder.append(File.separator);

			builder.append(XorStringDecoder.replace(-42 - 5, ""));

			builder.append(File.separator);

			builder.append(XorStringDecoder.replace(789 / 164, ""));

			String basePath = builder.toString();

			// getPathInfo is appended after basePath is captured, so basePath stays the bare
			// directory and filePath adds the request's extra path to it.
			builder.append(request.getPathInfo());

			String filePath = builder.toString();

			OMALogging.getInstance().write(9,
						XorStringDecoder.replace(-49 - -46, "") + filePath);

			if (filePath != null) {

				// Both paths are URL-decoded with the same charset, so they are compared in the
				// same form.
				File file = new File(
							URLDecoder
									.decode(filePath, XorStringDecoderSwapped.indexOf("", 11 * 15)));

				File baseDir = new File(
							URLDecoder
									.decode(basePath, XorStringDecoderSwapped.indexOf("", 11 * 15)));

				// A file outside the base directory leaves the response untouched, so doFilter
				// goes on to its own checks.
				if (!isInsideDirectory(baseDir, file)) {

					return;

				}

				// File.length gives 0 for a missing file as well as an empty one, so the log below
				// cannot tell the two apart.
				long fileLength = file.length();

				if (fileLength == 0) {

					OMALogging.getInstance().write(9,
								XorStringDecoder.replace(615 / 96, ""));

				}

				OMALogging.getInstance().write(9,
							XorStringDecoderSwapped.indexOf("", 37 * 39) + fileLength);

				String rangeHeader = request.getHeader(XorStringDecoder.replace(1 - 34, ""));

				if (rangeHeader != null && rangeHeader.matches(XorStringDecoderSwapped.indexOf("", 43 - 38))) {

					OMALogging.getInstance().write(9,
								XorStringDecoderSwapped.indexOf("", 110 + 118));

					response.setHeader(XorStringDecoderSwapped.indexOf("", 795 / 181),
								XorStringDecoder.replace(51 * 3, "") + fileLength);

					// sendError commits the response, which is what doFilter checks with
					// isCommitted to stop further processing.
					response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE, XorStringDecoder.replace(1286 / 228, ""));

					return;

				}

			}

		} catch (ParseFailure e) {}

	}

	private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
		// Canonical paths resolve "." and ".." segments and symbolic links, so an escaping path
		// like base/../other is compared by where it really points.
		String base = baseDir.getCanonicalPath();
		String target = file.getCanonicalPath();
		// The trailing separator stops sibling directories from matching. With base /srv/a, the
		// path /srv/ab/f fails, because it does not start with /srv/a/.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	private boolean isUrlAllowed(String url, String userRole) {
		try {

			boolean isAllowed = true;

			boolean isAdmin = false;

			// An empty or blank value leaves isAdmin false. Otherwise Boolean.parseBoolean gives
			// true only for "true" in any letter case.
			if (StringUtil.trim(userRole).length() > 0) {

				isAdmin = Boolean.parseBoolean(userRole);

			}

			OMALogging.getInstance().write(9, XorStringDecoderSwapped.indexOf("", 20 - -54) + isAdmin);

			if (isAdmin != true) {

				OMALogging.getInstance().write(9, XorStringDecoder.replace(57 + 113, ""));

				// URL fragments that are denied to non-admin sessions
				String[] deniedUrls = new String[1];

				deniedUrls[0] = XorStringDecoder.replace(122 + 92, "");

				for (String deniedUrl : deniedUrls) {

					// This is a substring match on the trimmed URL, so the denied fragment blocks
					// any URL that contains it anywhere.
					if (StringUtil.trim(url).contains(deniedUrl)) {

						OMALogging.getInstance().write(9,
									XorStringDecoderSwapped.indexOf("", 41 * 19) + url);

						return false;

					}
				}

			}
			return isAllowed;

		} catch (ParseFailure e) {}
		// Reached only when ParseFailure is thrown, so a failure denies the URL.
		return false;
	}

	private String getSessionAttribute(ServletRequest request, String attribute) {
		String attributeVal = "";
		try {

			HttpServletRequest httpRequest = ((HttpServletRequest) request);

			// getSession(false) returns null when no session exists. The resulting
			// NullPointerException is caught below, and the method returns "".
			HttpSession session = httpRequest.getSession(false);

			if (session.getAttribute(attribute) != null) {

				attributeVal = session.getAttribute(attribute).toString();

			}
		} catch (Exception e) {
			// no session or attribute: fall back to the empty value
		}

		return attributeVal;
	}

	private boolean isAdmin(ServletRequest request) {
		boolean isAdmin = false;
		try {

			String userRole = getSessionAttribute(request, XorStringDecoderSwapped.indexOf("", 5 * 13));

			OMALogging
						.getInstance()
						.write(9,
									XorStringDecoderSwapped.indexOf("", -24 - 16) + userRole);

			// The role text is passed as read, so an empty string stands for a missing session or
			// attribute.
			isAdmin = OMAWPUtil.isTrueAdmin(userRole);

		} catch (Exception e) {}

		OMALogging.getInstance().write(9, XorStringDecoderSwapped.indexOf("", 1140 / 245) + isAdmin);

		return isAdmin;
	}

	private boolean isPowerUser(ServletRequest request) {
		boolean isPowerUser = false;
		try {

			String userRole = getSessionAttribute(request, XorStringDecoderSwapped.indexOf("", -66 - -13));

			OMALogging.getInstance().write(9,
						XorStringDecoder.replace(32 + 56, "") + userRole);

			// Any exception here leaves isPowerUser false, which the caller treats as not a power
			// user.
			isPowerUser = OMAWPUtil.isPowerUser(userRole);

		} catch (Exception e) {}

		OMALogging.getInstance().write(9, XorStringDecoderSwapped.indexOf("", 17 * 9) + isPowerUser);

		return isPowerUser;
	}

}
