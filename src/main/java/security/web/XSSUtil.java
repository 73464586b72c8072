/*
 * Checks every parameter of an HTTP request against a fixed, ordered array of regular expressions
 * and reports whether any value matched. isValidRequest walks the parameter names. Names accepted
 * by isWhitelisted are skipped, and every value of any other name goes to checkValue, which tries
 * the patterns in order and stops at the first hit. Names listed in safeNames start that scan at
 * the second pattern. The three arrays are filled once in the static initializer and only read
 * afterwards.
 */
package security.web;

import com.dell.oma.common.OMALogging;

import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import unnamed.StringDecodeException;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;

public class XSSUtil {
	/**
	 * Order matters: index 0 is the only pattern that checkValue leaves out for names found by
	 * isSafeName, so reordering changes which check those names skip. The patterns that add
	 * MULTILINE and DOTALL also let '.' span line breaks inside a value.
	 */
	private static Pattern[] xssPatterns;

	/**
	 * Exact parameter names exempt from every pattern; matched with equals, so the comparison is
	 * case-sensitive.
	 */
	private static String[] whitelist;

	/**
	 * Exact parameter names, matched with equals, whose values are not tested against
	 * xssPatterns[0].
	 */
	private static String[] safeNames;

	static {
		try {
			xssPatterns = new Pattern[] {
				Pattern.compile(XorStringDecoderSwapped.indexOf("",104-42)),
				Pattern.compile(XorStringDecoderSwapped.indexOf("",444/127)),
				Pattern.compile(XorStringDecoder.replace(57*19,"")),
				Pattern.compile(XorStringDecoderSwapped.indexOf("",1211/193), Pattern.CASE_INSENSITIVE),
				Pattern.compile(XorStringDecoder.replace(-30-(-29),""), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
				Pattern.compile(XorStringDecoderSwapped.indexOf("",304/95), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
				Pattern.compile(XorStringDecoderSwapped.indexOf("",375/71), Pattern.CASE_INSENSITIVE),
				Pattern.compile(XorStringDecoder.replace(16-(-33),""), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
				Pattern.compile(XorStringDecoder.replace(526/137,""), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
				Pattern.compile(XorStringDecoder.replace(-2+13,""), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
				Pattern.compile(XorStringDecoderSwapped.indexOf("",23*21), Pattern.CASE_INSENSITIVE),
				Pattern.compile(XorStringDecoder.replace(10+77,""), Pattern.CASE_INSENSITIVE),
				Pattern.compile(XorStringDecoder.replace(1249/242,""), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL)
			};

			whitelist = new String[] {
				XorStringDecoder.replace(779/196,""),
				XorStringDecoderSwapped.indexOf("",31-47),
				XorStringDecoder.replace(25*37,""),
				XorStringDecoder.replace(1057/183,""),
				XorStringDecoderSwapped.indexOf("",197/53),
				XorStringDecoderSwapped.indexOf("",31+55),
				XorStringDecoder.replace(15*25,""),
				XorStringDecoder.replace(-3-(-52),""),
				XorStringDecoder.replace(63*35,""),
				XorStringDecoderSwapped.indexOf("",-12-1),
				XorStringDecoder.replace(-43-(-31),""),
				XorStringDecoder.replace(97+2,""),
				XorStringDecoder.replace(45*53,""),
				XorStringDecoderSwapped.indexOf("",49*13),
				XorStringDecoder.replace(-46-(-24),""),
				XorStringDecoder.replace(11*11,""),
				XorStringDecoder.replace(806/119,""),
				XorStringDecoder.replace(47-25,""),
				XorStringDecoder.replace(-51+107,""),
				XorStringDecoderSwapped.indexOf("",53-(-47)),
				XorStringDecoder.replace(20-13,""),
				XorStringDecoder.replace(143/34,""),
				XorStringDecoder.replace(49*61,""),
				XorStringDecoderSwapped.indexOf("",63*19),
				XorStringDecoderSwapped.indexOf("",1015/175),
				XorStringDecoder.replace(51*53,""),
				XorStringDecoder.replace(41-46,""),
				XorStringDecoderSwapped.indexOf("",29*27),
				XorStringDecoder.replace(108-76,""),
				XorStringDecoderSwapped.indexOf("",-54-(-22)),
				XorStringDecoder.replace(-23-(-59),""),
				XorStringDecoderSwapped.indexOf("",114+117),
				XorStringDecoder.replace(103+111,""),
				XorStringDecoder.replace(14-(-13),""),
				XorStringDecoder.replace(49*31,""),
				XorStringDecoderSwapped.indexOf("",-37-(-8)),
				XorStringDecoder.replace(36-(-49),""),
				XorStringDecoder.replace(47+62,""),
				XorStringDecoderSwapped.indexOf("",821/215),
				XorStringDecoderSwapped.indexOf("",31*51),
				XorStringDecoderSwapped.indexOf("",679/106)
			};

			safeNames = new String[] {
				XorStringDecoder.replace(547/160,""),
				XorStringDecoder.replace(1454/254,""),
				XorStringDecoderSwapped.indexOf("",823/139),
				XorStringDecoderSwapped.indexOf("",51*51),
				XorStringDecoderSwapped.indexOf("",48+97),
				XorStringDecoder.replace(-59-(-7),""),
				XorStringDecoderSwapped.indexOf("",75-44),
				XorStringDecoderSwapped.indexOf("",59*57)
			};
		} catch (StringDecodeException e) {
		}
	}
	
	/**
	 * Returns true only when no value of any non-whitelisted parameter fails checkValue. The cast
	 * assumes an HTTP request; any other ServletRequest throws ClassCastException here.
	 */
	public static boolean isValidRequest(ServletRequest req) {
		try {
			OMALogging.getInstance().write(9,XorStringDecoderSwapped.indexOf("",147/33));
			boolean isValid = true;

			HttpServletRequest httpReq = (HttpServletRequest) req;
			Enumeration paramEnum = httpReq.getParameterNames();

			// The loop does not stop at the first failure, so every failing name is logged.
			// isValid only ever moves from true to false.
			while(paramEnum.hasMoreElements()) {
				String name = (String) paramEnum.nextElement();

				if(isWhitelisted(name)) {
					OMALogging.getInstance().write(9,XorStringDecoderSwapped.indexOf("",458/101)+name+XorStringDecoderSwapped.indexOf("",21*9));
				} else {
					// every value of a repeated parameter is checked
					for (String valueStr : req.getParameterValues(name)) {
						// One failing value is enough to mark the whole request invalid.
						if(!checkValue(name, valueStr)) {
							OMALogging.getInstance().write(9,XorStringDecoderSwapped.indexOf("",-55-(-2))+name);

							isValid = false;
						}
					}
				}
			}
			
			OMALogging.getInstance().write(9,XorStringDecoderSwapped.indexOf("",44-(-41))+isValid);
			
			return isValid;
		} catch (StringDecodeException e) {
			// A StringDecodeException, including one raised while building a log message, makes
			// the request count as invalid.
			return false;
		}
	}

	/**
	 * Returns true when no pattern from startIndex onward is found anywhere in value. For example,
	 * with the 13 patterns and a name in safeNames, startIndex is 1 and patterns 1 through 12 are
	 * tried.
	 */
	private static boolean checkValue(String name, String value) {
		try {
			boolean failed = false;
			Matcher matcher = null;
			int startIndex = 0;

			// safe names skip the first pattern
			if(isSafeName(name)) {
				OMALogging.getInstance().write(9, XorStringDecoder.replace(92+44,"")+name+XorStringDecoder.replace(730/141,""));

				++startIndex;
			}

			for (int i = startIndex; i < xssPatterns.length; ++i) {
				Pattern pattern = xssPatterns[i];

				OMALogging.getInstance().write(9, XorStringDecoderSwapped.indexOf("",11-62)+
						pattern+
						XorStringDecoder.replace(1260/217,"")+
						value);

				matcher = pattern.matcher(value);

				// find() succeeds on a match anywhere in the value, so a single matching substring
				// fails the whole value.
				if (matcher != null && matcher.find()) {
					OMALogging.getInstance().write(9, XorStringDecoderSwapped.indexOf("",58+38)+value);

					failed = true;
					// Stops at the first hit, so later patterns are neither tried nor logged for
					// this value.
					break;
				}
			}

			return !failed;
		} catch (StringDecodeException e) {
			// Decoding failures count as a failed check, not a pass.
			return false;
		}
	}

	/**
	 * Two prefix tests run first and return true at once; only if both miss is the whitelist
	 * scanned for an exact, case-sensitive match.
	 */
	private static boolean isWhitelisted(String name) {
		try {
			boolean found = false;

			if (name.startsWith(XorStringDecoder.replace(3-(-56),"")) ||
				name.startsWith(XorStringDecoderSwapped.indexOf("",23*15))) {
				
				return true;
			}

			for(String white: whitelist) {
				if(white.equals(name)) {
					found = true;
					break;
				}
			}

			return found;
		} catch (StringDecodeException e) {
			return false;
		}
	}

	/**
	 * Linear scan of safeNames with equals. Returns false when the name is absent or a
	 * StringDecodeException is thrown.
	 */
	private static boolean isSafeName(String name) {
		try {
			boolean found = false;

			for(String safe: safeNames) {
				if(safe.equals(name)) {
					found = true;
					break;
				}
			}

			return found;
		} catch (StringDecodeException e) {
			return false;
		}
	}
}
