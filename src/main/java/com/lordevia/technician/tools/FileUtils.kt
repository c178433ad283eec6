/*
 * Wraps a nullable path in a File, with null mapped to an empty path.
 */
package com.lordevia.technician.tools

import java.io.File

object FileUtils {

    fun getFileByPath(path: String?): File {
        return File(path ?: "")
    }
}
