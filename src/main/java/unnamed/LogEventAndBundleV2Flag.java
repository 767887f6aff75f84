/*
 * Exposes a boolean measurement flag through an interface method, unboxing the shared flag's
 * current value on each call to isEnabled.
 */
package unnamed;

/**
 * Reads the "measurement.collection.log_event_and_bundle_v2" flag, which defaults to true.
 */
public final class LogEventAndBundleV2Flag implements LogEventAndBundleV2Flags {
    public static final Flag<Boolean> FLAG = new BooleanFlagFactory(PackageNames.forPackage("com.google.android.gms.measurement")).createFlag("measurement.collection.log_event_and_bundle_v2", true);

    @Override
    public final boolean isEnabled() {
        return ((Boolean) LogEventAndBundleV2Flag.FLAG.get()).booleanValue();
    }
}
