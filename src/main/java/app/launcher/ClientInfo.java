/*
 * Immutable value type that extends the datatransport ClientInfo base class and returns the client
 * type and Android client info given to its constructor. Equality accepts any object of the base
 * type and compares both parts through the base getters, and either part may be null. The hash
 * code combines the same two parts.
 */
package app.launcher;

import com.google.android.datatransport.cct.internal.AndroidClientInfo;

public final class ClientInfo extends com.google.android.datatransport.cct.internal.ClientInfo {
    public final com.google.android.datatransport.cct.internal.ClientInfo.ClientType clientType;
    public final AndroidClientInfo androidClientInfo;

    public ClientInfo(com.google.android.datatransport.cct.internal.ClientInfo.ClientType clientType, AndroidClientInfo androidClientInfo) {
        this.clientType = clientType;
        this.androidClientInfo = androidClientInfo;
    }

    @Override
    public AndroidClientInfo getAndroidClientInfo() {
        return this.androidClientInfo;
    }

    @Override
    public com.google.android.datatransport.cct.internal.ClientInfo.ClientType getClientType() {
        return this.clientType;
    }

    @Override
    public boolean equals(final Object o) {
        boolean b = true;
        if (o == this) {
            return true;
        }
        // Any instance of the base type qualifies, not only this class, so the other side is read
        // through its getters rather than its fields.
        if (o instanceof com.google.android.datatransport.cct.internal.ClientInfo) {
            final com.google.android.datatransport.cct.internal.ClientInfo clientInfoBase = (com.google.android.datatransport.cct.internal.ClientInfo) o;
            if (this.clientType == null) {
                if (clientInfoBase.getClientType() != null) {
                    return false;
                }
            } else if (!this.clientType.equals(clientInfoBase.getClientType())) {
                return false;
            }
            // A null Android client info matches only a null on the other side, and the same holds
            // for the client type above.
            if (this.androidClientInfo == null) {
                if (clientInfoBase.getAndroidClientInfo() != null) {
                    b = false;
                }
                return b;
            }
            return this.androidClientInfo.equals(clientInfoBase.getAndroidClientInfo());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null part counts as 0. The client-type hash is XORed with 0xF4243, which is 1000003
        // and equals the multiplier, then multiplied with int wraparound. With both parts null the
        // result is 1000003 * 1000003 wrapped to an int.
        return (((this.clientType == null) ? 0 : this.clientType.hashCode()) ^ 0xF4243) * 1000003 ^ ((this.androidClientInfo == null) ? 0 : this.androidClientInfo.hashCode());
    }

    @Override
    public String toString() {
        return StringBuilders.create("ClientInfo{clientType=").append(this.clientType).append(", androidClientInfo=").append(this.androidClientInfo).append("}").toString();
    }
}
