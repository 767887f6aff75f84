// Stand-in for GMS measurement's zzab, a conditional user property (used as a type only).
package com.google.android.gms.measurement.internal;

public final class zzab {
}
