/*
 * Exercises AbTestManager's A/B slots: random config strings with one weighted bucket per type,
 * bucket picking from cumulative weights, and reading the stored slot string back into variants.
 * It also checks the vip limit on items, using SpUtil as the store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbTestManagerTest {

    /**
     * A singleton, so every test shares one manager and sees only what SpUtil holds.
     */
    private final AbTestManager manager = AbTestManager.getInstance();

    public AbTestManagerTest() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtil.init(app, app.getPackageName());
    }

    @Test
    public void buildsOneSlotPerTypeWithinItsWeightedBuckets() {
        // Twenty random builds must each match the format and pass isValidConfig.
        for (int i = 0; i < 20; i++) {
            String config = manager.buildConfigString();
            assertTrue(config, config.matches("A_[0-2],B_[01],C_[0-2],D_[01],E_[01],F_[01]"));
            assertTrue(manager.isValidConfig(config));
        }
        // A's weights 50/25/25 run to 50, 75, 100.
        assertEquals(0, manager.pickBucket(49, manager.getWeights("A")));
        assertEquals(1, manager.pickBucket(50, manager.getWeights("A")));
        assertEquals(2, manager.pickBucket(99, manager.getWeights("A")));
    }

    @Test
    public void readsStoredSlotsAndLocksItemsAboveVariantA() {
        SpUtil.put("SP_AB_TEST_SLOT", "A_1,B_1,C_2,D_1,E_0,F_1");
        // The getters do not return the slot digit as it is: A_1 gives 2.
        assertEquals(2, manager.getVariantA());
        assertEquals(1, manager.getVariantB());
        assertEquals(2, manager.getVariantC());
        // An unsubscribed user may play items up to vip level A.
        assertFalse(manager.isUnderLimit(2, manager.getVariantA()));
        assertTrue(manager.isUnderLimit(3, manager.getVariantA()));

        // Slots beyond their range make every getter fall back to 0.
        SpUtil.put("SP_AB_TEST_SLOT", "A_3,B_2,C_5,D_3,E_2,F_2");
        assertEquals(0, manager.getVariantA());
        assertEquals(0, manager.getVariantB());
        assertEquals(0, manager.getVariantC());
    }
}
