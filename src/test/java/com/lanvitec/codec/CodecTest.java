package com.lanvitec.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvitec.codec.recievepacket.LanvitecTVPublishVariaRecePacket;
import com.lanvitec.handler.LanvitecTimeoutIdleHandler;
import com.lanvitec.msg.LanvitecCameraFixedHeader;
import com.lanvitec.msg.LanvitecCameraMessageType;
import com.lanvitec.msg.LanvitecMessage;
import com.lanvitec.msg.LanvitecMessageFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.EncoderException;

/** The frame codec and heartbeat rules that the push pipeline rests on. */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    private static ByteBuf publishFrame(String json) {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ByteBuf frame = Unpooled.buffer();
        frame.writeShort(0x6868).writeByte(5).writeByte(0x21);
        frame.writeByte(0).writeIntLE(1).writeIntLE(bytes.length).writeBytes(bytes);
        return frame.writeShort(0x1616);
    }

    @Test
    public void decoderReadsHeaderParameterAndVariableStagesEvenWhenSplit() {
        EmbeddedChannel channel = new EmbeddedChannel(new LanvitecCameraDecoder());
        ByteBuf frame = publishFrame("{\"user_name\":\"张三\"}");
        assertFalse(channel.writeInbound(frame.readRetainedSlice(12)));
        assertTrue(channel.writeInbound(frame));

        LanvitecMessage message = channel.readInbound();
        assertEquals(5, message.getLanvitecCameraFixedHeader().getProtocal());
        assertEquals(LanvitecCameraMessageType.TV_PUBLISH, message.getLanvitecCameraFixedHeader().MessageType());
        assertEquals("{\"user_name\":\"张三\"}",
                ((LanvitecTVPublishVariaRecePacket) message.getLanvitecVariableData()).getData_json());

        // a frame without a variable area does not inherit the previous one
        channel.writeInbound(Unpooled.buffer().writeShort(0x6868).writeByte(5).writeByte(0x01).writeInt(0).writeShort(0x1616));
        LanvitecMessage heartbeat = channel.readInbound();
        assertEquals(LanvitecCameraMessageType.HEARTBEAT, heartbeat.getLanvitecCameraFixedHeader().MessageType());
        assertNull(heartbeat.getLanvitecVariableData());

        // a variable area that no packet reads (a BUSIDATA reply's) is skipped up to the end marker
        channel.writeInbound(Unpooled.buffer().writeShort(0x6868).writeByte(5).writeByte(0x03)
                .writeLongLE(77).writeShortLE(0).writeByte(1).writeIntLE(3).writeBytes(new byte[]{1, 2, 3}).writeShort(0x1616));
        LanvitecMessage reply = channel.readInbound();
        assertTrue(reply.decoderResult().isSuccess());
        assertEquals(LanvitecCameraMessageType.BUSIDATA, reply.getLanvitecCameraFixedHeader().MessageType());
        channel.writeInbound(publishFrame("{}"));
        assertEquals(LanvitecCameraMessageType.TV_PUBLISH, ((LanvitecMessage) channel.readInbound()).getLanvitecCameraFixedHeader().MessageType());
    }

    @Test
    public void badMarkerGivesOneInvalidMessageThenEverythingIsDiscarded() {
        EmbeddedChannel channel = new EmbeddedChannel(new LanvitecCameraDecoder());
        ByteBuf badTail = publishFrame("{}");
        badTail.setShort(badTail.writerIndex() - 2, 0x1717);
        channel.writeInbound(badTail);
        LanvitecMessage invalid = channel.readInbound();
        assertTrue(invalid.decoderResult().isFailure());
        assertNull(invalid.getLanvitecCameraFixedHeader());

        channel.writeInbound(publishFrame("{}"));
        assertNull(channel.readInbound());
    }

    @Test
    public void encoderWritesClientFramesAndRefusesServerOnes() {
        EmbeddedChannel channel = new EmbeddedChannel(new LanvitecCameraEncoder());
        channel.writeOutbound(LanvitecMessageFactory.newRegisterSendPacket((short) 5, (short) 9, (short) 21));
        ByteBuf register = channel.readOutbound();
        assertEquals(0x6868, register.readUnsignedShort());
        assertEquals(5, register.readByte());
        assertEquals(0x00, register.readByte());
        assertEquals(9, register.readShortLE());
        assertEquals(1, register.readShortLE());
        assertEquals(21, register.readShortLE());
        assertEquals(0, register.readIntLE());
        assertEquals(0x1616, register.readUnsignedShort());
        assertFalse(register.isReadable());

        LanvitecMessage publish = new LanvitecMessage(
                new LanvitecCameraFixedHeader((short) 5, LanvitecCameraMessageType.TV_PUBLISH), null);
        try {
            channel.writeOutbound(publish);
            fail("TV_PUBLISH is the server's frame");
        } catch (EncoderException expected) {
            assertTrue(expected.getCause() instanceof IllegalArgumentException);
        }
    }

    @Test
    public void heartbeatPingsUpToThreeTimesAReadStartsAgainAndTheFourthTimeoutCloses() {
        AtomicInteger inactive = new AtomicInteger();
        EmbeddedChannel channel = new EmbeddedChannel(new ChannelInboundHandlerAdapter() {
            @Override
            public void channelInactive(ChannelHandlerContext ctx) {
                inactive.incrementAndGet();
            }
        });
        ChannelHandlerContext last = channel.pipeline().firstContext();
        channel.pipeline().addFirst("idleEventHandler", new LanvitecTimeoutIdleHandler(last, 1, (short) 5));

        for (int round = 0; round < 2; round++) {
            for (int ping = 0; ping < 3; ping++) {
                channel.advanceTimeBy(1, TimeUnit.SECONDS);
                channel.runScheduledPendingTasks();
                LanvitecMessage sent = channel.readOutbound();
                assertEquals(LanvitecCameraMessageType.HEARTBEAT, sent.getLanvitecCameraFixedHeader().MessageType());
            }
            assertTrue(channel.isOpen());
            if (round == 0) {
                channel.writeInbound(LanvitecMessageFactory.newPingResponMessage((short) 5));
            }
        }
        channel.advanceTimeBy(1, TimeUnit.SECONDS);
        channel.runScheduledPendingTasks();
        channel.runPendingTasks();
        assertFalse(channel.isOpen());
        assertEquals(1, inactive.get());
    }
}
