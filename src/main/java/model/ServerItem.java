package model;

/** One server of a location: its name and its v2ray JSON config as text. */
public final class ServerItem {

    private final String name;
    private final String config;

    public ServerItem(String name, String config) {
        this.name = name;
        this.config = config;
    }

    public String getName() {
        return name;
    }

    public String getConfig() {
        return config;
    }
}
