// Plain stand-in for the Facebook SDK's AccessToken (sign-in SDK, not rebuilt). It also carries the
// profile Facebook gives for the token (name, email), which Firebase's Facebook sign-in reads.
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    private final String name;
    private final String email;

    public AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Kept only in memory here; the SDK also stores the current token, so it survives an app
        // restart.
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
