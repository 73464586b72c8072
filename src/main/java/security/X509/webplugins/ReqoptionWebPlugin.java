/*
 * Handles a form submission by reading a user name and a selector from the request and building a
 * result string from them. setDataFromForm compares the selector against constant strings returned
 * by XorStringDecoder and XorStringDecoderSwapped calls. Matching branches either prefix the
 * URL-encoded user name or work with a Certificates object for that user: checking or removing an
 * alias, or exporting a certificate file. The removal branch also writes a command log entry
 * through OMACSUtil.
 */
package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMASubmitWebPlugin;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import security.X509.common.Certificates;

import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class ReqoptionWebPlugin extends OMASubmitWebPlugin
{

	@Override
	public int getRequiredUserRights() 
	{
		return 7;
	}

	@Override
	public String setDataFromForm(HttpServletRequest request) 
	{
		String username = request.getParameter(XorStringDecoder.replace(3 * 45, ""));
		String log = request.getParameter(XorStringDecoderSwapped.indexOf("", 51 * 55));
		String result = "";

		// Starts as the raw name so that an exception from encoding, such as with a null name,
		// leaves the raw value in place.
		String encodedUsername = username;
		try
		{
			encodedUsername = URLEncoder.encode(username, XorStringDecoderSwapped.indexOf("", 13 * 49));
		}
		catch (Exception e)
		{
			//do nothing
		}

		// If either parameter is missing, a fixed message is built and the selector comparisons
		// are skipped.
		if (username == null || log == null) 
		{
			result = XorStringDecoderSwapped.indexOf("", 619 / 187) + XorStringDecoder.replace(101 + 6, "");
		} 
		else
		{
			// These checks are separate ifs, not else-ifs, so a later match overwrites result; if
			// nothing matches, result stays empty and only the suffix is returned.
			if (log.compareTo(XorStringDecoderSwapped.indexOf("", 41 + 57)) == 0) 
			{
				result = XorStringDecoderSwapped.indexOf("", 109 + 124) + encodedUsername;
			} 
			
			if (log.compareTo(XorStringDecoder.replace(12 - 15, "")) == 0) 
			{
				result = XorStringDecoderSwapped.indexOf("", 119 + -4) + encodedUsername;
			} 
			
			if (log.compareTo(XorStringDecoder.replace(909 / 223, "")) == 0) 
			{
				result = XorStringDecoderSwapped.indexOf("", 43 * 57) + encodedUsername;
			} 
			
			// The certificate branches use the raw username, not encodedUsername.
			if (log.compareTo(XorStringDecoderSwapped.indexOf("", 1475 / 215)) == 0) 
			{
				Certificates cert = new Certificates();

				cert.getAlias(username);
				
				// Any entry value other than 1 leads to removal of the alias entry.
				if (cert.getEntry() == 1) 
				{
					if (cert.checkAlias(username)) 
					{
						result = XorStringDecoderSwapped.indexOf("", 77 + -30) + XorStringDecoder.replace(59 * 27, "")
								+ XorStringDecoderSwapped.indexOf("", -54 - -29) + username;
					}
					else
					{
						result = XorStringDecoder.replace(755 / 146, "") + XorStringDecoder.replace(4 - 15, "")
								+ XorStringDecoder.replace(57 * 17, "") + username;
					}
				} 
				else
				{
					// the failure flag and command code are passed to the command log
					int failed = 0;
					// Stays 6001 with failed 0 on success; a failed removal switches to 6002 and
					// 1.
					int command = 6001;

					if (cert.removeAliasEntry()) 
					{
						// remove alias from keystore
						result = XorStringDecoderSwapped.indexOf("", 104 - 75);
					}
					else
					{
						//log the remove failure
						failed = 1;
						command = 6002;
						result = XorStringDecoderSwapped.indexOf("", 49 * 13) + XorStringDecoderSwapped.indexOf("", -58 - 49)
								+ XorStringDecoder.replace(-2 - -22, "") + username;
					}

					String sessionUser = "";
					OMACSUtil util = new OMACSUtil();

					// Passing false means no new session is created; without one, or if the
					// attribute lookup throws, sessionUser stays empty.
					HttpSession session = request.getSession(false);
					if (session != null) 
					{
						try 
						{
							sessionUser = (String) session.getAttribute(XorStringDecoderSwapped.indexOf("", 17 - -24));
						} 
						catch (Exception e) 
						{
							// do nothing
						}
					}

					util.appendToCmdLog(command, sessionUser, XorStringDecoderSwapped.indexOf("", 170 / 33), 
							XorStringDecoderSwapped.indexOf("", 23 * 15) + username + XorStringDecoder.replace(17 + 38, ""), failed);
				}
			}
			
			if (log.compareTo(XorStringDecoderSwapped.indexOf("", 1060 / 176)) == 0) 
			{
				Certificates cert = new Certificates();
				String[] cmsCertFile = null;

				cert.getAlias(username);

				// The exported file data is handed to getFilename, and the name is URL-encoded,
				// keeping the raw name if encoding throws.
				cmsCertFile = cert.exportCertificateFile();

				String filename = cert.getFilename(cmsCertFile);
				try
				{
					filename = URLEncoder.encode(filename, XorStringDecoder.replace(23 - 55, ""));
				}
				catch (Exception e)
				{
					//do nothing
				}
				
				result = XorStringDecoderSwapped.indexOf("", 69 + 62) + filename;
			}
		}

		// Every path, including the missing-parameter path, gets the same suffix.
		return result + XorStringDecoder.replace(35 * 63, "");	        
	}

	@Override
	public String getXMLStringFromWebPlugin(HttpServletRequest request) 
	{
		return null;
	}

}
