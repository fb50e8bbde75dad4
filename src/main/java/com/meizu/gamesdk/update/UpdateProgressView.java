/*
 * Draws a centered "upgrading N%" label above a thin progress bar; setProgress updates both the
 * text and the bar and asks for a redraw from any thread.
 */
package com.meizu.gamesdk.update;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public final class UpdateProgressView extends View {

    private String text = "";
    private float progress = 0;
    private Paint paint;
    private int textBaseline = 0;
    public UpdateProgressView(Context context) {
        super(context);

        this.paint = new Paint();
        paint.setAntiAlias(true);

        final float scale = getResources().getDisplayMetrics().scaledDensity;
        int textPixelSize = (int) (16 * scale + 0.5f);
        paint.setTextSize(textPixelSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Placing the baseline at the full font height (descent minus ascent, rounded up) keeps
        // the label's tallest glyphs inside the top of the view.
        int fontHeight = (int)(Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 0.5);
        textBaseline = fontHeight;
        setProgress(0);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#80000000"));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Centers the text by offsetting half the view width by the center of the measured bounds.
        int x = getWidth() / 2 - bounds.centerX();
        canvas.drawText(text, x, textBaseline, paint);

        //画进度条
        int lineWidth = dpToPx(2);
        // The bar is 2 dp thick and sits 50 dp from the top, below the label; the background track
        // spans the full width.
        int top = dpToPx(50);
        paint.setColor(Color.parseColor("#10000000"));
        canvas.drawRect(0, top, getWidth(), top + lineWidth, paint);
        paint.setColor(Color.parseColor("#ca5427"));
        // The filled width scales by progress/100; for example, a width of 600 at 25% gives 150
        // px, and the float progress avoids integer truncation.
        canvas.drawRect(0, top, getWidth() * progress / 100, top + lineWidth, paint);
    }

    public final void setProgress(int value) {
        text = "正在升级 "+value+"%..";
        progress = value;
        // postInvalidate rather than invalidate, so the download thread can call this too.
        postInvalidate();
    }

    private int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
