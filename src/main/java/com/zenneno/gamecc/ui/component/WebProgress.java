package com.zenneno.gamecc.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Thin line above a web page that fills while the page loads.
 */
public class WebProgress extends ProgressBar {
    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    /**
     * Progress of the page in percent.
     */
    public void setWebProgress(int progress) {
        setProgress(progress);
    }

    /**
     * Hides the line when the page has finished loading.
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Shows the line, empty, when a page starts loading.
     */
    public void show() {
        setProgress(0);
        setVisibility(VISIBLE);
    }
}
