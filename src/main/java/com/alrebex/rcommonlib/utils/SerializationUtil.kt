/*
 * Converts Serializable objects to and from Base64 text through Java object streams. It also
 * deletes files, writes UTF-8 text and closes streams without throwing. serialize and deserialize
 * print the stack trace and return null when they fail, so a null result can mean either no value
 * or a failure.
 */
package com.alrebex.rcommonlib.utils

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStreamWriter
import java.io.Serializable

object SerializationUtil {
    @JvmStatic
    internal fun deleteFile(file: File) {
        // A failed delete is only logged, and the caller gets no signal of it.
        if (!file.delete()) {
            RXLogUtil.d("Could not delete file: " + file)
        }
    }

    internal fun <T : Serializable> deserialize(clazz: Class<T>, string: String?): T? {
        if (string == null) {
            return null
        }
        try {
            ObjectInputStream(ByteArrayInputStream(Base64.decode(string, Base64.DEFAULT))).use { objectInputStream ->
                val value = objectInputStream.readObject()
                // An object of another type decodes to null instead of throwing a
                // ClassCastException.
                return if (clazz.isInstance(value)) {
                    clazz.cast(value)
                } else {
                    null
                }
            }
        } catch (exception: IOException) {
            exception.printStackTrace()
        } catch (exception: ClassNotFoundException) {
            exception.printStackTrace()
        }
        return null
    }

    @JvmStatic
    internal fun closeQuietly(closeable: Closeable?) {
        try {
            // A null closeable does nothing, and an IOException from close is swallowed while
            // other exceptions still propagate.
            closeable?.close()
        } catch (ignored: IOException) {
        }
    }

    internal fun serialize(serializable: Serializable): String? {
        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            ObjectOutputStream(byteArrayOutputStream).use { objectOutputStream ->
                objectOutputStream.writeObject(serializable)
                return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
            }
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
        return null
    }

    @JvmStatic
    @Throws(IOException::class)
    internal fun writeText(file: File, content: String) {
        // An IOException from write or flush still reaches the caller, while close errors are
        // dropped by closeQuietly in the finally block.
        val out = OutputStreamWriter(FileOutputStream(file), "UTF-8")
        try {
            out.write(content)
            out.flush()
        } finally {
            closeQuietly(out)
        }
    }
}
