/*
 * Finds a key management client for an identifier by asking each registered client, in list order,
 * whether it supports it and returning the first that does.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KmsClientRegistry {
    public static final CopyOnWriteArrayList<KeyManagementClient> clients = new CopyOnWriteArrayList<>();

    public static KeyManagementClient getClient(String str) {
        for (KeyManagementClient client : KmsClientRegistry.clients) {
            if (client.supports(str)) {
                return client;
            }
        }
        String valueOf = String.valueOf(str);
        // With no match it throws GeneralSecurityException unchecked; an empty identifier gives
        // the bare message prefix.
        throw sneakyThrow(new GeneralSecurityException(valueOf.length() != 0 ? "No KMS client does support: ".concat(valueOf) : new String("No KMS client does support: ")));
    }

    // Throws the checked exception without declaring it on the caller.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
