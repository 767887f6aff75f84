package unnamed;

import java.util.regex.Pattern;

/**
 * HTTP helpers.
 */
public final class HttpUtil {
    private static final Pattern IP_ADDRESS = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    private HttpUtil() {
    }

    /** Whether the host is an IPv4 or IPv6 address literal rather than a name. */
    public static boolean isIpAddress(String host) {
        return IP_ADDRESS.matcher(host).matches();
    }
}
