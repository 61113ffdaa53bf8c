// Stand-in for the device's sound engine, which Robolectric lacks (its SoundPool loads give no id
// and report nothing): a Robolectric shadow, registered in robolectric.properties. Each load gets a
// fresh id and is reported loaded on the main looper once decoded (50 ms later, as a device takes a
// while); play gives a fresh stream id. No sound is made.
package host;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(SoundPool.class)
public class ShadowSoundPool {
    @RealObject
    private SoundPool realPool;
    private SoundPool.OnLoadCompleteListener listener;
    private int lastSoundId;
    private int lastStreamId;

    @Implementation
    protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        this.listener = listener;
    }

    /** The listener that the app set, which reports the loads. */
    public SoundPool.OnLoadCompleteListener getOnLoadCompleteListener() {
        return listener;
    }

    @Implementation
    protected int load(AssetFileDescriptor afd, int priority) {
        int soundId = ++lastSoundId;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener != null) listener.onLoadComplete(realPool, soundId, 0);
        }, 50);
        return soundId;
    }

    @Implementation
    protected int play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        return ++lastStreamId;
    }

    @Implementation
    protected void stop(int streamId) {
    }

    @Implementation
    protected boolean unload(int soundId) {
        return true;
    }

    @Implementation
    protected void release() {
    }
}
