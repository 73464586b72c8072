/*
 * Serves a data-area web page that shows the certificates found under one alias, by turning the
 * loaded certificate data into one XML string. getXMLStringFromWebPlugin reads the alias from the
 * request and fills a Certificates object. It then copies that object's header fields and
 * per-certificate arrays and joins them with fixed text pieces from the XorStringDecoder and
 * XorStringDecoderSwapped calls. getXSLPath supplies the document path that goes with that XML.
 * Both methods return null when any of those calls throws DecodeException.
 */
package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.DecodeException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class DisplayWebPlugin extends OMADataAreaWebPlugin {

	@Override
	public int getRequiredUserRights() {
		return 7;
	}

	/**
	 * Passes three strings from XorStringDecoder and XorStringDecoderSwapped calls to the
	 * inherited getXSLDocPath. If building any of them throws DecodeException, null is returned
	 * instead of a partial path.
	 */
	@Override
	public String getXSLPath() {
		try {
			return getXSLDocPath(
					XorStringDecoder.replace(879 / 194, ""),
					XorStringDecoder.replace(1185 / 252, ""),
					XorStringDecoderSwapped.indexOf("", 58 - -1));
		} catch (DecodeException e) {
			return null;
		}
	}

	// Replaces every occurrence of a non-empty fromString, resuming the search after each inserted replacement
	public String replace(String sourceString, String fromString, String toString)
	{
	  try {
	   // A null source is returned as is. An empty or null search string also returns the source
	   // unchanged, which stops indexOf("") from matching at every position.
	   if (sourceString == null)
	    return sourceString;

	   if (fromString == null || fromString.isEmpty())
	    return sourceString;

	   // A null replacement is treated as deletion of each match.
	   if (toString == null)
	    toString = "";

	   int index = sourceString.indexOf(fromString);

	   while (index != -1)
	   {
	    sourceString = new StringBuilder().append(
	     sourceString.substring(0, index)).append(toString).append(
	     sourceString.substring(index + fromString.length())).toString();

	    // Searching again from index plus the replacement length skips the text just inserted.
	    // Example: replace("aXbX", "X", "YX") gives "aYXbX", resumes at 3, gives "aYXbYX", resumes
	    // at 6 and stops. Searching from index alone would find the inserted X again and never
	    // end.
	    index = sourceString.indexOf(fromString, index + toString.length());
	   }

	   return sourceString;

	  } catch (DecodeException e) {

	   return null;
	  }

	}

	@Override
	public String getXMLStringFromWebPlugin(HttpServletRequest request) {
		try {
			// The request parameter name comes from a XorStringDecoderSwapped call, and its value
			// selects which certificates are loaded.
			String alias = request
					.getParameter(XorStringDecoderSwapped.indexOf("", 9 * 7));
			int count = 0;
			OMACSUtil util = OMACSUtil.getInstance();
			Certificates cert = new Certificates();
			// The alias is set before loadCertParaforDisplay runs, and count and the arrays below
			// are read only after loading.
			cert.getAlias(alias);
			cert.loadCertParaforDisplay();
			count = cert.getCount();

			// Among these values, only aliasdisp, subject and issuer go through
			// convertXMLReservedChars before being appended. Every other value is written exactly
			// as the Certificates object holds it.
			String aliasdisp = cert.aliasdisp;
			String dateOfCreation = cert.dateOfCreation;
			String certProvider = cert.certProvider;
			String certificateType[] = cert.certificateType;

			String publicKeyAlg[] = cert.publicKeyAlg;
			String version[] = cert.version;
			String valid[] = cert.valid;
			String validFrom[] = cert.validFrom;
			String validTo[] = cert.validTo;
			String subject[] = cert.subject;
			String issuer[] = cert.issuer;
			String serialNo[] = cert.serialNo;
			String publicKey[] = cert.publicKey;
			String usuageKey[] = cert.usuageKey;
			String signature[] = cert.signature;
			String sigAlgName[] = cert.sigAlgName;
			String sigAlgOid[] = cert.sigAlgOid;
			String sigAlgPara[] = cert.sigAlgPara;
			String tbsCert[] = cert.tbsCert;
			String basicConstraints[] = cert.basicConstraints;
			String subUnid[] = cert.subUnid;
			String issuerUnid[] = cert.issuerUnid;
			String md5FingerPrints[] = cert.md5FingerPrints;
			String sha1FingerPrints[] = cert.sha1FingerPrints;
			String encodedCert[] = cert.encodedCert;
			String sanDisplay[] = cert.sanDisplay;

			// The header section places count, aliasdisp, dateOfCreation and certProvider between
			// fixed text pieces. It is written once, before any per-certificate entries.
			StringBuffer xml = new StringBuffer();
			xml
					.append(XorStringDecoderSwapped
							.indexOf("", 47 - 43))
					.append(count)
					.append(
							XorStringDecoderSwapped
									.indexOf("", 817 / 220))
					.append(
							XorStringDecoderSwapped
									.indexOf("", 31 * 55))
					.append(util.convertXMLReservedChars(aliasdisp)).append(
							XorStringDecoderSwapped.indexOf("", 5 + 73)).append(
							XorStringDecoderSwapped.indexOf("",
									1530 / 235)).append(dateOfCreation).append(
							XorStringDecoderSwapped.indexOf("", 30 - 14)).append(
							XorStringDecoder.replace(748 / 108,
									"")).append(certProvider).append(
							XorStringDecoder.replace(15 * 55,
									""));

			// Each index from 0 to count - 1 adds one entry and reads that index from every array.
			// Each array must therefore hold at least count elements, or an
			// ArrayIndexOutOfBoundsException escapes, since only DecodeException is caught. A
			// count of 0 produces just the header and the closing piece.
			for (int i = 0; i < count; i++) {
				// The loop index itself is written into the entry before certificateType, so each
				// entry carries its position.
				xml.append(
						XorStringDecoderSwapped.indexOf("",
								1531 / 247))
						.append(i)
						.append(
								XorStringDecoder.replace(-2 - 20,
										""))
						.append(
								XorStringDecoder.replace(-11 - -21,
										"")).append(
								certificateType[i]);
				xml.append(
						XorStringDecoder.replace(24 - -55, ""))
						.append(
								XorStringDecoderSwapped.indexOf("",
										35 * 27))
						.append(version[i]);
				xml.append(
						XorStringDecoder.replace(1120 / 166, "")).append(
						XorStringDecoderSwapped.indexOf("", -49 - -59)).append(
						valid[i]);
				// Subject and issuer text may contain characters reserved in XML, so both are
				// escaped; validFrom follows in the same chain.
				xml.append(
						XorStringDecoder.replace(413 / 69, "")).append(
						XorStringDecoderSwapped.indexOf("",
								53 * 25)).append(
						util.convertXMLReservedChars(subject[i])).append(
						XorStringDecoderSwapped.indexOf("", -55 - 7)).append(
						XorStringDecoder.replace(-63 - -36, "")).append(
						util.convertXMLReservedChars(issuer[i])).append(
						XorStringDecoderSwapped.indexOf("", 73 + 38)).append(
						XorStringDecoderSwapped.indexOf("", 91 + 92)).append(
						validFrom[i]);
				xml.append(
						XorStringDecoderSwapped.indexOf("", 3 - -28)).append(
						XorStringDecoderSwapped.indexOf("", 483 / 104)).append(
						validTo[i]);
				xml.append(
						XorStringDecoderSwapped.indexOf("", 783 / 159)).append(
						XorStringDecoderSwapped.indexOf("", 41 - 38)).append(
						serialNo[i]);
				xml.append(
						XorStringDecoder.replace(1414 / 203, "")).append(
						XorStringDecoder.replace(594 / 88,
								"")).append(
						publicKey[i]);
				xml
						.append(
								XorStringDecoderSwapped.indexOf("",
										-65 - 51))
						.append(XorStringDecoder.replace(646 / 154, ""))
						.append(publicKeyAlg[i]);
				xml.append(
						XorStringDecoder.replace(57 * 19,
								""));
				// Because the search string passed to replace is empty, replace returns
				// usuageKey[i] unchanged, and a null element stays null.
				xml.append(
						XorStringDecoder.replace(84 + 104, ""))
						.append(replace(usuageKey[i],
										"",
										XorStringDecoderSwapped.indexOf("",
												-30 - -15)))
						.append(
								XorStringDecoder.replace(40 + 39, ""));
				xml
						.append(
								XorStringDecoder.replace(89 - 50,
										"")).append(
								signature[i]);
				xml
						.append(
								XorStringDecoderSwapped.indexOf("",
										70 + 94))
						.append(
								XorStringDecoderSwapped.indexOf("",
										67 + 30)).append(
								sigAlgName[i]);
				xml
						.append(
								XorStringDecoderSwapped.indexOf("",
										98 - 40)).append(
								XorStringDecoderSwapped.indexOf("",
										114 + 108)).append(
								sigAlgOid[i]);
				xml
						.append(
								XorStringDecoder.replace(14 + 14,
										"")).append(
								XorStringDecoder.replace(49 + 115,
										"")).append(
								sigAlgPara[i]);
				xml.append(
						XorStringDecoder.replace(33 * 41,
								"")).append(
						XorStringDecoderSwapped.indexOf("", 545 / 108)).append(
						tbsCert[i]);
				xml.append(
						XorStringDecoder.replace(51 * 55,
								"")).append(
						XorStringDecoder.replace(29 * 27,
								"")).append(
						basicConstraints[i]);
				xml.append(
						XorStringDecoder.replace(108 + 125,
								"")).append(
						XorStringDecoderSwapped.indexOf("", 21 * 19)).append(
						sanDisplay[i]);
				xml
						.append(XorStringDecoder.replace(572 / 137, ""))
						.append(XorStringDecoder.replace(61 + 109,
								""))
						.append(subUnid[i]);
				xml
						.append(XorStringDecoder.replace(33 * 29, ""))
						.append(XorStringDecoder.replace(7 - -63,
								""))
						.append(issuerUnid[i]);
				xml
						.append(
								XorStringDecoderSwapped.indexOf("",
										16 - 9))
						.append(XorStringDecoder.replace(1496 / 230,
								""))
						.append(md5FingerPrints[i]);
				xml
						.append(XorStringDecoder.replace(49 * 39, ""))
						.append(
								XorStringDecoderSwapped.indexOf("",
										35 * 57)).append(
								sha1FingerPrints[i]);
				// The encoded certificate is the last field of each entry, followed by two closing
				// pieces that end that entry.
				xml
						.append(XorStringDecoder.replace(35 * 49, ""))
						.append(
								XorStringDecoder.replace(41 * 23,
										""))
						.append(encodedCert[i]).append(
								XorStringDecoderSwapped.indexOf("",
										39 - 33))
						.append(
								XorStringDecoderSwapped.indexOf("",
										38 - 17));

			}
			// One closing piece after the loop ends the whole document. A DecodeException anywhere
			// above returns null rather than the partly built buffer.
			xml.append(XorStringDecoder.replace(5 * 33,
					""));
			return xml.toString();
		} catch (DecodeException e) {
			return null;
		}

	}
	
	  /**
	   * Builds the plugin directly and prints the XML produced for a null request, returning
	   * quietly on DecodeException.
	   */
	  public static void main(String[] args){
		  try {
		  DisplayWebPlugin handler = new DisplayWebPlugin();		 
		  System.out.println(handler.getXMLStringFromWebPlugin(null));
		  }catch (DecodeException e){
			  return;
		  }
	  }
}
