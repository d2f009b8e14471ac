package com.bririrel.jsx.server;

import java.io.Serializable;

/**
 * The user's recording folders: domains holds the LocaVideos list, files the stream and index
 * files (which may not exist yet). Kept in User2, so plain Gson-able data.
 */
public class AliveLocationPath implements Serializable {
    private static final long serialVersionUID = 1L;

    private String domains;
    private String files;

    public AliveLocationPath() {
    }

    public String getDomains() {
        return domains;
    }

    public void setDomains(String domains) {
        this.domains = domains;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }
}
