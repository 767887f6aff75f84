// Stand-ins for GMS measurement (play-services-measurement) flag internals: the phenotype flag
// (Flag) and its factories, the flag holders and registries read by the default suppliers (FlagValue,
// FlagHolder; Constants, FlagRegistry, Flags), the phenotype accessors that give the flags'
// default values, and the shaded Guava Supplier (ValueSupplier, Suppliers). The real default values
// are not known here; these are the stand-in's own.
package unnamed;

import java.util.Random;

final class Flag<T> {
    final String name;
    private final T defaultValue;

    Flag(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /**
     * This always returns the default. A phenotype flag first reads the value configured for its
     * package through the phenotype content provider, and falls back to the default only when none
     * is set.
     */
    T get() {
        return defaultValue;
    }
}

final class FlagFactory {
    private final String contentUri;

    FlagFactory(String contentUri) {
        this.contentUri = contentUri;
    }

    /**
     * The content URI is kept but never used, so flags from this factory have no phenotype source
     * behind them. BooleanFlagFactory does the same.
     */
    Flag<Boolean> createFlag(String name, boolean defaultValue) {
        return new Flag<>(name, defaultValue);
    }

    Flag<Long> createFlag(String name, long defaultValue) {
        return new Flag<>(name, defaultValue);
    }
}

final class BooleanFlagFactory {
    private final String contentUri;

    BooleanFlagFactory(String contentUri) {
        this.contentUri = contentUri;
    }

    Flag<Boolean> createFlag(String name, boolean defaultValue) {
        return new Flag<>(name, defaultValue);
    }
}

final class PackageNames {
    private PackageNames() {
    }

    /** The phenotype content URI of a package. */
    static String forPackage(String packageName) {
        return "content://com.google.android.gms.phenotype/" + packageName;
    }
}

interface LogEventAndBundleV2Flags {
    boolean isEnabled();
}

interface MeasurementFlagsProvider {
    boolean zza();
}

final class FlagValue<T> {
    final String name;
    final T defaultValue;

    FlagValue(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}

final class FlagHolder<T> {
}

final class Constants {
    static final FlagValue<Long> longFlag = new FlagValue<>("measurement.upload.interval", 3600000L);
    static final FlagValue<Long> b = new FlagValue<>("measurement.upload.max_bundles", 100L);
    static final FlagValue<Long> LONG_FLAG = new FlagValue<>("measurement.upload.max_events_per_bundle", 1000L);
    static final FlagValue<Boolean> RELEASE_IDLE_WORKER =
            new FlagValue<>("measurement.service.release_idle_worker", true);

    private Constants() {
    }
}

final class FlagRegistry {
    static final FlagHolder<Long> longFlag = new FlagHolder<>();

    private FlagRegistry() {
    }
}

final class Flags {
    static final Flag<Long> longFlag = new Flag<>("measurement.upload.backoff_period", 43200000L);
    static final FlagValue<Long> s_timeout = new FlagValue<>("measurement.service_client.idle_disconnect_millis", 5000L);

    private Flags() {
    }
}

final class TimeSource {
    private TimeSource() {
    }

    static long now() {
        return System.currentTimeMillis();
    }
}

final class RandomGenerator {
    private static final Random RANDOM = new Random();

    private RandomGenerator() {
    }

    static long create() {
        return RANDOM.nextLong();
    }
}

final class DefaultFlagValues {
    private DefaultFlagValues() {
    }

    static long getDefaultValue() {
        return 86400000L;
    }
}

final class fc1 {
    private fc1() {
    }

    static long d() {
        return 60000L;
    }
}

final class xc1 {
    private xc1() {
    }

    static long b() {
        return 1L;
    }
}

final class ea1 {
    private ea1() {
    }

    static long v() {
        return 2419200000L;
    }
}

final class r91 {
    private r91() {
    }

    static long f() {
        return 500L;
    }
}

final class FlagSource {
    private FlagSource() {
    }

    static long p() {
        return 100L;
    }

    static long F() {
        return 25L;
    }

    static long value() {
        return 5000L;
    }

    static long getValue() {
        return 1000L;
    }
}

final class FlagDefaults {
    private FlagDefaults() {
    }

    static long countValue() {
        return 50L;
    }

    static long primaryLong() {
        return 65536L;
    }

    static long secondaryLong() {
        return 1000000L;
    }

    static String textValue() {
        return "https://app-measurement.com/a";
    }
}

final class PrimaryValueSource {
    private PrimaryValueSource() {
    }

    static long readValue() {
        return 10000L;
    }
}

final class SecondaryValueSource {
    private SecondaryValueSource() {
    }

    static long readValue() {
        return 20000L;
    }
}

final class TertiaryValueSource {
    private TertiaryValueSource() {
    }

    static long readValue() {
        return 30000L;
    }
}

interface ValueSupplier<T> {
    T zza();
}

final class Suppliers {
    private Suppliers() {
    }

    /** Memoizes: the delegate is asked once. */
    static <T> ValueSupplier<T> memoize(ValueSupplier<T> delegate) {
        return new ValueSupplier<T>() {
            private boolean done;
            private T value;

            @Override
            public synchronized T zza() {
                if (!done) {
                    value = delegate.zza();
                    done = true;
                }
                return value;
            }
        };
    }

    static <T> ValueSupplier<T> ofInstance(T instance) {
        return () -> instance;
    }
}

interface FlagValues {
    boolean zza();

    static long getLongFlag2() {
        return 3600000L;
    }

    static long getLongId() {
        return 0L;
    }
}

final class FlagValuesImpl implements FlagValues {
    private static final Flag<Boolean> ENABLED = new Flag<>("measurement.client.sessions.enabled", true);

    @Override
    public boolean zza() {
        return ENABLED.get();
    }
}
