/*
 * Turns a byte stream into LanvitecMessage objects one frame at a time, using Netty's
 * ReplayingDecoder. Each frame is read in order: a fixed header (start marker, protocol byte,
 * message type byte), then a parameter area whose decoder is chosen by message type and which
 * reports the variable-area length, then an optional variable area, then an end marker. The header
 * and decoded packets are kept in fields between decode calls, so a frame split across reads
 * resumes at the last checkpoint. Any failure emits an invalid message and switches to a state
 * that discards all further input.
 */
package com.lanvitec.codec;

import com.lanvitec.ProtocolConstants;
import com.lanvitec.codec.recievepacket.LanvitecAIAccessParameterRecePacket;
import com.lanvitec.codec.recievepacket.LanvitecAIAccessVariaRecePacket;
import com.lanvitec.codec.recievepacket.LanvitecBusiParamRecePacket;
import com.lanvitec.codec.recievepacket.LanvitecCommonParamReciPacket;
import com.lanvitec.codec.recievepacket.LanvitecRegisterRecievePacket;
import com.lanvitec.codec.recievepacket.LanvitecTVParamVariaReciPacket;
import com.lanvitec.codec.recievepacket.LanvitecTVPublishParamRecePacket;
import com.lanvitec.codec.recievepacket.LanvitecTVPublishVariaRecePacket;
import com.lanvitec.msg.LanvitecCameraFixedHeader;
import com.lanvitec.msg.LanvitecCameraMessageType;
import com.lanvitec.msg.LanvitecMessage;
import com.lanvitec.msg.LanvitecMessageFactory;
import com.lanvitec.util.LogUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.ReplayingDecoder;
import io.netty.handler.codec.TooLongFrameException;

import java.util.List;

public class LanvitecCameraDecoder extends ReplayingDecoder<LanvitecCameraDecoder.DecoderState> {
	
	/** 100kb */
    private static final int DEFAULT_MAX_BYTES_IN_MESSAGE = 100 * 1024;

    /**
     * Compared only against the variable-area length reported by the parameter area, so header,
     * parameter and tail bytes do not count toward this limit.
     */
    private final int maxBytesInMessage;

    /**
     * Partial-frame state kept across decode calls: each field is set as its stage completes and
     * cleared once a frame is emitted.
     */
    private LanvitecCameraFixedHeader lanvitecCameraFixedHeader;
    private Object parameterDataPacket;
    private Object variableDataPacket;

    /**
     * Holds the variable-area length that the parameter packet declared, not a count of bytes
     * already read; zero makes the variable stage read nothing.
     */
    private int bytesRemainingInVariablePart;

	/**
     * <p>默认包尺寸最大为 100kb.</p>
	 */
	public LanvitecCameraDecoder() {
	    this(DEFAULT_MAX_BYTES_IN_MESSAGE);
	}
	
	/**
	 * 
	 * @param maxBytesInMessage the maximum number of bytes a message may have.
	 */
	public LanvitecCameraDecoder(final int maxBytesInMessage) {
	    // Every new decoder starts by looking for a frame header.
	    super(DecoderState.READ_FIXED_HEADER);
	    this.maxBytesInMessage = maxBytesInMessage;
	}

    /**
     * The current state of the parsing process.
     */
    enum DecoderState {
    	/**
    	 * States follow wire order; BAD_MESSAGE is terminal, because its case never calls
    	 * checkpoint.
    	 */
    	READ_FIXED_HEADER,
    	READ_PARAMETERDATA,
    	READ_VARIABLEDATA,
    	READ_FIXED_TAIL,
    	BAD_MESSAGE;
    }
	
