// Stand-in for GMS measurement's zzkv, a user attribute parcel (used as a type only).
package com.google.android.gms.measurement.internal;

public final class zzkv {
}
