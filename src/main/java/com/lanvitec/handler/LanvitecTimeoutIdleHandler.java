/*
 * Watches a channel for read silence with a one-shot timer on the channel's event loop. The timer
 * is first armed in the constructor, and every LanvitecMessage read resets the miss counter and
 * rearms it. When the timer fires, the handler writes a ping built for the stored protocol value,
 * counts the miss and rearms. Once the count passes MAX_UN_REC_PING_TIMES, it closes the channel
 * instead. The constructor needs a context whose executor can already schedule tasks.
 */
package com.lanvitec.handler;

import com.lanvitec.msg.LanvitecMessage;
import com.lanvitec.msg.LanvitecMessageFactory;
import com.lanvitec.util.LogUtil;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LanvitecTimeoutIdleHandler extends ChannelDuplexHandler {
    private static final String TAG = LanvitecTimeoutIdleHandler.class.getSimpleName();
    private static final long MIN_TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(1);
    /**
     * Holds the only pending timeout task, which is replaced on each reschedule.
     */
    volatile ScheduledFuture<?> readIdleTimeout;
    volatile long lastReadTime;
    private final long readIdleTimeNanos;
    /**
     * Counts idle periods since the last read, starting at 1. The timer fires with 1, 2 and 3,
     * sending a ping each time, and the count reaches 4. The fourth firing sees 4 > 3 and closes,
     * so the channel is dropped after four idle periods with no read.
     */
    private int unRecPingTimes = 1;
    private static final int MAX_UN_REC_PING_TIMES = 3;

    private final short protocal;

    public LanvitecTimeoutIdleHandler(ChannelHandlerContext ctx, long readerIdleTimeSeconds, short protocal) {
        this.protocal = protocal;
        // Seconds are turned into milliseconds and then nanoseconds, with a 1 ms floor so that
        // zero or negative seconds still schedule. For example, 30 s becomes 30,000,000,000 ns.
        readIdleTimeNanos = Math.max(TimeUnit.MILLISECONDS.toNanos(1000 * readerIdleTimeSeconds), MIN_TIMEOUT_NANOS);
        lastReadTime = System.nanoTime();

        unRecPingTimes = 1;
        schedulePing(ctx);
        LogUtil.i(TAG, "注册心跳处理器");
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        try {
            // Any other message type throws ClassCastException, which the empty catch swallows, so
            // the timer is not reset for it. The finally block still forwards every message.
            LanvitecMessage lanvitecMessage = (LanvitecMessage) msg;
            if (lanvitecMessage != null) {
                lastReadTime = System.nanoTime();
                unRecPingTimes = 1;
                schedulePing(ctx);
            }
        } catch (Throwable e) {
        } finally {
            ctx.fireChannelRead(msg);
        }
    }

    private void schedulePing(ChannelHandlerContext ctx) {
        // Cancelling the previous task before arming a new one keeps at most one timer pending.
        // cancel(false) does not interrupt a task that is already running.
        if (readIdleTimeout != null) {
            readIdleTimeout.cancel(false);
            readIdleTimeout = null;
        }
        readIdleTimeout = ctx.executor().schedule(
                new ReadIdleTimeoutTask(ctx), readIdleTimeNanos, TimeUnit.NANOSECONDS);
    }

    private final class ReadIdleTimeoutTask implements Runnable {

        private final ChannelHandlerContext ctx;

        ReadIdleTimeoutTask(ChannelHandlerContext ctx) {
            this.ctx = ctx;
        }

        @Override
        public void run() {

            LogUtil.i(TAG, "设备读数据超时 " + unRecPingTimes + " 次");
            if (unRecPingTimes > MAX_UN_REC_PING_TIMES) {
                ctx.close();
                LogUtil.i(TAG, "设备心跳超时断开连接");
            } else {
                // 发送PINGRESP消息
                LanvitecMessage message = LanvitecMessageFactory.newPingResponMessage(protocal);
                ctx.writeAndFlush(message);

                // The count is raised before rearming, so the next firing sees the new value.
                unRecPingTimes += 1;
                schedulePing(ctx);
            }
        }
    }


}
