/*
 * Serves a data-area web plugin page: its XSL path is built from three decoded strings, it demands
 * rights level 7, and its XML body is always empty once the certificates have been displayed.
 */
package security.X509.webplugins;

import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.DecodePkcs12Exception;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class PKCS12ImportWebPlugin extends OMADataAreaWebPlugin {
    public PKCS12ImportWebPlugin() {
    }
    
    @Override
    public String getXSLPath() {
	try {
	    // If a string fails to decode, the method returns null instead of a path.
	    return getXSLDocPath(XorStringDecoderSwapped.indexOf("", 8), XorStringDecoderSwapped.indexOf("", -78), XorStringDecoder.replace(1107, ""));
	} catch (DecodePkcs12Exception ex){
	    return null;
	}

    }

    @Override
    public int getRequiredUserRights() {
	return 7;
    }
    
    @Override
    public String getXMLStringFromWebPlugin(HttpServletRequest request) {
    	Certificates cert = new Certificates();
        try {
            // An IOException from display is ignored, so the method still returns the empty
            // string.
            cert.display();
        } catch (IOException e) {   }
	return "";
    }
    
    public static void unitTest(String args[]) {
	try {
	    PKCS12ImportWebPlugin wp = new PKCS12ImportWebPlugin();
	    // Calls setWebPlugin on a fresh instance; a DecodePkcs12Exception it throws is ignored.
	    wp.setWebPlugin();
	} catch (DecodePkcs12Exception ex) {
	}
    }
}
