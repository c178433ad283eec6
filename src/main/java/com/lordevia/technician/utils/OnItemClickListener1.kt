/*
 * Callback for a click that reports a type string and two positions.
 */
package com.lordevia.technician.utils

interface OnItemClickListener1 {
    fun onItemClick(type: String,position: Int,position1: Int)
}
