package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.PluginException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class CertoptionWebPlugin extends OMADataAreaWebPlugin {
	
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
					XorStringDecoderSwapped.indexOf("", 15 * 63),
					XorStringDecoderSwapped.indexOf("", 3 * 51),
					XorStringDecoder.replace(37 * 47, ""));
		} catch (PluginException e) {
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
	 * DESCRIPTION	 	: 	Builds the XML string for the page and sends the option
	 * 						command to the data area.
	 * PARAMETERS	 	: 	HttpServletRequest req
	 * RETURN TYPE	 	: 	String
	 ******************************************************************************/
	@Override
	public String getXMLStringFromWebPlugin(HttpServletRequest req) {
		try {
			Certificates finfo   = new Certificates();
			String pidforget	 = null;
			StringBuilder sbuild = new StringBuilder();
			boolean authstatus	 = false;
			String optxmlstr 	 = null;
			String cmds[]		 = new String[4];
			String omapagename	 = XorStringDecoderSwapped.indexOf("", 1534 / 234) + finfo.checkEntry() +  
									XorStringDecoder.replace(-22 - -26 ,"");
			sbuild = sbuild.append(omapagename);
			String sbstr = sbuild.toString();
			
			optxmlstr = sbstr + XorStringDecoderSwapped.indexOf("", -61 - -52);
			sbstr = optxmlstr;

			if(req.getParameter(XorStringDecoder.replace(252 / 44,"")) != null) {
				pidforget = req.getParameter(XorStringDecoderSwapped.indexOf("", 843 / 171));
				if(pidforget != null){
					authstatus = true;
				}
			}
				
			if(authstatus) {
				sbuild = new StringBuilder();
				sbuild = sbuild.append(optxmlstr);
				sbuild.append(XorStringDecoderSwapped.indexOf("", 42 - 19));
				sbuild = sbuild.append(OMACSUtil.getInstance().convertXMLReservedChars(pidforget));
				sbuild.append(XorStringDecoder.replace(55 * 3, ""));
				sbstr = sbuild.toString();
			}

			cmds[0] = XorStringDecoderSwapped.indexOf("", -54 - 58);
			cmds[1] = XorStringDecoder.replace(41 + 32,"");
			cmds[2] = XorStringDecoder.replace(37 - 17,"");
			cmds[3] = XorStringDecoderSwapped.indexOf("", 36 + 119); 
			sendCmdToDA(XorStringDecoderSwapped.indexOf("", 1126/181), cmds);
			return sbstr;
		
		} catch (PluginException e) {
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
			new CertoptionWebPlugin().setWebPlugin();
		} catch (PluginException e){
			
		}
			
		return;
	}

}
