package app.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import app.io2.FileAccessor;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

public class FileSystemTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void write(Sink sink, String text) throws Exception {
        try (BufferedSink buffered = Okio.buffer(sink)) {
            buffered.writeUtf8(text);
        }
    }

    @Test
    public void fileSystemWritesAppendsRenamesAndClears() throws Exception {
        FileSystem fs = FileSystem.DEFAULT;
        File file = new File(folder.getRoot(), "new/dir/data.txt");
        write(fs.openSink(file), "abc");
        write(fs.openAppendingSink(file), "def");
        assertEquals(6, fs.size(file));

        File moved = new File(folder.getRoot(), "moved.txt");
        fs.rename(file, moved);
        assertFalse(fs.exists(file));
        try (BufferedSource source = Okio.buffer(fs.openFile(moved))) {
            assertEquals("abcdef", source.readUtf8());
        }
        fs.deleteContents(folder.getRoot());
        assertEquals(0, folder.getRoot().listFiles().length);
    }

    @Test
    public void fileAccessorCreatesParentsAndAppends() throws Exception {
        FileAccessor accessor = FileAccessor.defaultInstance;
        File file = new File(folder.getRoot(), "a/b/log.txt");
        write(accessor.openAppendingSink(file), "x");
        write(accessor.openAppendingSink(file), "y");
        try (BufferedSource source = Okio.buffer(accessor.openReader(file))) {
            assertEquals("xy", source.readUtf8());
        }
        accessor.delete(file);
        assertFalse(accessor.exists(file));
    }
}
