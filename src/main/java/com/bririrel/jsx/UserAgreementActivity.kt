/*
 * Shows the user agreement text from ProductTools in a single TextView. The remaining BaseActivity
 * hooks are left empty.
 */
package com.bririrel.jsx

import android.os.Bundle
import android.widget.TextView

import cn.com.zalrifen.utils.activity.BaseActivity

import com.bririrel.jsx.service.ProductTools

class UserAgreementActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_useragreement)

        findViewById<TextView>(R.id.tv_useragreement_details).text = ProductTools.instance.getUserAgreement()
    }

    override fun onMySaveInstanceState(outState: Bundle?) {

    }

    override fun setOnclick() {

    }

    override fun findID() {

    }

    override fun childResume() {

    }
}
