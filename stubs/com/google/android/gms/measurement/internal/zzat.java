// Stand-in for GMS measurement's zzat, an event parcel (used as a type only).
package com.google.android.gms.measurement.internal;

public final class zzat {
}
