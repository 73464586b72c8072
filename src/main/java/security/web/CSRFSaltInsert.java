package security.web;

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

import unnamed.FilterFailure;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

/**
 * Servlet Filter implementation class CSRFSaltInsert
 */
public class CSRFSaltInsert implements Filter {

    /**
     * Default constructor.
     */
    public CSRFSaltInsert() {
    }

    /**
     * @see Filter#destroy()
     */
    public void destroy() {
    	
    }

    /**
     * Generates a salt for restricted GET resources, keeps it on the session and exposes it on the request.
     * 
     * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

    	try
    	{
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            
            String msg = XorStringDecoder.replace(3213, "") + httpRequest.getMethod();
    		logCsrfEvent(msg);
    
    		
    		String requestUri = request.getParameter(XorStringDecoderSwapped.indexOf("", 759));
    		if (requestUri == null)
    		{
                chain.doFilter(request, response);
                return;
    		}
    		
            if ( CSRFSaltResources.isCSRFGetResource(requestUri) && XorStringDecoder.replace(4, "").equals(httpRequest.getMethod()) )
            {
           		ArrayList<String> issuedSalts = (ArrayList<String>) httpRequest.getSession().getAttribute(SecurityTypeDefs.OMSA_CSRF_HOLDER);
           		if ( issuedSalts == null)
           		{
               		// Log * create new arraylist
               		msg = XorStringDecoder.replace(77, "");
               		logCsrfEvent(msg);
               		
               		issuedSalts = new ArrayList<String>();
               		httpRequest.getSession().setAttribute(SecurityTypeDefs.OMSA_CSRF_HOLDER, issuedSalts);
           		}
           		
           		// Generate salt
           		String salt = java.util.UUID.randomUUID().toString();

           		// Store salt on array
           		issuedSalts.add(salt);

           		// Store salt on request
           		httpRequest.setAttribute(SecurityTypeDefs.CSRFPreventionSalt, salt);
           		
           		// Log that a salt was stored (the salt itself is kept out of the log)
           		msg = XorStringDecoder.replace(25, "");
           		logCsrfEvent(msg);           		

            }

            chain.doFilter(request, response);
            return;
    	}catch(FilterFailure e)
        {
    		return;
        }
    }

    /**
     * @see Filter#init(FilterConfig)
     */
    public void init(FilterConfig fConfig) throws ServletException {
    }
    
    private void logCsrfEvent(String pMsg)
    {
    	OMALogging lg = null;
        try
        {
	    	lg = OMALogging.getInstance();
	    	StringBuilder msg = new StringBuilder(XorStringDecoder.replace(5, ""));
	    	msg.append(pMsg);
	    	lg.write(9, msg.toString());
        }catch(FilterFailure e)
        {
        	
        }        
    } 

}
