package app.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okio.Okio;
import okio.Sink;
import okio.Source;
import app.xor.XorCipher;

/**
 * Abstraction of file access operations.
 */
public interface FileSystem {
	/**
	 * Default implementation using the {@link File} API
	 */
	FileSystem DEFAULT = new FileSystem() {

		@Override
		public Source openFile(final File file) throws FileNotFoundException {
			return Okio.source(file);
		}

		@Override
		public Sink openSink(final File file) throws FileNotFoundException {
			try {
				return Okio.sink(file);
			} catch (final FileNotFoundException e) {
				// Parent directories may be missing; create them and retry once
				file.getParentFile().mkdirs();
				return Okio.sink(file);
			}
		}

		@Override
		public Sink openAppendingSink(final File file) throws FileNotFoundException {
			try {
				return Okio.appendingSink(file);
			} catch (final FileNotFoundException e) {
				// Parent directories may be missing; create them and retry once
				file.getParentFile().mkdirs();
				return Okio.appendingSink(file);
			}
		}

		@Override
		public void delete(final File file) throws IOException {
			if (!file.delete() && file.exists()) {
				throw new IOException(XorCipher.xorToString(new byte[]{}, "") + file);
			}
		}

		@Override
		public boolean exists(final File file) {
			return file.exists();
		}

		@Override
		public void rename(final File from, final File to) throws IOException {
			delete(to);
			if (!from.renameTo(to)) {
				throw new IOException(XorCipher.xorToString(new byte[]{}, "") + from
						+ XorCipher.xorToString(new byte[]{}, "") + to);
			}
		}

		@Override
		public void deleteContents(final File file) throws IOException {
			final File[] files = file.listFiles();
			if (files == null) {
				throw new IOException(XorCipher.xorToString(new byte[]{}, "") + file);
			}
			for (final File child : files) {
				if (child.isDirectory()) {
					deleteContents(child);
				}
				if (!child.delete()) {
					throw new IOException(XorCipher.xorToString(new byte[]{}, "") + child);
				}
			}
		}

		@Override
		public long size(final File file) {
			return file.length();
		}
	};

	/**
	 * Opens a sink for the given file
	 *
	 * @param file The file to write data to
	 * @return {@link Sink}
	 * @throws FileNotFoundException if file could not be opened
	 */
	Sink openSink(File file) throws FileNotFoundException;

	/**
	 * Opens a sink for the given file
	 *
	 * @param file The file to write data to
	 * @return {@link Sink}
	 * @throws FileNotFoundException if file could not be opened
	 */
	Sink openAppendingSink(File file) throws FileNotFoundException;

	/**
	 * Opens a source for reading the given file
	 * @return {@link Source}
	 * @throws FileNotFoundException if file could not be opened
	 */
	Source openFile(File dataDir) throws FileNotFoundException;

	/**
	 * Deletes a file. Throws {@link IOException} when file could not be deleted
	 */
	void delete(File file) throws IOException;

	/**
	 * Deletes contents of a directory. Throws {@link IOException} when file could not be deleted
	 */
	void deleteContents(File file) throws IOException;

	/**
	 * Checks if path exists
	 */
	boolean exists(File dataDir);

	/**
	 * Renames a file, replacing any existing file at the target path
	 *
	 * @param from The file path whose file should be renamed
	 * @param to   The new file name
	 * @throws IOException when file could not be renamed
	 */
	void rename(File from, File to) throws IOException;

	/**
	 * Returns the size of the file at the given path
	 *
	 * @param dataDir The given path
	 * @return size in bytes
	 */
	long size(File dataDir);
}
