// Stand-in for Tink's KeyData.KeyMaterialType as shaded in Firebase Auth (zzid).
package com.google.android.gms.internal.firebase_auth_api;

public enum zzid {
    SYMMETRIC
}
