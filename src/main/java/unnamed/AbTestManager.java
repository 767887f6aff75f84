/*
 * Assigns and reads bucket numbers for six A/B tests, A to F. buildConfigString draws a weighted
 * random bucket per test via getWeights and pickBucket, giving a string like
 * A_0,B_1,C_2,D_0,E_1,F_0 that isValidConfig checks. The getVariant methods read such a string
 * from SpUtil under SP_AB_TEST_SLOT, extract one entry with parseSlot and fold out-of-range values
 * to 0.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AbTestManager {

    public static AbTestManager instance;
    /**
     * Shared buffer that getWeights clears, refills and returns itself, so a list a caller holds
     * changes on the next getWeights call.
     */
    public final List<Integer> slots = new ArrayList<>();

    public static AbTestManager getInstance() {
        if (instance == null) {
            instance = new AbTestManager();
        }
        return instance;
    }

    /**
     * Shifts the stored bucket up by one and wraps past 3: stored 0, 1, 2 give 1, 2, 3, stored 3
     * gives 0, and a missing slot (read as 0) gives 1.
     */
    public int getVariantA() {
        int slotValue = getSlotValue("A");
        int param = slotValue + 1;
        if (param > 3) {
            param = 0;
        }
        return param;
    }

    /**
     * Values above 1 fold to 0; getVariantE and getVariantF use the same rule.
     */
    public int getVariantB() {
        int slotValue = getSlotValue("B");
        if (slotValue > 1) {
            return 0;
        }
        return slotValue;
    }

    public int getVariantC() {
        int slotValue = getSlotValue("C");
        if (slotValue > 4) {
            return 0;
        }
        return slotValue;
    }

    /**
     * Needs six comma-separated entries, each 3 or 4 characters long with a digit from index 2 on,
     * and six characters left after stripping; A_1,B_0,C_2,D_1,E_0,F_1 passes, while empty input
     * or any exception gives false.
     */
    public boolean isValidConfig(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            String processStr = str.replaceAll("[^a-z^A-Z]", "");
            if (TextUtils.isEmpty(processStr) || processStr.length() != 6) {
                return false;
            }
            String[] splitData = str.split(",");
            if (splitData.length != 6) {
                return false;
            }
            int trueFlag = 0;
            for (String s : splitData) {
                if (s.length() >= 3 && s.length() < 5) {
                    String lastStr = s.substring(2);
                    if (lastStr.matches(".*[0-9].*")) {
                        trueFlag++;
                    }
                }
            }
            if (trueFlag == splitData.length) {
                return true;
            }
        } catch (Exception ignored) {}
        return false;
    }

    public int getVariantD() {
        int slotValue = getSlotValue("D");
        if (slotValue > 2) {
            return 0;
        }
        return slotValue;
    }

    public int getVariantE() {
        int slotValue = getSlotValue("E");
        if (slotValue > 1) {
            return 0;
        }
        return slotValue;
    }

    public int getVariantF() {
        int slotValue = getSlotValue("F");
        if (slotValue > 1) {
            return 0;
        }
        return slotValue;
    }

    /**
     * Subscribers always get false; others get used < limit, so limit 3 with used 2 is true and
     * used 3 is false.
     */
    public boolean isUnderLimit(int limit, int used) {
        if (SubscribeManager.isSubscribed()) {
            return false;
        }
        return used < limit;
    }

    public final int getSlotValue(String type) {
        String abTestSlot = (String) SpUtil.get("SP_AB_TEST_SLOT", "");
        return parseSlot(type, abTestSlot);
    }

    /**
     * Takes the first entry starting with the upper-cased type and parses what follows TYPE_, so
     * type b in A_2,B_1 gives 1; empty input, no match or a parse error give 0.
     */
    public final int parseSlot(String type, String abTestSlot) {
        try {
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(abTestSlot)) {
                return 0;
            }
            for (String slotData : abTestSlot.split(",")) {
                if (slotData.startsWith(type.toUpperCase())) {
                    return Integer.parseInt(slotData.substring(slotData.indexOf(type.toUpperCase() + "_") + 2));
                }
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Appends TYPE_bucket plus a comma for each type in A to F order, then cuts the final comma.
     */
    public String buildConfigString() {
        String[] types = {"A", "B", "C", "D", "E", "F"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < types.length; i++) {
            String type = types[i];
            int rand = RandomUtil.getInstance().nextRandom(getWeights(type));
            int afterRand = pickBucket(rand, getWeights(type));
            sb.append(type.toUpperCase());
            sb.append("_");
            sb.append(afterRand);
            sb.append(",");
        }
        String str = sb.toString();
        return str.substring(0, str.toString().length() - 1);
    }

    /**
     * Returns the first index whose bound exceeds rand, else 0; for bounds 50, 75, 100, rand 60
     * fails 60 < 50, passes 60 < 75 and gives 1.
     */
    public final int pickBucket(int rand, List<Integer> chances) {
        int random = rand;
        List<Integer> sumUp = RandomUtil.getInstance().accumulate(chances);
        for (int j = 0; j < sumUp.size(); j++) {
            if (random < sumUp.get(j)) {
                return j;
            }
        }
        return 0;
    }

    /**
     * Weights per type sum to 100: A 50/25/25, C 33/34/33, and B, D, E, F 50/50. A one-letter
     * string hashes to its char code (65 for A) and equals confirms the case; any other type
     * leaves c at 65535 and returns an empty list.
     */
    public final List<Integer> getWeights(String type) {
        this.slots.clear();
        char c = 65535;
        switch (type.hashCode()) {
            case 65:
                if (type.equals("A")) {
                    c = 0;
                    break;
                }
                break;
            case 66:
                if (type.equals("B")) {
                    c = 1;
                    break;
                }
                break;
            case 67:
                if (type.equals("C")) {
                    c = 2;
                    break;
                }
                break;
            case 68:
                if (type.equals("D")) {
                    c = 3;
                    break;
                }
                break;
            case 69:
                if (type.equals("E")) {
                    c = 4;
                    break;
                }
                break;
            case 70:
                if (type.equals("F")) {
                    c = 5;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                this.slots.add(50);
                this.slots.add(25);
                this.slots.add(25);
                break;
            case 1:
            case 3:
            case 4:
            case 5:
                this.slots.add(50);
                this.slots.add(50);
                break;
            case 2:
                this.slots.add(33);
                this.slots.add(34);
                this.slots.add(33);
                break;
        }
        return this.slots;
    }
}
