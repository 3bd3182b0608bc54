// Stand-in for YCWebView (com.ycbjie.webviewlib.WebProgress): a bar that only shows, hides and keeps its progress.
package com.ycbjie.webviewlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebProgress extends FrameLayout {
    private int progress;

    public WebProgress(Context context) {
        this(context, null);
    }

    public WebProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int color) {
        setBackgroundColor(color);
    }

    public void setColor(String color) {
        setColor(Color.parseColor(color));
    }

    public void show() {
        progress = 0;
        setVisibility(VISIBLE);
    }

    public void hide() {
        setWebProgress(100);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        setVisibility(progress >= 100 ? GONE : VISIBLE);
    }

    public void setWebProgress(int newProgress) {
        setProgress(newProgress);
    }
}
