/*
 * Declares a Binder interface, as it extends android.os.IInterface, for a measurement service:
 * logging events, setting and querying user properties, adding, querying and removing conditional
 * entries, and per-app calls such as registration, reset, start and batch upload.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

import androidx.annotation.Nullable;

import com.google.android.gms.measurement.internal.zzab;
import com.google.android.gms.measurement.internal.zzat;
import com.google.android.gms.measurement.internal.zzkv;
import com.google.android.gms.measurement.internal.zzp;

import java.util.List;

public interface IMeasurementService extends IInterface {
    void addConditionalEvent(zzab conditional, zzp app);

    @Nullable
    byte[] computeEventBundle(zzat event, String str);

    @Nullable
    List<zzkv> getUserPropertiesForApp(zzp app, boolean z);

    List<zzkv> queryUserProperties(String str, @Nullable String str2, @Nullable String str3, boolean z);

    List<zzkv> queryUserPropertiesForApp(@Nullable String str, @Nullable String str2, boolean z, zzp app);

    List<zzab> queryConditionalEvents(String str, @Nullable String str2, @Nullable String str3);

    List<zzab> queryConditionalEventsForApp(@Nullable String str, @Nullable String str2, zzp app);

    void removeConditionalEvent(zzab conditional);

    void resetData(zzp app);

    void registerApp(zzp app);

    void logEventByName(zzat event, String str, @Nullable String str2);

    void logEventForApp(zzat event, zzp app);

    /**
     * Unlike the other logging methods this one takes a raw long and plain strings rather than an
     * event object.
     */
    void logLifecycleEvent(long j, @Nullable String str, @Nullable String str2, String str3);

    @Nullable
    String getAppInstanceId(zzp app);

    void onAppStart(zzp app);

    void setUserProperty(zzkv property, zzp app);

    void uploadBatches(zzp app);

    void setDefaultEventParameters(Bundle bundle, zzp app);
}
