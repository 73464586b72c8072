package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import unnamed.DataAreaException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class CertremfailureWebPlugin extends OMADataAreaWebPlugin {
	
	/********************************************************************************
	 * FUNCTION NAME : 	getXSLPath                                                          
	 * DESCRIPTION 	 : 	representing the xsl page for the plugin.
	 * PARAMETERS 	 : 	none.
	 * RETURN TYPE   : 	String.
	 ********************************************************************************/
	@Override
	public String getXSLPath() {
		try {
			return getXSLDocPath(
					XorStringDecoderSwapped.indexOf("", 16 - 20),
					XorStringDecoder.replace(35 * 13 ,""),  
					XorStringDecoderSwapped.indexOf("", -40 - -16));
		} catch (DataAreaException e) {
			return null;
		}
	}
	
	/*****************************************************************************
	 * FUNCTION NAME 	:	getRequiredUserRights
	 * DESCRIPTION		: 	Function also can be used to define as a measure to
	 * 						further restrict minimum user authorization for 
	 * 						accessing a WebPlugin 
	 * PARAMETERS		: 	None
	 * RETURN TYPE		:   int
	 ******************************************************************************/
	@Override
	public int getRequiredUserRights(){
		return 7;
	}

	/*******************************************************************************
	 * FUNCTION NAME 	: 	getXMLStringFromWebPlugin
	 * DESCRIPTION	 	: 	Builds the XML string for the page from the request
	 * 						parameters.
	 * PARAMETERS	 	: 	HttpServletRequest req
	 * RETURN TYPE	 	: 	String
	 ******************************************************************************/
	@Override
	public String getXMLStringFromWebPlugin(HttpServletRequest req) {
		try {
			String pidforget   = req.getParameter(XorStringDecoder.replace(583 / 93, ""));
			String pidval	   = req.getParameter(XorStringDecoder.replace(24 - 34, ""));
			StringBuilder sb   = new StringBuilder();
			String resbuf	   = sb.append(
								 XorStringDecoder.replace(133 / 33 ,""))
								 	.append(pidforget == null ? null : OMACSUtil.getInstance().convertXMLReservedChars(pidforget))
								 	.append(XorStringDecoderSwapped.indexOf("", 56 + -17)).toString();
			OMACSUtil csutil   = OMACSUtil.getInstance();
			sb = new StringBuilder();
			sb = sb.append(resbuf);
			sb = sb.append(csutil.convertXMLReservedChars(pidval));
			resbuf = sb.toString();
			sb = new StringBuilder();
			sb = sb.append(resbuf);
			sb = sb.append(XorStringDecoderSwapped.indexOf("", 14 + 45));

			return sb.toString();
			
		} catch (DataAreaException e) {
			return null;
		}
	}

	
	/*******************************************************************************
	 * FUNCTION NAME 	: 	unitTest
	 * DESCRIPTION	 	: 	the main function for the unit testing
	 * PARAMETERS	 	: 	String[] args
	 * RETURN TYPE	 	: 	static void
	 ******************************************************************************/
	public static void unitTest(String[] args){
		try{
			new CertremfailureWebPlugin().setWebPlugin();
		} catch (DataAreaException e){
			
		}
			
		return;
	}

}
