/*
 * Immutable pair of protocol number and version number; the TCP connection copies both at
 * construction, uses the protocol in outgoing messages and puts the version in the register
 * packet.
 */
package com.lanvitec;

public class LanvitecClientParam {
    /**
     * 协议号
     */
    private final short protocal;
    /**
     * 版本号
     */
    private final short ver;

    public LanvitecClientParam(short protocal, short ver) {
        this.protocal = protocal;
        this.ver = ver;
    }

    public short getProtocal() {
        return protocal;
    }

    public short getVer() {
        return ver;
    }
}
