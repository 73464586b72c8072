package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.CertimportException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

/**
 * This class implements the OMADataAreaWebPlugin.
 */

public class CertimportWebPlugin extends OMADataAreaWebPlugin 
{

  /**
    * Returns a XSL to be with the xmlPlugin.
    *
    * @return String  -XSL path.
    *
    */

   @Override
   public String getXSLPath()
   {
   	try
   	{
      	return (getXSLDocPath(XorStringDecoder.replace(49, ""), XorStringDecoderSwapped.indexOf("", -96), XorStringDecoder.replace(-60, "")));
      }
      catch (CertimportException icEx)
      {
         return null;
      }	    
		
	}

   /**
    *
    * Returns minimum rights required to execute the plugin.
    * @return int
    *
    */

   @Override
   public int getRequiredUserRights()
   {
      return (7);
   }

   /**
    * Returns a string of the XML document.
    *
    * @param httpServletRequest HttpServletRequest
    * @return String xml document to be forwarded to the XSL web plug-in.
    *
    */

   @Override
   public String getXMLStringFromWebPlugin(HttpServletRequest httpServletRequest)
   {

	StringBuilder trustedCAStringBuffer = null;
    
    Certificates myCertificates = new Certificates();
    String[] certArray = new String[0];
    try
    {
      certArray = myCertificates.display();
    }
    catch(IOException imEx){}
		
		
	String strStart = XorStringDecoderSwapped.indexOf("", 80);

	if(certArray.length == 1)
	{
	   trustedCAStringBuffer = new StringBuilder();
	   trustedCAStringBuffer.append(strStart);
	   trustedCAStringBuffer.append(XorStringDecoderSwapped.indexOf("", -66));
	   trustedCAStringBuffer.append(OMACSUtil.getInstance().convertXMLReservedChars(certArray[0]));
	   trustedCAStringBuffer.append(XorStringDecoder.replace(119, ""));
	   strStart = trustedCAStringBuffer.toString();
	}
	else
	{
	   for(int i = 0; i < certArray.length;i++)
	   {
		  trustedCAStringBuffer = new StringBuilder();
	      trustedCAStringBuffer.append(strStart);
	      trustedCAStringBuffer.append(XorStringDecoder.replace(-31, ""));
		  trustedCAStringBuffer.append(i);
	      trustedCAStringBuffer.append(XorStringDecoder.replace(2805, ""));
		  trustedCAStringBuffer.append(OMACSUtil.getInstance().convertXMLReservedChars(certArray[i]));
	      trustedCAStringBuffer.append(XorStringDecoder.replace(3, ""));
	      strStart = trustedCAStringBuffer.toString();
	   }
	}
	
	return strStart + XorStringDecoder.replace(15, "");
   	}

   /**
    *
    * Test main method to check the functionality of this class.
    * @param param   String []
    */

   public static void unitTest(String param[])
   {
    try
    {
      CertimportWebPlugin testPlugIn = new CertimportWebPlugin();
      testPlugIn.setWebPlugin();

    }
    catch (CertimportException icEx)
      {

    }

   }
}
