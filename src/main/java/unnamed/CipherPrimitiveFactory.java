/*
 * Turns an HmacKey into a MacPrimitive, wrapping the key bytes in a SecretKeyWrapper and passing
 * the tag size from the key's params.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class CipherPrimitiveFactory extends Converter {
    public CipherPrimitiveFactory(Class cls) {
        super(cls);
    }

    @Override
    public final Object convert(Object obj) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Any object other than an HmacKey makes this cast throw ClassCastException.
        HmacKey hmacKey = (HmacKey) obj;
        return new MacPrimitive(new SecretKeyWrapper(hmacKey.getKeyValue().zzs()), hmacKey.getParams().getTagSize());
    }
}
