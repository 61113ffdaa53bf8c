package com.melmevex.rm.sound

import android.content.res.AssetFileDescriptor
import android.media.MediaMetadataRetriever

/**
 * One note of an instrument: the key that lessons use, its file, and the id that the SoundPool
 * gives it once loaded (0 until then).
 */
class SoundNote(val key: String, val afd: AssetFileDescriptor) {
    var soundId = 0

    /**
     * The note's length in ms, read from its file; -1 when it cannot be read.
     */
    val duration: Long = readDuration()

    private fun readDuration(): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: -1
        } catch (e: Exception) {
            -1
        } finally {
            retriever.release()
        }
    }
}
