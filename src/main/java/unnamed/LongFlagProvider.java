package unnamed;

public final class LongFlagProvider implements Supplier {
  public static final LongFlagProvider INSTANCE = new LongFlagProvider();

  @Override
  public final Object get() {
    // Reading the field makes sure Constants is initialized first.
    FlagValue<Long> flag = Constants.b;
    return Integer.valueOf((int) FlagSource.F());
  }
}
