package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import security.X509.common.OSClass;

import unnamed.DecodeActiveException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class MakeActiveWebPlugin extends OMADataAreaWebPlugin
{

	public MakeActiveWebPlugin()
	{
	}
	
	@Override
	public int getRequiredUserRights()
	{	
		return 7;
	}
    /**
	 * Overridden method that returns the xsl file path for the current Attribute View
	 * @return xsl File path
	 */
    @Override
    public String getXSLPath() {
	try {
	    return getXSLDocPath(XorStringDecoderSwapped.indexOf("", 17), XorStringDecoderSwapped.indexOf("", 146), XorStringDecoderSwapped.indexOf("", 13));
	} catch (DecodeActiveException ex) {
	    return null;
	}
    }

	/**
	 * Overridden method that returns the xml string to be transformed to html
	 * @param request HttpServletRequest
	 * @return xml string to be transformed to html
	 */
    @Override
    public String getXMLStringFromWebPlugin(HttpServletRequest request) {

	HttpSession session=request.getSession(false);
	String actionPerformed = (String) session.getAttribute(XorStringDecoder.replace(-37, ""));
	if (actionPerformed == null)
	    actionPerformed = "";

	String actionParameter = request.getParameter(XorStringDecoder.replace(1071, ""));

	String urlstring = "";
	String retVal = "";
	OMACSUtil ut = new OMACSUtil();
	OSClass osClass = new OSClass();

	String appDirPath = ut.getWebServerTempDirPath();
	int startIdx = 0;
	int lastIndex = 0;
	try
	{
		lastIndex =   appDirPath.lastIndexOf("");
		if (lastIndex == -1)
			lastIndex =   appDirPath.lastIndexOf("");
	}
	catch(NullPointerException e){}
	
	if ( actionParameter != null)
	{
		urlstring = XorStringDecoderSwapped.indexOf("", 136);
		StringBuilder sb = new StringBuilder(urlstring);
		// the request parameter is embedded in XML, so its markup characters are escaped
		sb.append(actionParameter.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;"));
		sb.append(XorStringDecoder.replace(108, ""));
		sb.append(appDirPath.substring(startIdx, lastIndex));
		sb.append(XorStringDecoder.replace(21, ""));
		sb.append(ut.getProductName());
		sb.append(XorStringDecoderSwapped.indexOf("", 6));
		sb.append(osClass.getSystemType());
		sb.append(XorStringDecoderSwapped.indexOf("", 250));
		retVal = sb.toString();
	}
	else
		retVal = XorStringDecoderSwapped.indexOf("", 4);

	return retVal;
    }
    
    public static void main(String args[]) {
	try {
	    MakeActiveWebPlugin wp = new MakeActiveWebPlugin();
	    System.out.println(wp.getXMLStringFromWebPlugin(null));
	} catch (DecodeActiveException ex) {
	}
    }
}
