package unnamed;

public final class RandomFlagProvider implements Supplier {
  public static final RandomFlagProvider INSTANCE = new RandomFlagProvider();

  @Override
  public final Object get() {
    // Reading the field makes sure Constants is initialized first.
    FlagValue<Long> flag = Constants.b;
    return r91.f();
  }
}
