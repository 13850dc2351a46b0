package com.limelight;

import com.zenneno.gamecc.R;

/**
 * The app's resources under the names the com.limelight files use.
 */
public final class AppResources {
    public static final class layout {
        public static final int activity_configure_virtual_controller = R.layout.activity_configure_virtual_controller;
    }

    public static final class id {
        public static final int ripple = R.id.ripple;
        public static final int controller = R.id.controller;
    }

    public static final class string {
        public static final int gravity_control_fail = R.string.gravity_control_fail;
        public static final int gravity_control_confirm = R.string.gravity_control_confirm;
        public static final int gravity_control_enable = R.string.gravity_control_enable;
        public static final int gravity_control_enable_now = R.string.gravity_control_enable_now;
        public static final int gravity_control_enable_later = R.string.gravity_control_enable_later;
    }
}
