// Stand-in for protobuf-lite's ByteString as shaded in Firebase Auth (zzyu): an immutable byte string.
package com.google.android.gms.internal.firebase_auth_api;

public final class zzyu {
    public static final zzyu zzb = new zzyu(new byte[0]);

    private final byte[] bytes;

    private zzyu(byte[] bytes) {
        this.bytes = bytes;
    }

    /** Copies the given bytes. */
    public static zzyu zzn(byte[] bytes) {
        return new zzyu(bytes.clone());
    }

    /** Size in bytes. */
    public int zzd() {
        return bytes.length;
    }

    /** A copy of the bytes. */
    public byte[] zzs() {
        return bytes.clone();
    }
}
