package model;

import java.util.List;

/**
 * One location of the backend's server list (GET api/servers): its name, its flag's address and
 * its servers. A Java class, so that Kotlin callers read it both as {@code name} and as
 * {@code getName()}.
 */
public final class ServerLocation {

    private final String name;
    private final String flagUrl;
    private final List<ServerItem> servers;

    public ServerLocation(String name, String flagUrl, List<ServerItem> servers) {
        this.name = name;
        this.flagUrl = flagUrl;
        this.servers = servers;
    }

    public String getName() {
        return name;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public List<ServerItem> getServers() {
        return servers;
    }
}
