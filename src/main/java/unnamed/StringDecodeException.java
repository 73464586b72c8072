/*
 * Unchecked exception that declares no members beyond RuntimeException's.
 */
package unnamed;

public class StringDecodeException extends RuntimeException {
}
