/*
 * Produces a device identifier in UUID form, which repeats across calls only when ANDROID_ID is
 * present.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceUtil {

    /** A UUID derived from the device's ANDROID_ID, or a random one where the device has none. */
    public static String generateUuid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return UUID.randomUUID().toString();
        }
        // nameUUIDFromBytes makes a name-based (MD5) UUID, so the same ANDROID_ID always yields
        // the same string. The random fallback differs on every call.
        return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
