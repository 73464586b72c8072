package security.X509.webplugins;

import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import unnamed.DecodeException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class MakActFailedWebPlugin extends OMADataAreaWebPlugin
{

    public MakActFailedWebPlugin()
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
	public String getXSLPath()
	{
	    try {
			return getXSLDocPath(XorStringDecoderSwapped.indexOf("", -116), XorStringDecoderSwapped.indexOf("", 33), XorStringDecoder.replace(113, ""));
	    } catch (DecodeException ex) {
		return null;
	    }
	}

	/**
	 * Overridden method that returns the xml string to be transformed to html
	 * @param request HttpServletRequest
	 * @return xml string to be transformed to html
	 */
	@Override
	public String getXMLStringFromWebPlugin(HttpServletRequest request)
	{
	    return XorStringDecoderSwapped.indexOf("", 162);
	}
    
    public static void main(String args[]) {
	try {
	    MakActFailedWebPlugin wp = new MakActFailedWebPlugin();
	    System.out.println(wp.getXMLStringFromWebPlugin(null));
	} catch (DecodeException ex) {
	}
    }
}
