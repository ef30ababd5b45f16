/*
 * Groups Android permission strings under a short name so callers can fetch the whole array by
 * name. Unlike the other lookups here, a null or unknown name gives null from getChannelByName and
 * an empty array from getCodeByName.
 */
package com.melrerex.gzmetro.model.enumSet;

/**
 * 权限
 */
public enum Permission {
    存储("EXTERNAL_STORAGE",new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE"}),
    位置权限("LOCATION",new String[]{"android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION"});

    private String name;
    private String[] code;

    Permission(String name, String[] code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Exact, case-sensitive match on name, e.g. "LOCATION" yields 位置权限 and "location" yields null.
     */
    public static Permission getChannelByName(String name) {
        if(null == name) {
            return null;
        }
        for (Permission c: Permission.values()) {
            if(name.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }

    /**
     * A hit returns the constant's own array field, not a new one, so writing into it changes what
     * later calls receive.
     */
    public static String[] getCodeByName(String name) {
        Permission c = Permission.getChannelByName(name);
        if(null == c) {
            return new String[]{};
        }
        return c.getCode();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getCode() {
        return code;
    }

    public void setCode(String[] code) {
        this.code = code;
    }
}
