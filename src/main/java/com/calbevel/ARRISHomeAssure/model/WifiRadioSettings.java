/*
 * Parcelable settings for one Wi-Fi radio: band, standard, channel, enabled flag and power level.
 * A new instance defaults to the 5 GHz band with "n/ac", channel 0, enabled and power "100", and
 * createTwoFourGhz changes only the band and standard, to 2.4 GHz and "b/g/n". writeToParcel and
 * CREATOR must handle the fields in the same order: band ordinal, standard, channel, enabled byte,
 * power level.
 */
package com.calbevel.ARRISHomeAssure.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public class WifiRadioSettings implements Parcelable {

    private WifiBand band = WifiBand.FiveGHz;
    private String standard = "n/ac";
    private Integer channel = 0;
    private Boolean enabled = true;
    private String powerLevel = "100";

    public static WifiRadioSettings createTwoFourGhz() {
        WifiRadioSettings wifiRadioSettings = new WifiRadioSettings();
        wifiRadioSettings.band = WifiBand.TwoFourGHz;
        wifiRadioSettings.standard = "b/g/n";

        return wifiRadioSettings;
    }

    private static List<Integer> POWER_LEVELS = Arrays.asList(25, 50, 75, 100);

    public static WifiRadioSettings createDefault() {
        WifiRadioSettings wifiRadioSettings = new WifiRadioSettings();
        return wifiRadioSettings;
    }

    public WifiBand getBand() {
        return band;
    }

    public void setBand(WifiBand band) {
        this.band = band;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public WifiRadioSettings() {
    }


    public void setStandard(String standard) {
        this.standard = standard;
    }

    public void setPowerLevel(String level) {
        this.powerLevel = level;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The band travels as its ordinal, so writer and reader need the same WifiBand constant
        // order; for example, TwoFourGHz is written as 1.
        dest.writeInt(this.band.ordinal());
        dest.writeString(this.standard);
        // The Integer channel is unboxed here, so it must not be null when the object is written.
        dest.writeInt(this.channel);
        // Written as 1 for true and 0 for false; the reader treats only 1 as true.
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.powerLevel);
    }

    public static final Parcelable.Creator<WifiRadioSettings> CREATOR = new Parcelable.Creator<WifiRadioSettings>() {
        @Override
        public WifiRadioSettings createFromParcel(Parcel source) {
            WifiRadioSettings settings = new WifiRadioSettings();
            // The ordinal read back indexes values(), so 0 restores FiveGHz and 1 restores
            // TwoFourGHz.
            settings.band = WifiBand.values()[source.readInt()];
            settings.standard = source.readString();
            settings.channel = source.readInt();
            settings.enabled = source.readByte() == 1;
            settings.powerLevel = source.readString();
            return settings;
        }

        @Override
        public WifiRadioSettings[] newArray(int size) {
            return new WifiRadioSettings[size];
        }
    };

    public enum WifiBand {
        /**
         * Each band carries the label returned by toString, for example "5 GHz", together with its
         * list of standards and its list of channel numbers.
         */
        FiveGHz("5 GHz", Arrays.asList("n", "n/ac"), Arrays.asList(36, 40, 44, 48, 149, 153, 157, 161, 165)),
        TwoFourGHz("2.4 GHz", Arrays.asList("b", "b/g", "b/g/n", "g/n", "n"), Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11));

        private String label;
        private List<String> standards;
        private List<Integer> channels;

        WifiBand(String label, List<String> standards, List<Integer> channels) {
            this.label = label;
            this.standards = standards;
            this.channels = channels;
        }

        @Override
        public String toString() {
            return this.label;
        }
    }
}
