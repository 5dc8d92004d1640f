// Stand-in for the Permissive library (com.github.jksiezni:permissive, JitPack only, not served
// here): the listener called when all the requested permissions are granted.
package com.github.jksiezni.permissive;

public interface PermissionsGrantedListener {
    void onPermissionsGranted(String[] permissions) throws SecurityException;
}
