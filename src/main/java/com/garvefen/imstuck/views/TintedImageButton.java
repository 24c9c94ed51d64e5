/*
 * An ImageButton that tints itself with a color filter like ImageViewButton, except that on
 * release the normal tint returns only after 200 ms, so a quick tap still shows the pressed shade.
 * The tints come from the pressedTintColor and normalTintColor attributes. Cancel, outside events
 * and moves past the edges restore the normal tint at once.
 */
package com.garvefen.imstuck.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class TintedImageButton extends ImageButton {
    protected int                   normalTintColor = 0;
    protected int                   pressedTintColor = 0x66000000;

    public TintedImageButton(Context context) {
        super(context);
    }

    public TintedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are matched by name in any namespace, and attrs must be non-null.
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
     * Reads no tint attributes and sets no initial filter.
     */
    public TintedImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            this.setColorFilter(pressedTintColor, PorterDuff.Mode.SRC_ATOP);
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            // The Handler binds to the looper of the thread delivering the touch, so the delayed
            // reset runs on that same thread, and each release posts its own runnable.
            Handler handler = new Handler();

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    TintedImageButton.this.setColorFilter(normalTintColor, PorterDuff.Mode.SRC_ATOP);
                }
            };

            handler.postDelayed(r, 200);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The check counts the edges as inside, so a point exactly on the right or bottom edge
            // keeps the pressed tint.
            if(event.getX() < 0 || event.getX() > this.getWidth() || event.getY() < 0 || event.getY() > this.getHeight()) {
                this.setColorFilter(normalTintColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
        else if ((event.getAction() == MotionEvent.ACTION_CANCEL ) || (event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
            this.setColorFilter(normalTintColor, PorterDuff.Mode.SRC_ATOP);
        }

        return super.onTouchEvent(event);
    }
}
