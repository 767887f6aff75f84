// Stand-in for GMS measurement's zzp, the app metadata parcel (used as a type only).
package com.google.android.gms.measurement.internal;

public final class zzp {
}
