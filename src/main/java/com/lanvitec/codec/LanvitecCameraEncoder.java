/*
 * Converts outgoing LanvitecMessage objects into ByteBufs by letting each message encode itself
 * with the protocol byte from its fixed header. Only REGISTER, HEARTBEAT, TV_PARAMTER, BUSIDATA
 * and AI_PERMISSIONSDOWN are accepted; any other type, TV_PUBLISH and AN_UPGRADE included, is
 * logged and rejected.
 */
package com.lanvitec.codec;

import com.lanvitec.msg.LanvitecMessage;
import com.lanvitec.util.LogUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

/**
 * 消息编码器
 */
public class LanvitecCameraEncoder extends MessageToMessageEncoder<LanvitecMessage> {


    @Override
    protected void encode(ChannelHandlerContext ctx, LanvitecMessage msg, List<Object> out) throws Exception {
		out.add(doEncode(ctx.alloc(), msg));
	}
    
	static ByteBuf doEncode(ByteBufAllocator byteBufAllocator, LanvitecMessage msg) {
      short protocal = msg.getLanvitecCameraFixedHeader().getProtocal();
      switch (msg.getLanvitecCameraFixedHeader().MessageType()) {
	      	case REGISTER:
	      		return msg.encode(protocal);
	      	case HEARTBEAT:
	      		return msg.encode(protocal);
	      	case TV_PARAMTER:
	      		return msg.encode(protocal);
	      	case BUSIDATA:
	      		return msg.encode(protocal);
	      	case AI_PERMISSIONSDOWN: //权限下发
	      		return msg.encode(protocal);
	      	default:
	    	  	LogUtil.i("LanvitecCameraEncoder", "未知的消息类型: " + msg.getLanvitecCameraFixedHeader().MessageType().value());
                // Throwing here means nothing is added to out for this message, so no bytes are
                // written for it.
                throw new IllegalArgumentException(
                		"未知的消息类型: " + msg.getLanvitecCameraFixedHeader().MessageType().value());
    	}
	
    }
}
