package security.X509.webplugins;

import com.dell.oma.common.OMALogging;
import com.dell.oma.webplugins.OMASubmitWebPlugin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class GetoptionWebPlugin extends OMASubmitWebPlugin {
	
	/*******************************************************************************
	 * FUNCTION NAME 	: 	getRequiredUserRights 
	 * DESCRIPTION	 	: 	Function also can be used to define as a measure to
	 * 						further restrict minimum user authorization for 
	 * 						accessing a WebPlugin
	 * PARAMETERS	 	: 	none.
	 * RETURN TYPE	 	: 	int
	 ******************************************************************************/
	@Override
	public int getRequiredUserRights(){
		return 7;
	}

	
	/********************************************************************************
	 * FUNCTION NAME : 	setDataFromForm                                                          
	 * DESCRIPTION 	 : 	Getting the information after being posted from the plugin,
	 * 					set into the objects and the command string to be sent to
	 * 					the data area. 
	 * PARAMETERS 	 : 	HttpServletRequest req
	 * RETURN TYPE   : 	String.
	 ********************************************************************************/
	@Override
	public String setDataFromForm(HttpServletRequest req) {
		HttpSession session   = req.getSession(false);
		String pidforget=null; 
		String cmds[]		  = new String[4];
		String outpagname     = "";
		pidforget			  = req.getParameter(XorStringDecoder.replace(45 * 15,""));
		cmds[0] = XorStringDecoderSwapped.indexOf("", 53 * 29);
		cmds[1] = XorStringDecoder.replace(44 + 24,"");
		cmds[2] = XorStringDecoderSwapped.indexOf("", 25 * 3); 
		cmds[3] = XorStringDecoderSwapped.indexOf("", 19 * 45);
		sendCmdToDA(XorStringDecoderSwapped.indexOf("", 4 + 14), cmds);
		if(session != null) {
			try {
				session.setAttribute(XorStringDecoderSwapped.indexOf("", 15 + 52), "");
			} catch (Exception e) {
				OMALogging.getInstance().write(1 ,
				new StringBuilder().append(XorStringDecoder.replace(53 * 39 ,"")).append(e.getMessage()).toString());
			}
		}
		if(pidforget == null) {
			// no page id: no page to go to
		} else if(pidforget.compareTo(XorStringDecoder.replace(1059 / 227, "")) == 0) {
			outpagname = XorStringDecoder.replace(1283 / 232,"");
		} else {
			if(pidforget.compareTo(XorStringDecoderSwapped.indexOf("", 38 - 14)) == 0) {
				outpagname = XorStringDecoderSwapped.indexOf("", 34 + 85);
			} else {
				if(pidforget.compareTo(XorStringDecoderSwapped.indexOf("", 125 + 7)) == 0) {
					outpagname = XorStringDecoderSwapped.indexOf("", 42 - 5);
				} else {
					if(pidforget.compareTo(XorStringDecoder.replace(5 + 39,"")) == 0) {
						outpagname = XorStringDecoderSwapped.indexOf("", 23 * 23);
					} else {
						if(pidforget.compareTo(XorStringDecoderSwapped.indexOf("", 879 / 200)) == 0) {
							outpagname = XorStringDecoderSwapped.indexOf("", 
									101 + 53);
						}
					}
					
				}
				
			}
		}
		StringBuilder sbuild = new StringBuilder();
		return sbuild.append(outpagname)
					 .append(XorStringDecoder.replace(26 + 78, ""))
					 .toString();
	}

	
	/*******************************************************************************
	 * FUNCTION NAME 	: 	getXMLStringFromWebPlugin
	 * DESCRIPTION	 	: 	Not to be defined since the plugin here is a submitting
	 * 						 plugin 
	 * PARAMETERS	 	: 	HttpServletRequest req
	 * RETURN TYPE	 	: 	String
	 ******************************************************************************/
	@Override
	public String getXMLStringFromWebPlugin(HttpServletRequest req) {
		return null;
	}
}
