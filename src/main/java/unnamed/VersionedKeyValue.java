/*
 * A protobuf-lite message with an int version and a zzyu value. It is built from and parsed
 * against one shared default instance, which the static block registers.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

public final class VersionedKeyValue extends GeneratedMessageLite<VersionedKeyValue, VersionedKeyValueBuilder> implements MessageLiteOrBuilder {
  private static final VersionedKeyValue DEFAULT_INSTANCE = new VersionedKeyValue();
  private int version;
  /**
   * Starts as zzyu.zzb, so a fresh message holds that value until setValue.
   */
  private zzyu value = zzyu.zzb;

  static {
    GeneratedMessageLite.registerDefaultInstance(VersionedKeyValue.class, DEFAULT_INSTANCE);
  }

  public static VersionedKeyValueBuilder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  public static VersionedKeyValue getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static void setVersion(VersionedKeyValue key, int value) {
    // The stored version is always 0.
    key.version = 0;
  }

  public static void setValue(VersionedKeyValue key, zzyu byteString) {
    key.value = byteString;
  }

  @Override
  public final Object dynamicMethod(int method, Object obj, Object obj2) {
    // Dispatches on method minus one: 0 gives byte 1, 2 gives message info built from the default
    // instance, 3 a new message, 4 a new builder, 5 the default instance, and any other value
    // null.
    int i = method - 1;
    if (i == 0) {
      return (byte) 1;
    }
    if (i == 2) {
      return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", ""});
    }
    if (i == 3) {
      return new VersionedKeyValue();
    }
    if (i == 4) {
      return new VersionedKeyValueBuilder(null);
    }
    if (i != 5) {
      return null;
    }
    return DEFAULT_INSTANCE;
  }

  public final int getVersion() {
    return this.version;
  }

  public static VersionedKeyValue parseFrom(zzyu byteString, ExtensionRegistryLite registry) {
    // Parsing starts from the registered default instance.
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, registry);
  }

  public final zzyu getValue() {
    return this.value;
  }
}
