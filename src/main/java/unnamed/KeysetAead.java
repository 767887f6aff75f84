package unnamed;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

/**
 * Cipher over a set of keyed primitives.
 *
 * <p>Decryption first tries the primitives whose key prefix matches the first 5 bytes of the
 * ciphertext, then the primitives with the raw prefix. Encryption uses the primary primitive and
 * puts the primary's prefix before the result.
 */
public final class KeysetAead implements ByteCipher {

  public final KeyedPrimitives<ByteCipher> primitives;
  
  public KeysetAead(KeyedPrimitives<ByteCipher> primitives, ConstructionMarker marker) {
    this.primitives = primitives;
  }
  
  @Override
  public final byte[] decrypt(final byte[] ciphertext, final byte[] associatedData)
      throws GeneralSecurityException {
    int length = ciphertext.length;
    if (length > 5) {
      byte[] prefix = Arrays.copyOfRange(ciphertext, 0, 5);
      byte[] suffix = Arrays.copyOfRange(ciphertext, 5, length);
      List<KeyedPrimitive<ByteCipher>> prefixMatches = primitives.getByPrefix(prefix);
      for (KeyedPrimitive<ByteCipher> entry : prefixMatches) {
        try {
          return entry.getPrimitive().decrypt(suffix, associatedData);
        } catch (GeneralSecurityException e) {
          CipherWrapper.logger().logp(Level.INFO, "com.google.crypto.tink.aead.AeadWrapper$WrappedAead",
              "decrypt", "ciphertext prefix matches a key, but cannot decrypt: "
                  + e.toString());
          continue;
        }
      }
    }
    // Let's try all RAW keys.
    List<KeyedPrimitive<ByteCipher>> rawMatches =
        primitives.getByPrefix(PrefixFormat.RAW_PREFIX);

    for (KeyedPrimitive<ByteCipher> entry : rawMatches) {
      try {
        return entry.getPrimitive().decrypt(ciphertext, associatedData);
      } catch (GeneralSecurityException e) {
        continue;
      }
    }
    throw new GeneralSecurityException("decryption failed");  
  }

  @Override
  public final byte[] encrypt(final byte[] plaintext, final byte[] associatedData)
      throws GeneralSecurityException {
    KeyedPrimitive<ByteCipher> primary = primitives.getPrimary();
    byte[] prefix = primary.getIdentifier();
    byte[] ciphertext = primary.getPrimitive().encrypt(plaintext, associatedData);
    byte[] result = Arrays.copyOf(prefix, prefix.length + ciphertext.length);
    System.arraycopy(ciphertext, 0, result, prefix.length, ciphertext.length);
    return result;
  }
}
