package com.selrabex.jimbo2023.app.v2ray.dto;

/**
 * A stored server's guid with its profile, as the server lists hold them. A Java class, so that
 * Kotlin callers read the guid both as {@code guid} and as {@code getGuid()}.
 */
public final class ServersCache {

    private final String guid;
    private final ProfileItem profile;

    public ServersCache(String guid, ProfileItem profile) {
        this.guid = guid;
        this.profile = profile;
    }

    public String getGuid() {
        return guid;
    }

    public ProfileItem getProfile() {
        return profile;
    }
}
