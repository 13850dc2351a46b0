/*
 * Returns a new, empty picture-in-picture params builder for the caller to configure.
 */
package com.limelight;

import android.app.PictureInPictureParams;

/**
 * 参数Helper
 */
public abstract class PipParamsHelper{
    public static PictureInPictureParams.Builder createPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
