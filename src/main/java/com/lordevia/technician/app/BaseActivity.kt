package com.lordevia.technician.app

import androidx.appcompat.app.AppCompatActivity

/** The base of every screen. */
open class BaseActivity : AppCompatActivity()
