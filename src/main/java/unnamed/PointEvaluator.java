/*
 * Interpolates a PointF along a quadratic curve for an animator; the control point is fixed per
 * evaluator, and each call returns a new point.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * A point on the quadratic Bezier curve from the start to the end value, bent towards the control
 * point: the path of the "add to sleep ritual" flying cover.
 */
public class PointEvaluator implements TypeEvaluator<PointF> {

    private final PointF control;

    public PointEvaluator(PointF control) {
        this.control = control;
    }

    @Override
    public PointF evaluate(float t, PointF start, PointF end) {
        // With u = 1 − t, at t = 0.5 the point is a quarter start, half control and a quarter end.
        float u = 1 - t;
        return new PointF(u * u * start.x + 2 * t * u * control.x + t * t * end.x,
                u * u * start.y + 2 * t * u * control.y + t * t * end.y);
    }
}
