/*
 * Parcelable Wi-Fi network settings: name, security type, password, hidden flag and radio
 * settings. writeToParcel and CREATOR must handle the fields in the same order: name, security
 * ordinal, password, hidden byte, radio settings. SecurityType links each constant to a string
 * resource and a fixed display label, and converts back from an ordinal or a label.
 */
package com.calbevel.ARRISHomeAssure.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.SURFboardManager.R;

public class WifiNetwork implements Parcelable
{
	/**
	 * A plain new instance starts with this name, WPA2-PSK, a null password and not hidden;
	 * forDevice also sets the password to an empty string.
	 */
	private String name = "New Network";
	private SecurityType security = SecurityType.WPA2_PSK;
	private String password;
	private boolean hidden = false;
	private WifiRadioSettings device;

	/**
	 * Factory used for catalog entries: attaches the given radio settings and starts with an empty
	 * password.
	 */
	public static WifiNetwork forDevice(WifiRadioSettings device)
	{
		WifiNetwork wn = new WifiNetwork();
		wn.password = "";
		wn.device = device;
		return wn;
	}

	public String getName()
	{
		return name;
	}
	public void setSecurity(SecurityType type)
	{
		this.security = type;
	}
	public void setDevice(WifiRadioSettings device)
	{
		this.device = device;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getPassword()
	{
		return password;
	}
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other misreads every later field.
	 */
	public static final Creator<WifiNetwork> CREATOR = new Creator<WifiNetwork>() {
        @Override
        public WifiNetwork createFromParcel(Parcel p) {
            WifiNetwork w = new WifiNetwork();
        	w.name = p.readString();
            // An ordinal outside the enum's range gives a null security type rather than an
            // exception.
            w.security = SecurityType.fromOrdinal(p.readInt());
        	w.password = p.readString();
        	// Byte 1 means hidden; any other value reads as false.
        	w.hidden = p.readByte() == 1;
        	// Uses this class's class loader to rebuild the nested radio settings.
        	w.device = (WifiRadioSettings) p.readParcelable(WifiNetwork.class.getClassLoader());
        	return w;
        }
      
        @Override
        public WifiNetwork[] newArray(int size) {
              return new WifiNetwork[size];
        }
    };
	
    public WifiRadioSettings getDevice()
    {
    	return device;
    }
	
	public SecurityType getSecurity() 
	{
		return security;
	}
	 @Override
	    public int describeContents() {
	        return 0;
	    }

	public enum SecurityType
    {
        WPA2_PSK(R.string.security_wpa2_psk, "WPA2-PSK"),
        WPA2_PSK_WPA_PSK(R.string.security_wpa2_psk_wpa_psk, "WPA2-PSK+WPA-PSK"),
        Unencrypted(R.string.security_unencrypted, "Unencrypted"),
        WPA_PSK(R.string.security_wpa_psk, "WPA-PSK"),
        WPA2_Enterprise(R.string.security_wpa2_ent, "WPA2(Enterprise)"),
        WPA2_WPA_Enterprise(R.string.security_wpa2_wpa_ent, "WPA2+WPA(Enterprise)"),
        WEP_64(R.string.security_wep64, "WEP-64"),
        WEP_128(R.string.security_wep128, "WEP-128"),
        Open(R.string.security_open, "Open"),
        WEP_64_128(R.string.security_WEP_64_128,"WEP (64/128)"),
		WPA_WPA2_PSK_AES(R.string.security_WPA_WPA2_PSK_AES,"WPA/WPA2-PSK (TKIP/AES)"),
		WPA2_PSK_AES(R.string.security_WPA2_PSK_AES,"WPA2-PSK (AES)"),
		WPA2_PSK_TKIP_AES(R.string.security_WPA2_PSK_TKIP_AES,"WPA2-PSK (TKIP/AES)");


        /**
         * Cached once because values() returns a new array copy on every call.
         */
        private static final SecurityType[] VALUES = values();

        public static SecurityType fromOrdinal(int o)
        {
            // With 13 constants, ordinals run 0 to 12: fromOrdinal(2) gives Unencrypted, while 13
            // or -1 give null. Adding or reordering constants changes these numbers.
            return (o >= 0 && o < VALUES.length) ? VALUES[o] : null;
        }

		/**
		 * Looks for an exact label match ignoring case, taking the first hit; otherwise any label
		 * containing "Open" (case-sensitive) maps to Open; otherwise returns null. "wpa-psk" gives
		 * WPA_PSK, "Open System" gives Open, and "open system" gives null.
		 */
		public static SecurityType fromLabel(String label) {
			for (SecurityType value : SecurityType.VALUES) {
				if (value.getLabel().equalsIgnoreCase(label)) {
					return value;
				}
			}

			if(label.contains("Open")) {
				return SecurityType.Open;
			}
			return null;
		}

        public int getLabelRes()
        {
            return labelRes;
        }

		public String getLabel() {
			return label;
		}

        private int labelRes;
		private String label;
        SecurityType(int r, String l)
        {
            labelRes = r;
			label = l;
        }


        /**
         * Returns localized text through the application instance, so it needs that instance to
         * exist. fromLabel matches the fixed label field instead.
         */
        @Override
        public String toString()
        {
            return AppStatusApplication.getInstance().getString(labelRes);
        }

    }
	  @Override
	    public void writeToParcel(Parcel parcel, int i) {
	        parcel.writeString(name);
	        // Writes the ordinal, which CREATOR turns back into a constant with fromOrdinal.
	        parcel.writeInt(security.ordinal());
	        parcel.writeString(password);
	        // Stored as one byte, 1 for hidden and 0 otherwise, matching the read side.
	        parcel.writeByte((byte)(hidden ? 1 : 0));
	        parcel.writeParcelable(device, i);
	    }
}
