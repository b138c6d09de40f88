/*
 * Three states a connection can be in: connected, connecting or disconnected.
 */
package com.lanvitec;

public enum ConnectStatus {
    CONNECTED,
    CONNECTING,
    DISCONNECTED;
}
