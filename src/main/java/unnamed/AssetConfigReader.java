/*
 * Reads category ranges from a properties resource bundled at /assets/a_i_c.properties. Each
 * getter looks up a fixed list of keys, reloading the file for every key, and keeps only values of
 * the form "first|second", which parseRangeEntry splits into two-element arrays. Missing or
 * malformed keys are skipped, so one absent key shifts every later entry down by one.
 * readAssetText reads an asset through the application's AssetManager instead and is not used by
 * the getters.
 */
package unnamed;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.ralvanix.common.base.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AssetConfigReader {

    /**
     * If the resource is missing or unreadable, the exception is printed and an empty Properties
     * is returned, so every lookup yields null and every getter returns an empty list.
     */
    public static Properties loadProperties() {
        Properties properties = new Properties();
        InputStream inputStream = AssetConfigReader.class.getResourceAsStream("/assets/a_i_c.properties");
        try {
            properties.load(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Returns the two parts of a value with a single bar, else null: "10|20" gives ["10","20"] and
     * "|20" gives ["","20"], while "10", "1|2|3" and "10|" give null, the last because split drops
     * trailing empty strings and leaves one fragment.
     */
    public static String[] parseRangeEntry(String rawValue) {
        if (TextUtils.isEmpty(rawValue) || !rawValue.contains("|")) {
            return null;
        }
        // The bar is escaped because split takes a regex, where a bare | would match the empty
        // string and split between every character.
        String[] fragments = rawValue.split("\\|");
        if (fragments.length != 2) {
            return null;
        }
        return fragments;
    }

    /**
     * Joins lines with no separator, so "a\nb" becomes "ab"; on IOException it returns the text
     * read so far, which is empty when the open itself fails.
     */
    public static String readAssetText(String relativePath) {
        StringBuilder result = new StringBuilder();
        AssetManager assetManager = BaseApplication.getInstance().getAssets();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    assetManager.open(relativePath), StandardCharsets.UTF_8));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                result.append(line);
            }
            reader.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Returns up to nine arrays in the order Meditation, Calm, Sleep, SelfGrowth, Course,
     * WellBeing, WorkStudy, Child, SOS; if Calm is missing, Sleep's array takes index 1.
     */
    public static List<String[]> getMeditationConfigs() {
        List<String[]> list = new ArrayList<>();
        String[] meditations = parseRangeEntry(loadProperties().getProperty("Meditation"));
        if (meditations != null) {
            list.add(meditations);
        }
        String[] calms = parseRangeEntry(loadProperties().getProperty("Calm"));
        if (calms != null) {
            list.add(calms);
        }
        String[] sleeps = parseRangeEntry(loadProperties().getProperty("Sleep"));
        if (sleeps != null) {
            list.add(sleeps);
        }
        String[] selfGrowth = parseRangeEntry(loadProperties().getProperty("SelfGrowth"));
        if (selfGrowth != null) {
            list.add(selfGrowth);
        }
        String[] courses = parseRangeEntry(loadProperties().getProperty("Course"));
        if (courses != null) {
            list.add(courses);
        }
        String[] wellBeing = parseRangeEntry(loadProperties().getProperty("WellBeing"));
        if (wellBeing != null) {
            list.add(wellBeing);
        }
        String[] workStudy = parseRangeEntry(loadProperties().getProperty("WorkStudy"));
        if (workStudy != null) {
            list.add(workStudy);
        }
        String[] childs = parseRangeEntry(loadProperties().getProperty("Child"));
        if (childs != null) {
            list.add(childs);
        }
        String[] sos = parseRangeEntry(loadProperties().getProperty("SOS"));
        if (sos != null) {
            list.add(sos);
        }
        return list;
    }

    /**
     * Uses the same scheme for seven music keys, from Music to KidsMusic, kept in the order they
     * are checked.
     */
    public static List<String[]> getMusicConfigs() {
        List<String[]> list = new ArrayList<>();
        String[] musics = parseRangeEntry(loadProperties().getProperty("Music"));
        if (musics != null) {
            list.add(musics);
        }
        String[] mis = parseRangeEntry(loadProperties().getProperty("MusicalInstrument"));
        if (mis != null) {
            list.add(mis);
        }
        String[] brainwaves = parseRangeEntry(loadProperties().getProperty("Brainwave"));
        if (brainwaves != null) {
            list.add(brainwaves);
        }
        String[] asmr = parseRangeEntry(loadProperties().getProperty("ASMR"));
        if (asmr != null) {
            list.add(asmr);
        }
        String[] natures = parseRangeEntry(loadProperties().getProperty("Nature"));
        if (natures != null) {
            list.add(natures);
        }
        String[] soundscapes = parseRangeEntry(loadProperties().getProperty("Soundscapes"));
        if (soundscapes != null) {
            list.add(soundscapes);
        }
        String[] kids = parseRangeEntry(loadProperties().getProperty("KidsMusic"));
        if (kids != null) {
            list.add(kids);
        }
        return list;
    }

    /**
     * Holds at most one array, taken from Breathing; an empty list means the key is absent or
     * malformed.
     */
    public static List<String[]> getBreathingConfigs() {
        List<String[]> beathings = new ArrayList<String[]>();
        String[] beathings_v = AssetConfigReader.parseRangeEntry(loadProperties().getProperty("Breathing"));
        if (beathings_v != null) {
            beathings.add(beathings_v);
        }
        return beathings;
    }


    /**
     * Up to three arrays, in the order RitualFeatured, RitualMeditation, RitualStory.
     */
    public static List<String[]> getRitualConfigs() {
        List<String[]> rituals = new ArrayList<>();
        String[] featureds = parseRangeEntry(loadProperties().getProperty("RitualFeatured"));
        if (featureds != null) {
            rituals.add(featureds);
        }
        String[] meditations = parseRangeEntry(loadProperties().getProperty("RitualMeditation"));
        if (meditations != null) {
            rituals.add(meditations);
        }
        String[] stories = parseRangeEntry(loadProperties().getProperty("RitualStory"));
        if (stories != null) {
            rituals.add(stories);
        }
        return rituals;
    }

    /**
     * Second ritual set of up to three arrays, in the order RitualFeatured_1, RitualMusic,
     * RitualNature.
     */
    public static List<String[]> getRitualSecondaryConfigs() {
        List<String[]> rituals = new ArrayList<>();
        String[] featureds = parseRangeEntry(loadProperties().getProperty("RitualFeatured_1"));
        if (featureds != null) {
            rituals.add(featureds);
        }
        String[] musics = parseRangeEntry(loadProperties().getProperty("RitualMusic"));
        if (musics != null) {
            rituals.add(musics);
        }
        String[] natures = parseRangeEntry(loadProperties().getProperty("RitualNature"));
        if (natures != null) {
            rituals.add(natures);
        }
        return rituals;
    }

    /**
     * Up to six story arrays, with Story first and Immersion last, skipping any key that
     * parseRangeEntry rejects.
     */
    public static List<String[]> getStoryConfigs() {
        List<String[]> storys = new ArrayList<>();
        String[] stories = parseRangeEntry(loadProperties().getProperty("Story"));
        if (stories != null) {
            storys.add(stories);
        }
        String[] sleeps = parseRangeEntry(loadProperties().getProperty("SleepStory"));
        if (sleeps != null) {
            storys.add(sleeps);
        }
        String[] kids = parseRangeEntry(loadProperties().getProperty("KidsStory"));
        if (kids != null) {
            storys.add(kids);
        }
        String[] magicals = parseRangeEntry(loadProperties().getProperty("Magical"));
        if (magicals != null) {
            storys.add(magicals);
        }
        String[] visualization = parseRangeEntry(loadProperties().getProperty("Visualization"));
        if (visualization != null) {
            storys.add(visualization);
        }
        String[] immersion = parseRangeEntry(loadProperties().getProperty("Immersion"));
        if (immersion != null) {
            storys.add(immersion);
        }
        return storys;
    }
}
