// Stand-in for the Lorvinia feature licence check (com.lorvinia.pulse.PermissionManager).
// Licence stays in force: without a valid key no feature is granted.
package com.lorvinia.pulse;

public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(String feature) {
        return false;
    }
}
