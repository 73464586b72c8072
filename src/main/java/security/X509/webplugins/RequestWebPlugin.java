/*
 * Builds an XML response for a certificate signing request: one request parameter is handed to
 * Certificates.generateCSR, and the three strings it returns are wrapped in markup, with only the
 * second one escaped for XML reserved characters. The XSL path and every tag and parameter name
 * come from XorStringDecoder calls, and any XorStringDecodeException turns the result into null.
 */
package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.XorStringDecodeException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class RequestWebPlugin extends OMADataAreaWebPlugin{

	/**
	 * Returns 7, the sum of the bit values 4, 2 and 1, so all three low bits are set.
	 */
	public int getRequiredUserRights() {
	    return (4+2+1);
	}

	public String getXSLPath() {
		try {
		    return getXSLDocPath(
		    		XorStringDecoder.replace(-64, ""),  
		    		XorStringDecoderSwapped.indexOf("", 1683), 
		    		XorStringDecoder.replace(27*33, ""));
		} catch (XorStringDecodeException e) {
			return null;
		}
	}
	
	public static void main(String args[]){
		try {
			RequestWebPlugin wp = new RequestWebPlugin();
			System.out.println(wp.getXMLStringFromWebPlugin(null));
		} catch (XorStringDecodeException e) {
			return;
		}
	}

	public String getXMLStringFromWebPlugin(HttpServletRequest request) {
		try {
			String val = request.getParameter(XorStringDecoder.replace(33*63, ""));
			
			//generate the actual CSR
			Certificates cert = new Certificates();
			// The array is read at indices 0, 1 and 2 below, so generateCSR must return at least
			// three elements.
			String[] enroll = cert.generateCSR(val);
			
			//put the result in XML
			StringBuffer resultXML = new StringBuffer();

			
			resultXML.append(XorStringDecoderSwapped.indexOf("", 177));
			resultXML.append(XorStringDecoder.replace(112, "")).append(enroll[0])
					 .append(XorStringDecoderSwapped.indexOf("", 6)).append(XorStringDecoder.replace(86, ""))
					 .append(OMACSUtil.getInstance().convertXMLReservedChars(enroll[1]))
					 .append(XorStringDecoderSwapped.indexOf("", 52)).append(XorStringDecoder.replace(75+3, "")).append(enroll[2])
					 .append(XorStringDecoderSwapped.indexOf("", 51)).append(XorStringDecoderSwapped.indexOf("", 3)); 

			return resultXML.toString();
		} catch (XorStringDecodeException e) {
			return null;
		}

	} 
}
