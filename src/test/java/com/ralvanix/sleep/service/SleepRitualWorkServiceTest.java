/*
 * Stores one ritual row, runs SleepRitualWorkService's handler on its own thread while the main
 * looper is pumped, and then reads the stored rituals. Default rituals missing from the store are
 * expected to be fetched and saved, while the existing row is kept as it is.
 */
package com.ralvanix.sleep.service;

import static org.junit.Assert.assertEquals;

import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.SleepRitualBean;
import com.ralvanix.sleep.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemSelectListener;

@RunWith(RobolectricTestRunner.class)
public class SleepRitualWorkServiceTest {

    @Test
    public void fetchesTheMissingDefaultRitualsBeforeItEnds() throws Exception {
        LocalServer.start();
        ItemSelectListener store = new ItemSelectListener(RuntimeEnvironment.getApplication());
        // A row for album 201 is stored before the service runs.
        SleepRitualBean row = new SleepRitualBean("Meditation", 1);
        row.setAlbumBean(new AlbumBean());
        row.getAlbumBean().setItemid(201);
        store.addRitual(row);

        IntentServiceController<SleepRitualWorkService> service =
                Robolectric.buildIntentService(SleepRitualWorkService.class).create();
        // The handler runs on its own thread so that idleUntil can keep pumping the main looper
        // for any callbacks posted to it while the fetches run.
        Thread worker = new Thread(() -> service.get().onHandleIntent(null));
        worker.start();
        // Waits until the handler has returned, which is when the service's work is over.
        LocalServer.idleUntil(() -> !worker.isAlive());
        service.destroy();

        List<String> rows = new ArrayList<>();
        for (SleepRitualBean bean : store.getSavedRituals()) {
            // Each row becomes "itemid audioTime selected" so the whole store compares as one
            // string.
            rows.add(bean.getAlbumBean().getItemid() + " " + bean.getAudioTime() + " " + bean.isSelected());
        }
        // row 1 kept, not fetched again
        assertEquals("[735 10 true, 201 0 false, 1192 30 true]", rows.toString());
    }
}
