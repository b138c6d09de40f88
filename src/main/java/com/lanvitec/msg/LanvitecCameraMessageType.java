/*
 * Maps each camera command to its one-byte wire code, split into TCP and UDP groups.
 * LanvitecCameraFixedHeader writes value() as the header's type byte, and UdpServerBusiHandler
 * switches on the constants.
 */
package com.lanvitec.msg;

public enum LanvitecCameraMessageType
{
    //TCP--
    REGISTER(0x00),      //服务注册
    BUSIDATA(0x03),      //业务信息上传
    TV_PUBLISH(0x21),     //身材数据上传
    AN_UPGRADE(0x23),     //升级
    TV_PARAMTER(0x24),    //要求身材数据
    AI_PERMISSIONSDOWN(0x0b),    //AI门禁认证结果
    HEARTBEAT(0x01),              //心跳包
    //UDP--
    UDP_LOG(0xf0),       //日志上传
    UDP_ADV(0xcc),       //探头信息过滤
    UDP_OEM(0xcb),        //OEM
    UDP_BUSICONFIG(0xca),  //客户端接受下发业务配置
    UDP_SETTING(0xc9),    //设置IP信息
    UDP_FINDER(0xc8);    //寻找设备



    private final int value;

    private LanvitecCameraMessageType(int value)
    {
        this.value = value;
    }


    public int value()
    {
        return value;
    }

    /**
     * Searches all constants in turn for the code. A code that matches none, such as 0x02, throws
     * IllegalArgumentException instead of returning null. This overloads Enum's String-based
     * valueOf rather than replacing it.
     */
    public static LanvitecCameraMessageType valueOf(int value)
    {
        for (LanvitecCameraMessageType type : values())
        {
            if (type.value == value)
            {
                return type;
            }
        }

        throw new IllegalArgumentException("unknown message type: " + value);
    }
}
