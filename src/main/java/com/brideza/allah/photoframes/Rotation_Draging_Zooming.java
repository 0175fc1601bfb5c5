/*
 * Turns touches on an ImageView into a transform matrix: one finger drags the image, and two
 * fingers scale it about their midpoint and rotate it by the change in the angle between them.
 * When a gesture starts, matrix is copied into savedMatrix, and every move rebuilds matrix from
 * that copy, so changes measured from the start never pile up. touchMode picks the handling: 0 is
 * idle, DRAG follows the first finger, and ZOOM follows a second finger placed more than 10 pixels
 * away. Each event ends with setImageMatrix, which has a visible effect only under the MATRIX
 * scale type.
 */
package com.brideza.allah.photoframes;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class Rotation_Draging_Zooming extends Activity implements View.OnTouchListener {

    public Matrix matrix = new Matrix();
    public Matrix savedMatrix = new Matrix();


    public int touchMode = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;


    public PointF startPoint = new PointF();
    public PointF midPoint = new PointF();
    public float oldDistance = 1f;

    public float startRotation = 0f;
    public float currentRotation = 0f;


    public float[] lastTouchCoords = null;


    public Rotation_Draging_Zooming() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        ImageView imgView = (ImageView) view;

        // Masking drops the pointer-index bits, so a second finger going down or up matches
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {


            case MotionEvent.ACTION_DOWN:



                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = DRAG;
                lastTouchCoords = null;
                break; // first finger down only

            // Falls through, so lifting any finger ends the gesture, and the finger still down
            // does nothing until a new ACTION_DOWN.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                lastTouchCoords = null;
                break; // first and second finger up

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = distanceBetweenFingers(event);
                // With the fingers 10 pixels or closer, touchMode stays as it was, so no scale
                // ratio is ever divided by such a small distance.
                if (oldDistance > 10f) {
                    savedMatrix.set(matrix);
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    touchMode = ZOOM;
                }


                // Only whether it is non-null is read later, as the sign that a start angle was
                // recorded for this two-finger gesture.
                lastTouchCoords = new float[4];
                lastTouchCoords[0] = event.getX(0); // x1
                lastTouchCoords[1] = event.getX(1); // x2
                lastTouchCoords[2] = event.getY(0); // y1
                lastTouchCoords[3] = event.getY(1); // y2

                startRotation = angleBetweenFingers(event);

                break; // second finger down

            case MotionEvent.ACTION_MOVE:

                if (touchMode == DRAG) {
                    matrix.set(savedMatrix);

                    // Offset from the first touch: a start at (100, 200) and a finger now at (130,
                    // 180) shift the copy by (30, -20).
                    float dX = event.getX() - startPoint.x; // difference in x dir
                    float dY = event.getY() - startPoint.y; // difference in y dir

                    matrix.postTranslate(dX, dY);
                }

                else if (touchMode == ZOOM) {
                    float newDist = distanceBetweenFingers(event);
                    matrix.set(savedMatrix);
                    if (newDist > 10f) {
                        // Ratio to the spread at the gesture start: 200 px growing to 300 px gives
                        // 1.5.
                        float scale = newDist / oldDistance;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }

                    // A third finger stops the rotation but not the scaling, which keeps using
                    // pointers 0 and 1.
                    if (lastTouchCoords != null && event.getPointerCount() == 2) {
                        currentRotation = angleBetweenFingers(event);

                        // The angle is measured from the second finger down, and the matrix was
                        // just reset, so rotation does not stack from one move to the next.
                        float deltaAngle = currentRotation - startRotation;
                        float[] values = new float[9];

                        matrix.getValues(values);
                        float tx = values[Matrix.MTRANS_X];    //tx(translate in x - dir = X0)
                        float ty = values[Matrix.MTRANS_Y];    //ty(translate in y - dir = y0)
                        float sx = values[Matrix.MSCALE_X];
                        // The pivot is the translation plus half the view size times sx. With tx
                        // 50, ty 80, a 400x300 view and sx 1.5, it lands at (350, 305). The
                        // integer division rounds odd sizes down.
                        float xc = (view.getWidth() / 2) * sx;
                        float yc = (view.getHeight() / 2) * sx;

                        matrix.postRotate(deltaAngle, tx + xc, ty + yc);    // rotate around image center point
                    }

                }
                break;
        }
        imgView.setImageMatrix(matrix);

        // Returning true on ACTION_DOWN makes the view deliver the later MOVE and UP events to
        // this listener.
        return true; // indicate event was handled


    }



    /**
     * Fingers at (0, 0) and (30, 40) are 50 apart.
     */
    public final float distanceBetweenFingers(MotionEvent event) {
        float x = event.getX(0) - event.getX(1); // x1 - x2

        float y = event.getY(0) - event.getY(1); // y1 - y2

        return (float) Math.sqrt(x * x + y * y); // Pythagoras
    }

    /**
     * Degrees from atan2, from -180 to 180; pointer 0 at (200, 200) and pointer 1 at (100, 100)
     * give 45.
     */
    public final float angleBetweenFingers(MotionEvent event) {

        double deltaX = event.getX(0) - event.getX(1);

        double deltaY = event.getY(0) - event.getY(1);

        double radians = Math.atan2(deltaY, deltaX);

        return (float) Math.toDegrees(radians);
    }
}
