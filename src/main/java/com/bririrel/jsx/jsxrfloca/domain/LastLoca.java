/*
 * Holds a response whose Data is a single latest-location record with an ID, coordinates, a
 * position text and a collect time, all set and read through plain accessors.
 */
package com.bririrel.jsx.jsxrfloca.domain;

public class LastLoca extends JustForResultCodeRFLoca {

    /**
     * Null until setData runs; LastLocaAndRFIDRoster builds a LastLoca around its own DataBean
     * through this setter.
     */
    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Unlike AllTracks.DataBean this one is not Serializable, and Longitude, Latitude and
     * CollectTime are strings that callers must parse themselves.
     */
    public static class DataBean {

        private int ID;
        private String Longitude;
        private String Latitude;
        private String Position;
        private String CollectTime;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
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

        public String getPosition() {
            return Position;
        }

        public void setPosition(String Position) {
            this.Position = Position;
        }

        public String getCollectTime() {
            return CollectTime;
        }

        public void setCollectTime(String CollectTime) {
            this.CollectTime = CollectTime;
        }
    }
}
