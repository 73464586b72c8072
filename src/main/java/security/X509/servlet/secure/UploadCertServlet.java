/*
 * Handles a POST that uploads a certificate or key file and imports it. After a rights check, it
 * parses the multipart form, writes each uploaded file into a subdirectory of the upload path and
 * then picks one of three imports by form fields. One import hands the file to ImportCacerts. The
 * other two back up the keystore through Certificates, call either uploadPKCS12 or
 * doImportCertificate, and restore the backup when that call fails. Most outcomes add a command
 * log entry, with code 6007 and cmdStatus on success or 6008 and status 1 on failure, and each
 * request ends in a redirect or an error page.
 */
package security.X509.servlet.secure;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.common.OMALogging;
import com.dell.oma.common.OMAUserPreferences;
import com.dell.oma.common.OMSAFileUpload;
import com.dell.oma.common.OMSAMultiPartParser;
import com.dell.oma.servlet.common.OMASecureServlet;
import com.dell.oma.servlet.common.OMAServletUtil;
import com.dell.oma.servlet.common.OMAWPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import security.X509.common.Certificates;
import security.X509.common.ImportCacerts;

import unnamed.LoadFailureException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

/**
 * Serves only POST; the inherited OMASecureServlet supplies the locale, content header and
 * document base used to build error pages through processOEMInfo.
 */
public class UploadCertServlet extends OMASecureServlet 
{

	/**
	 * 1048576 bytes (1024 * 1024), passed as the size argument of parseMultipartFormdata on every
	 * request.
	 */
	private static int maxUploadSize;
	static {
		try {
			maxUploadSize = 1048576;
		} catch(LoadFailureException e){
		}
	}
	
