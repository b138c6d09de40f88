/*
 * Keeps a single Netty TCP client connected to the configured host on a fixed port, rebuilding the
 * event loop group and bootstrap after every drop and retrying failed connects every 10 seconds.
 * The constructor builds the bootstrap, starts a delayed first connect, starts the UDP server and
 * subscribes to property changes. Changes to the host, id or port keys force a disconnect and
 * reconnect. Each new channel gets a fresh LanvitecProtocolProcessor; once active it is marked
 * connected and a register packet goes out. The status and channelFuture fields are written from
 * several threads and gate every outgoing send.
 */
package com.lanvitec;

import android.content.Context;

import com.lanvitec.codec.LanvitecCameraDecoder;
import com.lanvitec.codec.LanvitecCameraEncoder;
import com.lanvitec.common.ParamConfig;
import com.lanvitec.handler.LanvitecMessageLogger;
import com.lanvitec.handler.NettyLanvitecHandler;
import com.lanvitec.interception.LanvitecBusiInterceptor;
import com.lanvitec.interception.LanvitecConfigInterceptor;
import com.lanvitec.msg.LanvitecCameraMessageType;
import com.lanvitec.msg.LanvitecMessage;
import com.lanvitec.msg.LanvitecMessageFactory;
import com.lanvitec.property.PropertyEventDispatcher;
import com.lanvitec.property.PropertyEventListener;
import com.lanvitec.udp.LanvitecUdpServer;
import com.lanvitec.util.LogUtil;
import com.lanvitec.util.NettyUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.FutureListener;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LanvitecTCPConnection implements PropertyEventListener {
    private final static String TAG = LanvitecTCPConnection.class.getSimpleName();

    /**
     * Set once by getInstance; later calls ignore their arguments and return this same object, and
     * the channel handlers reach the connection through it.
     */
    private static LanvitecTCPConnection instance;
    /**
     * 默认的客户端读空闲超时时间:秒
     */
    public static final int DEFAULT_READER_IDLE_TIME_SECONDS = 120;

    public static final int DEFAULT_RECONNECTION_TIME_SECONDS = 10;

    /**
     * The status field starts at 0, which is CONNECTING, because an int defaults to zero; so the
     * first connect() skips init(), which the constructor has already run.
     */
    public static final int CONNECTING = 0;
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = -1;

    public static final ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();

    /**
     * 上下文
     */
    private final Context context;
    /**
     * 协议号
     */
    private final short protocal;
    /**
     * 版本号
     */
    private final short ver;
    /**
     * 消息总线
     */
    private final LanvitecBusiInterceptor m_interceptor;
    /**
     * 参数配置
     */
    private final LanvitecConfigInterceptor m_confinterceptor;

    /**
     * 客户端引导类
     */
    private Bootstrap bootstrap;

    /**
     * 事件循环器
     */
    private EventLoopGroup group;

    /**
     * 连接成功后服务器响应的信息
     */
    private volatile ChannelFuture channelFuture;

    /**
     * 尝试建立连接的监听器
     */
    private ChannelFutureListener channelFutureListener;

    /**
     * 处理器
     */
    private LanvitecProtocolProcessor lanvitecProtocolProcessor;

    /**
     * 状态
     */
    public volatile int status;

    /**
     * Runs init() at once, but the first connect() happens on a separate thread after sleeping
     * DEFAULT_RECONNECTION_TIME_SECONDS * 1000 = 10000 ms; an interrupted sleep still goes on to
     * connect.
     */
    private LanvitecTCPConnection(Context context, LanvitecClientParam lanvitecClientParam,
                               LanvitecBusiInterceptor interceptor,
                               LanvitecConfigInterceptor confinterceptor) {
        this.context = context;
        this.protocal = lanvitecClientParam.getProtocal();
        this.ver = lanvitecClientParam.getVer();
        this.m_interceptor = interceptor;
        this.m_confinterceptor = confinterceptor;

        init();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(DEFAULT_RECONNECTION_TIME_SECONDS * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                connect();
            }
        }.start();

        //开启UDP线程
        LanvitecUdpServer.getInstance(this, this.m_confinterceptor);

        //添加配置监听器
        PropertyEventDispatcher.addListener(this);
    }

    /**
     * Later calls return the first instance and ignore all their arguments.
     */
    public static LanvitecTCPConnection getInstance(Context context, LanvitecClientParam lanvitecClientParam,
                                                 LanvitecBusiInterceptor interceptor, LanvitecConfigInterceptor confinterceptor) {
        if (instance == null) {
            instance = new LanvitecTCPConnection(context, lanvitecClientParam, interceptor, confinterceptor);
        }
        return instance;
    }

    /**
     * Builds the bootstrap and group only while the bootstrap is null, that is on first use or
     * after disconnect() cleared it; the connect listener is created once and reused for every
     * attempt.
     */
    private void init() {
        if (this.bootstrap == null) {
            this.bootstrap = new Bootstrap();
            this.group = new NioEventLoopGroup();
            this.bootstrap.group(group);
            this.bootstrap.channel(NioSocketChannel.class);
            this.bootstrap.option(ChannelOption.TCP_NODELAY, true);
            this.bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            //连接成功初始化
            this.bootstrap.handler(new ChannelInitializerAdapter());
        }
        if (this.channelFutureListener == null) {
            this.channelFutureListener = new ChannelFutureListenerAdapter();
        }
    }

    /**
     * 连接
     */
    private void connect() {
        // Returning here schedules nothing, so with no host no retry starts until connect() is
        // called again, for example by propertySet.
        if (getHost() == null || getHost().length() == 0) return;
        if (getPort() == null) return;
        if (status == CONNECTED)
            return;
        // After disconnect() the bootstrap and group are null, so they are rebuilt here before
        // connecting.
        if (status == DISCONNECTED) {
            init();
        }
        status = CONNECTING;
        // The connect is asynchronous; the shared listener records the future and status on
        // success or schedules a retry on failure.
        ChannelFuture channelFuture = this.bootstrap.connect(getHost(), getPort());
        LogUtil.i(TAG, "链接--> host:" + getHost() + " port:" + getPort());
        if (channelFuture != null) {
            channelFuture.addListener(this.channelFutureListener);
        }
    }

    /**
     * Closes the current channel, shuts the group down and drops the bootstrap. Setting
     * DISCONNECTED makes the next connect() rebuild them through init().
     */
    private void disconnect() {
        if (this.channelFuture != null) {
            this.channelFuture.channel().closeFuture();
            this.channelFuture.channel().close();
            this.channelFuture = null;
        }
        if (this.group != null) {
            this.group.shutdownGracefully();
            this.group = null;
        }
        this.bootstrap = null;
        status = DISCONNECTED;
    }


    /**
     * 发送校准参数
     */
    public void TVParamter() {
        // Only protocol number 5 sends the calibration request; for any other protocol nothing is
        // sent. The processor calls this after the server answers the register packet.
        if (5 == getProtocal())
            sendMessage(LanvitecMessageFactory.newTVParamterSendPacket(getProtocal()), new FutureListener() {
                @Override
                public void operationComplete(Future future) throws Exception {
                    if (future.isSuccess()) {
                        LogUtil.i(TAG, "发送成功--->" + LanvitecCameraMessageType.TV_PARAMTER);
                    } else {
                        LogUtil.i(TAG, "发送失败--->" + LanvitecCameraMessageType.TV_PARAMTER);
                    }
                }
            });
    }

    /**
     * UDP人脸检测参数设置
     */
    public void UDPFaceDetecConfig(InetSocketAddress inetSocketAddress, double zoom, double min, Integer num, Integer pi, Integer width, Integer height, double feaThreshold, Integer isCut, Integer isSmIr) {
        // Forwards to the UDP server only if one is running; otherwise the settings are dropped.
        LanvitecUdpServer lanvitecUdpServer = LanvitecUdpServer.getCurrentInstance();
        if (lanvitecUdpServer != null)
            lanvitecUdpServer.UDPFaceDetecConfig(inetSocketAddress, zoom, min, num, pi, width, height, feaThreshold, isCut, isSmIr);
    }

    /**
     * 门开关状态设置参数
     */
    public void UDPDoorConditionConfig(InetSocketAddress inetSocketAddress, Integer doorno, Integer openOvertime, Integer closeOvertime, Integer gui, Integer openHotkey) {
    }

    /**
     * 网络参数配置
     */
    public void UDPNetParamConfig(InetSocketAddress inetSocketAddress, String host, String mask, String
            gateway) {
    }

    /**
     * 人脸权限请求
     */
    public void AIAddAccessFeedBackMessage(String cardno, Integer result) {
        // Maps the outcome to feedback code 1 for any result of 1 or more and 0 otherwise; for
        // example result 2 sends code 1.
        _AIAccessFeedBackMessage(cardno, (result >= 1) ? 1 : 0);
    }

    /**
     * 人脸权限删除
     */
    public void AIDelAccessFeedBackMessage(String cardno, Integer result) {
        // Deletion uses codes 3 (result 1 or more) and 2 (otherwise), so one feedback message type
        // covers both adds and deletes; for example result 0 sends code 2.
        _AIAccessFeedBackMessage(cardno, (result >= 1) ? 3 : 2);
    }

    /**
     * 人脸权限请求
     *
     * @param cardno
     * @param result
     */
    private void _AIAccessFeedBackMessage(String cardno, Integer result) {
        // Sent only while connected; the listener logs the outcome under the AI_PERMISSIONSDOWN
        // type.
        sendMessage(LanvitecMessageFactory.newAIAccessFeedBackMessage(getProtocal(), result, cardno), new FutureListener() {
            @Override
            public void operationComplete(Future future) throws Exception {
                if (future.isSuccess()) {
                    LogUtil.i(TAG, "发送成功--->" + LanvitecCameraMessageType.AI_PERMISSIONSDOWN);
                } else {
                    LogUtil.i(TAG, "发送失败--->" + LanvitecCameraMessageType.AI_PERMISSIONSDOWN);
                }
            }
        });
    }

    /**
     * 业务数据上传
     */
    public void BusiUpLoad(Long messageid, Integer index, Long msgmaxsize, String filename, byte[] busiData) {

        short protocal = getProtocal();
        // The client id is read from the stored configuration on each call and narrowed to a
        // short.
        short clientid = getClientid();
        // Copies the payload into a heap buffer of exactly its length, so the outgoing message
        // does not share the caller's array.
        ByteBuf msg = Unpooled.buffer(busiData.length);
        msg.writeBytes(busiData);

        sendMessage(LanvitecMessageFactory.newBusiUpLoadMessage(protocal, clientid, messageid, index, msgmaxsize, filename, msg), new FutureListener() {
            @Override
            public void operationComplete(Future future) throws Exception {
                if (future.isSuccess()) {
                    LogUtil.i(TAG, "发送成功--->" + LanvitecCameraMessageType.BUSIDATA);
                } else {
                    LogUtil.i(TAG, "发送失败--->" + LanvitecCameraMessageType.BUSIDATA);
                }
            }
        });
    }

    /**
     * 发送消息
     */
    private void sendMessage(final LanvitecMessage msg, FutureListener listener) {
        // Drops the message with only a log line when no channel has been recorded or the status
        // is not CONNECTED; nothing is queued for later.
        if (msg == null)
            return;
        boolean flag = channelFuture != null && status == CONNECTED;
        if (!flag) {
            LogUtil.i(TAG, "尚未连接");
            return;
        }
        // Without a listener, the one-argument overload supplies a default one that logs the
        // message type.
        if (listener == null)
            sendMessage(msg);
        else
            channelFuture.channel().writeAndFlush(msg).addListener(listener);
    }

    private void sendMessage(final LanvitecMessage msg) {
        if (msg == null)
            return;
        boolean flag = channelFuture != null && status == CONNECTED;
        if (!flag) {
            LogUtil.i(TAG, "尚未连接");
            return;
        }
        channelFuture.channel().writeAndFlush(msg).addListener(new FutureListener() {
            @Override
            public void operationComplete(Future future) throws Exception {
                // The type is read from the message's fixed header after the write finishes, and
                // is used only for the log line.
                LanvitecCameraMessageType lanvitecCameraMessageType = msg.getLanvitecCameraFixedHeader().MessageType();
                if (future.isSuccess()) {
                    LogUtil.i(TAG, "发送成功--->" + lanvitecCameraMessageType);
                } else {
                    LogUtil.i(TAG, "发送失败--->" + lanvitecCameraMessageType);
                }
            }
        });
    }

    /**
     * Runs for each new channel. It creates a processor, stores it on the connection and builds
     * the pipeline in order: encoder, decoder, idle detector, logger, status handler, message
     * handler.
     */
    private class ChannelInitializerAdapter extends ChannelInitializer {

        @Override
        protected void initChannel(Channel channel) throws Exception {
            // Must be set before the status handler below is constructed, because that handler
            // copies this field.
            LanvitecTCPConnection.this.lanvitecProtocolProcessor = new LanvitecProtocolProcessor(LanvitecTCPConnection.this.m_interceptor, LanvitecTCPConnection.this);
            ChannelPipeline pipeline = channel.pipeline();
            pipeline.addLast("ProtocolEncoder", new LanvitecCameraEncoder());
            pipeline.addLast("ProtocolDecoder", new LanvitecCameraDecoder());
            // Fires a reader-idle event after 120 seconds without inbound data; processRegister
            // inserts its heartbeat handler after this handler by the name IdleStateHandler, so
            // that name must stay the same.
            pipeline.addLast("IdleStateHandler", new IdleStateHandler(DEFAULT_READER_IDLE_TIME_SECONDS, 0, 0));
            pipeline.addLast("messageLogger", new LanvitecMessageLogger());
            pipeline.addLast("LanvitecConnectStatusHandler", new LanvitecConnectStatusHandler());
            pipeline.addLast("NettyClientHandler", new NettyLanvitecHandler(lanvitecProtocolProcessor));
        }

    }

    private class ChannelFutureListenerAdapter implements ChannelFutureListener {

        @Override
        public void operationComplete(ChannelFuture channelFuture) throws Exception {
            if (channelFuture.isSuccess()) {
                LogUtil.i(TAG, "链接服务器--->成功");
                // Recording the future lets sendMessage write to this channel.
                LanvitecTCPConnection.this.channelFuture = channelFuture;
                status = CONNECTED;
                //连接成功回调接口
                m_interceptor.notifyTCPChannelSuccess();
            } else {
                LogUtil.i(TAG, "链接服务器--->失败");
                status = DISCONNECTED;
                //连接失败回调接口
                m_interceptor.notifyTCPChannelFail();
                // Failure schedules the next attempt 10 seconds later on the failed channel's
                // event loop, so attempts repeat until one succeeds or connect() returns early.
                channelFuture.channel().eventLoop().schedule(new Runnable() {
                    @Override
                    public void run() {
                        //重连
                        LanvitecTCPConnection.this.connect();
                    }
                }, DEFAULT_RECONNECTION_TIME_SECONDS, TimeUnit.SECONDS);
            }
        }
    }

    private class LanvitecConnectStatusHandler extends ChannelInboundHandlerAdapter {
        /**
         * This channel's own processor: the field is replaced when a newer channel initializes.
         */
        private final LanvitecProtocolProcessor processor = LanvitecTCPConnection.this.lanvitecProtocolProcessor;

        public LanvitecConnectStatusHandler() {
            super();
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            super.channelRead(ctx, msg);
        }

        @Override
        public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
            super.channelRegistered(ctx);
            LogUtil.d(TAG, "channelRegistered");
        }

        @Override
        public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
            super.channelUnregistered(ctx);
            LogUtil.d(TAG, "channelUnregistered");
        }

        /**
         * Stores the client id and protocol on the channel through NettyUtils; processRegister
         * reads the protocol back from the channel.
         */
        private void initializeKeepAliveTimeout(Channel channel, short protocol, short clientId) {
            NettyUtils.clientID(channel, clientId);
            NettyUtils.protocol(channel, protocol);
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            super.channelActive(ctx);
            LogUtil.d(TAG, "channelActive");
            // The connect listener may run on another thread after the register reply has been
            // read, and sendMessage would then drop the calibration request: the channel counts
            // as connected from here.
            LanvitecTCPConnection.this.channelFuture = ctx.channel().newSucceededFuture();
            LanvitecTCPConnection.this.status = CONNECTED;
            // Values come from the singleton, which is this same connection once getInstance has
            // returned.
            final short protocal = LanvitecTCPConnection.instance.getProtocal();
            final short clientid = LanvitecTCPConnection.instance.getClientid();
            final short ver = LanvitecTCPConnection.instance.getVer();
            initializeKeepAliveTimeout(ctx.channel(), protocal, clientid);
            // 发送注册包
            ctx.writeAndFlush(LanvitecMessageFactory.newRegisterSendPacket(protocal, clientid, ver));
            processor.notifyClientConnected();
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
            // When the current channel drops, marks the connection down, tears down the group and
            // bootstrap, then starts a fresh attempt with new ones. A channel that disconnect()
            // closed is no longer the current one: its restart or close is already under way.
            if (LanvitecTCPConnection.instance.channelFuture != null
                    && LanvitecTCPConnection.instance.channelFuture.channel() == ctx.channel()) {
                LanvitecTCPConnection.instance.status = DISCONNECTED;
                LanvitecTCPConnection.instance.disconnect();
                LanvitecTCPConnection.instance.connect();
            }
            LogUtil.d(TAG, "channelInactive");
            // Listeners are told of the loss for every inactive channel, whether or not it was the
            // current one.
            processor.notifyClientConnectionLost();
            processor.notifyClientDisconnected();
        }

        @Override
        public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
            super.channelReadComplete(ctx);
            LogUtil.d(TAG, "channelReadComplete");
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            // Passing the event on lets later handlers see the idle events raised by the
            // IdleStateHandler.
            super.userEventTriggered(ctx, evt);
            LogUtil.d(TAG, "userEventTriggered");
        }

        @Override
        public void channelWritabilityChanged(ChannelHandlerContext ctx) throws Exception {
            super.channelWritabilityChanged(ctx);
            LogUtil.d(TAG, "channelWritabilityChanged");
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            // The super call hands the exception to the next handler; this handler only logs it.
            super.exceptionCaught(ctx, cause);
            LogUtil.d(TAG, "exceptionCaught");
        }
    }


    public int getStatus() {
        return status;
    }

    /**
     * Changing the status from outside decides whether connect() and sendMessage go ahead.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void propertySet(String property, Map<String, Object> params) {
        // Matches by reference identity, so only the exact ParamConfig key strings count; a change
        // to any of these three drops the connection and reconnects at once with the current
        // configuration.
        if (ParamConfig.KEY_NAME_HOST == property
                || ParamConfig.KEY_NAME_ID == property
                || ParamConfig.KEY_NAME_PORT == property
        ) {
            this.disconnect();
            this.connect();
        }
    }

    @Override
    public void propertyDeleted(String property, Map<String, Object> params) {
        // Removing any of these keys only disconnects; no reconnect is attempted here.
        if (ParamConfig.KEY_NAME_HOST == property
                || ParamConfig.KEY_NAME_ID == property
                || ParamConfig.KEY_NAME_PORT == property
        ) {
            this.disconnect();
        }
    }

    private String getHost() {
        return ParamConfig.getHost(context);
    }

    /**
     * Always the fixed port, so the null-port check in connect() never stops a connection.
     */
    private Integer getPort() {
        return 20020;
    }

    public short getProtocal() {
        return protocal;
    }

    /**
     * Read from the stored configuration on every call, so an id change takes effect on the next
     * register packet or upload.
     */
    private short getClientid() {
        return (short) ParamConfig.getId(context);
    }

    public short getVer() {
        return ver;
    }

    public Context getContext() {
        return context;
    }


}
