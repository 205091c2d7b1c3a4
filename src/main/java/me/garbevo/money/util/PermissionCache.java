/*
 * Keeps one process-wide mutable list of permission strings in an eagerly created singleton that
 * callers add to, read and clear.
 */
package me.garbevo.money.util;

import java.util.ArrayList;
import java.util.List;

public class PermissionCache {

    private static final PermissionCache instance = new PermissionCache();
    private List<String> permissions = new ArrayList<>();

    public static PermissionCache getInstance() {
        return instance;
    }

    /**
     * Returns the live list itself, so changes made through it show up for every caller.
     */
    public List<String> getPermissions(){
        return permissions;
    }

    public void addPermission(String permission){
        permissions.add(permission);
    }

    public void clearPermissions() {
        permissions.clear();
    }
}
