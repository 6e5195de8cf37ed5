/*
 * Holds a name and version that cannot change after construction; compareTo orders by name alone.
 */
package com.lanrovan.android.configsdk.vo;

/**
 * One wax (SDK bundle) and its version; lists of them are kept sorted by name.
 */
public class Wax implements Comparable<Wax> {
    private String name;
    private String version;

    public Wax(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int compareTo(Wax other) {
        // Versions are ignored, so two waxes with the same name compare equal; a null name throws.
        return name.compareTo(other.name);
    }
}
