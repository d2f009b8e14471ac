/*
 * Carries one response holding both a latest location and a roster list, and splits it into a
 * LastLoca and an RFIDRoster on demand.
 */
package com.bririrel.jsx.jsxrfloca.domain;

import java.util.ArrayList;

public class LastLocaAndRFIDRoster extends JustForResultCodeRFLoca {
    private LastLoca.DataBean Data;
    private ArrayList<RFIDRoster.RostersBean> Rosters;


    /**
     * Builds a new RFIDRoster around the same Rosters list object; this response's result code and
     * message are not set on it.
     */
    public RFIDRoster getRFIDRotsers() {
        RFIDRoster rfidRoster = new RFIDRoster();
        rfidRoster.setRosters(getRosters());
        return rfidRoster;
    }

    /**
     * Same pattern as getRFIDRotsers: the new LastLoca shares this object's DataBean, so edits
     * made through either are seen by both.
     */
    public LastLoca getLastLoca() {
        LastLoca lastLoca = new LastLoca();
        lastLoca.setData(Data);
        return lastLoca;
    }

    public LastLoca.DataBean getData() {
        return Data;
    }

    public void setData(LastLoca.DataBean Data) {
        this.Data = Data;
    }

    public ArrayList<RFIDRoster.RostersBean> getRosters() {
        return Rosters;
    }

    public void setRosters(ArrayList<RFIDRoster.RostersBean> Rosters) {
        this.Rosters = Rosters;
    }
}
