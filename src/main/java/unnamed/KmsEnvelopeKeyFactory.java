package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.security.GeneralSecurityException;

/**
 * Key factory for envelope keys: parses and validates {@link EnvelopeKeyFormat}s and builds
 * {@link EnvelopeKey}s of version 0 from them.
 */
public final class KmsEnvelopeKeyFactory extends KeyFormatFactory {

  public KmsEnvelopeKeyFactory(final EnvelopeKeyManager keyManager, Class keyFormatClass) {
    super(keyFormatClass);
  }

  @Override
  public final void validateKeyFormat(ProtoMessage message) {
    EnvelopeKeyFormat format = (EnvelopeKeyFormat) message;
    if (format.getKekUri().isEmpty() || !format.hasDekTemplate()) {
      throw sneakyThrow(new GeneralSecurityException("invalid key format: missing KEK URI or DEK template"));
    }
  }

  @Override
  public final Object createKey(ProtoMessage message) {
    EnvelopeKeyFormat format = (EnvelopeKeyFormat) message;
    int version = 0;
    EnvelopeKeyBuilder builder = EnvelopeKey.newBuilder();
    builder.setParams(format);
    builder.setVersion(version);
    return (EnvelopeKey) builder.build();
  }

  @Override
  public final ProtoMessage parseKeyFormat(zzyu serializedKeyFormat) {
      return EnvelopeKeyFormat.parseFrom(serializedKeyFormat, ProtoExtensions.getEmpty());
  }

  // Throws a checked exception from a method that does not declare it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
