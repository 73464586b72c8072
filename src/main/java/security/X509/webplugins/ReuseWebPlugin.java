/*
 * Produces an XML page listing stored certificates, then sends a command to the data area.
 * Certificates.display supplies the list, and getEntry chooses between a five-column and a
 * three-column header. The column names and labels, the markup and the command text all come from
 * decoder calls. Each listed certificate is escaped before it is appended, and the command is sent
 * only after the XML is fully built, just before it is returned.
 */
package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.XorStringDecodeSwappedException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class ReuseWebPlugin extends OMADataAreaWebPlugin{

	public int getRequiredUserRights() {
	    return (4+2+1);
	}

	public String getXSLPath() {
		try {
		    return getXSLDocPath(
		    		XorStringDecoderSwapped.indexOf("", 413), 
		    		XorStringDecoderSwapped.indexOf("", 5), 
		    		XorStringDecoderSwapped.indexOf("", 53*51));
		} catch (XorStringDecodeSwappedException e) {
			return null;
		}
	}
	
	public static void main(String args[]){
		try {
			ReuseWebPlugin wp = new ReuseWebPlugin();
			System.out.println(wp.getXMLStringFromWebPlugin(null));
		} catch (XorStringDecodeSwappedException e) {
			return;
		}
	}

	public String getXMLStringFromWebPlugin(HttpServletRequest request) {
		Certificates cert = new Certificates();
		String[] list = new String[0];
		// If display() throws IOException, the list stays the zero-length array, so no certificate
		// entries are written but the headers and the command still are.
		try {
			 list = cert.display();
		} catch (IOException e) {
		}
		
		//put the result in XML
		StringBuffer resultXML = new StringBuffer();
		String[] labels;
		String[] names;
		// A count above 1 selects five header columns, otherwise three: getEntry() returning 2
		// gives five, while 1 or 0 gives three.
		if(cert.getEntry()>1){
			labels = new String[5];
			names = new String[5];
			labels[0] = XorStringDecoder.replace(-5, ""); 
			labels[1] = XorStringDecoder.replace(6, ""); 
			labels[2] = XorStringDecoderSwapped.indexOf("", 91); 
			labels[3] = XorStringDecoder.replace(1769, "");
			labels[4] = XorStringDecoderSwapped.indexOf("", 4);
			names[0] = XorStringDecoder.replace(145, "");
			names[1] = XorStringDecoderSwapped.indexOf("", 6);
			names[2] = XorStringDecoderSwapped.indexOf("", 189);
			names[3] = XorStringDecoderSwapped.indexOf("", 93);
			names[4] = XorStringDecoder.replace(43, "");
		}else{
			labels = new String[3];
			names = new String[3];
			labels[0] = XorStringDecoderSwapped.indexOf("", -50); 
			labels[1] = XorStringDecoder.replace(-52, ""); 
			labels[2] = XorStringDecoderSwapped.indexOf("", 1827);
			names[0] = XorStringDecoderSwapped.indexOf("", 4);
			names[1] = XorStringDecoderSwapped.indexOf("", 5);
			names[2] = XorStringDecoderSwapped.indexOf("", 12);
		}
		resultXML.append(XorStringDecoderSwapped.indexOf("", 40));
		// names and labels always have the same length, so index i is valid in both; each pass
		// writes one header element holding a name and its label.
		for(int i = 0; i < labels.length; i++){
			resultXML.append(XorStringDecoderSwapped.indexOf("", 117) + names[i] + XorStringDecoderSwapped.indexOf("", 134/32))
					 .append(labels[i])
					 .append(XorStringDecoderSwapped.indexOf("", 1075/227));
		}
		resultXML.append(XorStringDecoderSwapped.indexOf("", -35));
		resultXML.append(XorStringDecoder.replace(13, ""));
		// one entry per certificate listed by display()
		for(int i = 0; i < list.length; i++){
			resultXML.append(XorStringDecoder.replace(43*39, ""))
					 .append(OMACSUtil.getInstance().convertXMLReservedChars(list[i]))
					 .append(XorStringDecoderSwapped.indexOf("", 19*53));
		}
		resultXML.append(XorStringDecoder.replace(6, ""));
		String[] cmds = new String[4];
		cmds[0] = XorStringDecoder.replace(44, "");
		cmds[1] = XorStringDecoderSwapped.indexOf("", 5);
		cmds[2] = XorStringDecoderSwapped.indexOf("", 57*27);
		cmds[3] = XorStringDecoder.replace( -9, "");
		// Runs after all XML is appended, also when display() failed and the list is empty.
		this.sendCmdToDA(XorStringDecoder.replace(615, ""), cmds);
		
		return resultXML.toString();

	} 
}
