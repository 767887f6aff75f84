/*
 * Robolectric checks of four page transformers. Each is applied to a 200×400 view at chosen
 * positions, and the test asserts alpha, translation, scale, pivot and elevation.
 */
package com.ralvanix.common.widget.transformer;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ralvanix.sleep.utils.TranslationTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageTransformersTest {

    private View page() {
        View view = new View(RuntimeEnvironment.getApplication());
        // Laying out the view gives it a width of 200, which the translation and pivot
        // expectations are measured against.
        view.layout(0, 0, 200, 400);
        return view;
    }

    @Test
    public void alphaFadesOffCentrePagesAndHidesFarOnes() {
        View view = page();
        new AlphaPageTransformer().transformPage(view, 0f);
        assertEquals(1f, view.getAlpha(), 1e-4);
        new AlphaPageTransformer().transformPage(view, 0.5f);
        assertEquals(0.3f, view.getAlpha(), 1e-4);
        new AlphaPageTransformer().transformPage(view, 1.5f);
        assertEquals(0f, view.getAlpha(), 0f);
    }

    @Test
    public void depthShrinksAndFadesTheRightPageAndRestoresTheLeftOne() {
        View view = page();
        new DepthPageTransformer().transformPage(view, 0.5f);
        assertEquals(0.5f, view.getAlpha(), 1e-4);
        // −100 is half the 200-pixel width, opposite in sign to position 0.5.
        assertEquals(-100f, view.getTranslationX(), 1e-4);
        assertEquals(0.925f, view.getScaleX(), 1e-4);
        // The same view is reused, so the left-page call must reset the alpha, translation and
        // scale that the right-page call set.
        new DepthPageTransformer().transformPage(view, -0.5f);
        assertEquals(1f, view.getAlpha(), 0f);
        assertEquals(0f, view.getTranslationX(), 0f);
        assertEquals(1f, view.getScaleY(), 0f);
    }

    @Test
    public void scaleInMovesThePivotAndScalesByDistance() {
        View view = page();
        new ScaleInTransformer().transformPage(view, -0.5f);
        assertEquals(0.925f, view.getScaleX(), 1e-4);
        // 150 is three quarters of the 200-pixel width at position −0.5; at position 2 the pivot
        // is expected at 0.
        assertEquals(150f, view.getPivotX(), 1e-4);
        // The elevation is expected to equal the position itself, −0.5.
        assertEquals(-0.5f, view.getElevation(), 1e-4);
        new ScaleInTransformer().transformPage(view, 2f);
        assertEquals(0.85f, view.getScaleY(), 1e-4);
        assertEquals(0f, view.getPivotX(), 0f);
    }

    @Test
    public void translationHoldsTheLeftPageInPlaceWhileItFades() {
        View view = page();
        new TranslationTransformer().transformPage(view, -0.25f);
        // 50 is a quarter of the width, opposite to the −0.25 offset, which holds the page in
        // place; alpha 0.75 is 1 minus 0.25.
        assertEquals(50f, view.getTranslationX(), 1e-4);
        assertEquals(0.75f, view.getAlpha(), 1e-4);
        new TranslationTransformer().transformPage(view, 0.5f);
        assertEquals(0.75f, view.getAlpha(), 1e-4);
    }
}
