/*
 * Unchecked exception that declares no members beyond RuntimeException's.
 */
package unnamed;

public class CertimprootException extends RuntimeException {
}
