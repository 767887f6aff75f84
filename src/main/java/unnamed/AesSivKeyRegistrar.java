/*
 * Registers a primitive factory and the AES-SIV key manager with Registry when the class is first
 * initialized; a registration failure becomes ExceptionInInitializerError, so the class fails to
 * load.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class AesSivKeyRegistrar {
    public static final String KEY_TYPE_URL;

    static {
        new AesSivKeyManager();
        KEY_TYPE_URL = "type.googleapis.com/google.crypto.tink.AesSivKey";
        Config.initialize();
        Config.initialize();
        try {
            Registry.registerPrimitiveFactory(new PrimitiveFactory());
            Registry.registerKeyManager(new AesSivKeyManager(), true);
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
