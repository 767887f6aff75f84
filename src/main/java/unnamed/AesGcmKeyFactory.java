/*
 * Creates random key material for key formats parsed from bytes as AesGcmKeyFormat, checks their
 * key size, and offers four named templates. A format is parsed, validated and then passed to
 * createKey, which casts it back to AesGcmKeyFormat.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AesGcmKeyFactory extends KeyFactory {
  public AesGcmKeyFactory(AesGcmKeyManager storage, Class factoryPrimitiveClass) {
    super(factoryPrimitiveClass);
  }

  @Override
  public final MessageLite parseKeyFormat(zzyu byteString) {
    return AesGcmKeyFormat.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
  }

  @Override
  public final Object createKey(MessageLite keyFormat) {
    AesGcmKeyFormat format = (AesGcmKeyFormat) keyFormat;

    pi0 keyBuilder = qi0.newBuilder();
    // The key value is format.getKeySize() fresh random bytes, e.g. 16 for the AES128 templates
    // and 32 for AES256.
    keyBuilder.setKeyValue(zzyu.zzn(Random.randBytes(format.getKeySize())));
    keyBuilder.setVersion(0);
    return keyBuilder.build();
  }

  @Override
  public final Map<String, KeyFormat<AesGcmKeyFormat>> keyFormats() {
    Map<String, KeyFormat<AesGcmKeyFormat>> templates = new HashMap<>();

    // Each RAW name uses the same size as its counterpart and differs only in the second argument,
    // 3 instead of 1; the returned map is read-only.
    templates.put("AES128_GCM", AesGcmKeyManager.createKeyFormat(16, 1));
    templates.put("AES128_GCM_RAW", AesGcmKeyManager.createKeyFormat(16, 3));
    templates.put("AES256_GCM", AesGcmKeyManager.createKeyFormat(32, 1));
    templates.put("AES256_GCM_RAW", AesGcmKeyManager.createKeyFormat(32, 3));

    return Collections.unmodifiableMap(templates);
  }

  @Override
  public final void validateKeyFormat(MessageLite keyFormat) {
    Validators.validateAesKeySize(((AesGcmKeyFormat) keyFormat).getKeySize());
  }
}
