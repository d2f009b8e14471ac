/*
 * Stand-in data model of stubs/server: the seed records of stubs/server/data.json, as the test-only
 * StubServer keeps them in memory in place of the app's web service and the music host.
 * Field names follow data.json, which follows the capitalised names the app's JSON uses.
 */
package com.bririrel.jsx.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The whole seed: users, schools, platform content, weekly courses, versions, songs and files. */
class StubData {
    List<User> Users = new ArrayList<>();
    List<School> Schools = new ArrayList<>();
    List<Category> Categories = new ArrayList<>();
    List<Live> Lives = new ArrayList<>();
    List<Post> Posts = new ArrayList<>();
    List<Course> Courses = new ArrayList<>();
    Map<String, Version> Versions = new LinkedHashMap<>();
    List<Song> Songs = new ArrayList<>();
    /** Relative path under /files -> base64 content. */
    Map<String, String> Files = new LinkedHashMap<>();

    static class User {
        int UserID;
        String PhoneNum, Code, Token, DisplayName, ValidationUsername;
        boolean IsBindedToWX, IsVisitor, IsForbidden;
        List<Integer> SchoolIDs = new ArrayList<>(), AdminGroupIDs = new ArrayList<>();
        Permission Permission = new Permission();
        List<Integer> PostMessageIDs = new ArrayList<>();
        LeaveMaxIDs LeaveMaxIDs = new LeaveMaxIDs();
        List<Integer> FavoriteLives = new ArrayList<>(), FavoritePosts = new ArrayList<>();
    }

    static class Permission {
        boolean CanSendPost, CanSendLive, CanSendPostByCommonUser, CanSendLiveByCommonUser;
        List<String> FuncMenus = new ArrayList<>();
    }

    static class LeaveMaxIDs {
        int NoticeMeLeaveMaxID, NeedCheckLeaveMaxID, ReqeustLeaveMaxID;
    }

    static class School {
        int SchoolID;
        String DisplayName, HeadURL;
        List<Group> UserGroups = new ArrayList<>();
        List<RosterRow> Roster = new ArrayList<>();
    }

    static class Group {
        int UserGroupID;
        String UserGroupName;
    }

    static class RosterRow {
        int UserID, UserGroupID;
        String DisplayName;
    }

    static class Category {
        int CategoryID, Type;
        String Name;
        List<Category> ChildCategorys = new ArrayList<>();
    }

    /** What the platform list endpoints filter, sort and page. */
    interface Item {
        int id();
        int category();
        String title();
        String time();
        int views();
    }

    static class Live implements Item {
        int LiveID, CategoryID, SchoolID, UserID, PlayCount, PraiseCount, FavoriteCount;
        String Title, BeginTime, EndTime, CoverURL = "cover/live.png";
        List<Integer> UserGroupIDs = new ArrayList<>();
        int Bitrate = 1200, Quality = 1, LiveType = 1, PublicShareCount, PublicSharePlayCount;
        boolean IsPublicShareEnable = true, IsShared;

        public int id() { return LiveID; }
        public int category() { return CategoryID; }
        public String title() { return Title; }
        public String time() { return BeginTime; }
        public int views() { return PlayCount; }
    }

    static class Post implements Item {
        int PostID, CategoryID, SchoolID, UserID, ViewCount, PraiseCount, FavoriteCount;
        String Title, CreationDate;
        List<Integer> UserGroupIDs = new ArrayList<>();

        public int id() { return PostID; }
        public int category() { return CategoryID; }
        public String title() { return Title; }
        public String time() { return CreationDate; }
        public int views() { return ViewCount; }
    }

    /** A weekly course: Weekday 1 = Monday .. 7 = Sunday, held on that weekday from TermBegin to TermEnd. */
    static class Course {
        int CourseID, SchoolID, UserGroupID, Weekday, LiveID, ClassRole;
        String CourseName, TeacherName, BeginTime, EndTime, TermBegin, TermEnd;
    }

    static class Version {
        int VersionCode;
        String VersionName, DownUrl, Des;
    }

    static class Song {
        int id;
        String name;
        List<String> artists = new ArrayList<>();
        Album album = new Album();
    }

    static class Album {
        int id;
        String name;
    }
}
