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

import unnamed.DecodingException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class XSSFilter implements Filter {

	/**
	 * Initialize the servlet filter.
	 *
	 * @param config Servlet filter configuration
	 * @throws ServletException
	 */
	public void init(FilterConfig config) throws ServletException {
	}

	/**
	 * Clean up resources used by the servlet filter.
	 */
	public void destroy() {
	}

	/**
	 * Validate the request to ensure that there is no script injection.
	 * File handler requests are passed through unchecked.
	 *
	 * @param request Servlet request
	 * @param response Servlet response
	 * @param chain Servlet filter chain that can be used to forward the request/response
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
	throws IOException, ServletException {
		try {
			OMALogging.getInstance().write(
					9, 
					XorStringDecoder.replace(158, "")
					);

			HttpServletRequest httpReq = (HttpServletRequest) request;
			String uri = httpReq.getRequestURI();
			OMALogging.getInstance().write(
					9, 
					new StringBuilder()
					.append(XorStringDecoder.replace(109, ""))
					.append(uri)
					.toString());

			if (SecurityTypeDefs.isFileHandlerRequest(uri)) {
				OMALogging.getInstance().write(
						7, 
						new StringBuilder()
						.append(XorStringDecoderSwapped.indexOf("", 43))
						.append(uri)
						.toString());
				chain.doFilter(request, response);
				return;
			}

			if (XSSUtil.isValidRequest(request)) {
				chain.doFilter(request, response);
			} else {
				if (uri.startsWith(XorStringDecoderSwapped.indexOf("", 4))) {
					OMALogging.getInstance().write(
							9, 
							XorStringDecoder.replace(77, "")
							);
					((HttpServletResponse) response).sendError(HttpServletResponse.SC_NO_CONTENT);
				} else {
					OMALogging.getInstance().write(
							9, 
							XorStringDecoder.replace(174, "")
							);

					HttpServletResponse httpResponse = (HttpServletResponse) response;
					HttpServletRequest httpRequest = (HttpServletRequest) request;

					if (httpRequest.getSession(false) != null) {
						// log illegal access
						OMACSUtil.getInstance().logSecurityViolation(httpRequest);
						// invalidate session
						httpRequest.getSession().invalidate();
					}

					httpResponse.sendError(HttpServletResponse.SC_BAD_REQUEST,
							XorStringDecoderSwapped.indexOf("", 2773));
				}
			}
		} catch (DecodingException e) {
			return;
		}
	}
}
