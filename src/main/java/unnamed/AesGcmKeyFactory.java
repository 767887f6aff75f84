package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AesGcmKeyFactory extends kd0 {
  public AesGcmKeyFactory(ye0 storage, Class factoryPrimitiveClass) {
    super(factoryPrimitiveClass);
  }

  @Override
  public final MessageLite a(zzyu byteString) {
    return ti0.C(byteString, ExtensionRegistryLite.getEmptyRegistry());
  }

  @Override
  public final Object c(MessageLite keyFormat) {
    ti0 format = (ti0) keyFormat;

    pi0 keyBuilder = qi0.A();
    keyBuilder.h(zzyu.zzn(tn0.a(format.z())));
    keyBuilder.i(0);
    return keyBuilder.build();
  }

  @Override
  public final Map<String, jd0<ti0>> d() {
    Map<String, jd0<ti0>> templates = new HashMap<>();

    templates.put("AES128_GCM", ye0.j(16, 1));
    templates.put("AES128_GCM_RAW", ye0.j(16, 3));
    templates.put("AES256_GCM", ye0.j(32, 1));
    templates.put("AES256_GCM_RAW", ye0.j(32, 3));

    return Collections.unmodifiableMap(templates);
  }

  @Override
  public final void e(MessageLite keyFormat) {
    vn0.b(((ti0) keyFormat).z());
  }
}
