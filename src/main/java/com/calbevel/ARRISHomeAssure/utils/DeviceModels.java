/*
 * Defines the router type enum that AppPreferences stores by name, a set of model-name and
 * brand-label string constants, and a lenient parser that turns a stored name back into a
 * DeviceType.
 */
package com.calbevel.ARRISHomeAssure.utils;

public class DeviceModels {
    /**
     * Constant names must stay in step with the values setRouterType has already saved, since a
     * renamed constant makes old stored text parse as NONE.
     */
    public static enum DeviceType {
        NONE,
        SBR_DEVICE,
        SBG_DEVICE,
        INTEL_DEVICE,
        RDK_DEVICE
    }

    public static String MODEL_AM525 = "AM525";
    public static String MODEL_VAP4641 = "VAP4641";
    public static String MODEL_VAP4402 = "VAP4402";
    /**
     * Brand label ending in the registered sign, U+00AE.
     */
    public static String BRAND_NAME = "SURFboard\u00AE";
    public static String MODEL_SBR_AC_3200P = "SBR-AC 3200P";
    public static String MODEL_SBR_AC_1900P = "SBR-AC 1900P";
    public static String MODEL_SBR_AC_1200P = "SBR-AC 1200P";
    public static String MODEL_SBX_AC_1200P = "SBX-AC 1200P";
    public static String MODEL_SBG6950AC2 = "SBG6950AC2";
    public static String MODEL_SBG7580_AC = "SBG7580-AC";
    public static String MODEL_SBG7400AC2 = "SBG7400AC2";
    public static String MODEL_SBG6900_AC = "SBG6900-AC";
    public static String MODEL_SBG6580_2 = "SBG6580-2";
    public static String MODEL_SBG6700_AC = "SBG6700-AC";
    public static String MODEL_SBG6400 = "SBG6400";
    public static String MODEL_SBG8300_AC = "SBG8300-AC";
    public static String MODEL_TG3452 = "TG3452";
    public static String MODEL_DG3450 = "DG3450";
    public static String MODEL_TG3442 = "TG3442";
    public static String MODEL_DG2460 = "DG2460";
    public static String MODEL_DG2470 = "DG2470";
    public static String MODEL_DG3260 = "DG3260";
    public static String MODEL_DG3270 = "DG3270";
    public static String MODEL_TG1652 = "TG1652";
    public static String MODEL_TG1682 = "TG1682";
    public static String MODEL_TG2472 = "TG2472";
    public static String MODEL_TG2482 = "TG2482";
    public static String MODEL_TG2492 = "TG2492";
    public static String MODEL_SBG10 = "SBG10";


    /**
     * Case-sensitive, exact match on the constant name. Any failure, such as null
     * (NullPointerException) or an unknown name (IllegalArgumentException), yields NONE. For
     * example, "SBG_DEVICE" gives SBG_DEVICE, but "sbg_device" gives NONE.
     */
    public static DeviceType parseDeviceType(String name) {
        try {
            return DeviceType.valueOf(name);
        }catch(Exception e) {

        }
        return DeviceType.NONE;
    }
}
