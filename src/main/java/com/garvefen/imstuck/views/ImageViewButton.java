/*
 * An ImageView that behaves as a button by tinting itself with a color filter. Touch-down applies
 * the pressed tint, and release, cancel, or a move past the view's edges restores the normal tint.
 * Both tints can come from layout attributes, and every event still reaches ImageView, so clicks
 * work as usual.
 */
package com.garvefen.imstuck.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageViewButton extends ImageView {
    protected int                   normalTintColor = 0;
    protected int                   pressedTintColor = 0x66000000;

    public ImageViewButton(Context context) {
        super(context);
    }

    public ImageViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are matched by name in any namespace, and attrs must be non-null. A
        // pressedTintColor that cannot be read as an int falls back to 0x33000000, not to the
        // field default.
        for (int n=0; n<attrs.getAttributeCount(); n++) {
            String name = attrs.getAttributeName(n);
            if ("pressedTintColor".equals(name))
                pressedTintColor = attrs.getAttributeIntValue(n, 0x33000000);
            else if ("normalTintColor".equals(name))
                normalTintColor = attrs.getAttributeIntValue(n, 0x00000000);
        }

        this.setColorFilter(normalTintColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Reads no attributes, so both tints keep their field defaults and no filter is applied at
     * first.
     */
    public ImageViewButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.setColorFilter(pressedTintColor, PorterDuff.Mode.SRC_ATOP);
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP: {
                this.setColorFilter(normalTintColor, PorterDuff.Mode.SRC_ATOP);
                invalidate();
                break;
            }

            case MotionEvent.ACTION_MOVE:
                // The edges count as inside: with a width of 100, an x of 100 is inside and 101 is
                // outside.
                if (event.getX()<0 || event.getX()>getWidth() || event.getY()<0 || event.getY()>getHeight()) {
                    this.setColorFilter(normalTintColor, PorterDuff.Mode.SRC_ATOP);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
