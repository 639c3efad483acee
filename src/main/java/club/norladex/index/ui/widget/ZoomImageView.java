/*
 * An ImageView whose image matrix follows pinch and drag gestures. scale holds the total zoom, and
 * zoomMatrix holds the transform applied to the image.
 */
package club.norladex.index.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that pinches to zoom (1x to 5x) and drags while zoomed; reset() shows it whole again.
 */
public class ZoomImageView extends ImageView {

    public Matrix zoomMatrix = new Matrix();
    public float scale = 1f;
    public float lastX;
    public float lastY;
    public ScaleGestureDetector scaleDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new total is clamped to 1..5 and the step is derived from it. At scale 4, a
                // gesture factor of 1.5 would give 6, which is clamped to 5, so the step is 5/4 =
                // 1.25.
                float factor = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    public void reset() {
        scale = 1f;
        zoomMatrix.reset();
        // Back in FIT_CENTER the view places the image itself, and the next touch copies that
        // fitted matrix again.
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            // The first touch copies the fitted matrix into zoomMatrix before switching to MATRIX,
            // so the image does not jump.
            zoomMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && scale > 1f) {
            zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(zoomMatrix);
        }
        // The last position is updated on every event, including the first down, so each move
        // drags by the distance since the previous event.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
