/*
 * Holds the duration choices in ascending minutes; the starting indexes give 10 minutes for
 * breathing, 20 for meditation and 30 for music.
 */
package unnamed;

/**
 * The minutes a sleep ritual row can last, one list per row: breathing and relax, meditation and
 * story, sound and music. The chooser steps through them; new rows start at [1], [2] and [1].
 */
public class AudioTimeTable {

    public static final int[] breathingTimes = {5, 10, 15, 20, 30};
    public static final int[] meditationTimes = {10, 15, 20, 30, 45, 60};
    public static final int[] musicTimes = {15, 30, 60, 120, 240, 480};
}
