/*
 * Decides whether a subscribed user's saved purchases should be reported again. With no stored
 * subscription JSON, it clears the subscribed flag and reconnects through SubscribeManager.
 * Otherwise it picks a query interval from the subscription's age and sends the saved purchases
 * only once that much time has passed since the stored last query time.
 */
package com.ralvanix.sleep.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.ralvanix.sleep.bean.SubscribeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.SpUtil;
import unnamed.SubscribeManager;

public class PurchaseVipService extends IntentService {

    public PurchaseVipService() {
        super(PurchaseVipService.class.getSimpleName());
    }

    /**
     * Returns true when more than 14 days (1,209,600,000 ms) have passed since startTime, read as
     * yyyy-MM-dd HH:mm:ss; empty input gives false. An unparsable string leaves the start at 0, so
     * elapsed time counts from the epoch and the result is true.
     */
    public final boolean isSubscriptionExpired(String startTime) {
        if (TextUtils.isEmpty(startTime)) {
            return false;
        }
        long startTimeStamp = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startTimeDate = simpleDateFormat.parse(startTime);
            if (startTimeDate == null) {
                return false;
            }
            startTimeStamp = startTimeDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis() - startTimeStamp > 2L * 7L * 24L * 60L * 60L * 1000L;
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        try {
            if (!SubscribeManager.isSubscribed()) {
                return;
            }
            // Defaults to 0, so with no saved query time the interval check passes.
            long lastPurchaseQuery = (Long) SpUtil.get("SP_PURCHASE_QUERY_DATE", (long) 0);
            String subscribeJson = (String) SpUtil.get("SP_IS_SUBSCRIBE_D", "");
            if (TextUtils.isEmpty(subscribeJson)) {
                SpUtil.put("SP_IS_SUBSCRIBE", false);
                SubscribeManager.getInstance().connect();
                return;
            }
            SubscribeBean subscribeBean = JSON.parseObject(subscribeJson, SubscribeBean.class);
            boolean isExpired = isSubscriptionExpired(subscribeBean.getStarttime());
            // Example: a start 15 days ago gives 8 hours, so the check below needs 28,800,000 ms
            // since the last query.
            int intervalHours = isExpired ? 8 : 2;
            boolean intervalReached = System.currentTimeMillis() - lastPurchaseQuery >= ((long) intervalHours * 60L * 60L * 1000L);
            if (!intervalReached) {
                return;
            }
            SubscribeManager manager = SubscribeManager.getInstance();
            manager.sendSubscriptionInfo(SubscribeManager.loadSavedPurchases(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
