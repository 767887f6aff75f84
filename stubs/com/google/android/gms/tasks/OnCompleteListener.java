// Plain stand-in for Play services' OnCompleteListener (sign-in SDK, not rebuilt).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
