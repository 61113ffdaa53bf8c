/*
 * Plays a sequence of note keys through one SoundPool. On construction, and again on each
 * instrument change, a background task opens 37 ogg assets for the current instrument and queues
 * them for loading. The load callback counts each success and calls onLoadingFinished once the
 * whole set is in. Playback drives itself: playSequence starts one note, then posts itself on a
 * Handler to play the next after a delay, until the index reaches the end and onStop fires.
 * streamId doubles as the playing flag, with -1 meaning idle.
 */
package com.melmevex.rm.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.util.Log
import android.widget.Toast

class SoundMgr(var context: Context) {

    companion object {
        const val TAG = "SoundMgr"
    }

    /**
     * Caps how many streams the builder-made pool plays at once.
     */
    private val MAX_STREAMS = 20

    /**
     * Counts successful load callbacks for the current set; isLoaded compares it with
     * SOUND_DATA.size.
     */
    private var loadedCount = 0
    private var soundSequence: Array<String> = arrayOf()
    private var currentIndex = 0
    /**
     * -1 means nothing is playing; isPlaying, stopPlayback and playSequence all test it.
     */
    private var streamId = -1
    /**
     * Only scales the delay between notes; each note is still played at rate 1f.
     */
    private var playbackSpeed = 1.0f
    private var handler: Handler? = null
    private lateinit var runnable: Runnable
    /**
     * Concatenated into each asset path, giving soundAssetsPath + instrument + note name + ".ogg".
     */
    private var instrument = SL.HARMONIUM
    private var soundAssetsPath = "sounds/ogg/"
    /**
     * Replaced wholesale by each run of asyncSoundLoader; notes are later found by key, not by
     * position.
     */
    private var SOUND_DATA: Array<SoundNote> = arrayOf()

