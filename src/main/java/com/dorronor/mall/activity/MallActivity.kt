/*
 * Hosts a single MallFragment in flContainer and passes it the caller's "pageId" extra as its
 * "pageId" argument.
 */
package com.dorronor.mall.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dorronor.mall.fragment.MallFragment
import com.niuer.shb.R

class MallActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall)

        val transaction = supportFragmentManager.beginTransaction()
        val args = Bundle()
        val mallFragment = MallFragment()
        args.putString("pageId", getMicroPageId())
        mallFragment.arguments = args
        transaction.add(R.id.flContainer, mallFragment).commit()
    }

    /**
     * Returns null when the extra is absent, and the fragment then receives a null pageId
     * argument.
     */
    private fun getMicroPageId(): String? {
        return intent?.getStringExtra("pageId")
    }
}
