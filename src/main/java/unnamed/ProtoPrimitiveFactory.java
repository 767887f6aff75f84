/*
 * Turns an EnvelopeKey into an EnvelopeAead. It reads the KEK URI from the key's params, gets the
 * AEAD for that URI from the KMS client registered for it, and pairs that AEAD with the
 * wrapped-key template.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class ProtoPrimitiveFactory extends Converter {

    public ProtoPrimitiveFactory(Class keyClass) {
        super(keyClass);
    }

    @Override
    public final Object convert(Object object) throws GeneralSecurityException {
        EnvelopeKey key = (EnvelopeKey)object;
        String keyUri = key.getParams().getKekUri();
        AeadCipher aeadCipher = KmsClientRegistry.getClient(keyUri).getAead(keyUri);
        return new EnvelopeAead(key.getParams().getWrappedKeyTemplate(), aeadCipher);
    }
}
