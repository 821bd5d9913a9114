/*
 * Base screen for the app's activities: onCreate fixes the setup order, a lazily built progress
 * dialog is shown and hidden around work, and the up arrow in the action bar runs whatever back
 * action addToolbar last stored.
 */
package com.ll.common.base

import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.ll.common.ui.ProgressDialog

/**
 * Sets the layout, then runs initData, initView and initLisenter in that order. The action bar
 * stays hidden until a screen asks for it with addToolbar.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Built on first use, so a hideProgressDialog before any show still builds the dialog just to
     * dismiss it.
     */
    private val progressDialog by lazy { ProgressDialog(this) }
    private var onBack: () -> Unit = { onBackPressed() }

    abstract fun getLayoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        // Hidden before the hooks run, so an addToolbar call from initData or initView shows it
        // again.
        supportActionBar?.hide()
        initData(savedInstanceState)
        initView(savedInstanceState)
        initLisenter()
    }

    open fun initData(savedInstanceState: Bundle?) {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initLisenter() {}

    fun showProgressDialog(messageId: Int? = null) {
        progressDialog.setMessageTitle(messageId)
        progressDialog.showPopupWindow()
    }

    fun hideProgressDialog() {
        progressDialog.dismiss()
    }

    fun addToolbar(@StringRes titleId: Int) = addToolbar(getString(titleId))

    /**
     * The String-resource overload passes no onBack, so calling it always restores the default
     * back action.
     */
    fun addToolbar(title: String, onBack: () -> Unit = { onBackPressed() }) {
        this.onBack = onBack
        supportActionBar?.apply {
            this.title = title
            setDisplayHomeAsUpEnabled(true)
            show()
        }
    }

    fun changeTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
