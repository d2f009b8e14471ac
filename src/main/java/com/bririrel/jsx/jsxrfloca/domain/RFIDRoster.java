/*
 * Holds a list of roster entries, each with an ID, a name, an RFID string and a head image path,
 * and makes both the holder and each entry Parcelable so they can be passed between Android
 * components. The parcel layout is fixed by order: the holder writes the list, then the inherited
 * ResultCode and Message, and its Parcel constructor reads them back in that same order. Each
 * RostersBean likewise writes and reads its four fields in one matching order.
 */
package com.bririrel.jsx.jsxrfloca.domain;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.zalrifen.utils.Utils;

import java.util.ArrayList;

public class RFIDRoster extends JustForResultCodeRFLoca implements Parcelable {

    private ArrayList<RostersBean> Rosters;

    /**
     * Passes the field through Utils.createArrayNull and stores the result back before returning,
     * so later calls and writeToParcel see whatever that call produced.
     */
    public ArrayList<RostersBean> getRosters() {
        Rosters = Utils.createArrayNull(Rosters);
        return Rosters;
    }

    public void setRosters(ArrayList<RostersBean> Rosters) {
        this.Rosters = Rosters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: list, result code, message; a new field has to
        // be written and read at the same position on both sides.
        dest.writeList(Rosters);
        dest.writeInt(ResultCode);
        dest.writeString(Message);
    }



    public RFIDRoster() {
    }

    protected RFIDRoster(Parcel in) {
        Rosters = new ArrayList<>();
        // The RostersBean class loader lets readList find that class when rebuilding each element
        // from the parcel.
        in.readList(Rosters, RostersBean.class.getClassLoader());
        ResultCode = in.readInt();
        Message = in.readString();
    }

    /**
     * Required by Parcelable; Android uses it to rebuild RFIDRoster objects and arrays from a
     * Parcel.
     */
    public static final Creator<RFIDRoster> CREATOR = new Creator<RFIDRoster>() {
        @Override
        public RFIDRoster createFromParcel(Parcel source) {
            return new RFIDRoster(source);
        }

        @Override
        public RFIDRoster[] newArray(int size) {
            return new RFIDRoster[size];
        }
    };

    public static class RostersBean implements Parcelable {

        private int RosterID;
        private String Name;
        private String RFID;
        private String HeadUrl;
        /**
         * Returns only the name, so any list or adapter that shows items through toString displays
         * the name; a null Name gives null.
         */
        @Override
        public String toString() {
            return Name;
        }


        /**
         * The raw HeadUrl is not returned as is; it is combined with the given token through
         * Utils.getFileServer, while setHeadUrl stores the raw value.
         */
        public String getHeadUrl(String token) {
            return Utils.getFileServer(HeadUrl,token);
        }

        public void setHeadUrl(String headUrl) {
            HeadUrl = headUrl;
        }

        public int getRosterID() {
            return RosterID;
        }

        public void setRosterID(int RosterID) {
            this.RosterID = RosterID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getRFID() {
            return RFID;
        }

        public void setRFID(String RFID) {
            this.RFID = RFID;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // RosterID, Name, RFID, HeadUrl: the Parcel constructor below reads them back in this
            // same order.
            dest.writeInt(this.RosterID);
            dest.writeString(this.Name);
            dest.writeString(this.RFID);
            dest.writeString(this.HeadUrl);
        }


        public RostersBean() {
        }

        protected RostersBean(Parcel in) {
            this.RosterID = in.readInt();
            this.Name = in.readString();
            this.RFID = in.readString();
            this.HeadUrl = in.readString();
        }

        public static final Creator<RostersBean> CREATOR = new Creator<RostersBean>() {
            @Override
            public RostersBean createFromParcel(Parcel source) {
                return new RostersBean(source);
            }

            @Override
            public RostersBean[] newArray(int size) {
                return new RostersBean[size];
            }
        };
    }
}
