// Stand-in for the Permissive library (com.github.jksiezni:permissive, JitPack only, not served
// here): Permissive.Action and Permissive.Request, with only the members the app calls. Unlike the
// original, the listeners are held by strong references so the lambdas passed by the app are
// never collected before they are called.
package com.github.jksiezni.permissive;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class Permissive {

    private static final String FRAGMENT_TAG = "permissive.PermissionsFragment";
    private static final int REQUEST_CODE = 0x7e57;

    private Permissive() {
    }

    /**
     * A set of permissions with the listeners to call once it is known whether they are granted.
     */
    public abstract static class Action<T extends Context> {
        final String[] permissions;
        PermissionsGrantedListener grantedListener;
        PermissionsRefusedListener refusedListener;

        Action(String... permissions) {
            this.permissions = permissions;
        }

        public Action<T> whenPermissionsGranted(PermissionsGrantedListener listener) {
            grantedListener = listener;
            return this;
        }

        public Action<T> whenPermissionsRefused(PermissionsRefusedListener listener) {
            refusedListener = listener;
            return this;
        }

        public abstract void execute(T context);

        /**
         * Called when the platform has answered the request. The platform's permission check
         * decides which permissions were granted. Calls the refused listener with the refused
         * permissions, or else the granted one.
         */
        void deliver(Context context) {
            List<String> refused = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    refused.add(permission);
                }
            }
            if (refused.isEmpty()) {
                grantedListener.onPermissionsGranted(permissions);
            } else {
                refusedListener.onPermissionsRefused(refused.toArray(new String[0]));
            }
        }
    }

    /**
     * Asks the user for the permissions that are not granted yet. Below API 23, or when all of them
     * are already granted, the granted listener is called at once.
     */
    public static class Request extends Action<Activity> {

        public Request(String... permissions) {
            super(permissions);
        }

        @Override
        public void execute(Activity activity) {
            List<String> missing = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
            if (missing.isEmpty()) {
                grantedListener.onPermissionsGranted(permissions);
                return;
            }
            String[] toRequest = missing.toArray(new String[0]);
            // Every screen of the app that asks is a FragmentActivity.
            SupportPermissionsFragment fragment = new SupportPermissionsFragment();
            fragment.action = this;
            fragment.toRequest = toRequest;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG)
                    .commitNowAllowingStateLoss();
        }
    }

    /** Headless fragment that asks for the permissions and removes itself on the answer. */
    public static class SupportPermissionsFragment extends androidx.fragment.app.Fragment {
        Action<?> action;
        String[] toRequest;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (action == null) {
                // Recreated by the system after the activity was destroyed: nobody is waiting.
                remove();
                return;
            }
            requestPermissions(toRequest, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            remove();
            action.deliver(requireContext());
        }

        private void remove() {
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
