package com.lordevia.technician.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.lordevia.technician.R

import kotterknife.bindView

/**
 * The homepage's "简介" tab: the technician's description, which My_InfoActivity writes into
 * profile.
 */
class My_Info_Profile : Fragment() {
    val profile: TextView by bindView(R.id.profile)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.my_info_profile, container, false)
    }
}
