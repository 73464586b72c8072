/*
 * Unchecked exception that declares no members beyond RuntimeException's.
 */
package unnamed;

public class DecodePkcs12Exception extends RuntimeException {
}
