package com.seldato.basic.util

import com.seldato.basic.base.BaseApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * The app's cache folder, and writing a download to a file.
 */
object FileUtils {

    /**
     * The app's cache folder, where Glide keeps its images.
     */
    @JvmStatic
    fun getCachePath(): String {
        return BaseApplication.context!!.cacheDir.absolutePath
    }

    /**
     * Copies stream into the file at filePath, making its folders first, appending when append is
     * true; closes stream. False when writing failed.
     */
    @JvmStatic
    fun writeFile(stream: InputStream, filePath: String, append: Boolean): Boolean {
        val file = File(filePath)
        return try {
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // file throws and false is returned.
            file.parentFile?.mkdirs()
            // With append false an existing file is truncated first; stream is closed even when
            // copying fails.
            stream.use { input ->
                FileOutputStream(file, append).use { output -> input.copyTo(output) }
            }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }
}
