/*
 * Record of one device on the network, together with static maps shared for the running session.
 * Devices are kept by MAC address and alias descriptions by alias. Parental entries are kept under
 * a lowercased, trimmed key, and node groups are kept sorted by summary. Static add methods put
 * entries into these maps, and the clear methods empty only the device map and the alias map.
 */
package com.calbevel.ARRISHomeAssure.model;

import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.parental.ParentalEntry;
import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings({"WeakerAccess", "unused"})
public class NetworkDevice
{
	// Filled by addAlias; maps a trimmed alias to the device's description.
	public static Map<String, String> aliasesByName = new LinkedHashMap<>();

	// Filled by addParentalRule under the entry's updated-date string lowercased and trimmed, so "
	// Key " and "key" land on the same entry and the later one wins.
	public static Map<String, ParentalEntry> rulesByName = new LinkedHashMap<>();

	public static ArrayList<ParentalEntry> rules = new ArrayList<>();


	// The comparator both orders the keys and decides equality, so two nodes whose summaries
	// differ only in case count as one key and share one group list.
	public static Map<NetworkNode, ArrayList<NetworkNode>> groupsByName = new TreeMap<>(new Comparator<NetworkNode>() {
        @Override
        public int compare(NetworkNode lhs, NetworkNode rhs) {
            return lhs.getSummary().compareToIgnoreCase(rhs.getSummary());
        }
    });
    /**
    *   The following fields are static for the running session.
    */
	private static Map<String, NetworkDevice> devicesByMac = new LinkedHashMap<String, NetworkDevice>();
    /**
    *   The following fields pertain to each device.
    */
	private String macAddress;
	private ConnectionType type;
	private String ip;
	private String name;
	private String model;
    private WifiNetwork rule;
	// New devices start at high priority.
	private Priority pri = Priority.HIGH;
	// These start as the shared immutable empty list, so adding to them without first assigning a
	// new list throws UnsupportedOperationException.
	private List<String> data = Collections.emptyList();
	private List<String> graph = Collections.emptyList();
	private List<String> times = Collections.emptyList();
    private String alias;
    private String description;
    private boolean online;

	public NetworkDevice(int netmapSig, String devInst)
	{

	}
	public String getIp() {
		return ip;
	}

	public void setIp(final String ip) {
		this.ip = ip;
	}

	// Keyed by the device's current MAC. A later device with the same MAC replaces the earlier one
	// but keeps its position.
	public static void addDevice(NetworkDevice dev)
	{
		devicesByMac.put(dev.getMac(), dev);
	}
    public static void addParentalRule(ParentalEntry entry) {
        rulesByName.put(entry.getUpdatedDate().toLowerCase().trim(), entry);
    }
    // The alias is trimmed but, unlike parental keys, not lowercased, so aliases differing in case
    // stay separate.
    public static void addAlias(NetworkDevice entry){
        aliasesByName.put(entry.getAlias().trim(), entry.getDescription());
    }
	// Returns a copy in insertion order; changes to the list don't touch the map.
	public static List<NetworkDevice> getDevices()
	{
		return new ArrayList<>(devicesByMac.values());
	}

	public static void clearDevices()
	{
		devicesByMac.clear();
	}
    // Clears only the alias map; parental entries and groups stay.
    public static void clearAliases(){
        aliasesByName.clear();
    }

    public WifiNetwork getRule() {
        return rule;
    }

    public void setRule(WifiNetwork rule) {
        this.rule = rule;
    }

    public void setSignal(int signal) {

    }
	
	// How the device is attached: wired, wireless or GHN.
	public enum ConnectionType
	{
		WIRED, WIRELESS, GHN;
	}
	
	public enum Priority
	{
		HIGH(R.string.priority_high),
		MEDIUM(R.string.priority_medium),
		LOW(R.string.priority_low);
		
		private Priority(int res)
		{
		}
		
		
	}

	public void setType(ConnectionType type) {
		this.type = type;
	}

	public void setMac(String mac) {
		this.macAddress = mac;
	}
    public void setOnline(boolean state){
        this.online = state;
    }

	public ConnectionType getType() {
		return type;
	}

	public void setBand(int band) {

	}

	public void setVendor(String vendor) {

	}

	public String getMac() {
		return macAddress;
	}

	public void setChannel(int channel) {

	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setFilter(String square) {

	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getAlias() {
		return alias;
	}

	public void setGroup(String cityState) {
	}

	public String getDescription() {
		return description;
	}

	public void setNote(String note) {
	}

    public void setAlias(String alias){
        this.alias = alias;
    }

    public boolean isOnline() {
        return online;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
