/*
 * A ConstraintLayout that sizes itself as a square from the screen's shorter side minus 48 dp,
 * logging the screen size on each measure and its layout width and height on each draw.
 */
package com.welrino.welrino_ai.classify.image.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class PreviewContainer
        extends ConstraintLayout {

    /**
     * @see ConstraintLayout#ConstraintLayout(Context, AttributeSet)
     */
    public PreviewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();

        Log.d("PreviewContainer", layoutParams.width + " " + layoutParams.height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // The side comes from the display metrics, not from the measure specs. For example, a 1080
        // x 2400 screen at density 2.75 gives 1080 - 132 = 948 px for both width and height.
        float layoutContent = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) - 48 * displayMetrics.density;
        layoutParams.width = (int) layoutContent;
        layoutParams.height = (int) layoutContent;

        // setLayoutParams asks for a new layout, so the square size takes effect on a later pass;
        // this measure keeps the size that super.onMeasure set.
        this.setLayoutParams(layoutParams);

        Log.d("PreviewContainer", displayMetrics.widthPixels + " " + displayMetrics.heightPixels);
    }
}
