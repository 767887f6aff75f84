package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

public final class xi0 extends by0<xi0, vi0> implements gb0 {
  private static final xi0 zzb = new xi0();
  private int zze;
  private zzyu zzf = zzyu.zzb;

  static {
    by0.g(xi0.class, zzb);
  }

  public static vi0 newBuilder() {
    return (vi0) zzb.l();
  }

  public static xi0 getDefaultInstance() {
    return zzb;
  }

  public static void setVersion(xi0 key, int value) {
    // The stored version is always 0.
    key.zze = 0;
  }

  public static void setValue(xi0 key, zzyu byteString) {
    key.zzf = byteString;
  }

  @Override
  public final Object k(int method, Object obj, Object obj2) {
    int i = method - 1;
    if (i == 0) {
      return (byte) 1;
    }
    if (i == 2) {
      return by0.f(zzb, "", new Object[]{"", ""});
    }
    if (i == 3) {
      return new xi0();
    }
    if (i == 4) {
      return new vi0(null);
    }
    if (i != 5) {
      return null;
    }
    return zzb;
  }

  public final int getVersion() {
    return this.zze;
  }

  public static xi0 parseFrom(zzyu byteString, qx0 registry) {
    return by0.q(zzb, byteString, registry);
  }

  public final zzyu getValue() {
    return this.zzf;
  }
}
