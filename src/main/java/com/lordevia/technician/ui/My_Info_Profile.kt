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
 * The homepage's "简介" tab: the technician's description, which My_InfoActivity hands over as desc
 * (kept until profile exists when it comes first).
 */
class My_Info_Profile : Fragment() {
    val profile: TextView by bindView(R.id.profile)

    var desc: String? = null
        set(value) {
            field = value
            if (view != null) profile.text = value
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.my_info_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        profile.text = desc
    }
}
