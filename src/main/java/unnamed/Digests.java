/*
 * Declares the fixed set of supported digest algorithm choices.
 */
package unnamed;

public final class Digests {

  public enum DigestAlgorithm {SHA1, SHA256, SHA384, SHA512}
}
