/*
 * App-wide settings kept as static fields, link strings set once by a static initializer, and
 * small enums. Each enum constant pairs itself with a value other code reads: a string resource id
 * for a display label, or a request key string. Most numeric and string fields are non-final, so
 * every class in the process shares one copy and sees any reassignment.
 */
package com.calbevel.ARRISHomeAssure.links;

import android.net.Uri;

import com.calbevel.SURFboardManager.R;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AppConstants {
    // Parsed once when the class loads; being final, it can't be reassigned.
    public static final Uri speedTestUri = Uri.parse("http://www.speedtest.net/");
    // Mutable defaults shared by the whole process; code may overwrite them at run time, and later
    // readers see the new value.
    public static String routerAddress = "192.168.0.252";
    public static int speedTestPort = 5201;
    public static int parallelStreams = 1;
    public static int timeoutOption = 0;
    public static int maxRetries = 0;
    public static int pollInterval = 1;
    public static int autoRefresh = 1;
    public static int debugLevel = 0;
    // Declared without values and assigned in the static block below, which runs once when the
    // class is first used.
    public static String surfboardManagerUrl;
    public static String homeAssureUrl;
    public static String supportUrl;
    public static String selfHelpUrl;
    public static String contactUrl;
     // Starts with "&", so it is meant to be appended to a URL that already carries a query
     // string.
     public static String jsonQuerySuffix = "&_content=json";
    static {
        surfboardManagerUrl = "http://consumers.vendor.example/consumers/ConsumerProductDetail?p=a0ha000000RpuMjAAJ&c=Mobile%20and%20Tablet%20Apps&s=Manager";
        homeAssureUrl = "http://consumers.vendor.example/consumers/ConsumerProductDetail?p=a0h0c00000TbiN2AAJ&c=Mobile%20and%20Tablet%20Apps&s=HomeApp";
        supportUrl = "http://www.vendor.example/support/";
        selfHelpUrl = "http://www.vendor.example/selfhelp";
        contactUrl = "http://www.vendor.example/company/contactus";
    }


    // Each protocol choice carries the string resource id of its display label, read through
    // getResId.
    public enum ParentalProtocol {
        TCP(R.string.parentalcontrols_protocol_tcp),
        UDP(R.string.parentalcontrols_protocol_udp),
        BOTH(R.string.parentalcontrols_protocol_both);

        private int resId;

        ParentalProtocol(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }

   // Each constant carries a request key string that getValue returns unchanged.
   public enum FirmwareKey
   {
       SWVERSION("PARM_FIRMWARE_SWVERSION,"),
       LATESTSWVERSION("PARM_FIRMWARE_LATESTSWVERSION,"),
       CHANGELOG("PARM_FIRMWARE_CHANGELOG");

       private String value;
       FirmwareKey(String value){
           this.value = value;
       }

       public String getValue(){
           return value;
       }
   }
    // Holds a single filter whose key string is returned by getValue.
    public enum NetworkMapFilter {
        ALLMAPPEDDEVICES("NETWORKMAP_ALL");

        private String value;

        NetworkMapFilter(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