	/**
	 * Runs in a fixed order: rights check, form parsing, writing the files to disk, then one
	 * import chosen by form fields. Every branch returns right after sending a redirect or an
	 * error page, so nothing runs after a response is committed.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
	{
		OMAWPUtil oUtil = new OMAWPUtil();
		OMACSUtil oCSUtil = new OMACSUtil();
		OMAServletUtil oSUtil = new OMAServletUtil();
		String uploadFile = "";
		String pkcsFocBackup = "";
		String fileName = "";
		String certType = "";
		String kstorePwd = "", priKeyPwd = "";  
		// Computed once and used only as the first argument to ImportCacerts, next to the path of
		// the written file.
		String cacertsName = XorStringDecoder.replace(68+(-38), "");

		// getSession(false) creates no new session, so for a request without one the user name
		// stays empty and userPrefs stays null.
		HttpSession session = request.getSession(false);
		OMAUserPreferences userPrefs = null;
		String sUserName = "";
		// details of the uploaded files for the command log
		String cmdLogDetails = "";
		// Never changed, so success log entries pass 0 while every failure entry passes 1
		// directly.
		int cmdStatus = 0;
		
		if(session != null){
			try{
				sUserName = (String)session.getAttribute(XorStringDecoderSwapped.indexOf("", 93-4));
			}catch(Exception e){
			}
		}
		if(session != null)
			userPrefs = (OMAUserPreferences)session.getAttribute(XorStringDecoderSwapped.indexOf("", -46-47));

		try{
			try{
				// A user without the rights checked for value 7 gets the error page, and the form
				// is never parsed.
				if(!oUtil.checkUserRights(request, 7)){
					oSUtil.processOEMInfo(request, response, super.getLocale(request, response), super.getContentHeader(), 
							super.getDocumentBase(request, response), userPrefs, XorStringDecoderSwapped.indexOf("", 116-53));
					return;
				}
			}catch(IOException e){
				// An IOException from the rights check is handled like a denial: it is logged and
				// the same error page is sent.
				OMALogging.getInstance().write(1, e.toString());
				oSUtil.processOEMInfo(request, response, super.getLocale(request, response), super.getContentHeader(), 
						super.getDocumentBase(request, response), userPrefs, XorStringDecoderSwapped.indexOf("", 116-53));
				return;
			}

			try{
				// set the reply type 
				response.setContentType(XorStringDecoderSwapped.indexOf("", -30-(-26)));
				// Each key maps to a Vector of values; the casts below show that plain fields
				// arrive as String and files as OMSAFileUpload.
				Hashtable fileHTable = OMSAMultiPartParser.parseMultipartFormdata(request, null, maxUploadSize, null);   
				Enumeration hTableEnum = fileHTable.keys();  
				String uploadType = ""; 
				String actType = ""; 
				
				// Hashtable key order is unspecified, so fields are matched by name, not position.
				// With several files, fileName and uploadFile keep whichever was written last,
				// while cmdLogDetails collects every name.
				while (hTableEnum.hasMoreElements()) {
					String key = (String)hTableEnum.nextElement();
					Vector items = (Vector)fileHTable.get(key);   
					// A field may have several values; for the four string fields, a later value
					// overwrites an earlier one.
					for (int j = 0; j < items.size(); j++) {
						Object fItem = items.elementAt(j);
						if (key.compareTo(XorStringDecoderSwapped.indexOf("", 110-103)) == 0){
							certType = (String)fItem;
							OMALogging.getInstance().write(9, new StringBuilder().append(XorStringDecoderSwapped.indexOf("", 81+43)).append(certType).toString());
						}
						if (key.compareTo(XorStringDecoderSwapped.indexOf("", 55*61)) == 0)
							uploadType = (String)fItem; 
						if (key.compareTo(XorStringDecoder.replace(51*61, "")) == 0)
							actType = (String)fItem; 
						if (key.compareTo(XorStringDecoderSwapped.indexOf("", 37*59)) == 0)
							pkcsFocBackup = (String)fItem;
						// File items are recognised by their type alone, whatever key they were
						// posted under.
						if (fItem instanceof OMSAFileUpload) {    
							OMSAFileUpload file = (OMSAFileUpload)fItem;
							String fileUploaded = file.getOMARemoteFilePath();
							OMALogging.getInstance().write(9, new StringBuilder().append(XorStringDecoder.replace(61*45, "")).append(fileUploaded).toString());
							if(fileUploaded != null){     
								int separatorIndex = fileUploaded.lastIndexOf("");
								if(separatorIndex != -1)
									fileName = fileUploaded.substring(separatorIndex + 1); 
								else
									fileName = fileUploaded.substring(fileUploaded.lastIndexOf("") + 1); 
								// The file name goes through convertXMLReservedChars before it
								// joins the log details, so the log holds the escaped form.
								cmdLogDetails = new StringBuilder().append(cmdLogDetails).append(XorStringDecoder.replace(1117/235, "")).append(oCSUtil.convertXMLReservedChars(fileName)).append(XorStringDecoder.replace(43-32, "")).toString();
								OMALogging.getInstance().write(9, new StringBuilder().append(XorStringDecoderSwapped.indexOf("", 37*27)).append(fileName).toString());
								// now write the content
								byte[] uploadBuff = file.getBuffer();  
								// Declared outside the try blocks so that both the Throwable
								// handler and the close step below can reach the stream.
								FileOutputStream fout = null;
								// These flags record how the write ended; they choose the message
								// for a close failure and whether to stop right after it.
								boolean rejected = false;
								boolean writeFailed = false;
								try{
									try{    
										String uploadPath = new StringBuilder().append(oCSUtil.getOMAUploadPath()).append(XorStringDecoder.replace(-26-43, "")).toString();
										// The upload root, subdirectory and file name are checked
										// before anything is written. On a failed check the type
										// is stored in the session, a security violation is
										// logged, the session is invalidated and the client is
										// redirected, and no file is created.
										if(!oCSUtil.isValidUploadFilePath(oCSUtil.getOMAUploadPath(), XorStringDecoder.replace(-41-59, ""), fileName)){
											String invalidType = XorStringDecoderSwapped.indexOf("", 97+109);
											session.setAttribute(XorStringDecoder.replace(84-57, ""), invalidType);
											OMALogging.getInstance().write(1, XorStringDecoderSwapped.indexOf("", 7+9));
											oCSUtil.logSecurityViolation(request);
											session.invalidate();
											response.sendRedirect(new StringBuilder().append(XorStringDecoder.replace(754/127, "")).append(invalidType).append(XorStringDecoder.replace(5*53, "")).append(XorStringDecoderSwapped.indexOf("", 3*27)).append(OMAWPUtil.currentVID(request)).toString());
											rejected = true;
										}else{ 
											File txtFile = new File(uploadPath);
											// The mkdirs result is not checked; if the directory
											// cannot be made, the FileOutputStream constructor
											// throws and the catch below handles it.
											txtFile.mkdirs();
											uploadFile = new StringBuilder().append(oCSUtil.getOMAUploadPath()).append(XorStringDecoder.replace(1-52, "")).append(fileName).toString();
											File droppedFile = new File(uploadFile);
											OMALogging.getInstance().write(3, new StringBuilder().append(XorStringDecoder.replace(24+112, "")).append(uploadFile).toString());
											fout = new FileOutputStream(droppedFile);
											fout.write(uploadBuff);
											// One newline byte is added after the uploaded bytes,
											// so a 500-byte upload becomes a 501-byte file.
											fout.write(0x0A); 
											fout.close();
										}
									}catch(Exception e){
										// The write failure is logged and processing goes on; the
										// import step below still runs with whatever uploadFile
										// holds.
										OMALogging.getInstance().write(1, e.toString());
										writeFailed = true;
									}
								}catch(Throwable t){
									// Only throwables that are not Exceptions reach this handler,
									// since the inner catch takes every Exception; the stream is
									// closed before rethrowing.
									try{
										if(fout != null) fout.close();
									}catch(Exception e){
										OMALogging.getInstance().write(1, new StringBuilder().append(XorStringDecoder.replace(-34-39, "")).append(e.getMessage()).toString());
									}
									throw t;
								}
								try{
									// After a successful write the stream is already closed, and
									// closing a FileOutputStream a second time has no effect.
									if(fout != null) fout.close();
								}catch(Exception e){
									if(rejected)
										OMALogging.getInstance().write(1, new StringBuilder().append(XorStringDecoderSwapped.indexOf("", 683/183)).append(e.getMessage()).toString());
									else if(writeFailed)
										OMALogging.getInstance().write(1, new StringBuilder().append(XorStringDecoderSwapped.indexOf("", 545/136)).append(e.getMessage()).toString());
									else
										OMALogging.getInstance().write(1, new StringBuilder().append(XorStringDecoder.replace(1186/251, "")).append(e.getMessage()).toString());
								}
								// the session was invalidated for an invalid upload path
								if(rejected)
									return;
							}
						}   
					}
				} 
				// uploadType is tested first, then actType, then the default import by certType; a
				// missing field stays empty and falls through to the next test.
				if(uploadType.compareTo(XorStringDecoderSwapped.indexOf("", 40-5)) == 0){
					ImportCacerts caImport = new ImportCacerts(cacertsName, uploadFile);
					boolean result = caImport.cacertEntry();
					
					// On success the file is kept and no log entry is made; on failure the file is
					// deleted and a 6008 entry is logged before the redirect.
					if(result){
						response.sendRedirect(new StringBuilder().append(XorStringDecoder.replace(-23-2, "")).append(XorStringDecoderSwapped.indexOf("", 59*43)).append(XorStringDecoderSwapped.indexOf("", 29*11)).append(OMAWPUtil.currentVID(request)).toString());
						return;
					}
					// remove the temporary file
					File droppedFile = new File(uploadFile);
					droppedFile.delete();
					
					try{
						// If encoding throws, the raw file name is used in the URL.
						fileName = URLEncoder.encode(fileName, XorStringDecoder.replace(94+3, ""));
					}catch(Exception e){
					}
					String redirectURL = new StringBuilder().append(XorStringDecoder.replace(35*19, "")).append(fileName).toString();
					redirectURL += XorStringDecoderSwapped.indexOf("", 1+90) + XorStringDecoderSwapped.indexOf("", 41-(-16)) + OMAWPUtil.currentVID(request);
					
					oCSUtil.appendToCmdLog(6008,sUserName,XorStringDecoder.replace(694/101, ""),cmdLogDetails,1);
					response.sendRedirect(redirectURL);				
					return;
				}else  if(actType.compareTo(XorStringDecoderSwapped.indexOf("", 33*17)) == 0){
					Certificates kst = new Certificates();
					// Without keystore access nothing is backed up or imported, and a failure is
					// logged.
					if(kst.checkKsAccess()){
						// The backup must come before the import so that restoreBackedUpKeystore
						// can undo a partial change.
						kst.backupKeystore();
						OMALogging.getInstance().write(9, new StringBuilder().append(XorStringDecoder.replace(1076/165, "")).append(uploadFile).toString());
						// Returns 0 on success; the value, including 0, is appended to the
						// redirect URL, so the result page receives the code.
						int result = kst.uploadPKCS12(uploadFile, pkcsFocBackup);
						if(result == 0){    
							oCSUtil.appendToCmdLog(6007,sUserName,XorStringDecoderSwapped.indexOf("", 31*31),cmdLogDetails,cmdStatus);
							try{
								fileName = URLEncoder.encode(fileName, XorStringDecoder.replace(628/144, ""));
							}catch(Exception e){
							}
							String redirectURL = new StringBuilder().append(XorStringDecoder.replace(890/148, "")).append(fileName).toString();
							redirectURL += XorStringDecoderSwapped.indexOf("", 1077/170) + result;
							redirectURL += XorStringDecoderSwapped.indexOf("", 410/106) + XorStringDecoderSwapped.indexOf("", 72-28) + OMAWPUtil.currentVID(request);
							response.sendRedirect(redirectURL);				
							return;
						}else{
							// restore the updated keystore
							kst.restoreBackedUpKeystore();    
							// remove the temporary file
							File droppedFile = new File(uploadFile);   
							droppedFile.delete();

							oCSUtil.appendToCmdLog(6008, sUserName,XorStringDecoder.replace(1019/230, ""), cmdLogDetails, 1);
							try{
								fileName = URLEncoder.encode(fileName, XorStringDecoder.replace(159/34, ""));
							}catch(Exception e){
							}
							String redirectURL = new StringBuilder().append(XorStringDecoder.replace(63*17, "")).append(fileName).toString();
							redirectURL += XorStringDecoder.replace(-56-40, "") + result;
							redirectURL += XorStringDecoderSwapped.indexOf("", 100-35) + XorStringDecoder.replace(-12-(-50), "") + OMAWPUtil.currentVID(request);
							response.sendRedirect(redirectURL);				
							return;
						}
					}else{
						oCSUtil.appendToCmdLog(6008, sUserName,XorStringDecoder.replace(51*27, ""), cmdLogDetails, 1);
						response.sendRedirect(new StringBuilder().append(XorStringDecoderSwapped.indexOf("", 55*11)).append(XorStringDecoderSwapped.indexOf("", 1196/174)).append(XorStringDecoderSwapped.indexOf("", -39-(-46))).append(OMAWPUtil.currentVID(request)).toString());				
						return;
					}
				} else{
					Certificates kst = new Certificates();
					if(kst.checkKsAccess()){
						kst.backupKeystore();
						// kstorePwd and priKeyPwd stay empty, since no form field assigns them.
						if(kst.doImportCertificate(certType, uploadFile, kstorePwd, priKeyPwd)){          
							oCSUtil.appendToCmdLog(6007, sUserName,XorStringDecoder.replace(26+71, ""), cmdLogDetails, cmdStatus);
							try{
								fileName = URLEncoder.encode(fileName, XorStringDecoderSwapped.indexOf("", 27*31));
							}catch(Exception e){
							}
							String redirectURL = new StringBuilder().append(XorStringDecoderSwapped.indexOf("", -26-(-55))).append(fileName).toString();
							redirectURL += XorStringDecoder.replace(2+91, "");
							redirectURL += XorStringDecoderSwapped.indexOf("", -35+108) + OMAWPUtil.currentVID(request);
							response.sendRedirect(redirectURL);				
							return;
						}else{
							// restore the updated keystore
							kst.restoreBackedUpKeystore();    
							// remove the temporary file
							File droppedFile = new File(uploadFile);   
							droppedFile.delete();

							oCSUtil.appendToCmdLog(6008,sUserName,XorStringDecoder.replace(24+98, ""), cmdLogDetails, 1);
							try{
								fileName = URLEncoder.encode(fileName, XorStringDecoder.replace(25+1, ""));
							}catch(Exception e){
							}
							String redirectURL = new StringBuilder().append(XorStringDecoder.replace(-57-(-62), "")).append(fileName).toString();
							redirectURL += XorStringDecoder.replace(4+18, "");
							redirectURL += XorStringDecoder.replace(1290/232, "") + OMAWPUtil.currentVID(request);
							response.sendRedirect(redirectURL);				
							return;
						}
					}else{
						oCSUtil.appendToCmdLog(6008, sUserName,XorStringDecoder.replace(-5-(-45), ""), cmdLogDetails, 1);
						response.sendRedirect(new StringBuilder().append(XorStringDecoder.replace(16+33, "")).append(XorStringDecoder.replace(-51-(-63), "")).append(XorStringDecoder.replace(781/189, "")).append(OMAWPUtil.currentVID(request)).toString());				
						return;
					}
				} 
			}catch(Exception e){
				// Any exception between parsing and redirect logs a failure and shows the error
				// page instead of a redirect.
				oCSUtil.appendToCmdLog(6008,sUserName,XorStringDecoderSwapped.indexOf("", -50-(-49)), cmdLogDetails, 1);
				OMALogging.getInstance().write(1, e.toString());
				oSUtil.processOEMInfo(request, response, super.getLocale(request, response), super.getContentHeader(), 
						super.getDocumentBase(request, response), userPrefs, XorStringDecoder.replace(5*9, ""));
				return;
			}
		}
		catch(Exception e)
		{
			// Catches what escapes the inner handlers, such as an exception thrown while the
			// rights-check error page is being built.
			oCSUtil.appendToCmdLog(6008,sUserName,XorStringDecoderSwapped.indexOf("", 11*45), cmdLogDetails, 1);
			OMALogging.getInstance().write(1, e.toString());
			oSUtil.processOEMInfo(request, response, super.getLocale(request, response), super.getContentHeader(), 
					super.getDocumentBase(request, response), userPrefs, XorStringDecoder.replace(26-(-14), ""));
			return;
		}

	}
	
	/**
	 * Returns a fixed string built by XorStringDecoder.replace.
	 */
	public String getServletInfo()
	{
		return XorStringDecoder.replace(29+87, "");
	}
}
