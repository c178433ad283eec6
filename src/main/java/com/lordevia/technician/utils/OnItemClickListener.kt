/*
 * Callback for an item click that reports a type string and position.
 */
package com.lordevia.technician.utils

interface OnItemClickListener {
    fun onItemClick(type: String,position: Int)
}
