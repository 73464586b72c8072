package security.web;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.common.OMALogging;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.PathFilterException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

/**
 * Servlet filter that checks the request URI and the parameter name/value
 * pairs of each request.
 */

public class PathManipulationFilter implements Filter {

	/**
	 * Default constructor.
	 */
	public PathManipulationFilter() {
	      	}

	/**
	 * @see Filter#destroy()
	 */
	public void destroy() {
		// note : do nothing here.
	}

	/**
	 * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		try {

			
			boolean rejectRequest = false;
			
			HttpServletRequest httpReq = (HttpServletRequest) request;
			
			String strPathException = XorStringDecoder.replace(39 * 33, "");
			OMALogging.getInstance().write(9, strPathException);

			@SuppressWarnings("rawtypes")
			Enumeration theParamNames = httpReq.getParameterNames();

			
			String uri = httpReq.getRequestURI();

			if (!SecurityTypeDefs.isValidRequestURI(uri)) {
				OMALogging.getInstance().write(9,
						XorStringDecoderSwapped.indexOf("", 103 + 12));
				rejectInvalidRequest(response, httpReq);
				return;
			}

			if (SecurityTypeDefs.isFileHandlerRequest(uri) == false) {
				chain.doFilter(request, response);
				return;
			}

			
			while (theParamNames.hasMoreElements()) {
				String name = (String) theParamNames.nextElement();
				String value = request.getParameter(name);
				if (name.equals(XorStringDecoderSwapped.indexOf("", 29 * 13)) == false) {
					if (SecurityTypeDefs.isValidURI(uri, name, value) == false) {
						rejectRequest = true;
					}
				}
			}
			if (rejectRequest == true) {
				rejectInvalidRequest(response, httpReq);
			} else {
				// pass the request along the filter chain
				chain.doFilter(request, response);
			}
			OMALogging
					.getInstance()
					.write(9, XorStringDecoder.replace(119 + 78, ""));
		} catch (PathFilterException pfe) {
			// all Path Filter Exception are dumped here, and causes the
			// filter
			// stop processing the request.
		}
	}

	/**
	 * @see Filter#init(FilterConfig)
	 */
	public void init(FilterConfig fConfig) throws ServletException {
		// nothing to do here
	}

	/**
	 * Logs the security violation, invalidates an existing session and
	 * answers with status 400.
	 */
	private void rejectInvalidRequest(ServletResponse response,
			HttpServletRequest httpReq) {
		try {
			OMALogging.getInstance().write(
					9,
					XorStringDecoder.replace(831 / 213, ""));
			HttpServletResponse errResponse = (HttpServletResponse) response;
			OMALogging.getInstance().write(
					1,
					XorStringDecoderSwapped.indexOf("", 28 + 16));
			if (httpReq.getSession(false) != null) {
				OMACSUtil.getInstance().logSecurityViolation(httpReq);
				httpReq.getSession().invalidate();
			}

			errResponse.sendError(HttpServletResponse.SC_BAD_REQUEST,
					XorStringDecoderSwapped.indexOf("", 31 + 55));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
