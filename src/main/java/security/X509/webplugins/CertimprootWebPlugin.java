/*
 * Supplies the XSL path and a fixed XML string for a root-certificate import data area. All of the
 * text comes from decoder calls. Either method returns null if a decoder call throws
 * CertimprootException.
 */
package security.X509.webplugins;

import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import unnamed.CertimprootException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class CertimprootWebPlugin extends OMADataAreaWebPlugin
{

   @Override
   public String getXSLPath()
   {
	    try
	    {
      		return (getXSLDocPath(XorStringDecoder.replace(3, ""), XorStringDecoder.replace(-63, ""), XorStringDecoder.replace(214, "")));
      	}
      	catch(CertimprootException icEx)
      	{
      		return null;
      	}
	}

   @Override
   public int getRequiredUserRights()
   {
      return (7);
   }

   /**
    *
    * @param httpServletRequest HttpServletRequest
    * @return String
    *
    */

   @Override
   public String getXMLStringFromWebPlugin(HttpServletRequest httpServletRequest)
   {
	   // The request is never read, so every call yields the same string: a decoded prefix
	   // followed by a decoded suffix.
	   try
	   {
      String strStart = XorStringDecoderSwapped.indexOf("", 145);
      StringBuilder rootCABuffer = new StringBuilder();
      rootCABuffer.append(strStart);
	  return rootCABuffer.append(XorStringDecoder.replace(-29, "")).toString();
	  }
	  catch(CertimprootException icEx)
	  {
		return null;
	  }
   }

   /**
    * Only constructs the plugin and calls setWebPlugin. A CertimprootException is swallowed, so
    * nothing is reported.
    */
   public static void unitTest(String param[])
   {
		try
		{
		CertimprootWebPlugin testPlugIn = new CertimprootWebPlugin();
      testPlugIn.setWebPlugin();
		}
		catch(CertimprootException icEx)
      		{
      		}
   }
}
