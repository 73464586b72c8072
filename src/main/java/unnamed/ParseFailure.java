/*
 * Unchecked exception that declares no members beyond RuntimeException's.
 */
package unnamed;

public class ParseFailure extends RuntimeException {
}