    /**
     * On API 21 and later the pool is built with game-usage, sonification attributes; older
     * devices use the legacy constructor on the music stream.
     */
    var soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TODO("VERSION.SDK_INT < LOLLIPOP")
        } else {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(MAX_STREAMS)
                .build()
        }
    } else {
        SoundPool(SOUND_DATA.size, AudioManager.STREAM_MUSIC, 0)
    }

    interface SoundSystemListener {
        fun onLoadingFinished()
        fun onStop()
    }

    private var soundSystemListener: SoundSystemListener? = null

    init {
        // Status 0 is success. A failure only shows a toast and is never counted, and isLoaded is
        // checked on every callback, so the listener fires from the callback that brings the count
        // up to the set size.
        soundPool.setOnLoadCompleteListener(object : SoundPool.OnLoadCompleteListener {
            override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
                if (status == 0) {
                    loadedCount++
                } else {
                    Toast.makeText(context, "Sound system error", Toast.LENGTH_LONG).show()
                }
                if (isLoaded()) {
                    soundSystemListener?.onLoadingFinished()
                }
            }
        })
        // The loader is started before runnable is assigned; runnable is only used once a note has
        // been played.
        SoundLoader(this).execute()
        runnable = Runnable {
            playSequence()
        }
    }

    /**
     * Runs asyncSoundLoader on a background thread; the returned 0 is not read.
     */
    inner class SoundLoader(var soundMgr: SoundMgr) : AsyncTask<Void, Void, Int>() {

        override fun doInBackground(vararg params: Void?): Int {
            soundMgr.asyncSoundLoader()
            return 0
        }

        override fun onPostExecute(result: Int) {
            super.onPostExecute(result)
        }
    }

    /**
     * Shares this instance's lock with isLoaded, so a reader waits while the set is rebuilt.
     */
    @Synchronized
    private fun asyncSoundLoader() {
        loadedCount = 0
        // Frees the previous set's sound ids before SOUND_DATA is replaced and their ids are lost.
        unloadSounds()
        SOUND_DATA = arrayOf()
        val assets = context.assets
        // Keys follow the octave: lowercase for the SL names ending in 3, capitalized for 4,
        // uppercase for 5, and "SAA" for s6, with "-" or "+" appended for the k and t variants.
        var afd = assets.openFd(soundAssetsPath + instrument + SL.s3 + ".ogg")
        SOUND_DATA += SoundNote("sa", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.r3k + ".ogg")
        SOUND_DATA += SoundNote("re-", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.r3 + ".ogg")
        SOUND_DATA += SoundNote("re", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.g3k + ".ogg")
        SOUND_DATA += SoundNote("ga-", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.g3 + ".ogg")
        SOUND_DATA += SoundNote("ga", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.m3 + ".ogg")
        SOUND_DATA += SoundNote("ma", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.m3t + ".ogg")
        SOUND_DATA += SoundNote("ma+", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.p3 + ".ogg")
        SOUND_DATA += SoundNote("pa", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.d3k + ".ogg")
        SOUND_DATA += SoundNote("dha-", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.d3 + ".ogg")
        SOUND_DATA += SoundNote("dha", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.n3k + ".ogg")
        SOUND_DATA += SoundNote("ne-", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.n3 + ".ogg")
        SOUND_DATA += SoundNote("ne", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.s4 + ".ogg")
        SOUND_DATA += SoundNote("Sa", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.r4k + ".ogg")
        SOUND_DATA += SoundNote("Re-", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.r4 + ".ogg")
        SOUND_DATA += SoundNote("Re", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.g4k + ".ogg")
        SOUND_DATA += SoundNote("Ga-", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.g4 + ".ogg")
        SOUND_DATA += SoundNote("Ga", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.m4 + ".ogg")
        SOUND_DATA += SoundNote("Ma", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.m4t + ".ogg")
        SOUND_DATA += SoundNote("Ma+", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.p4 + ".ogg")
        SOUND_DATA += SoundNote("Pa", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.d4k + ".ogg")
        SOUND_DATA += SoundNote("Dha-", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.d4 + ".ogg")
        SOUND_DATA += SoundNote("Dha", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.n4k + ".ogg")
        SOUND_DATA += SoundNote("Ne-", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.n4 + ".ogg")
        SOUND_DATA += SoundNote("Ne", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.s5 + ".ogg")
        SOUND_DATA += SoundNote("SA", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.r5k + ".ogg")
        SOUND_DATA += SoundNote("RE-", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.r5 + ".ogg")
        SOUND_DATA += SoundNote("RE", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.g5k + ".ogg")
        SOUND_DATA += SoundNote("GA-", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.g5 + ".ogg")
        SOUND_DATA += SoundNote("GA", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.m5 + ".ogg")
        SOUND_DATA += SoundNote("MA", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.m5t + ".ogg")
        SOUND_DATA += SoundNote("MA+", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.p5 + ".ogg")
        SOUND_DATA += SoundNote("PA", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.d5k + ".ogg")
        SOUND_DATA += SoundNote("DHA-", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.d5 + ".ogg")
        SOUND_DATA += SoundNote("DHA", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.n5k + ".ogg")
        SOUND_DATA += SoundNote("NE-", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.n5 + ".ogg")
        SOUND_DATA += SoundNote("NE", afd)
        afd = assets.openFd(soundAssetsPath + instrument + SL.s6 + ".ogg")
        SOUND_DATA += SoundNote("SAA", afd)

        // Loads are queued after SOUND_DATA is complete, so the size that isLoaded compares
        // against is final before any load callback can count. The pool keeps its own copy of
        // each descriptor.
        for (note in SOUND_DATA) {
            // Stores the id SoundPool returns; playSequence later needs it to be positive.
            note.soundId = soundPool.load(note.afd, 1)
            note.afd.close()
        }
    }

    @Synchronized
    fun isLoaded(): Boolean {
        // Playback readiness: true only once every note queued by asyncSoundLoader has reported a
        // successful load. A failed load never counts, so one failure keeps this false for the
        // whole set. Synchronized with the loader, so a set still being built is never seen.
        return SOUND_DATA.isNotEmpty() && loadedCount == SOUND_DATA.size
    }

    /**
     * Stops first, so a pending tick cannot advance the new array from the old index.
     */
    fun setSequence(seq: Array<String>) {
        stopPlayback()
        currentIndex = 0
        soundSequence = seq
    }

    /**
     * Plays one step. Callers start a sequence with it, and the posted runnable calls it for each
     * later note.
     */
    fun playSequence() {
        // Checked before indexing, so an empty sequence ends at once with streamId reset and
        // onStop called.
        if (currentIndex == soundSequence.size) {
            streamId = -1
            soundSystemListener?.onStop()
            return
        }
        // Stops the previous note, so notes never overlap.
        if (streamId >= 0) {
            soundPool.stop(streamId)
        }
        val key = soundSequence[currentIndex++]
        // single throws if the key matches no note or more than one.
        val note = SOUND_DATA.single { it.key == key }
        // Only reports the problem; the note is still played below.
        if (note.duration < 0) {
            Log.e(TAG, "Error: sound system is not initialized properly")
            Toast.makeText(context, "Error: Sound system is not initialized properly\n Please report the problem.", Toast.LENGTH_LONG).show()
        }
        // When the id is not positive, nothing is played and no tick is posted, so the sequence
        // halts here without onStop.
        if (note.soundId > 0) {
            streamId = soundPool.play(note.soundId, 1f, 1f, 1, 0, 1f)
            // Example: duration 1050 at speed 2 gives a delay of (1050 - 50) / 2 = 500 ms before
            // the next note.
            setTicker(note.duration - 50, playbackSpeed)
        } else {
            Log.e(TAG, "No sound found for key: $key")
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper. The field keeps only the
     * latest one, and that is the one removeCallbacks reaches.
     */
    private fun setTicker(delay: Long, playbackSpeed: Float) {
        handler = Handler()
        handler!!.postDelayed(runnable, (delay/playbackSpeed).toLong())
    }

    /**
     * Cancels the pending tick before releasing the pool, so no later playSequence touches a
     * released pool.
     */
    fun destroy() {
        Log.d(TAG, "Destroyed sound Mgr")
        handler?.removeCallbacks(runnable)
        unloadSounds()
        soundPool.release()
    }

    private fun unloadSounds() {
        for (note in SOUND_DATA) {
            soundPool.unload(note.soundId)
        }
    }

    fun stopPlayback() {
        // Returns early when idle, so onStop is not sent for a sequence that already ended.
        if (streamId < 0)
            return
        handler?.removeCallbacks(runnable)
        soundPool.stop(streamId)
        currentIndex = 0
        streamId = -1
        soundSystemListener?.onStop()
    }

    fun isPlaying(): Boolean {
        return streamId > -1
    }

    fun onSoundSystemEvents(soundSystemListener: SoundSystemListener) {
        this.soundSystemListener = soundSystemListener
    }

    fun setPlaybackSpeed(speed: Float) {
        this.playbackSpeed = speed
    }

    fun changeInstrument(instrument: String) {
        // Picking the same instrument again reloads nothing.
        if (this.instrument == instrument) return
        stopPlayback()
        this.instrument = instrument
        // Reset before the loader runs, so playback is refused from this moment on.
        loadedCount = 0
        SoundLoader(this).execute()
    }
}
