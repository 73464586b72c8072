/*
 * Classifies the running system by reading a system property, whose name comes from a decoder
 * call. It then tests the value's start against three decoded prefixes in turn and stores and
 * returns the matching flag, or UNKNOWN if none match.
 */
package security.X509.common;

import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderSwapped;
import unnamed.SystemTypeException;

public class OSClass {
  /**
   * Holds the last result of getSystemType. It is left unchanged when a SystemTypeException is
   * caught, and 0 is returned instead.
   */
  public int iSystemType;

  /**
   * The flags are distinct powers of two, and none of them is 0.
   */
  public static final int WINDOWS = 1;
  public static final int NETWARE = 2;
  public static final int LINUX = 4;
  public static final int UNKNOWN = 8;

  public int getSystemType() {
    try {
      String name = XorStringDecoderSwapped.indexOf("`c?|ryp",
                               5 - -42);
      String osName = System.getProperty(name);
      if (osName.startsWith(XorStringDecoder.replace(48 - 2, "Yf~u}dg"))) {
        iSystemType = WINDOWS;
      }
      else if (osName.startsWith(XorStringDecoderSwapped.indexOf("AueErfp", 61 * 59))) {
        iSystemType = NETWARE;
      }
      else if (osName.startsWith(XorStringDecoder.replace(3 - -35, "Jnf|r"))) {
        iSystemType = LINUX;
      }
      else {
        iSystemType = UNKNOWN;
      }
      return iSystemType;
    }
    catch (SystemTypeException exception) {
    }
    return 0;
  }
}
