package unnamed;

public final class IntFlagProvider implements Supplier {
  public static final IntFlagProvider INSTANCE = new IntFlagProvider();

  @Override
  public final Object get() {
    // Reading the field makes sure Constants is initialized first.
    FlagValue<Long> flag = Constants.b;
    return Integer.valueOf((int) FlagSource.p());
  }
}
