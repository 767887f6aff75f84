/*
 * A protobuf-lite message holding a KeyData and a ParamsMessage. The static block creates and
 * registers one default instance, and parseFrom and newBuilder both start from it. dynamicMethod
 * returns new instances, builders, the default and its message info on request. Within this class,
 * only the two static setters write the fields.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

public final class KeyDataWithParams extends GeneratedMessageLite<KeyDataWithParams, KeyDataWithParamsBuilder> implements MessageLiteOrBuilder {
    private static final KeyDataWithParams DEFAULT_INSTANCE;
    private KeyData keyData;
    private ParamsMessage params;

    static {
        KeyDataWithParams defaultInstance = new KeyDataWithParams();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(KeyDataWithParams.class, defaultInstance);
    }

    public static KeyDataWithParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static KeyDataWithParams parseFrom(zzyu data, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static void setKeyData(KeyDataWithParams message, KeyData data) {
        // getClass on null throws NullPointerException, so a null KeyData is rejected before it is
        // stored.
        data.getClass();
        message.keyData = data;
    }

    public static void setParams(KeyDataWithParams message, ParamsMessage params) {
        // The same null check as in setKeyData.
        params.getClass();
        message.params = params;
    }

    public static KeyDataWithParamsBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public final KeyData getKeyData() {
        // An unset field reads as the default instance of its type, so neither getter returns
        // null.
        return keyData == null ? KeyData.getDefaultInstance() : keyData;
    }

    public final ParamsMessage getParams() {
        return params == null ? ParamsMessage.getDefaultInstance() : params;
    }

    @Override
    public final Object dynamicMethod(int method, Object o, Object o2) {
        // Shifts the number down by one. Numbers with no case here, such as 2, return null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", ""};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                // A fresh empty message, separate from DEFAULT_INSTANCE.
                return new KeyDataWithParams();
            case 4:
                return new KeyDataWithParamsBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
        return null;
    }
}
