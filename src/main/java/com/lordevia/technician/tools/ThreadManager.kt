/*
 * Holds one cached thread pool for the whole process. The pool reuses idle threads and creates new
 * ones without limit as tasks arrive.
 */
package com.lordevia.technician.tools

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadManager {

    private val normalPool: ExecutorService = Executors.newCachedThreadPool()

    fun getNormalPool(): ExecutorService {
        return normalPool
    }
}
