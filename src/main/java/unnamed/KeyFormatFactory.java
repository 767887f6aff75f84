package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.util.Collections;
import java.util.Map;

/**
 * Parses, validates and turns key formats of one class into keys.
 */
public abstract class KeyFormatFactory<KeyFormatProtoT extends ProtoMessage, KeyT> {
  public final Class<KeyFormatProtoT> keyFormatClass;

    /**
     * Returns the key format class of type KeyFormatProtoT.
     *
     * @return The key format class associated with this instance.
     */
    public final Class<KeyFormatProtoT> getKeyFormatClass() {
        return this.keyFormatClass;
    }

  /**
   * Creates a factory for key formats of the given class.
   *
   * @param keyFormatClass the key format class
   */
  public KeyFormatFactory(Class<KeyFormatProtoT> keyFormatClass) {
    this.keyFormatClass = keyFormatClass;
  }

  /**
   * Parses the given serialized key format and returns the corresponding key format object.
   *
   * @param serializedKeyFormat the serialized key format to be parsed
   * @return the parsed key format
   */
  public abstract KeyFormatProtoT parseKeyFormat(zzyu serializedKeyFormat);

  /**
   * Gets a map of key templates.
   *
   * <p>The default implementation returns an empty map.
   *
   * @return the map of key templates
   */
  public Map<String, KeyFormatTemplate<KeyFormatProtoT>> keyTemplates() {
    return Collections.emptyMap();
  }

  /**
   * Creates and returns a key for the given key format.
   *
   * @param keyFormat the key format for generating the key
   * @return the generated key
   */
  public abstract KeyT createKey(KeyFormatProtoT keyFormat);

  /**
   * Validates a key format.
   *
   * @param format the key format to be validated
   */
  public abstract void validateKeyFormat(KeyFormatProtoT format);
}
