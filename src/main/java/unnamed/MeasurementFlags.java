/*
 * Declares measurement flags on a factory scoped to the measurement package when the class loads,
 * and exposes the boolean flag through zza.
 */
package unnamed;

public final class MeasurementFlags implements MeasurementFlagsProvider {
  public static final Flag<Boolean> internalLimitsEventParams;

  static {
    FlagFactory factory = new FlagFactory(PackageNames.forPackage("com.google.android.gms.measurement"));

    // Defaults are false for the boolean flag and 0 for the long one; only the boolean is kept in
    // a field.
    internalLimitsEventParams = factory.createFlag("measurement.validation.internal_limits_internal_event_params", false);
    factory.createFlag("measurement.id.validation.internal_limits_internal_event_params", 0L);
  }

  @Override
  public final boolean zza() {
    return internalLimitsEventParams.get();
  }
}
