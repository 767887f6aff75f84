/*
 * Keeps the signed-in Firebase user's uid, email, display name and login channel as a JSON string
 * stored through SpUtil under SP_USR_INFO, and posts the profile to the user endpoint in a signed
 * request. saveUserInfoAndUpload writes the record and can upload it; getUserEmail, getUserName
 * and getLoginChannel read it back through loadUserInfo. Failed uploads are retried using the
 * static retryCount, which all uploads share and which any success resets.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class UserSession {
    /**
     * Counts the retries scheduled since the last successful upload; postUserInfo's error callback
     * compares it against 3.
     */
    public static int retryCount = 0;

    public static int getRetryCount() {
        return retryCount;
    }

    public static int setRetryCount(int newCount) {
        return retryCount = newCount;
    }

    public static int getAndIncrementRetryCount() {
        return retryCount++;
    }

    public static void uploadUserInfo(final String userName, final String avatar, final String email,
                                      final String type, final String identifier) {
        postUserInfo(userName, avatar, email, type, identifier);
    }

    /**
     * Returns null when nothing is stored under SP_USR_INFO or the stored value is empty, and the
     * getters then return "" or 0.
     */
    public static JSONObject loadUserInfo() {
        String userInfo = (String) SpUtil.get("SP_USR_INFO", "");
        if (TextUtils.isEmpty(userInfo)) {
            return null;
        }
        return JSON.parseObject(userInfo);
    }

    public static void saveUserInfo(FirebaseUser firebaseUser) {
        saveUserInfoAndUpload(firebaseUser, true);
    }

    /**
     * A null user clears the stored record and uploads nothing. A Facebook provider entry sets
     * channel "1" and replaces the uid and photo with that provider's; otherwise the channel stays
     * "0" and the upload reports type google. The stored record leaves out the avatar, which is
     * only sent in the upload.
     */
    public static void saveUserInfoAndUpload(FirebaseUser firebaseUser, boolean upload) {
        if (firebaseUser == null) {
            SpUtil.put("SP_USR_INFO", null);
            return;
        }
        String email = firebaseUser.getEmail();
        String uid = firebaseUser.getUid();
        Uri uri = firebaseUser.getPhotoUrl();
        String loginChannel = "0";
        for (UserInfo next : firebaseUser.getProviderData()) {
            if ("facebook.com".equals(next.getProviderId())) {
                loginChannel = "1";
                uid = next.getUid();
                uri = next.getPhotoUrl();
            }
            // Each provider entry with an email overwrites it, so the last such entry in
            // getProviderData() decides it.
            if (!TextUtils.isEmpty(next.getEmail())) {
                email = next.getEmail();
            }
        }
        Map hashMap = new HashMap();
        hashMap.put("uId", uid);
        hashMap.put("email", email);
        String userName = firebaseUser.getDisplayName();
        hashMap.put("name", userName);
        hashMap.put("loginChannel", loginChannel);
        SpUtil.put("SP_USR_INFO", JSON.toJSON(hashMap).toString());
        if (upload) {
            postUserInfo(userName, uri == null ? "" : uri.toString(), email,
                    "1".equals(loginChannel) ? "facebook" : "google", uid);
        }
    }

    /**
     * Takes the hours after the sign in the short zone name: GMT+08:00 splits to "GMT+08", giving
     * 8; GMT-05:00 keeps its sign and gives -5. Returns 999 for an empty name, no sign, or unparsable digits.
     */
    public static int getTimeZoneOffset() {
        // Passing daylight false with style 0 (TimeZone.SHORT) gives the standard-time short name,
        // so daylight saving is ignored. Minutes are dropped as well, so GMT+05:30 gives 5, and a
        // plain "GMT" has no sign and gives 999.
        String displayName = TimeZone.getDefault().getDisplayName(false, 0);
        int offset = 999;
        if (TextUtils.isEmpty(displayName)) {
            return offset;
        }
        String[] split = displayName.split(":");
        if (split.length <= 0) {
            return offset;
        }
        try {
            String suffix = null;
            if (split[0].contains("+")) {
                suffix = split[0].substring(split[0].indexOf("+") + 1);
                LogUtil.logDebug(suffix);
            } else if (split[0].contains("-")) {
                suffix = split[0].substring(split[0].indexOf("-"));
            }
            if (!TextUtils.isEmpty(suffix)) {
                offset = Integer.parseInt(suffix);
            }
            return offset;
        } catch (Exception e) {
            return offset;
        }
    }

    public static void postUserInfo(final String userName, final String avatar, final String email,
                                    final String type, final String identifier) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("app", "deepRelax");
        requestParams.put("uuid", SignUtil.getUuid());
        requestParams.put("nickname", userName);
        requestParams.put("avatar", avatar);
        // A null or empty email is sent as an empty string, while the other fields are put exactly
        // as given.
        requestParams.put("email", TextUtils.isEmpty(email) ? "" : email);
        requestParams.put("type", type);
        requestParams.put("identifier", identifier);
        requestParams.put("UTC", String.valueOf(getTimeZoneOffset()));
        requestParams.put("_t", String.valueOf(System.currentTimeMillis() / 1000));
        // Signs the string built from the parameters as they stand here, after _t has been set to
        // Unix seconds; the sign goes in the query string and the parameters are passed to post.
        String signQuery = "?sign=" + SignUtil.sign(requestParams.toSignString());
        HttpUtil.post(ApiUrls.userUrl + signQuery + "&" + SignUtil.getCommonParams(),
                requestParams, new HttpCallback() {

                    @Override
                    public void onError(int code, String backInfo) {
                        // retryCount rises only when the delayed retry runs, so counts 0, 1 and 2
                        // pass and a failing upload is tried four times in all: the first call
                        // plus three retries one second apart.
                        if (UserSession.getRetryCount() < 3) {
                            BaseApplication.getInstance().getMainHandler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    UserSession.getAndIncrementRetryCount();
                                    UserSession.uploadUserInfo(userName, avatar, email, type, identifier);
                                }
                            }, 1000L);
                        }
                        LogUtil.logError(backInfo);
                    }

                    @Override
                    public void onSuccess(String backInfo) {
                        // Any success resets the shared counter, so a later failing upload again
                        // gets three retries.
                        UserSession.setRetryCount(0);
                        ToastUtil.getInstance().showToast(R.string.txt_success);
                    }
                });
    }

    public static String getUserEmail() {
        JSONObject loadUserInfo = loadUserInfo();
        if (loadUserInfo == null) {
            return "";
        }
        String string = loadUserInfo.getString("email");
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        return string;
    }

    public static int getLoginChannel() {
        JSONObject loadUserInfo = loadUserInfo();
        if (loadUserInfo == null) {
            return 0;
        }
        String string = loadUserInfo.getString("loginChannel");
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        // saveUserInfoAndUpload stores only "0" or "1", so 0 means a Google sign-in or no stored
        // user and 1 means Facebook.
        return Integer.parseInt(string);
    }

    public static String getUserName() {
        JSONObject loadUserInfo = loadUserInfo();
        if (loadUserInfo == null) {
            return "";
        }
        String string = loadUserInfo.getString("name");
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        return string;
    }
}
