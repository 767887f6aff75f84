package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.internal.firebase_auth_api.zzid;
import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.ListIterator;

import org.junit.Test;

public class TinkFragmentsTest {

    /** XORs with its key and appends the key as a check byte, which decrypt verifies. */
    static final class Xor implements AeadCipher {
        final byte key;

        Xor(int key) {
            this.key = (byte) key;
        }

        @Override
        public byte[] encrypt(byte[] plaintext, byte[] associatedData) {
            byte[] out = Arrays.copyOf(plaintext, plaintext.length + 1);
            for (int i = 0; i < plaintext.length; i++) {
                out[i] ^= key;
            }
            out[plaintext.length] = key;
            return out;
        }

        @Override
        public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
            if (ciphertext[ciphertext.length - 1] != key) {
                throw new GeneralSecurityException("wrong key");
            }
            return encrypt(Arrays.copyOf(ciphertext, ciphertext.length - 1), null);
        }
    }

    private static String text(byte[] bytes) {
        return new String(bytes, 0, bytes.length - 1, StandardCharsets.ISO_8859_1);
    }

    private static zzyu bytes(String wire) {
        return zzyu.zzn(wire.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void keysetAeadEncryptsWithThePrimaryAndDecryptsByPrefixThenRaw() throws Exception {
        KeyedPrimitives<ByteCipher> set = new KeyedPrimitives<>();
        byte[] prefix = {1, 0, 0, 0, 7};
        set.add(prefix, new Xor(3));
        set.setPrimary(set.add(prefix, new Xor(5)));
        set.add(PrefixFormat.RAW_PREFIX, new Xor(9));
        KeysetAead aead = new KeysetAead(set, null);

        byte[] ciphertext = aead.encrypt("hi".getBytes(StandardCharsets.ISO_8859_1), null);
        assertArrayEquals(prefix, Arrays.copyOf(ciphertext, 5));
        assertEquals("hi", text(aead.decrypt(ciphertext, null)));
        assertEquals("raw", text(aead.decrypt(new Xor(9).encrypt("raw".getBytes(), null), null)));
        GeneralSecurityException e = assertThrows(GeneralSecurityException.class,
                () -> aead.decrypt(new Xor(4).encrypt("none".getBytes(), null), null));
        assertEquals("decryption failed", e.getMessage());
    }

    @Test
    public void aesEaxKeyManagerAndFactoryMakeAndCheckKeys() throws Exception {
        AesEaxKeyManager manager = new AesEaxKeyManager();
        assertEquals("type.googleapis.com/google.crypto.tink.AesEaxKey", manager.getTypeUrl());
        assertEquals(zzid.SYMMETRIC, manager.keyMaterialType());
        AesEaxKeyFactory factory = (AesEaxKeyFactory) manager.keyFactory();
        assertEquals(new HashSet<>(Arrays.asList("AES128_EAX", "AES128_EAX_RAW", "AES256_EAX", "AES256_EAX_RAW")), factory.keyFormats().keySet());

        KeyTemplate template = AesEaxKeyManager.createKeyTemplate(32, 12, 1);
        factory.validateKeyFormat(template.format);
        AesEaxKey key = (AesEaxKey) factory.createKey(template.format);
        assertEquals(32, key.getKeyValue().zzd());
        assertEquals(12, key.getParams().getIvSize());
        manager.validateKey(key);

        AesEaxKeyFormat badSize = (AesEaxKeyFormat) factory.parseKeyFormat(bytes("\b\u0018\u0012\u0002\b\u0010"));
        assertThrows(InvalidAlgorithmParameterException.class, () -> factory.validateKeyFormat(badSize));
        AesEaxKeyFormat badIv = (AesEaxKeyFormat) factory.parseKeyFormat(bytes("\b\u0010\u0012\u0002\b\u0008"));
        assertThrows(GeneralSecurityException.class, () -> factory.validateKeyFormat(badIv));
        KeyProto newerKey = manager.parseKey(bytes("\b\u0001"));
        assertThrows(GeneralSecurityException.class, () -> manager.validateKey(newerKey));
    }

    @Test
    public void aesGcmFactoryMakesKeysOfItsTemplates() {
        AesGcmKeyFactory factory = new AesGcmKeyFactory(null, AesGcmKeyFormat.class);
        assertEquals(new HashSet<>(Arrays.asList("AES128_GCM", "AES128_GCM_RAW", "AES256_GCM", "AES256_GCM_RAW")),
                factory.keyFormats().keySet());
        KeyFormat<AesGcmKeyFormat> template = factory.keyFormats().get("AES256_GCM");
        assertEquals(1, template.outputPrefix);
        factory.validateKeyFormat(template.format);
        assertEquals(32, ((qi0) factory.createKey(template.format)).getKeyValue().zzd());
        AesGcmKeyFormat parsed = (AesGcmKeyFormat) factory.parseKeyFormat(bytes("\b\u0014"));
        assertEquals(20, parsed.getKeySize());
        assertThrows(InvalidAlgorithmParameterException.class, () -> factory.validateKeyFormat(parsed));
    }

    @Test
    public void aesSivKeyManagerChecksKeysAndTheRegistrarRegistersIt() throws Exception {
        AesSivKeyManager manager = new AesSivKeyManager();
        assertEquals("type.googleapis.com/google.crypto.tink.AesSivKey", manager.getKeyType());
        assertTrue(manager.keyFactory() instanceof AesSivKeyFactory);
        byte[] key = new byte[66];
        key[0] = 0x12;
        key[1] = 64;
        manager.validateKey(manager.parseKey(zzyu.zzn(key)));
        GeneralSecurityException e = assertThrows(InvalidKeyException.class,
                () -> manager.validateKey(manager.parseKey(bytes("\u0012\u0002ab"))));
        assertEquals("invalid key size: 2. Valid keys must have 64 bytes.", e.getMessage());
        e = assertThrows(GeneralSecurityException.class, () -> manager.validateKey(manager.parseKey(bytes("\b\u0001"))));
        assertTrue(e.getMessage().startsWith("key has version 1"));

        assertEquals(manager.getKeyType(), AesSivKeyRegistrar.KEY_TYPE_URL);
        assertTrue(Registry.KEY_MANAGERS.get(manager.getKeyType()) instanceof AesSivKeyManager);
    }

    @Test
    public void kmsClientsAndEnvelopeKeysMakeTheEnvelopePrimitive() throws Exception {
        KeyManagementClient client = new KeyManagementClient() {
            @Override
            public boolean supports(String keyUri) {
                return keyUri.startsWith("test-kms://");
            }

            @Override
            public AeadCipher getAead(String keyUri) {
                return new Xor(1);
            }
        };
        KmsClientRegistry.clients.add(client);
        try {
            assertSame(client, KmsClientRegistry.getClient("test-kms://k"));
            GeneralSecurityException e = assertThrows(GeneralSecurityException.class,
                    () -> KmsClientRegistry.getClient("aws-kms://k"));
            assertEquals("No KMS client does support: aws-kms://k", e.getMessage());

            KmsEnvelopeKeyFactory factory = new KmsEnvelopeKeyFactory(null, EnvelopeKeyFormat.class);
            EnvelopeKeyFormat format = (EnvelopeKeyFormat) factory.parseKeyFormat(bytes("\n\u000ctest-kms://k\u0012\u0000"));
            factory.validateKeyFormat(format);
            EnvelopeAead aead = (EnvelopeAead) new ProtoPrimitiveFactory(ByteCipher.class)
                    .convert(factory.createKey(format));
            assertSame(format.getWrappedKeyTemplate(), aead.dekTemplate);
            assertTrue(aead.remote instanceof Xor);
            assertThrows(GeneralSecurityException.class, () -> factory.validateKeyFormat(factory.parseKeyFormat(zzyu.zzb)));
        } finally {
            KmsClientRegistry.clients.remove(client);
        }
    }

    @Test
    public void stringListWrapperReadsItsDelegateAndRefusesChanges() {
        StringListWrapper list = new StringListWrapper(
                new RawStringArrayList(Arrays.asList("a", zzyu.zzn("b".getBytes()))));
        assertEquals(Arrays.asList("a", "b"), new ArrayList<Object>(list));
        assertTrue(list.getRaw(1) instanceof zzyu);
        ListIterator<String> it = list.listIterator(2);
        assertEquals("b", it.previous());
        assertThrows(UnsupportedOperationException.class, () -> it.set("c"));
        assertThrows(UnsupportedOperationException.class, () -> list.rejectMutation(zzyu.zzb));
    }
}
