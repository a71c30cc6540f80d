/*
 * Defines file operations as Okio sources and sinks plus plain existence, size, delete and rename
 * helpers, with one shared default implementation on java.io.File. Callers can swap in another
 * implementation for the same calls. The opening calls create missing parent directories on
 * demand. The delete and rename calls turn the boolean results of File into IOExceptions.
 */
package app.io2;

import okio.Okio;
import okio.Sink;
import okio.Source;

import app.xor.XorCipher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface FileAccessor {

    /**
     * Holds no state, so a single shared instance serves every caller.
     */
    FileAccessor defaultInstance = new FileAccessor() {

        @Override
        public Source openReader(File file) throws FileNotFoundException {
            return Okio.source(file);
        }

        @Override
        public Sink openSink(File file) throws FileNotFoundException {
            try {
                return Okio.sink(file);
            } catch (FileNotFoundException e) {
                file.getParentFile().mkdirs();
                return Okio.sink(file);
            }
        }

        @Override
        public Sink openAppendingSink(File file) throws FileNotFoundException {
            try {
                return Okio.appendingSink(file);
            } catch (FileNotFoundException e) {
                file.getParentFile().mkdirs();
                return Okio.appendingSink(file);
            }
        }

        @Override
        public boolean exists(File file) {
            return file.exists();
        }

        @Override
        public long size(File file) {
            return file.length();
        }

        @Override
        public void delete(File file) throws IOException {
            // Throws only when delete reports failure and the file is still there. Deleting a file
            // that is already absent is therefore a silent no-op.
            if (!file.delete() && file.exists()) {
                throw new IOException(XorCipher.xorToString(new byte[]{}, "") + file);
            }
        }

        @Override
        public void rename(File from, File to) throws IOException {
            // The target is removed first so that renameTo can replace an existing file. If the
            // target cannot be deleted, the IOException stops the rename before it starts.
            delete(to);
            if (!from.renameTo(to)) {
                throw new IOException(XorCipher.xorToString(new byte[]{}, "") + from + XorCipher.xorToString(new byte[]{}, "") + to);
            }
        }

        @Override
        public void deleteContents(File directory) throws IOException {
            // listFiles returns null when the path is not a readable directory, and that case is
            // reported as an IOException.
            File[] files = directory.listFiles();
            if (files == null) {
                throw new IOException(XorCipher.xorToString(new byte[]{}, "") + directory);
            }
            for (File file : files) {
                // Goes depth first: a subdirectory is emptied before its own delete, because
                // File.delete cannot remove a non-empty directory. The directory passed in is
                // kept, and the loop stops at the first failure, leaving any remaining entries in
                // place.
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                if (!file.delete()) {
                    throw new IOException(XorCipher.xorToString(new byte[]{}, "") + file);
                }
            }
        }
    };

    Source openReader(File file) throws FileNotFoundException;

    Sink openSink(File file) throws FileNotFoundException;

    Sink openAppendingSink(File file) throws FileNotFoundException;

    boolean exists(File file);

    long size(File file);

    void delete(File file) throws IOException;

    void rename(File from, File to) throws IOException;

    void deleteContents(File directory) throws IOException;
}
