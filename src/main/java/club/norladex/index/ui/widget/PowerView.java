/*
 * Draws a horizontal stat bar: a light grey background across the whole view, with a green part
 * growing from the left edge.
 */
package club.norladex.index.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A stat bar: stats run 0..15, and the filled part is value / 15 of the width.
 */
public class PowerView extends View {

    public static final int MAX = 15;

    public byte value;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(byte value) {
        this.value = value;
        // invalidate() makes the view draw again with the new value.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(0x43, 0xA0, 0x47));
        // Values above MAX are cut to MAX, and the float division keeps the fraction. For example,
        // width 300 and value 6 give 300*6/15 = 120 px.
        canvas.drawRect(0, 0, getWidth() * Math.min(value, MAX) / (float) MAX, getHeight(), paint);
    }
}
