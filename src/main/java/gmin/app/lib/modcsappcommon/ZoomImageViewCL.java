/*
 * Displays a drawable that starts fitted and centered in the view, can be pinch-zoomed between
 * minZoom and maxZoom, and can be dragged with one finger. A ScaleGestureDetector and a touch
 * listener both edit one shared Matrix. Each edit ends in clampTranslation, so the image cannot be
 * pushed past the view edges. onMeasure sets the fitted base size (imageWidth, imageHeight), which
 * the pan and clamp math multiply by currentZoom, so the view must be measured before gestures can
 * move anything. A press that moves less than 3 pixels is passed on as a click.
 */
package gmin.app.lib.modcsappcommon;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class ZoomImageViewCL extends ImageView {

    Context context;

    Matrix matrix;

    int viewWidth;
            
    int viewHeight;

    /**
     * Size seen at the last measure pass that reached the fitting code; the fit is redone only
     * when this size changes and neither side is zero.
     */
    int lastWidth;
    int lastHeight;
    
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * Zoom is relative to the fitted image, so 1 means the fit-to-view size; setMaxZoom only
     * limits later pinches and does not rescale the current zoom.
     */
    float maxZoom = 3f;
    float minZoom = 1f;
    float currentZoom = 1f;

    /**
     * Size in view pixels of the image at zoom 1, set in onMeasure; it stays 0 until a drawable
     * with an intrinsic size has been measured, and pan and clamp use it multiplied by
     * currentZoom.
     */
    protected float imageWidth;
    protected float imageHeight;

    ScaleGestureDetector scaleDetector;
    
    public ZoomImageViewCL(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix = new Matrix();
        // Scratch array that clampTranslation reads the matrix into; it must exist before the
        // first touch or measure pass.
        values = new float[9];
        setImageMatrix(matrix);
        // MATRIX scale type makes the ImageView draw with the image matrix as set, so the fit and
        // zoom done in this class are the only scaling applied.
        setScaleType(ScaleType.MATRIX);


        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every event goes to the scale detector first so it can track a second finger;
                // onScaleBegin then sets touchMode to ZOOM, which stops the move branch below from
                // panning during a pinch.
                scaleDetector.onTouchEvent(event);
                PointF curPoint = new PointF(event.getX(), event.getY());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(curPoint);

                        downPoint.set(lastTouch);
                        touchMode = DRAG;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == DRAG) {
                            float deltaX = curPoint.x - lastTouch.x;
                            float deltaY = curPoint.y - lastTouch.y;
                            // On an axis where the zoomed image fits inside the view, the move is
                            // dropped; for example, a 500 px wide image in a 1000 px view never
                            // slides sideways.
                            float deltaFixedX = scrollDelta(deltaX, viewWidth, imageWidth * currentZoom);
                            float deltaFixedY = scrollDelta(deltaY, viewHeight, imageHeight * currentZoom);
                            matrix.postTranslate(deltaFixedX, deltaFixedY);
                            clampTranslation();
                            lastTouch.set(curPoint.x, curPoint.y);
                        }
                        break;

                    // There is no break here: after the tap check, control falls into the next
                    // case, which sets touchMode to NONE again.
                    case MotionEvent.ACTION_UP:
                        touchMode = NONE;
                        int xDiff = (int) Math.abs(curPoint.x - downPoint.x);
                        int yDiff = (int) Math.abs(curPoint.y - downPoint.y);

                        // A press that ended within 3 pixels of where it began, on both axes,
                        // counts as a tap.
                        if (xDiff < 3 && yDiff < 3) {
                            performClick();
                        }


                    // When one finger of a pinch lifts, panning stays off until a new ACTION_DOWN
                    // sets DRAG, so the remaining finger does not make the image jump.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = NONE;
                        break;
                }

                // The matrix is reapplied after every event, including down and up, and returning
                // true keeps the rest of the gesture coming to this listener.
                setImageMatrix(matrix);
                invalidate();
                return true;
            }

        });

    }

    /**
     * Reads the current translation out of the matrix and shifts it by the per-axis result of
     * edgeCorrection, so both image edges stay inside the range edgeCorrection allows.
     */
    void clampTranslation() {
        matrix.getValues(values);
        float curX = values[Matrix.MTRANS_X];
        float curY = values[Matrix.MTRANS_Y];
        float deltaX = edgeCorrection(curX, viewWidth, imageWidth * currentZoom);
        float deltaY = edgeCorrection(curY, viewHeight, imageHeight * currentZoom);
        if (deltaX != 0 || deltaY != 0) {
            matrix.postTranslate(deltaX, deltaY);
        }
    }
    
    /**
     * Returns delta unchanged while the content is larger than the view, and 0 when it fits.
     */
    float scrollDelta(float delta, float viewSize, float contentSize) {
        float deltaClamped = delta;
        if (contentSize <= viewSize) {
            deltaClamped = 0;
        }
        return deltaClamped;
    }

    // Returns the translation needed to bring the content back inside the view bounds.
    float edgeCorrection(float cur, float viewSize, float contentSize) {
        float min = viewSize - contentSize;
        float max = 0;
        if (contentSize <= viewSize) {
            min = 0;
            max = viewSize - contentSize;
        }
        if (cur < min) {
            return -cur + min;
        }
        else if (cur > max) {
            return -cur + max;
        }
        return 0;
    }

    /**
     * touchMode is written by both the touch listener and ScaleListener; only DRAG lets
     * ACTION_MOVE pan.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int touchMode = NONE;

    PointF lastTouch = new PointF();  
    PointF downPoint = new PointF();

    float[] values;
    
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = ZOOM;
            return true;
        }
    
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float prevZoom = currentZoom;
            // The factor is recomputed when the zoom is clamped, so the matrix scale lands exactly
            // on the limit. For example, zoom 2.8 times 1.2 is 3.36, which is clamped to 3, and
            // the applied factor becomes 3 / 2.8, about 1.07.
            currentZoom *= scaleFactor;
            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                scaleFactor = maxZoom / prevZoom;
            }
            else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                scaleFactor = minZoom / prevZoom;
            }

            // While either side of the image still fits in the view, scaling pivots on the view
            // center so that side stays centered; once both sides overflow, it pivots on the
            // fingers' focus point.
            if (imageWidth * currentZoom <= viewWidth || imageHeight * currentZoom <= viewHeight) {
                matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
            } else {
                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            }
            clampTranslation();

            return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        viewWidth = widthSize;
        viewHeight = heightSize;

        // Only a real, nonzero size change refits; if the user has zoomed past minZoom, the matrix
        // is kept and only clamped to the new size.
        if ((lastWidth != widthSize || lastHeight != heightSize) && widthSize != 0 && heightSize != 0) {
            
            lastHeight = heightSize;
            lastWidth = widthSize;
            
            if (currentZoom == minZoom) {
                Drawable drawable = getDrawable();
                if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                    // Without a drawable that has an intrinsic size there is nothing to fit, so
                    // the method returns before clamping.
                    return;
                }
                int bmW = drawable.getIntrinsicWidth();
                int bmH = drawable.getIntrinsicHeight();

                // Fit-center: a 200 x 200 drawable in a 1000 x 500 view gives scales of 5 and 2.5
                // and uses 2.5. It is drawn at 500 x 500 and shifted 250 right and 0 down, so
                // imageWidth and imageHeight become 500.
                float scaleX = (float) viewWidth / bmW;
                float scaleY = (float) viewHeight / bmH;
                float scale = Math.min(scaleX, scaleY);
                matrix.setScale(scale, scale);

                float redundantYSpace = viewHeight - (scale * bmH);
                float redundantXSpace = viewWidth - (scale * bmW);

                float transY = redundantYSpace / 2;
                float transX = redundantXSpace / 2;

                matrix.postTranslate(transX, transY);
                imageWidth = viewWidth - 2 * transX;
                imageHeight = viewHeight - 2 * transY;
                setImageMatrix(matrix);
            }
            clampTranslation();
        }
    }
}
