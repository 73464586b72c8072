/*
 * Lets a request through only if it has no session, or if its session holds a token attribute
 * equal to the session's current id. Otherwise the session is invalidated and a 400 error is sent.
 * Each step is logged at level 9.
 */
package security.web;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.common.OMALogging;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.SessionFilterException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

/**
 * Servlet Filter implementation class SecureSessionFilter
 */
public class SecureSessionFilter implements Filter {

    /**
     * Default constructor. 
     */
    public SecureSessionFilter() {
        
    }

	/**
	 * @see Filter#destroy()
	 */
	public void destroy() {
	}

	/**
	 * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// nothing much here. After the valid processing, pass the request along
		// the filter chain
		
		try {
			
			OMALogging.getInstance().write(9, XorStringDecoder.replace(123 + 71, ""));
			HttpServletRequest httpReq = (HttpServletRequest) request;
			HttpServletResponse httpRes = (HttpServletResponse) response;
			String uri = httpReq.getRequestURI();
			
			StringBuilder uriMessage = new StringBuilder()
					.append(XorStringDecoderSwapped.indexOf("", 777 / 120))
					.append(uri);
			OMALogging.getInstance().write(
					9, uriMessage.toString());
			String strRequestCondition = XorStringDecoder.replace(68 - 67, "");
			OMALogging.getInstance().write(9, strRequestCondition);
			if (httpReq.getSession(false) != null) {
				
				String cToken = (String) httpReq.getSession(false).getAttribute(XorStringDecoderSwapped.indexOf("", 59 + 41));
				// The token must match the container's session id exactly, so a session whose id
				// changes after the attribute was stored fails the check.
				String nToken = httpReq.getSession(false).getId();
				StringBuilder tokenMessage = new StringBuilder()
						.append(XorStringDecoder.replace(55 * 33, ""));
				OMALogging.getInstance().write(9,
						tokenMessage.toString());
				// With no stored token, the session is invalidated and 400 is returned, but unlike
				// a mismatch no security violation is recorded.
				if (cToken == null) {
					StringBuilder rejectMessage = new StringBuilder()
							.append(uri)
							.append(XorStringDecoderSwapped.indexOf("", 64 + 122));
					OMALogging.getInstance().write(
							9, rejectMessage.toString());
					httpReq.getSession(false).invalidate();
					// sendError answers the request here and the chain is never called, so later
					// filters and the target resource do not run.
					httpRes.sendError(
							HttpServletResponse.SC_BAD_REQUEST,
							XorStringDecoder.replace(122 + 57, ""));
				} else if (cToken.equals(nToken)) {
					// Only exact equality of the stored token and the session id forwards the
					// request.
					chain.doFilter(request, response);
				} else if (!cToken.equals(nToken)) {
					StringBuilder rejectMessage = new StringBuilder()
							.append(uri)
							.append(XorStringDecoderSwapped.indexOf("", 115 - 49));
					OMALogging.getInstance().write(
							9, rejectMessage.toString());
					// The violation is recorded before invalidation, while the session still
					// exists.
					OMACSUtil.getInstance().logSecurityViolation(httpReq);
					httpReq.getSession(false).invalidate();
					httpRes.sendError(
							HttpServletResponse.SC_BAD_REQUEST,
							XorStringDecoderSwapped.indexOf("", 58 - -37));
				}
			} else {
				// Sessionless requests pass through unchecked.
				chain.doFilter(request, response);
			}
		} catch (SessionFilterException sfe) {
			// stops processing the request
		}
	}

	/**
	 * @see Filter#init(FilterConfig)
	 */
	public void init(FilterConfig fConfig) throws ServletException {
		// nothing to do here
	}

}
