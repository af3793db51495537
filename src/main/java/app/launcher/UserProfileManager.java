/*
 * Keeps a two-way cache between the device's user profile handles and their serial numbers.
 * refreshUsers builds it from UserManager under this object's lock, and it is rebuilt when a
 * managed profile is added or removed. The current user and its serial are captured once and
 * answered without locking, while other lookups read the maps inside synchronized blocks. The
 * class also snapshots quiet mode for each profile and can toggle quiet mode on every other
 * profile, but only while this app resolves as the home activity.
 */
package app.launcher;

import android.util.LongSparseArray;
import androidx.core.content.ContextCompat;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.ArrayMap;
import android.widget.Toast;

import dralalio.launcher.R;
import dralalio.launcher.util.EntityException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserProfileManager implements UserCache, ContextBinding.Listener {
    public final Context context;
    public final UserHandle currentUser;
    public final long currentSerial;
    public final PackageManager packageManager;
    /**
     * Replaced together with userToSerial by refreshUsers, so readers must hold the same lock.
     */
    public LongSparseArray<UserHandle> serialToUser;
    public final UserManager userManager;
    public ArrayMap<UserHandle, Long> userToSerial;

    public UserProfileManager(Context context, ContextBinding contextBinding) {
        this.context = context;
        this.userManager = ContextCompat.getSystemService(this.context, UserManager.class);
        this.packageManager = this.context.getPackageManager();
        this.currentUser = android.os.Process.myUserHandle();
        // Read once, so the current serial is never refreshed later.
        this.currentSerial = this.userManager.getSerialNumberForUser(this.currentUser);
        // The maps are filled before the listener is registered, so they exist before any
        // profile-change callback can arrive.
        this.refreshUsers();
        contextBinding.listeners.add(this);
    }

    @Override
    public long getCurrentSerial() {
        return this.currentSerial;
    }

    @Override
    public UserHandle getUserForSerial(long serial) {
    
        // The current user is answered without taking the lock; a serial not in the map returns
        // null.
        if (serial == this.currentSerial) {
            return this.currentUser;
        }
        synchronized (this) {
            LongSparseArray<UserHandle> serialMap = this.serialToUser;
            if (serialMap == null) {
                serialMap = null;
            }
            return serialMap.get(serial, null);
        }
    }

    @Override
    public long getSerial(UserHandle userHandle) {
        long serial = lookupSerial(userHandle);
        // -1 is the "unknown" marker from lookupSerial, for example a handle dropped by the last
        // refresh, and is turned into an EntityException.
        if (serial == -1L) {
            throw new EntityException("serial number invalid", null, 2);
        }
        return serial;
    }

    @Override
    public UserHandle getCurrentUser() {
        return this.currentUser;
    }

    @Override
    public boolean isCurrentUser(UserHandle userHandle) {
        return Intrinsics.areEqual(userHandle, this.currentUser);
    }

    @Override
    public List<UserHandle> getUserList() {
        ArrayList<UserHandle> users;
        synchronized (this) {
            ArrayMap<UserHandle, Long> map = this.userToSerial;
            if (map == null) {
                map = null;
            }
            // The keys are copied inside the lock, so the returned list does not change when a
            // later refresh swaps the maps.
            users = new ArrayList<>(map.keySet());
        }
        return users;
    }

    @Override
    public long lookupSerial(UserHandle userHandle) {
        long serial;
    
        if (Intrinsics.areEqual(userHandle, this.currentUser)) {
            return this.currentSerial;
        }
        // A null handle that is not the current user maps to -1, the same as an unknown handle.
        if (userHandle == null) {
            return -1L;
        }
        synchronized (this) {
            ArrayMap<UserHandle, Long> map = this.userToSerial;
            if (map == null) {
                map = null;
            }
            Long l = map.get(userHandle);
            serial = l != null ? l.longValue() : -1L;
        }
        return serial;
    }

    @Override
    public long requireSerial(long serial) {
       
        // Any value passes through except the -1 marker.
        if (serial == -1L) {
            throw new EntityException("serial number invalid", null, 2);
        }
        return serial;
    }

    @Override
    public UserCache.QuietModeStates getQuietModeStates() {
        QuietModeStates states;
        synchronized (this) {
            // The snapshot constructor calls getUserList, which takes this same lock again; Java
            // monitors are reentrant, so this does not block.
            states = new QuietModeStates();
        }
        return states;
    }

    @Override
    public void onUserProfileChanged(Intent intent, String action) {
        
        // Only managed profile add or remove actions rebuild the maps; any other action is
        // ignored.
        if (Intrinsics.areEqual(action, "android.intent.action.MANAGED_PROFILE_ADDED") || Intrinsics.areEqual(action, "android.intent.action.MANAGED_PROFILE_REMOVED")) {
            refreshUsers();
        }
    }

    @Override
    public String getBadgedLabel(String str, UserHandle userHandle) {
        
        // A null label gives an empty string, and a null handle returns the label without a badge.
        if (str == null) {
            return "";
        }
        return userHandle == null ? str : this.packageManager.getUserBadgedLabel(str, userHandle).toString();
    }

    @Override
    public void setQuietModeForAll(boolean enabled) {
        PackageManager pm = this.context.getPackageManager();
        // Resolves the activity that currently answers the MAIN/HOME intent.
        ResolveInfo homeInfo = HomeActivityQuery.resolve("android.intent.action.MAIN", "android.intent.category.HOME", pm, 0);
        boolean isDefaultHome = false;
        if (homeInfo != null) {
            try {
                ActivityInfo activityInfo = homeInfo.activityInfo;
                // The check passes only when the resolved activity belongs to this app's own
                // package.
                if (activityInfo != null && Intrinsics.areEqual(this.context.getPackageName(), homeInfo.activityInfo.packageName)) {
                    isDefaultHome = true;
                }
            } catch (Exception e) {
                CommonUtils.logException(e, null, 1);
                // A failing check does not block the toggle
                isDefaultHome = true;
            }
        }
        // When no home activity resolves or another app is home, a toast is shown and no profile
        // is changed.
        if (!isDefaultHome) {
            Toast.makeText(this.context, R.string.error_shortcut_not_default, Toast.LENGTH_LONG).show();
            return;
        }
        for (UserHandle handle : getUserList()) {
            
            // The current user is never put into quiet mode, and requests are sent only when
            // SdkLevel.isAtLeastP holds.
            if (!Intrinsics.areEqual(handle, this.currentUser) && SdkLevel.isAtLeastP) {
                this.userManager.requestQuietModeEnabled(enabled, handle);
            }
        }
    }

    public final void refreshUsers() {
        synchronized (this) {
            // Fresh maps replace the old ones, so profiles that were removed disappear instead of
            // lingering.
            this.serialToUser = new LongSparseArray<>(10);
            this.userToSerial = new ArrayMap<>();
            Iterable<UserHandle> profiles = this.userManager.getUserProfiles();
            
            // A null profile list leaves both maps empty.
            if (profiles != null) {
                for (UserHandle handle : profiles) {
                    long serial = this.userManager.getSerialNumberForUser(handle);
                    LongSparseArray<UserHandle> serialMap = this.serialToUser;
                    if (serialMap == null) {
                        serialMap = null;
                    }
    
                    serialMap.put(serial, handle);
                    ArrayMap<UserHandle, Long> handleMap = this.userToSerial;
                    
                    if (handleMap == null) {
                        handleMap = null;
                    }
    
                    handleMap.put(handle, serial);
                }
            }
        }
    }

    /**
     * Quiet mode per handle, read once at construction; later toggles are not reflected.
     */
    public final class QuietModeStates implements UserCache.QuietModeStates {
        public final Map<UserHandle, Boolean> states;

        public QuietModeStates() {
            Map map;
            List<UserHandle> userList = UserProfileManager.this.getUserList();
            // With one profile or none, the map stays empty, so every handle reads as not quiet.
            if (userList.size() > 1) {
                // The capacity is sized from the list size with a floor of 16; for example, 3
                // profiles give 16.
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(userList, 10));
                map = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                for (UserHandle handle : userList) {
                    // Without SdkLevel.supportsQuietMode, every entry is stored as false.
                    map.put(handle, SdkLevel.supportsQuietMode
                            ? UserProfileManager.this.userManager.isQuietModeEnabled(handle)
                            : false);
                }
            }
            else {
                map = MapsKt.emptyMap();
            }
            this.states = map;
        }

        @Override
        public boolean isQuietModeEnabled(UserHandle userHandle) {
           
            // A handle missing from the snapshot reads as false.
            Boolean status = this.states.get(userHandle);
            return status == null ? false : status.booleanValue();
        }
    }
}
