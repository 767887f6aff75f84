/*
 * Weighted choice helpers over one shared Random, created lazily on first getInstance. nextRandom
 * draws below the weight sum, which is also the last total accumulate gives, so a draw of 60
 * against totals 50,75,100 is first below 75.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomUtil {

    private static RandomUtil instance;
    private final Random random = new Random();

    public static RandomUtil getInstance() {
        if (instance == null) {
            instance = new RandomUtil();
        }
        return instance;
    }

    /** A number in [0, sum of the weights). */
    public int nextRandom(List<Integer> weights) {
        int sum = 0;
        for (int w : weights) {
            sum += w;
        }
        // Random.nextInt throws for a bound of 0 or less, such as the sum of an empty list.
        return random.nextInt(sum);
    }

    /** Running totals: 50,25,25 gives 50,75,100. */
    public List<Integer> accumulate(List<Integer> weights) {
        List<Integer> totals = new ArrayList<>();
        int sum = 0;
        for (int w : weights) {
            sum += w;
            totals.add(sum);
        }
        return totals;
    }
}
