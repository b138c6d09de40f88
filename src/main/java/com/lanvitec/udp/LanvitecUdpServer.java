/*
 * Runs the UDP side as a single server on port 20030. A dedicated thread binds a broadcast-enabled
 * datagram channel, whose handler routes packets to LanvitecUdpProtocolProcessor, and blocks until
 * the channel closes. A watchdog on the same event loop group checks that thread two minutes after
 * start and then every minute, starting a fresh one if it has ended. UdpLog reads the channel the
 * thread sets and sends only once the processor has set a log target.
 */
package com.lanvitec.udp;

import com.lanvitec.LanvitecTCPConnection;
import com.lanvitec.interception.LanvitecConfigInterceptor;
import com.lanvitec.udp.msg.LanvitecUDPMessageFactory;
import com.lanvitec.util.LogUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.util.concurrent.ScheduledFuture;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

public class LanvitecUdpServer
{
    private static final String TAG = "LanvitecUdpServer";
    /**
     * Created once by getInstance; later calls ignore their arguments and hand back the first
     * server.
     */
    private static LanvitecUdpServer instance;
    private static LanvitecUdpThread lanvitecUdpThread;
    private final LanvitecUdpProtocolProcessor m_processor;
    private Integer port;
    private Channel channel;
    volatile ScheduledFuture<?> udpServiceIdlTask;
    /**
     * Carries both the channel's I/O and the watchdog schedule.
     */
    private EventLoopGroup eventLoopGroup = new NioEventLoopGroup();
    /**
     * Null means log upload is off; it is set from UDP_LOG packets.
     */
    private InetSocketAddress loggeraddress = null;

    private LanvitecUdpServer(Integer port, LanvitecTCPConnection connection, LanvitecConfigInterceptor interceptor)
    {
        this.port = port;
        m_processor = new LanvitecUdpProtocolProcessor(connection, this, interceptor);
        // Binding happens on the new thread, so the channel can still be null when the constructor
        // returns. This is why senders check it before use.
        start();
    }

    public static LanvitecUdpServer getCurrentInstance()
    {
        return instance;
    }

    public static LanvitecUdpServer getInstance(LanvitecTCPConnection connection, LanvitecConfigInterceptor interceptor)
    {
        if (instance == null)
        {
            instance = new LanvitecUdpServer(20030, connection, interceptor);
        }
        return instance;
    }

    private void start()
    {
        lanvitecUdpThread = new LanvitecUdpThread(eventLoopGroup, port);
        lanvitecUdpThread.start();
        udpServiceIdlTask = eventLoopGroup.schedule(new UdpServiceIdlTask(eventLoopGroup), 2,
                TimeUnit.MINUTES);
    }

    public void UDPFaceDetecConfig(InetSocketAddress inetSocketAddress, double faceConf, double RealFacePro,
                                   Integer Blur, Integer Pose_side, Integer Pose_ud, Integer MinMatFac, double FrequencyControl,
                                   Integer LowLightEnhancement, Integer PoseLmk)
    {
        if (loggeraddress != null)
        {
            if (channel == null) return;
            if (!channel.isActive()) return;
        }
    }


    /**
     * Drops the log silently while no target is set or the channel is missing or inactive.
     * Otherwise it encodes a log message with protocol 1 and sends it to the target.
     */
    public void UdpLog(String logname, String logmsg)
    {
        if (loggeraddress != null)
        {
            if (channel == null) return;
            if (!channel.isActive()) return;

            ByteBuf byteBuf = LanvitecUDPMessageFactory.newLoggerMessage((short) 1, logname, logmsg).encode((short) 1);
            DatagramPacket packet = new DatagramPacket(byteBuf, loggeraddress);
            channel.writeAndFlush(packet);

        }
    }

    public void setLoggeraddress(InetSocketAddress address)
    {
        this.loggeraddress = address;
    }

    public class LanvitecUdpThread extends Thread
    {
        private Bootstrap bootstrap = new Bootstrap();
        private final EventLoopGroup eventLoopGroup;
        private final Integer port;

        public LanvitecUdpThread(EventLoopGroup eventLoopGroup, Integer port)
        {
            this.eventLoopGroup = eventLoopGroup;
            this.port = port;
        }

        @Override
        public void run()
        {

            try
            {
                bootstrap.group(eventLoopGroup)
                        .channel(NioDatagramChannel.class)
                        .option(ChannelOption.SO_BROADCAST, true)
                        .handler(new UdpServerBusiHandler(m_processor));
                // sync waits for the bind to finish. The await then parks this thread until the
                // channel closes, so the thread's life follows the channel's.
                channel = bootstrap.bind(port).sync().channel();
                channel.closeFuture().await();
            }
            catch (InterruptedException e)
            {
                LogUtil.i(TAG, "udp服务启动异常");
                e.printStackTrace();
            }
            finally
            {
                // The group stays up: the idle task that restarts this thread runs on it.
                LogUtil.i(TAG, "udp服务停止");
            }
        }
    }

    public class UdpServerHandler extends SimpleChannelInboundHandler<DatagramPacket>
    {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket msg) throws Exception
        {
        }
    }

    private final class UdpServiceIdlTask implements Runnable
    {

        private final EventLoopGroup eventLoopGroup;

        UdpServiceIdlTask(EventLoopGroup eventLoopGroup)
        {
            this.eventLoopGroup = eventLoopGroup;
        }

        @Override
        public void run()
        {

            // For example, if the channel closes 3.5 minutes after start, the thread ends. The run
            // at minute 4 then starts a new thread that binds the port again.
            if (!lanvitecUdpThread.isAlive())
            {
                // A finished Thread cannot start again: a new one binds the port anew.
                lanvitecUdpThread = new LanvitecUdpThread(eventLoopGroup, port);
                lanvitecUdpThread.start();
            }
            // Each run schedules a fresh task and stores its future, so the check repeats every
            // minute for the life of the group.
            udpServiceIdlTask = eventLoopGroup.schedule(new UdpServiceIdlTask(eventLoopGroup), 1,
                    TimeUnit.MINUTES);
        }
    }
}
