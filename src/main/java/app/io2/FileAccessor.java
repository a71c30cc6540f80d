package app.io2;

import app.io.FileOpener;
import app.io.FileReader;
import app.io.FileStream;

import app.xor.Strings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface FileAccessor {

    FileAccessor defaultInstance = new FileAccessor() {

        @Override
        public FileReader openReader(File file) throws FileNotFoundException {
            return FileOpener.openReader(file);
        }

        @Override
        public FileStream openSink(File file) throws FileNotFoundException {
            try {
                return FileOpener.openSink(file);
            } catch (FileNotFoundException e) {
                file.getParentFile().mkdirs();
                return FileOpener.openSink(file);
            }
        }

        @Override
        public FileStream openSource(File file) throws FileNotFoundException {
            try {
                return FileOpener.openSource(file);
            } catch (FileNotFoundException e) {
                file.getParentFile().mkdirs();
                return FileOpener.openSource(file);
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
            if (!file.delete() && file.exists()) {
                throw new IOException(Strings.xor(new byte[]{}, "") + file);
            }
        }

        @Override
        public void rename(File from, File to) throws IOException {
            delete(to);
            if (!from.renameTo(to)) {
                throw new IOException(Strings.xor(new byte[]{}, "") + from + Strings.xor(new byte[]{}, "") + to);
            }
        }

        @Override
        public void deleteContents(File directory) throws IOException {
            File[] files = directory.listFiles();
            if (files == null) {
                throw new IOException(Strings.xor(new byte[]{}, "") + directory);
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                if (!file.delete()) {
                    throw new IOException(Strings.xor(new byte[]{}, "") + file);
                }
            }
        }
    };

    FileReader openReader(File file) throws FileNotFoundException;

    FileStream openSink(File file) throws FileNotFoundException;

    FileStream openSource(File file) throws FileNotFoundException;

    boolean exists(File file);

    long size(File file);

    void delete(File file) throws IOException;

    void rename(File from, File to) throws IOException;

    void deleteContents(File directory) throws IOException;
}
