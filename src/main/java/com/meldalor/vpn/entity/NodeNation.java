package com.meldalor.vpn.entity;

import java.util.List;

public class NodeNation {
    private String nation;
    private String img;
    private List<NodeInfo> node;
    /**
     * Index of the chosen node within this nation; kept by the app, not sent by the server.
     */
    private int selected;

    public String getNation() {
        return nation;
    }

    public String getImg() {
        return img;
    }

    public List<NodeInfo> getNode() {
        return node;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
