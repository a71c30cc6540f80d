// Stand-in for ExoPlayer 2.9's DownloadAction (shaded into com.alrebex.playercommon): what to download, as bytes
// that a Deserializer turns back into an action.
package com.alrebex.playercommon.exoplayer2.offline;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class DownloadAction {
    public abstract static class Deserializer {
        public final String type;
        public final int version;

        protected Deserializer(String type, int version) {
            this.type = type;
            this.version = version;
        }

        public abstract DownloadAction readFromStream(int version, DataInputStream input) throws IOException;
    }

    public final String type;
    public final int version;
    public final Uri uri;
    public final byte[] data;

    protected DownloadAction(String type, int version, Uri uri, byte[] data) {
        this.type = type;
        this.version = version;
        this.uri = uri;
        this.data = data;
    }

    public static DownloadAction deserializeFromStream(Deserializer[] deserializers, InputStream input) throws IOException {
        DataInputStream dataInput = new DataInputStream(input);
        String type = dataInput.readUTF();
        int version = dataInput.readInt();
        for (Deserializer deserializer : deserializers) {
            if (type.equals(deserializer.type) && deserializer.version >= version) {
                return deserializer.readFromStream(version, dataInput);
            }
        }
        throw new IOException("No deserializer found for:" + type + ", " + version);
    }

    public final byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream output = new DataOutputStream(bytes)) {
            output.writeUTF(type);
            output.writeInt(version);
            writeToStream(output);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    protected abstract void writeToStream(DataOutputStream output) throws IOException;
}
