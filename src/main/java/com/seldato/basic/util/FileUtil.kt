package com.seldato.basic.util

import com.seldato.basic.base.BaseApplication
import java.io.File

/**
 * Where the app keeps its files, and how much room a folder takes.
 */
object FileUtil {

    /**
     * The app's own folder on external storage, or its internal files folder when there is none.
     */
    @JvmStatic
    fun getRootFilePath(): String {
        // !! throws NullPointerException until BaseApplication.context is set.
        val context = BaseApplication.context!!
        return (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath
    }

    /**
     * Total size in bytes of the files under path, sub-folders included; 0 when nothing is there.
     */
    @JvmStatic
    fun getFolderSize(path: String): Long {
        return sizeOf(File(path))
    }

    private fun sizeOf(file: File): Long {
        if (file.isFile) {
            return file.length()
        }
        // listFiles is null for a missing path or an unreadable folder, which then counts as 0.
        return file.listFiles()?.sumOf { sizeOf(it) } ?: 0L
    }
}
