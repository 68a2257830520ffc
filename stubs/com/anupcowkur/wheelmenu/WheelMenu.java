/*
 * Stand-in for the com.anupcowkur:wheelmenu control, which no registry here serves: a small
 * working wheel. Dragging around its centre turns the image with the finger; when the finger
 * lifts, the wheel settles on the nearest division and reports the division now at the top.
 */
package com.anupcowkur.wheelmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class WheelMenu extends ImageView {

    public interface WheelChangeListener {
        void onSelectionChange(int selection);
    }

    private WheelChangeListener wheelChangeListener;
    private int divCount = 1;
    /** Turn of the wheel in degrees, clockwise; division 0 is at the top when it is 0. */
    private float turn = 0;
    private double touchAngle;

    public WheelMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWheelImage(int drawableId) {
        setImageResource(drawableId);
    }

    public void setDivCount(int divCount) {
        this.divCount = divCount;
    }

    public void setWheelChangeListener(WheelChangeListener wheelChangeListener) {
        this.wheelChangeListener = wheelChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Angle of the finger around the centre, clockwise on screen.
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
                event.getX() - getWidth() / 2f));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                double step = angle - touchAngle;
                turn += (float) (step - 360 * Math.round(step / 360));
                break;
            case MotionEvent.ACTION_UP:
                float divAngle = 360f / divCount;
                int divisions = Math.round(turn / divAngle);
                turn = divisions * divAngle;
                if (wheelChangeListener != null) {
                    // A clockwise turn of k divisions brings division -k to the top.
                    wheelChangeListener.onSelectionChange(Math.floorMod(-divisions, divCount));
                }
                break;
        }
        touchAngle = angle;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(turn, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
    }
}
