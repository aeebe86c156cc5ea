package com.calbevel.ARRISHomeAssure.model;

/**
 * What the router says it can do, from its capabilities reply (JSON or XML).
 */
public class CapabilityInfo {
    private String lcaVersion = "";
    private String firmwareVersion = "";
    private String hncStatus = "";
    private String shiStatus = "";
    private String wifiSpeedTest = "";
    private String wanSpeedTest = "";
    private String uspAgent = "";
    private String msoConfigFile = "";
    private String captcha = "";
    private String bandSteering = "";
    private String spotMeter = "";
    private String cloudAccount = "";
    private String blockDevicesData = "";
    private String blockDevicesDateTime = "";

    public void setLcaVersion(String lcaVersion) { this.lcaVersion = lcaVersion; }
    public void setFirmwareVersion(String firmwareVersion) { this.firmwareVersion = firmwareVersion; }
    public void setHncStatus(String hncStatus) { this.hncStatus = hncStatus; }
    public void setShiStatus(String shiStatus) { this.shiStatus = shiStatus; }
    public void setWifiSpeedTest(String wifiSpeedTest) { this.wifiSpeedTest = wifiSpeedTest; }
    public void setWanSpeedTest(String wanSpeedTest) { this.wanSpeedTest = wanSpeedTest; }
    public void setUspAgent(String uspAgent) { this.uspAgent = uspAgent; }
    public void setMsoConfigFile(String msoConfigFile) { this.msoConfigFile = msoConfigFile; }
    public void setCaptcha(String captcha) { this.captcha = captcha; }
    public void setBandSteering(String bandSteering) { this.bandSteering = bandSteering; }
    public void setSpotMeter(String spotMeter) { this.spotMeter = spotMeter; }
    public void setCloudAccount(String cloudAccount) { this.cloudAccount = cloudAccount; }
    public void setBlockDevicesData(String blockDevicesData) { this.blockDevicesData = blockDevicesData; }
    public void setBlockDevicesDateTime(String blockDevicesDateTime) { this.blockDevicesDateTime = blockDevicesDateTime; }

    /** "true" when the router wants a captcha before login. */
    public String requiresCaptcha() { return captcha; }

    /** The USP agent's endpoint id, which the cloud service knows the router by. */
    public String getAgentEndpointId() { return uspAgent; }

    /** The build the operator's config file names ("ECO", "MEGHA", ...). */
    public String getDeviceModel() { return msoConfigFile; }

    /** The router's secure home internet (subscription) state. */
    public String getShiStatus() { return shiStatus; }

    /** "1" when the router runs the internet speed test itself. */
    public String getWanSpeedTest() { return wanSpeedTest; }

    /** "1" when the router runs the Wi-Fi speed test. */
    public String getValue() { return wifiSpeedTest; }
}
