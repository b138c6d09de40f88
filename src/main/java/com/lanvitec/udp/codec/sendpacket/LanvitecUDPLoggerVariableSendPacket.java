/*
 * Builds the variable section of a remote-log message. The constructor puts tag and msg into a
 * JSON object under the keys tag and msg and serializes it to bytes once. encode then copies those
 * bytes into a new buffer whose size is what encodeBytes returns.
 */
package com.lanvitec.udp.codec.sendpacket;

import com.lanvitec.msg.LanvitecVariableData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变长数据域
 *      变长字段 	数据域大小：		由前一字段决定
 */
public class LanvitecUDPLoggerVariableSendPacket implements LanvitecVariableData {

	private int encodebytes;
	private String tag;
	private String msg;
	private JSONObject mjo;
	private byte[] byteArray;

	public LanvitecUDPLoggerVariableSendPacket(String tag, String msg) {
		// A null tag or msg is replaced by an empty string, so the JSON always carries both keys.
		if(msg==null) {
			msg="";
		}
		if(tag==null) {
			tag="";
		}
		this.tag=tag;
		this.msg=msg;
		init();
	}

	private void init() {
		mjo=new JSONObject();
		try {
			mjo.put("tag", tag);
			mjo.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// encodebytes counts encoded bytes rather than characters, using the platform default
		// charset. For example, tag a and msg b serialize to 21 bytes.
		byteArray=mjo.toString().getBytes();
		encodebytes=byteArray.length;
	}

	@Override
	public void decode(ByteBuf buf) {
		
	}

	@Override
	public int encodeBytes() {
		return encodebytes;
	}

	@Override
	public String PacketName() {
		return "远程日志数据域";
	}

	@Override
	public ByteBuf encode() {
		ByteBuf tmp = Unpooled.buffer(encodebytes);
		tmp.writeBytes(byteArray);
		return tmp;
	}

}
