/*
 * Builds the signing pieces that every request URL in this code gets: sign hashes the canonical
 * param string, and getCommonParams appends app, platform and the uuid read from preferences.
 */
package unnamed;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing: every request carries sign=sign(params.toSignString()) followed by the common
 * params in its query.
 */
public class SignUtil {

    /** The device id that ConfigService saves at start-up. */
    public static String getUuid() {
        return (String) SpUtil.get("SP_DEVICE_UUID", "");
    }

    /**
     * The server's signing secret isn't known, so the signature is a plain MD5 hex digest of the
     * canonical string.
     */
    public static String sign(String signString) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(signString.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as positive, and %032x pads with leading
            // zeros to the full 32 hex digits of the 16-byte digest.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The query tail after the sign: who is asking, also for requests whose params don't say. */
    public static String getCommonParams() {
        return "app=deepRelax&platform=android&uuid=" + getUuid();
    }
}
