/*
 * Holds compile-time build flags and fixed network endpoints: a STUN address and domain, and a SIP
 * domain.
 */
package com.limelight;

public class LimelightBuildProps {

    public static final boolean IS_GLOBAL = true;

    public static final boolean ROOT_BUILD = false;

    public static final String STUN_IP = "203.0.113.10";

    public static final String STUN_DOMAIN = "global.stun.service.example";

    public static final String SIP_DOMAIN = "global.sip.service.example";
}
