package com.lordevia.technician

import android.app.Activity
import org.junit.Test

/**
 * Starts the app from its launcher in Robolectric with the backend replacement serving, and prints
 * each screen it reaches and what it shows (README: mvn -B -q test -Dtest=AppStart [-Dphone=N]).
 * Given a phone, it logs in on the login screen with the code that the backend sent to it, then
 * starts the app again.
 */
class AppStart : AppTest() {

    @Test
    fun start() {
        val first = openApp()
        show(first)
        val phone = System.getProperty("phone") ?: return
        show(logIn(first, phone))
        println("-- started again")
        show(openApp())
    }

    private fun show(screen: Activity) {
        repeat(100) {
            idle()
            Thread.sleep(10)
        }
        println("== " + screen.javaClass.simpleName)
        println(texts(screen.window.decorView).joinToString(" | "))
    }
}
