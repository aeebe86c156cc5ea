/*
 * Tree node of the network map. A top-level node is a gateway or extender group, and its children
 * are the devices attached to it. Each node carries display strings and a NetworkDevice, and the
 * whole tree is Serializable so a node can be passed to a detail screen.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import java.io.Serializable;
import java.util.ArrayList;

public class NetworkNode implements Serializable {

    public enum NodeKind {TITLE, DETAILS}

    /**
     * Default to empty strings, so a node that never gets a title still compares without a null.
     */
    String title = "";
    String details = "";
    String summary = "";

    public NetworkNode() {
    }

    /**
     * setChildren and the three-argument constructor keep the list they are given, so the
     * adapter's in-place sort also reorders the caller's list.
     */
    ArrayList<NetworkNode> children = new ArrayList<>();
    NetworkDevice device;

    /**
     * The adapter shown here takes expansion from the list view and preferences, not from this
     * flag.
     */
    private boolean expanded;

    public String getTitle() {
        return title;
    }

    public void setDevice(NetworkDevice device) {
        this.device = device;
    }

    public void setKind(NodeKind nodeKind) {

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChildren(ArrayList<NetworkNode> children) {
        this.children = children;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public NetworkNode(String title, NetworkDevice device, ArrayList<NetworkNode> children) {
        this.title = title;
        this.device = device;
        this.children = children;
    }

    public NetworkDevice getDevice() {
        return device;
    }

    public ArrayList<NetworkNode> getChildren() {
        return children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Picked in the profile device list (MultiChooseDeviceAdapter). */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
