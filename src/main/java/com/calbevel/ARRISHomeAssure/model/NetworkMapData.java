/*
 * Serializable container for one network map: a name, a list of NetworkNode devices, the connected
 * clients, and separate lists of IP and MAC addresses. Every field starts non-null, with an empty
 * name and empty lists, but each setter stores whatever it is given, including null. Getters
 * return the stored lists themselves, so a caller that adds to a returned list changes this
 * object.
 */
package com.calbevel.ARRISHomeAssure.model;

import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetworkMapData implements Serializable {

    private String name = "";
    private List<NetworkNode> devices = new ArrayList<>();
    private List<ConnectedClient> clients = new ArrayList<>();
    private ArrayList<String> ipAddresses = new ArrayList<>();
    private ArrayList<String> macAddresses = new ArrayList<>();

    public List<ConnectedClient> getClients() {
        return clients;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIpAddresses(ArrayList<String> ipAddresses) {
        this.ipAddresses = ipAddresses;
    }

    public void setClients(List<ConnectedClient> clients) {
        this.clients = clients;
    }

    public List<NetworkNode> getDevices() {
        return devices;
    }

    public void setMacAddresses(ArrayList<String> macAddresses) {
        this.macAddresses = macAddresses;
    }

    public void setDevices(List<NetworkNode> devices) {
        this.devices = devices;
    }

    public ArrayList<String> getIpAddresses() {
        return ipAddresses;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getMacAddresses() {
        return macAddresses;
    }
}
