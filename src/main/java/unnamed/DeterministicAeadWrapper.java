package unnamed;

import java.util.logging.Logger;

public final class DeterministicAeadWrapper implements yd0 {

  public static final Logger LOGGER = Logger.getLogger(DeterministicAeadWrapper.class.getName());

  public static Logger logger() {
    return LOGGER;
  }

  @Override
  public final Class<bd0> a() {
    return bd0.class;
  }

  @Override
  public final Object b(xd0 keysetHandle) {
    return new wf0(keysetHandle);
  }

  @Override
  public final Class<bd0> zza() {
    return bd0.class;
  }
}
