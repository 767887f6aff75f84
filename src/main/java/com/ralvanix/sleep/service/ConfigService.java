/*
 * Refreshes remote settings on the IntentService worker thread. onHandleIntent first makes sure a
 * device UUID and an A/B test slot exist in SpUtil storage, then sends two signed POST requests.
 * The hosts request rewrites the fallback and backup base URLs held in ApiUrls. The special-config
 * request broadcasts its parsed SpecialBean over the event bus. Both requests report to
 * stopIfAllDone from onFinish and share the finishedCount counter, and loadDeviceUuid has to run
 * before requestAppHosts, which reads the deviceUuid field.
 */
package com.ralvanix.sleep.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvanix.sleep.bean.SpecialBean;

import unnamed.AbTestManager;
import unnamed.ApiUrls;
import unnamed.AssetConfigReader;
import unnamed.DeviceUtil;
import unnamed.EventBusUtil;
import unnamed.EventMessage;
import unnamed.HttpUtil;
import unnamed.LogUtil;
import unnamed.RequestParams;
import unnamed.HttpCallback;
import unnamed.SignUtil;
import unnamed.SpUtil;

/**
 * Refreshes configuration on a worker thread. It stops itself only after stopIfAllDone has been
 * called twice.
 */
public class ConfigService extends IntentService {
    /**
     * Filled by loadDeviceUuid from storage; stays null until that runs.
     */
    public String deviceUuid;
    /**
     * Incremented once by each finished request, so reaching 2 means both requests have reported.
     */
    public int finishedCount;

    public ConfigService() {
        super(ConfigService.class.getSimpleName());
    }

    public final void ensureAbTestSlot() {
        // The slot is written once: after a non-empty value is stored, later runs keep it
        // unchanged.
        if (TextUtils.isEmpty((String) SpUtil.get("SP_AB_TEST_SLOT", ""))) {
            SpUtil.put("SP_AB_TEST_SLOT", AbTestManager.getInstance().buildConfigString());
        }
    }

    /**
     * Called from each request's onFinish. The service stops itself once both requests have
     * finished (the counter reaches 2).
     */
    public final void stopIfAllDone() {
        finishedCount++;
        if (finishedCount >= 2) {
            stopSelf();
            LogUtil.logDebug("stopSelf");
        }
    }

    public final void requestSpecialConfig() {
        // Timestamp in seconds, sent as _t and included in the signed parameters.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        RequestParams params = new RequestParams();
        params.put("app", "deepRelax");
        // This request takes its uuid from SignUtil rather than from the deviceUuid field.
        params.put("uuid", SignUtil.getUuid());
        params.put("speid", AssetConfigReader.loadProperties().getProperty("Home"));
        params.put("_t", timestamp);
        // The signature covers the parameter string built from the values put above, so any new
        // parameter must be added before this line.
        String sign = "?sign=" + SignUtil.sign(params.toSignString());
        HttpUtil.post(ApiUrls.specialUrl
                + sign
                + "&" + SignUtil.getCommonParams(), params, new HttpCallback() {
                    @Override
                    public void onError(int loadFailType, String errorMessage) {
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        stopIfAllDone();
                    }

                    @Override
                    public void onSuccess(String responseBody) {
                        if (TextUtils.isEmpty(responseBody)) {
                            return;
                        }
                        SpecialBean specialBean = JSON.parseObject(responseBody, SpecialBean.class);
                        // The message code is ConfigService.class.hashCode(), which subscribers
                        // compare to pick out this bean.
                        EventBusUtil.post(new EventMessage<>(ConfigService.class.hashCode(), specialBean));
                    }
                });
    }

    public final void requestAppHosts() {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        RequestParams params = new RequestParams();
        params.put("app", "deepRelax");
        // Relies on loadDeviceUuid having filled this field first.
        params.put("uuid", this.deviceUuid);
        params.put("_t", timestamp);
        String sign = "?sign=" + SignUtil.sign(params.toSignString());
        HttpUtil.post(ApiUrls.configUrl
                + sign
                + "&" + SignUtil.getCommonParams(), params, new HttpCallback() {
                    @Override
                    public void onError(int loadFailType, String errorMessage) {
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        stopIfAllDone();
                    }

                    @Override
                    public void onSuccess(String responseBody) {
                        if (TextUtils.isEmpty(responseBody)) {
                            return;
                        }
                        // Only appcdn and apphost are read; an empty or missing value leaves the
                        // current URL untouched.
                        JSONObject configObject = JSON.parseObject(responseBody);
                        String fallbackHost = configObject.getString("appcdn");
                        String backupHost = configObject.getString("apphost");
                        if (!TextUtils.isEmpty(fallbackHost)) {
                            ApiUrls.fallbackUrl = fallbackHost.contains("http://")
                                    ? fallbackHost.replace("http", "https") : fallbackHost;
                        }
                        if (!TextUtils.isEmpty(backupHost)) {
                            ApiUrls.backupUrl = backupHost.contains("http://")
                                    ? backupHost.replace("http", "https") : backupHost;
                        }
                    }
                });
    }

    public final void loadDeviceUuid() {
        this.deviceUuid = (String) SpUtil.get("SP_DEVICE_UUID", "");
        // A stored UUID wins; a new one is generated only when none is saved.
        if (!TextUtils.isEmpty(deviceUuid)) {
            return;
        }
        SpUtil.put("SP_DEVICE_UUID", DeviceUtil.generateUuid(this));
        // Read back from storage so that the field matches exactly what was persisted.
        this.deviceUuid = (String) SpUtil.get("SP_DEVICE_UUID", "");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtil.logDebug("onDestroy");
        super.onDestroy();
    }


    @Override
    public void onHandleIntent(Intent intent) {
        // Order matters: the UUID must be loaded before requestAppHosts puts it in its parameters.
        loadDeviceUuid();
        LogUtil.logDebug("loading data：************");
        ensureAbTestSlot();
        AssetConfigReader.loadProperties();
        requestAppHosts();
        requestSpecialConfig();
        LogUtil.logDebug("loading data:END*******");
    }

}
