/*
 * Checks that ChooseTimeView starts at the default duration for its class tag, takes only
 * durations from its preset list, and steps through that list with the arrow buttons.
 */
package com.ralvanix.sleep.fragments.ritual;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseTimeViewTest {

    @Test
    public void startsAtTheDefaultTakesAPresetAndStepsWithinTheList() {
        ChooseTimeView view = new ChooseTimeView(RuntimeEnvironment.getApplication());
        view.setClassTag(1);
        assertEquals(20, view.getDuration());
        view.setDuration(45);
        // 7 is not a preset, so setDuration leaves the value at 45.
        view.setDuration(7); // not in the list: kept
        assertEquals(45, view.getDuration());
        view.rightArrow.performClick();
        view.rightArrow.performClick();
        // From 45, two taps to the right reach 60, and its label reads "1 hour".
        assertEquals("60 1 hour", view.getDuration() + " " + view.durationText.getText());

        view.setClassTag(0);
        view.leftArrow.performClick();
        view.leftArrow.performClick();
        assertEquals(5, view.getDuration());
    }
}
