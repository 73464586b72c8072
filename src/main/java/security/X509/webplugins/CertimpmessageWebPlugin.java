/*
 * Builds the XML for a certificate-import message data area from request parameters, and supplies
 * the XSL path used to render it. All of its fixed text comes from decoder calls.
 * getXMLStringFromWebPlugin picks a body based on which parameters are present. It escapes any
 * caller-supplied value with convertXMLReservedChars, then appends the second parameter and a
 * closing suffix. If a decoder call throws CertimpmessageException, either method returns null
 * rather than a partial string.
 */
package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import unnamed.CertimpmessageException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class CertimpmessageWebPlugin extends OMADataAreaWebPlugin
{

   @Override
   public String getXSLPath()
   {
	 try
      {
         return getXSLDocPath(XorStringDecoder.replace(6, ""),XorStringDecoderSwapped.indexOf("", 6),XorStringDecoder.replace(4, ""));
      }
      catch (CertimpmessageException icEx)
      {
         return null;
      }
		
	}

   @Override
   public int getRequiredUserRights()
   {
      // The other plugins in this package return this same rights value.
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

		try{

        String xmlStr = "";
        String firstParam = httpServletRequest.getParameter(XorStringDecoder.replace(6, ""));
        String secondParam = httpServletRequest.getParameter(XorStringDecoderSwapped.indexOf("", 6));
        String thirdParam = httpServletRequest.getParameter(XorStringDecoder.replace(6, ""));
        // When the first parameter is absent, the body comes from the fixed text in the else
        // branch. The second parameter is still appended afterwards.
        if ( firstParam != null )
                {
                      // This branch runs only when the first parameter equals the decoded value
                      // and the third parameter is null. Its body then depends only on whether the
                      // second parameter was sent.
                      if(firstParam.compareTo(XorStringDecoder.replace(1519, ""))==0 && thirdParam==null)
                   {
                        String prefixStr = XorStringDecoderSwapped.indexOf("", 181);
                        if (secondParam!=null)
                        {
                          xmlStr = prefixStr + XorStringDecoderSwapped.indexOf("", 3);
                      }
                        else
                        {
                                xmlStr = prefixStr + XorStringDecoderSwapped.indexOf("", 40);
                        }
                   }
                   else if (thirdParam!=null)
                   {
                           // The third parameter is escaped before it is embedded, so characters
                           // such as < or & cannot break the XML.
                           xmlStr = XorStringDecoder.replace(12, "") + OMACSUtil.getInstance().convertXMLReservedChars(thirdParam) + XorStringDecoderSwapped.indexOf("", 15);
                    }
                  else
                   {
                      // The fourth parameter is read only in this fallback branch. Its presence
                      // chooses between two fixed bodies.
                      String fourthParam = httpServletRequest.getParameter(XorStringDecoderSwapped.indexOf("", 4));
                       if ( fourthParam != null)
                      {
                         xmlStr = XorStringDecoderSwapped.indexOf("", -8);
                      }
                      else
                      {
                         xmlStr = XorStringDecoder.replace(7, "");
                      }
                   }
                }
               else
                   {
                   xmlStr = XorStringDecoderSwapped.indexOf("", 17);
                }
                // the second parameter is appended when it is given
                xmlStr = xmlStr + (secondParam != null ? OMACSUtil.getInstance().convertXMLReservedChars(secondParam) : "");
                // The closing suffix is appended on every path, so each returned string ends with
                // the same text.
                xmlStr = xmlStr + XorStringDecoderSwapped.indexOf("", 77);

          return (xmlStr);
        }
        catch (CertimpmessageException icEx)
        {
           return null;
        }

   }


   public static void unitTest(String param[])
   {
		try{
		CertimpmessageWebPlugin testPlugIn = new CertimpmessageWebPlugin();
      testPlugIn.setWebPlugin();

		}
		catch (CertimpmessageException icEx)
      {

      }
		
   }
}
