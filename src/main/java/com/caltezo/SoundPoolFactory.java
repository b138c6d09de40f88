/*
 * Plays short sound resources through one shared SoundPool. getInstance lazily creates the single
 * factory, and its constructor builds the pool, so getInstance must run before play. Each play
 * call loads the resource and starts it from the load-complete callback, because a sample cannot
 * play until loading finishes.
 */
package com.caltezo;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

/**
 * 6）对于改变声音音量（一般按键音效声音比较小）
     * 通过设置audioAttributes属性，
     * 或soundPool.setVolume(int streamID, float left, float right);
 8）对于更改播放速度
     * 参数值范围在0.5～2.0之间，1为正常速度，低于1表示放慢，大于1表示加快。
 9）对于SoundPool的播放控制
     * 其中变量streamID表示播放ID
     * soundPool.pause(streamID);
     * soundPool.resume(streamID);
     * soundPool.stop(streamID);
 * <p>
 * 使用 SoundPool 加速音频播放
 */
public class SoundPoolFactory {

    /**
     * With one stream allowed, a new playback may cut off the one still sounding.
     */
    private static final int SOUNDPOOL_MAX_STREAMS = 1;//0--MAX_STREAMS范围的系数
    private static final int SOUNDPOOL_LEFT_VOLUME = 1;//左音量0-1
    private static final int SOUNDPOOL_RIGHT_VOLUME = 1;//右音量0-1
    private static final int SOUNDPOOL_PRIORITY = 0;//指定流的优先级，0为最低
    private static final int SOUNDPOOL_LOOP = 0;//0为一次循环，-1为无限循环
    /**
     * These ints go to float parameters of play, so 1 becomes 1.0f, normal speed.
     */
    private static final int SOUNDPOOL_RATE = 1;//0.5~2.0，1.0为正常速度

    private static SoundPoolFactory instance;

    private SoundPoolFactory() {
        init();
    }

    private static SoundPool soundPool;

    public static SoundPoolFactory getInstance() {
        if (null == instance) {
            instance = new SoundPoolFactory();
        }
        return instance;
    }

    private void init() {
        // SoundPool.Builder exists from API 21; older devices use the constructor with the same
        // stream type.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(SOUNDPOOL_MAX_STREAMS);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_DTMF);
            attrBuilder.setUsage(AudioAttributes.USAGE_MEDIA);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(SOUNDPOOL_MAX_STREAMS, AudioManager.STREAM_DTMF,
                    0);
        }
    }

    public void play(final Context context, final int resource) {
        // The returned sample ID is not kept, because the listener receives it.
        soundPool.load(context, resource, 0);
        // Each call replaces the listener, which plays whatever sample finishes loading, so
        // repeated calls load the same resource again.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, SoundPoolFactory.SOUNDPOOL_LEFT_VOLUME, SoundPoolFactory.SOUNDPOOL_RIGHT_VOLUME, SoundPoolFactory.SOUNDPOOL_PRIORITY, SoundPoolFactory.SOUNDPOOL_LOOP, SoundPoolFactory.SOUNDPOOL_RATE);
            }
        });
    }
}