	/**
	 * ReplayingDecoder signals a short buffer by throwing an Error subtype, which the Exception
	 * catches below let through; decode is then called again with the reader index rolled back to
	 * the last checkpoint, so the unfinished stage restarts from its beginning. Example: a
	 * heartbeat frame is 10 bytes, made of a 2-byte start marker, the protocol and type bytes, a
	 * 4-byte parameter int and a 2-byte end marker.
	 */
	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf buffer, List<Object> out) throws Exception {
        // Each successful stage falls through into the next one.
        switch (state()) {
        case READ_FIXED_HEADER:
            try {
            	this.lanvitecCameraFixedHeader = decodeFixedHeader(buffer);
            	// Checkpointing after the header is stored keeps those 4 bytes consumed if the
            	// parameter area has not fully arrived yet.
            	checkpoint(DecoderState.READ_PARAMETERDATA);
            } catch (Exception cause) {
                out.add(invalidMessage(cause));
                return;
            }
        case READ_PARAMETERDATA:
        	try {
        		Result<?> decodeParameterDataPacket = decodeParameterDataPacket(buffer, lanvitecCameraFixedHeader);
    			this.bytesRemainingInVariablePart = decodeParameterDataPacket.numberOfBytesConsumed;
    			// With the default limit, a declared length of 102401 is rejected here and 102400
    			// passes.
    			if (bytesRemainingInVariablePart > maxBytesInMessage) {
    				throw new TooLongFrameException("too large message: " + bytesRemainingInVariablePart + " bytes");
    			}
    			this.parameterDataPacket = decodeParameterDataPacket.value;
    			checkpoint(DecoderState.READ_VARIABLEDATA);
            } catch (Exception cause) {
                out.add(invalidMessage(cause));
                return;
            }
        case READ_VARIABLEDATA:
        	try {
        		// A length of zero, which every type without a variable area reports, leaves
        		// variableDataPacket null and goes straight to the end marker.
        		if (bytesRemainingInVariablePart > 0) {
        			Result<?> decodeVariableDataPacket = decodeVariableDataPacket(buffer, lanvitecCameraFixedHeader, bytesRemainingInVariablePart);
        			this.variableDataPacket = decodeVariableDataPacket.value;
        		}
        		checkpoint(DecoderState.READ_FIXED_TAIL);
            } catch (Exception cause) {
                out.add(invalidMessage(cause));
                return;
            }
        case READ_FIXED_TAIL:
            try {
            	decodeFixedTail(buffer);
                checkpoint(DecoderState.READ_FIXED_HEADER);
                LanvitecMessage message = lanvitecCameraFixedHeader != null ?
                		LanvitecMessageFactory.newMessage(
                				lanvitecCameraFixedHeader,
                				this.parameterDataPacket,
                				this.variableDataPacket
                				) : null;
                // Clearing these stops a later frame without a variable area from being built with
                // this frame's variable packet.
                this.lanvitecCameraFixedHeader = null;
                this.parameterDataPacket = null;
                this.variableDataPacket = null;
                out.add(message);
                return;
            } catch (Exception cause) {
            	// The header is still set here, because the fields are cleared only after the tail
            	// check and the message build both succeed.
            	LogUtil.i("LanvitecCameraDecoder", "异常包类型{" + lanvitecCameraFixedHeader.MessageType() + "  } <{" + cause.getMessage() + "}>");
            	out.add(invalidMessage(cause));
                return;
            }
        // Consuming the bytes is required, because ReplayingDecoder raises a DecoderException when
        // decode reads nothing, keeps its state and outputs nothing.
        case BAD_MESSAGE:
            // Keep discarding until disconnection.
            buffer.skipBytes(actualReadableBytes());
            return;
        default:
        	System.out.println("不应该执行这里");
            throw new Error();
        }		
	}
	
    /**
     * Switches to BAD_MESSAGE before returning, so once the caller returns, the decoder discards
     * input from then on; the partial-frame fields are left as they are.
     */
    private LanvitecMessage invalidMessage(Throwable cause) {
        checkpoint(DecoderState.BAD_MESSAGE);
        return LanvitecMessageFactory.newInvalidMessage(cause);
    }
	
	/**
	 * Reads exactly 4 bytes: a big-endian 2-byte start marker checked against
	 * ProtocolConstants.PACK_HEADER, then the protocol and the message type as unsigned bytes.
	 */
	private static LanvitecCameraFixedHeader decodeFixedHeader(ByteBuf buffer) {
		short head = buffer.readShort();
		if (ProtocolConstants.PACK_HEADER != head) {
			throw new DecoderException("帧起始符不匹配(0x6868):" + head);
		}
		short protocal = buffer.readUnsignedByte();
		LanvitecCameraMessageType messageType = LanvitecCameraMessageType.valueOf(buffer.readUnsignedByte());
		return new LanvitecCameraFixedHeader(protocal, messageType);
    }
    
    /**
     * Only TV_PUBLISH, TV_PARAMTER and AI_PERMISSIONSDOWN read a variable area. Every other type
     * skips the declared length, so the end marker follows.
     */
    private static Result<?> decodeVariableDataPacket(ByteBuf buffer,
    		LanvitecCameraFixedHeader fixedHeader, int bytesRemainingInVariablePart) {
        switch (fixedHeader.MessageType()) {
	        // HEARTBEAT returns without skipping anything; its parameter decoder reports length 0,
	        // so decode does not reach this method for it.
	        case HEARTBEAT:
	        	//无变长包
	        	return new Result<>(null, 0);
	        case TV_PUBLISH:
	        	return decodeTVPublishVariablePacket(buffer, bytesRemainingInVariablePart);
	        case TV_PARAMTER:
	        	return decodeTVParamterVariablePacket(buffer, bytesRemainingInVariablePart);
	        case AI_PERMISSIONSDOWN:
	        	return decodeAIAccessVariablePacket(buffer, bytesRemainingInVariablePart);
	        default:
	            buffer.skipBytes(bytesRemainingInVariablePart);
	            return new Result<>(null, 0);
	    }
    }

	/**
	 * Each of the three variable decoders passes the declared length to its packet, which reads
	 * from the buffer itself; the count in the returned Result is 0 because decode ignores it at
	 * this stage.
	 */
	private static Result<LanvitecAIAccessVariaRecePacket> decodeAIAccessVariablePacket(ByteBuf buffer, int bytesRemainingInVariablePart) {
		LanvitecAIAccessVariaRecePacket lanvitecAIAccessVariaRecePacket = new LanvitecAIAccessVariaRecePacket(bytesRemainingInVariablePart);
		lanvitecAIAccessVariaRecePacket.decode(buffer);
		return new Result<>(lanvitecAIAccessVariaRecePacket, 0);
	}
	
	private static Result<LanvitecTVPublishVariaRecePacket> decodeTVPublishVariablePacket(ByteBuf buffer, int bytesRemainingInVariablePart) {
		LanvitecTVPublishVariaRecePacket lanvitecTVPublishVariaRecePacket = new LanvitecTVPublishVariaRecePacket(bytesRemainingInVariablePart);
		lanvitecTVPublishVariaRecePacket.decode(buffer);
		return new Result<>(lanvitecTVPublishVariaRecePacket, 0);
	}

	private static Result<LanvitecTVParamVariaReciPacket> decodeTVParamterVariablePacket(ByteBuf buffer, int bytesRemainingInVariablePart) {
		LanvitecTVParamVariaReciPacket lanvitecTVParamVariaReciPacket = new LanvitecTVParamVariaReciPacket(bytesRemainingInVariablePart);
		lanvitecTVParamVariaReciPacket.decode(buffer);
		return new Result<>(lanvitecTVParamVariaReciPacket, 0);
	}

    /**
     * The returned count is the variable-area length each parameter packet reads from the wire.
     * Types not listed here yield null with length 0 and consume no parameter bytes, so they go
     * from the header straight to the end marker.
     */
    private static Result<?> decodeParameterDataPacket(
    		ByteBuf buffer, LanvitecCameraFixedHeader lanvitecCameraFixedHeader) {
    	switch (lanvitecCameraFixedHeader.MessageType()) {
	        case REGISTER:
	            return decodeRegisterParamPacket(lanvitecCameraFixedHeader.getProtocal(), buffer);
	        case HEARTBEAT:
	            return decodeHeartbeatParamPacket(lanvitecCameraFixedHeader.getProtocal(), buffer);
	        case TV_PUBLISH:
	            return decodeTVPublishParamPacket(lanvitecCameraFixedHeader.getProtocal(), buffer);
	        // TV_PARAMTER and AN_UPGRADE share the common parameter layout.
	        case TV_PARAMTER:
	            return decodeCommonParamPacket(lanvitecCameraFixedHeader.getProtocal(), buffer);
	        case AI_PERMISSIONSDOWN:
	            return decodeAIAccessParamPacket(lanvitecCameraFixedHeader.getProtocal(), buffer);
	        case AN_UPGRADE:
	        	return decodeCommonParamPacket(lanvitecCameraFixedHeader.getProtocal(), buffer);	// 版本升级
	        case BUSIDATA:
	        	return decodeParamPacket(lanvitecCameraFixedHeader.getProtocal(), buffer);	// 业务包
	        default:
	        	return new Result<>(null, 0);
    	}
    }
    
    private static Result<LanvitecBusiParamRecePacket> decodeParamPacket(short protocal, ByteBuf buffer) {
    	LanvitecBusiParamRecePacket lanvitecBusiParamRecePacket = new LanvitecBusiParamRecePacket();
    	lanvitecBusiParamRecePacket.decode(buffer);
        return new Result<>(lanvitecBusiParamRecePacket, lanvitecBusiParamRecePacket.getBytesRemainingInVariablePart());
	}

	private static Result<LanvitecAIAccessParameterRecePacket> decodeAIAccessParamPacket(short protocal, ByteBuf buffer) {
		LanvitecAIAccessParameterRecePacket lanvitecAIAccessParameterRecePacket = new LanvitecAIAccessParameterRecePacket();
    	lanvitecAIAccessParameterRecePacket.decode(buffer);
        return new Result<>(lanvitecAIAccessParameterRecePacket, lanvitecAIAccessParameterRecePacket.getBytesRemainingInVariablePart());
	}

	private static Result<LanvitecCommonParamReciPacket> decodeCommonParamPacket(short protocal, ByteBuf buffer) {
		LanvitecCommonParamReciPacket lanvitecCommonParamReciPacket = new LanvitecCommonParamReciPacket();
		lanvitecCommonParamReciPacket.decode(buffer);
		return new Result<>(lanvitecCommonParamReciPacket, lanvitecCommonParamReciPacket.getBytesRemainingInVariablePart());
	}

    private static Result<LanvitecTVPublishParamRecePacket> decodeTVPublishParamPacket(short protocal, ByteBuf buffer) {
    	LanvitecTVPublishParamRecePacket lanvitecTVPublishParamRecePacket = new LanvitecTVPublishParamRecePacket();
    	lanvitecTVPublishParamRecePacket.decode(buffer);
        return new Result<>(lanvitecTVPublishParamRecePacket, lanvitecTVPublishParamRecePacket.getBytesRemainingInVariablePart());
	}

	/**
	 * The heartbeat parameter area is a 4-byte int that is read and discarded, giving no variable
	 * area.
	 */
	private static Result<Object> decodeHeartbeatParamPacket(short protocal, ByteBuf buffer) {
    	buffer.readInt();
        return new Result<>(null, 0);
	}

    /**
     * Pairs a decoded packet with a count; for parameter decoders the count is the following
     * variable-area length, which decode checks against the size limit.
     */
    private static final class Result<T> {
        private final T value;
        private final int numberOfBytesConsumed;

        Result(T value, int numberOfBytesConsumed) {
            this.value = value;
            this.numberOfBytesConsumed = numberOfBytesConsumed;
        }
    }

	private static Result<LanvitecRegisterRecievePacket> decodeRegisterParamPacket(short protocal, ByteBuf buffer) {
    	LanvitecRegisterRecievePacket lanvitecRegisterRecievePacket = new LanvitecRegisterRecievePacket();
    	lanvitecRegisterRecievePacket.decode(buffer);
        return new Result<>(lanvitecRegisterRecievePacket, lanvitecRegisterRecievePacket.getBytesRemainingInVariablePart());
	}

	/**
	 * Reads the 2-byte big-endian end marker and checks it against ProtocolConstants.PACK_FOOTER;
	 * a mismatch becomes an invalid message in decode.
	 */
	private static Result<?> decodeFixedTail(ByteBuf buffer) {
		short tail = buffer.readShort();
		if (ProtocolConstants.PACK_FOOTER != tail) {
			throw new DecoderException("帧起始符不匹配(0x1616):" + tail);
		}
		return new Result<>(null, 2);
	}
}
