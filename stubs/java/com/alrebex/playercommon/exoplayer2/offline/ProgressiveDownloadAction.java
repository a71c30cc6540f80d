// Stand-in for ExoPlayer 2.9's ProgressiveDownloadAction (shaded into com.alrebex.playercommon): download one file.
package com.alrebex.playercommon.exoplayer2.offline;

import android.net.Uri;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ProgressiveDownloadAction extends DownloadAction {
    private static final String TYPE = "progressive";
    private static final int VERSION = 0;

    public static final Deserializer DESERIALIZER = new Deserializer(TYPE, VERSION) {
        @Override
        public DownloadAction readFromStream(int version, DataInputStream input) throws IOException {
            Uri uri = Uri.parse(input.readUTF());
            byte[] data = new byte[input.readInt()];
            input.readFully(data);
            return new ProgressiveDownloadAction(uri, data);
        }
    };

    public ProgressiveDownloadAction(Uri uri, byte[] data) {
        super(TYPE, VERSION, uri, data);
    }

    @Override
    protected void writeToStream(DataOutputStream output) throws IOException {
        output.writeUTF(uri.toString());
        output.writeInt(data.length);
        output.write(data);
    }
}
