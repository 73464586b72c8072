/*
 * Unchecked exception that declares no members beyond RuntimeException's.
 */
package unnamed;

public class FilterFailure extends RuntimeException {
}
