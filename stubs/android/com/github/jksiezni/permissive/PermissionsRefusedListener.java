// Stand-in for the Permissive library (com.github.jksiezni:permissive, JitPack only, not served
// here): the listener called with the permissions the user refused.
package com.github.jksiezni.permissive;

public interface PermissionsRefusedListener {
    void onPermissionsRefused(String[] permissions);
}
