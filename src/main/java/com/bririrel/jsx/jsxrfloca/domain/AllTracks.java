/*
 * Holds a response whose Data is a list of tracks, each track with its own times and a list of
 * located stops, and gets its result code handling from JustForResultCodeRFLoca. All values are
 * plain fields filled and read through getters and setters. Times, coordinates and the residence
 * value are all kept as strings, so any parsing or arithmetic on them happens in the caller.
 */
package com.bririrel.jsx.jsxrfloca.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllTracks extends JustForResultCodeRFLoca {

    /**
     * List of tracks; it stays null until setData is called, and getData returns this same list
     * object, so changes a caller makes to it show up here.
     */
    private ArrayList<DataBean> Data;

    public ArrayList<DataBean> getData() {
        return Data;
    }

    public void setData(ArrayList<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * One track. It is Serializable and so is its nested TrackLocationsBean, so a whole track with
     * its stops can go through Java serialization as long as the list object holding the stops is
     * serializable too.
     */
    public static class DataBean implements Serializable{
        private int ID;
        private String Start;
        private String End;
        private String EnterTime;
        private String LeaveTime;
        /**
         * Kept as a String like the enter and leave times; nothing here derives it from EnterTime
         * and LeaveTime, so it holds only whatever value was set.
         */
        private String Residence_time;
        /**
         * Stops along the track in the order the list holds them; null until set.
         */
        private List<TrackLocationsBean> TrackLocations;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getStart() {
            return Start;
        }

        public void setStart(String Start) {
            this.Start = Start;
        }

        public String getEnd() {
            return End;
        }

        public void setEnd(String End) {
            this.End = End;
        }

        public String getEnterTime() {
            return EnterTime;
        }

        public void setEnterTime(String EnterTime) {
            this.EnterTime = EnterTime;
        }

        public String getLeaveTime() {
            return LeaveTime;
        }

        public void setLeaveTime(String LeaveTime) {
            this.LeaveTime = LeaveTime;
        }

        public String getResidence_time() {
            return Residence_time;
        }

        public void setResidence_time(String Residence_time) {
            this.Residence_time = Residence_time;
        }

        public List<TrackLocationsBean> getTrackLocations() {
            return TrackLocations;
        }

        public void setTrackLocations(List<TrackLocationsBean> TrackLocations) {
            this.TrackLocations = TrackLocations;
        }

        /**
         * One stop on a track: reader and tag identifiers plus where and when. It has its own
         * EnterTime, LeaveTime and Residence_time, separate from the enclosing track's fields of
         * the same names.
         */
        public static class TrackLocationsBean implements Serializable{
            /**
             * TrackID and DeviceID are primitives, so an unset value reads as 0, not null.
             */
            private int TrackID;
            private int DeviceID;
            private String EPC;
            private String EnterTime;
            private String LeaveTime;
            private String Residence_time;
            private String Name;
            private String Address;
            /**
             * Longitude and Latitude are strings, so a map or distance step must parse them first
             * and cope with null or malformed text.
             */
            private String Longitude;
            private String Latitude;

            public int getTrackID() {
                return TrackID;
            }

            public void setTrackID(int TrackID) {
                this.TrackID = TrackID;
            }

            public int getDeviceID() {
                return DeviceID;
            }

            public void setDeviceID(int DeviceID) {
                this.DeviceID = DeviceID;
            }

            public String getEPC() {
                return EPC;
            }

            public void setEPC(String EPC) {
                this.EPC = EPC;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getAddress() {
                return Address;
            }

            public void setAddress(String Address) {
                this.Address = Address;
            }

            public String getLongitude() {
                return Longitude;
            }

            public void setLongitude(String Longitude) {
                this.Longitude = Longitude;
            }

            public String getLatitude() {
                return Latitude;
            }

            public void setLatitude(String Latitude) {
                this.Latitude = Latitude;
            }

            public String getEnterTime() {
                return EnterTime;
            }

            public void setEnterTime(String EnterTime) {
                this.EnterTime = EnterTime;
            }

            public String getLeaveTime() {
                return LeaveTime;
            }

            public void setLeaveTime(String LeaveTime) {
                this.LeaveTime = LeaveTime;
            }

            public String getResidence_time() {
                return Residence_time;
            }

            public void setResidence_time(String Residence_time) {
                this.Residence_time = Residence_time;
            }
        }
    }
}
