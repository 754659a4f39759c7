package com.dalralix.charts.data.datacache.remotestorage.data;

/**
 * The user's account on the remote storage, whose name the storage screens show as the root of
 * the user's files.
 */
public class CommunityUser {

    private final String name;

    public CommunityUser(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "CommunityUser[" + name + "]";
    }
}
