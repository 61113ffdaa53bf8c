// Stand-in for the device's media decoder, which Robolectric lacks (its MediaMetadataRetriever knows
// no file): a Robolectric shadow, registered in robolectric.properties, that reads an Ogg Vorbis
// file's duration from the file itself: the last page's granule position over the sample rate.
package host;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever {
    private String duration;

    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        // The descriptor stays the caller's, open.
        FileChannel channel = new FileInputStream(fd).getChannel();
        try {
            ByteBuffer data = ByteBuffer.allocate((int) length).order(ByteOrder.LITTLE_ENDIAN);
            channel.read(data, offset);
            String text = new String(data.array(), StandardCharsets.ISO_8859_1);
            int header = text.indexOf("\u0001vorbis");
            int lastPage = text.lastIndexOf("OggS");
            if (header < 0 || lastPage < 0) throw new IllegalArgumentException("not an Ogg Vorbis file");
            long sampleRate = data.getInt(header + 12) & 0xffffffffL;
            long granule = data.getLong(lastPage + 6);
            duration = String.valueOf(granule * 1000 / sampleRate);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        return keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION ? duration : null;
    }

    @Implementation
    protected void release() {
    }
}
