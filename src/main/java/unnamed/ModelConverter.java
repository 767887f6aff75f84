/*
 * Converts an AesGcmKey into a ProtoValue built from zzs() on the key's value.
 */
package unnamed;

public final class ModelConverter extends Converter {
  public ModelConverter(Class cls) {
    super(cls);
  }

  @Override
  public final Object convert(Object key) {
    AesGcmKey aesGcmKey = (AesGcmKey) key;
    return new ProtoValue(aesGcmKey.getValue().zzs());
  }
}
