package com.meldalor.vpn.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar that shows the used share of the flow: grey for all of it, green for the used part.
 */
public class FlowView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float scale;

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The used share, 0 to 1.
     */
    public void setScale(float scale) {
        this.scale = Math.max(0, Math.min(1, scale));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFFE0E0E0);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFF4CAF50);
        canvas.drawRect(0, 0, getWidth() * scale, getHeight(), paint);
    }
}
