/*
 * Shows the fragment_login_safe layout and nothing more: it has no listeners, no fields and no
 * network calls, and newInstance only builds a fresh instance.
 */
package com.valvira.betteru.aoperation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseFragment

class LoginSafeFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_safe, container, false)
    }

    companion object {
        fun newInstance(): LoginSafeFragment {
            return LoginSafeFragment()
        }
    }
}
