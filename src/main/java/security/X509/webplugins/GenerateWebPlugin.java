/*
 * Handles a certificate-generation form: it reads eleven values from the request, and if the
 * keystore is reachable it either echoes them back when the alias already exists or generates a
 * new key pair and certificate under that alias. Before generating, setDataFromForm backs up the
 * keystore through Certificates and restores that backup whenever creation or alias cleanup fails.
 * Once the branches finish, it writes one command-log entry holding a result code, the session's
 * user id and a log status, then returns the result string with a fixed suffix. run() waits eight
 * seconds and restarts the web server, but only on a thread with a particular name.
 */
package security.X509.webplugins;

import com.dell.oma.common.CharConverter;
import com.dell.oma.common.OMACSUtil;
import com.dell.oma.common.OMALogging;
import com.dell.oma.registration.OMAWebServer;
import com.dell.oma.servlet.common.OMAWPUtil;
import com.dell.oma.webplugins.OMASubmitWebPlugin;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import security.X509.common.Certificates;

import unnamed.InitException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class GenerateWebPlugin extends OMASubmitWebPlugin implements Runnable {
	/**
	 * The field is final, so the static block assigns it once through a local; if
	 * OMALogging.getInstance() throws InitException, the logger is left null.
	 */
	private static final OMALogging logger; 
    static {
        OMALogging instance = null;
        try {
            instance = OMALogging.getInstance();
        }
        catch (InitException e) {
            //logger could not be instantiated.
            //If it did happen though, instance will remain null.
        }
        logger = instance;
    }
	
	@Override
	public int getRequiredUserRights ()
	{
		return 7;
	}

	@Override
	public String setDataFromForm(HttpServletRequest request)
	{
		// The service-restart flag is set only when this parameter is present and matches the
		// fixed value exactly, since compareTo returning 0 means an identical, case-sensitive
		// string.
		String serviceRestartParam = request.getParameter(XorStringDecoder.replace(5, ""));
		if(serviceRestartParam != null && serviceRestartParam.compareTo(XorStringDecoder.replace(2679, "")) == 0) {
			new OMAWPUtil().setServiceRstFlag(request, XorStringDecoderSwapped.indexOf("", -57));
		}
		// Passing false means no session is created, so a request without one leaves userId as the
		// empty string.
		HttpSession session = request.getSession(false);
		String aliasName = request.getParameter(XorStringDecoderSwapped.indexOf("", 5));
		// Slot 0 holds the alias, and slot 1 gets a fixed default when its parameter is absent;
		// the other slots are raw request values.
		String[] paramArray = new String[11];

		// The alias-exists branch never reassigns rc or logStatus, so it is logged with 6003 and
		// status 0.
		int rc = 6003;
		int logStatus = 0;
		String resultString = "";
		Certificates keyStore;
 
		if(aliasName != null){
			// The alias is converted by CharConverter and then lowercased, so the alias check and
			// the generation both see the lowercase form.
			paramArray[0] = CharConverter.fixISO8859ToUtf8(aliasName);
			paramArray[0] = paramArray[0].toLowerCase();
		}
		paramArray[1] = request.getParameter(XorStringDecoderSwapped.indexOf("", 6));
		if(paramArray[1] == null)
			paramArray[1] = XorStringDecoderSwapped.indexOf("", 4);
		paramArray[2] = request.getParameter(XorStringDecoder.replace(-24, ""));
		paramArray[3] = request.getParameter(XorStringDecoder.replace(3, ""));
		paramArray[4] = request.getParameter(XorStringDecoderSwapped.indexOf("", 3717));
		paramArray[5] = request.getParameter(XorStringDecoderSwapped.indexOf("", 299));
		paramArray[6] = request.getParameter(XorStringDecoder.replace(-18, ""));
		paramArray[7] = request.getParameter(XorStringDecoder.replace(1395, ""));
		paramArray[8] = request.getParameter(XorStringDecoderSwapped.indexOf("", 2867));
		paramArray[9] = request.getParameter(XorStringDecoder.replace(18, ""));
		paramArray[10] = request.getParameter(XorStringDecoder.replace(104, ""));

		String userId = "";  // id of the user who requested the parameter change
		OMACSUtil cmdLogUtil = new OMACSUtil();

		if(session != null){
			// try to retrieve the user id that was associated with the session
			try{
				// Any failure here, such as a non-String attribute or an invalidated session, is
				// swallowed and userId stays empty.
				userId = (String)session.getAttribute(XorStringDecoderSwapped.indexOf("", -33));
			}catch(Exception e){
			}
		}

		// Blanking the nulls keeps URLEncoder.encode and the appends from failing on missing
		// parameters, and it gives checkAlias an empty alias instead of null.
		for(int i = 0 ; i < paramArray.length ; i++){
			if(paramArray[i] == null){
				paramArray[i] = "";
			}
		}

		//------------------------------------------------------------------------
		//Check if the keystore is accessible.
		keyStore = new Certificates();
		// When access fails, control goes straight to the final else branch, which logs the
		// failure and sets rc to 6004.
		if(keyStore.checkKsAccess() == true) {
			// see if an alias already exists that matches the input parameter for the alias
			if(keyStore.checkAlias(paramArray[0]) == true) {
				// the alias already exists: report the requested parameters
				try {
					// All eleven values are joined with fixed separators; slots 1 to 3 are
					// appended as they are, while the rest pass through URLEncoder.encode.
					StringBuilder sb = new StringBuilder();
					sb.append(XorStringDecoder.replace(5, ""));
					sb.append(URLEncoder.encode(paramArray[0], XorStringDecoder.replace(529, "")));
					sb.append(XorStringDecoderSwapped.indexOf("", 53)).append(paramArray[1]);
					sb.append(XorStringDecoder.replace(71, "")).append(paramArray[2]);
					sb.append(XorStringDecoderSwapped.indexOf("", -32)).append(paramArray[3]);
					sb.append(XorStringDecoder.replace(4, ""));
					sb.append(URLEncoder.encode(paramArray[4], XorStringDecoder.replace(120, "")));
					sb.append(XorStringDecoder.replace(3, ""));
					sb.append(URLEncoder.encode(paramArray[5], XorStringDecoder.replace(945, "")));
					sb.append(XorStringDecoderSwapped.indexOf("", 1425));
					sb.append(URLEncoder.encode(paramArray[6], XorStringDecoder.replace(6, "")));
					sb.append(XorStringDecoder.replace(3, ""));
					sb.append(URLEncoder.encode(paramArray[7], XorStringDecoderSwapped.indexOf("", -75)));
					sb.append(XorStringDecoder.replace(833, ""));
					sb.append(URLEncoder.encode(paramArray[8], XorStringDecoderSwapped.indexOf("", 25)));
					sb.append(XorStringDecoder.replace(-47, ""));
					sb.append(URLEncoder.encode(paramArray[9], XorStringDecoder.replace(-9, "")));
					sb.append(XorStringDecoder.replace(2501, ""));
					resultString = sb.append(URLEncoder.encode(paramArray[10], XorStringDecoder.replace(-47, ""))).toString();
				}

				catch (Exception e)
				{
					// encoding failed: report the parameters unencoded
					StringBuilder sb = new StringBuilder();
					// URLEncoder.encode throws when it is given an unsupported encoding name, and
					// in that case this path appends all eleven values without encoding.
					sb.append(XorStringDecoderSwapped.indexOf("", 3)).append(paramArray[0]);
					sb.append(XorStringDecoder.replace(6, "")).append(paramArray[1]);
					sb.append(XorStringDecoder.replace(67, "")).append(paramArray[2]);
					sb.append(XorStringDecoderSwapped.indexOf("", 4)).append(paramArray[3]);
					sb.append(XorStringDecoderSwapped.indexOf("", -21)).append(paramArray[4]);
					sb.append(XorStringDecoderSwapped.indexOf("", 6)).append(paramArray[5]);
					sb.append(XorStringDecoderSwapped.indexOf("", 5)).append(paramArray[6]);
					sb.append(XorStringDecoderSwapped.indexOf("", 6)).append(paramArray[7]);
					sb.append(XorStringDecoderSwapped.indexOf("", 1763)).append(paramArray[8]);
					sb.append(XorStringDecoderSwapped.indexOf("", -38)).append(paramArray[9]);
					resultString = sb.append(XorStringDecoderSwapped.indexOf("", 6)).append(paramArray[10]).toString();
				}
			}
			else {
				// A new private key and public key certificate must be generated
				keyStore.backupKeystore();
				// Certificates receives the whole array after the nulls were blanked, so missing
				// fields reach it as empty strings.
				keyStore.getGenParameters(paramArray);

				// A non-empty signing algorithm is set on the shared OMACSUtil instance before
				// createCertificate; if the parameter is absent or empty, whatever was set before
				// stays in place.
				String signAlgNameIn = request.getParameter(XorStringDecoderSwapped.indexOf("", 151));
				if ( (signAlgNameIn != null) && (!signAlgNameIn.isEmpty()) ) {
					OMACSUtil omaCSUtil = OMACSUtil.getInstance();
					omaCSUtil.setSigningAlgorithm(signAlgNameIn);
				}

				try {
					if(keyStore.createCertificate() == true) {
						try {
							// Success gives rc 6005. A false return or an exception restores the
							// backup and gives 6006, and logStatus stays 0 on all of these paths,
							// unlike the 6004 paths.
							if(keyStore.deleteAliases(paramArray[0]) == true) {
								resultString = XorStringDecoderSwapped.indexOf("", 3);
								rc = 6005;
							}
							else {
								keyStore.restoreBackedUpKeystore();
								logger.write(1, XorStringDecoderSwapped.indexOf("", 287));
								rc = 6006;
								resultString = XorStringDecoder.replace(1071, "");
							}
						}
						catch(Exception e) {
							keyStore.restoreBackedUpKeystore();
							logger.write(1, new StringBuilder().append(XorStringDecoder.replace(6, "")).append(e.toString()).toString());
							rc = 6006;
							resultString = XorStringDecoder.replace(5, "");
						}
					}
					else {
						// On this path the report covers slots 0 to 9 only, and slot 10 is left
						// out.
						keyStore.restoreBackedUpKeystore();

						logStatus = 1;
						rc = 6004;
						try {
							StringBuilder sb = new StringBuilder();
							sb.append(XorStringDecoderSwapped.indexOf("", 2193));
							sb.append(URLEncoder.encode(paramArray[0], XorStringDecoder.replace(6, "")));
							sb.append(XorStringDecoderSwapped.indexOf("", 6)).append(paramArray[1]);
							sb.append(XorStringDecoder.replace(627, "")).append(paramArray[2]);
							sb.append(XorStringDecoderSwapped.indexOf("", 4)).append(paramArray[3]);
							sb.append(XorStringDecoderSwapped.indexOf("", 6));
							sb.append(URLEncoder.encode(paramArray[4], XorStringDecoderSwapped.indexOf("", 387)));
							sb.append(XorStringDecoder.replace(4, ""));
							sb.append(URLEncoder.encode(paramArray[5], XorStringDecoderSwapped.indexOf("", 66)));
							sb.append(XorStringDecoder.replace(209, ""));
							sb.append(URLEncoder.encode(paramArray[6], XorStringDecoder.replace(6, "")));
							sb.append(XorStringDecoderSwapped.indexOf("", 3));
							sb.append(URLEncoder.encode(paramArray[7], XorStringDecoderSwapped.indexOf("", 495)));
							sb.append(XorStringDecoder.replace(104, ""));
							sb.append(URLEncoder.encode(paramArray[8], XorStringDecoderSwapped.indexOf("", 477)));
							sb.append(XorStringDecoderSwapped.indexOf("", 2989));
							resultString = sb.append(URLEncoder.encode(paramArray[9], XorStringDecoderSwapped.indexOf("", 6))).toString();
						}
						catch(Exception e2) {
							// encoding failed: report the parameters unencoded
							StringBuilder sb = new StringBuilder();
							sb.append(XorStringDecoderSwapped.indexOf("", 1121)).append(paramArray[0]);
							sb.append(XorStringDecoder.replace(9, "")).append(paramArray[1]);
							sb.append(XorStringDecoder.replace(7, "")).append(paramArray[2]);
							sb.append(XorStringDecoderSwapped.indexOf("", 3)).append(paramArray[3]);
							sb.append(XorStringDecoderSwapped.indexOf("", 481)).append(paramArray[4]);
							sb.append(XorStringDecoderSwapped.indexOf("", 3)).append(paramArray[5]);
							sb.append(XorStringDecoder.replace(1007, "")).append(paramArray[6]);
							sb.append(XorStringDecoder.replace(2793, "")).append(paramArray[7]);
							sb.append(XorStringDecoder.replace(3, "")).append(paramArray[8]);
							resultString = sb.append(XorStringDecoder.replace(133, "")).append(paramArray[9]).toString();
						}
					}
				}
				catch (IOException e)
				{
					keyStore.restoreBackedUpKeystore();
					logger.write(1, new StringBuilder().append(XorStringDecoder.replace(5, "")).append(e.getMessage()).toString());
					logStatus = 1;
					rc = 6004;
				}
				catch (Exception e) {
					keyStore.restoreBackedUpKeystore();
					logger.write(1, new StringBuilder().append(XorStringDecoder.replace(3, "")).append(e.getMessage()).toString());
					logStatus = 1;
					rc = 6004;
				}
			}
		}
		else {
			// A keystore that cannot be reached skips every alias check and generation step.
			logger.write(1, XorStringDecoderSwapped.indexOf("", 6));
			logStatus = 1;
			rc = 6004;
			resultString = XorStringDecoder.replace(4, "");
		}

		StringBuilder sb = new StringBuilder();
		// The command-log detail contains only the alias, framed by fixed text.
		sb.append(XorStringDecoderSwapped.indexOf("", 148)).append(paramArray[0]).append(XorStringDecoderSwapped.indexOf("", 3));
		// The entry is written through the fresh OMACSUtil created earlier, not the shared
		// instance used for the signing algorithm.
		cmdLogUtil.appendToCmdLog(rc, userId, XorStringDecoderSwapped.indexOf("", 161), sb.toString(), logStatus);

		// When no branch set resultString, the caller gets only the fixed suffix.
		return new StringBuilder().append(resultString).append(XorStringDecoder.replace(-72, "")).toString();
    }
	
	/**
	 * This method returns null regardless of the request.
	 */
	@Override
	public String getXMLStringFromWebPlugin(HttpServletRequest request) {
	
		return null;
	}
	
	@Override
	public void run()
	{
		// The restart runs only when the current thread's name matches a fixed value, compared
		// case-insensitively; on any other thread run() returns at once.
		String name = Thread.currentThread().getName();

		if (name.equalsIgnoreCase(XorStringDecoderSwapped.indexOf("", 7))) {
			OMALogging.getInstance().write(8, XorStringDecoder.replace(117, ""));

			try {
				// An interrupt cuts the 8000 ms wait short without stopping the second log write
				// or the restart.
				Thread.sleep(8000L);
			}
			catch (InterruptedException e) {
				;
			}
	
			OMALogging.getInstance().write(8, XorStringDecoderSwapped.indexOf("", 148));

			// OMAWebServer.restart() is reached only on the thread with the matching name, after
			// both log writes.
			OMAWebServer.restart();
		}
		return;
	}	
}
