/*
 * Wraps a PrimitiveSet of DeterministicAead primitives into one WrappedDeterministicAead. The
 * input and output primitive classes are both DeterministicAead, and one logger is shared by the
 * class.
 */
package unnamed;

import java.util.logging.Logger;

public final class DeterministicAeadWrapper implements PrimitiveWrapper {

  public static final Logger LOGGER = Logger.getLogger(DeterministicAeadWrapper.class.getName());

  public static Logger logger() {
    return LOGGER;
  }

  @Override
  public final Class<DeterministicAead> getPrimitiveClass() {
    return DeterministicAead.class;
  }

  @Override
  public final Object wrap(PrimitiveSet keysetHandle) {
    return new WrappedDeterministicAead(keysetHandle);
  }

  @Override
  public final Class<DeterministicAead> getInputPrimitiveClass() {
    return DeterministicAead.class;
  }
}
