/*
 * Guards requests that name a resource listed by CSRFSaltResources and use a method matched
 * against a decoded string, by requiring a token parameter found in the session list under
 * OMSA_CSRF_HOLDER, the list CSRFSaltInsert fills. A matching token is removed from that list and
 * the request continues down the chain. A missing or unknown token invalidates any existing
 * session and answers with a 400 Bad Request. Requests without the resource parameter, or whose
 * resource or method does not match, pass through unchanged.
 */
package security.web;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.common.OMALogging;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.ValidationFailure;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

/**
 * Servlet Filter implementation class CSRFSaltValidation
 */
public class CSRFSaltValidation implements Filter {

    /**
     * Default constructor.
     */
    public CSRFSaltValidation() {
    }

    /**
     * @see Filter#init(FilterConfig)
     */
    public void init(FilterConfig fConfig) throws ServletException {
    }

    /**
     * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
    	try
    	{
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            
            String msg = XorStringDecoderSwapped.indexOf("", -28) + httpRequest.getMethod();
    		logValidationEvent(msg);

    		
         	String requestUri = request.getParameter(XorStringDecoder.replace(5, ""));
    		// Without the resource parameter there is nothing to check, so the request skips
    		// validation entirely.
    		if (requestUri == null)
    		{
                chain.doFilter(request, response);
                return;
    		}
    		
            // Both conditions must hold. isCSRFPostResource returns false for a null or empty name
            // or on a lookup failure, so such requests fall through to the plain chain call below.
            if ( CSRFSaltResources.isCSRFPostResource(requestUri) && XorStringDecoderSwapped.indexOf("", -59).equals(httpRequest.getMethod()) )
            {            		
            	// Log the CSRF relevant action
        		msg = XorStringDecoderSwapped.indexOf("", 6);
        		logValidationEvent(msg);
        		
            	String token = httpRequest.getParameter(SecurityTypeDefs.CSRFPreventionSalt);
            	// The submitted token itself is kept out of the log
        		msg = XorStringDecoder.replace(2623, "");
        		logValidationEvent(msg);
        		
            	// Fetch issued tokens from session
            	ArrayList<String> issuedTokens = (ArrayList<String>) httpRequest.getSession().getAttribute(SecurityTypeDefs.OMSA_CSRF_HOLDER);
            	
            	// Match token (prevent replay attack)
            	if (issuedTokens != null && token != null && issuedTokens.contains(token.trim()))
            	{
                	// Remove from session if found
            		issuedTokens.remove(token);
                    // The token is removed before forwarding, so each issued token works once and
                    // a replayed one no longer matches.
                    chain.doFilter(request, response);
                    return;
            	}
            	
       			msg = XorStringDecoderSwapped.indexOf("", -6);
       			logValidationEvent(msg);
            	
            	// Invalidate the session if one exists
            	if (httpRequest.getSession(false) != null)
            	{
	            	// The getSession(false) check keeps the code from creating a session only to
	            	// destroy it. The violation is recorded while the session still exists.
	            	OMACSUtil.getInstance().logSecurityViolation(httpRequest);
	            	httpRequest.getSession().invalidate();
            	}
            	
            	// Send Error Bad Request if NOT found
                ((HttpServletResponse) response).sendError(HttpServletResponse.SC_BAD_REQUEST, XorStringDecoder.replace(149, ""));
                // Returning without calling the chain keeps a rejected request from reaching the
                // resource.
                return;
            	
            }


            chain.doFilter(request, response);
            return;
    	}catch(ValidationFailure e)
        {
    		// A ValidationFailure ends handling with neither a forward nor an error response from
    		// this filter.
    		return;
        }
    }

    /**
     * @see Filter#destroy()
     */
    public void destroy() {
    }
    
    /**
     * Logging failures are swallowed, so a log write can never stop a request from being
     * validated.
     */
    private void logValidationEvent(String pMsg)
    {
    	OMALogging lg = null;
        try
        {
	    	lg = OMALogging.getInstance();
	    	StringBuilder msg = new StringBuilder(XorStringDecoder.replace(227, ""));
	    	msg.append(pMsg);
	    	lg.write(9, msg.toString());
        }catch(ValidationFailure e)
        {
        	
        }        
    }   
}
