/*
 * Collects a feedback text and a contact entry, enables submit only while both fields hold text,
 * and sends the trimmed values to the view model. Results come back through two streams observed
 * in startObserve. submitResult either toasts and closes the screen or toasts and stays open.
 * loadState shows or dismisses a loading dialog, and that dialog is kept in a field so a later
 * COMPLETE can dismiss the one LOADING created.
 */
package com.melvira.paper.ui.setting.feedback

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.melvira.paper.LoadState
import com.melvira.paper.ui.base.BaseVMActivity
import com.melvira.paper.util.ToastUtils
import com.melvira.paper.widget.LoadingDialog
import kotlinx.android.synthetic.main.activity_feedback.*
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/jump/feedback")
class FeedbackActivity : BaseVMActivity<FeedbackViewModel>() {

    /**
     * Holds the dialog from the latest showLoading call; while it is still null, dismissLoading
     * does nothing.
     */
    private var loadingDialog: LoadingDialog? = null

    private fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    private fun showLoading() {
        loadingDialog = LoadingDialog(this).apply {
            setMessage(R.string.submitting)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_feedback
    }

    override fun initData() {

    }

    override fun initView() {
        setTitleRes(R.string.feedback)
        // Values are trimmed only here, whereas updateSubmitState checks the raw field text.
        btn_submit.setOnClickListener {
            val content = et_content.text.toString().trim()
            val contact = et_contact.text.toString().trim()
            mViewModel.submit(content, contact)
        }

        // The counter starts at zero, and onTextChanged then refreshes it with the current length;
        // typing "hello" passes 5 to the template.
        tv_count_tip.text = getString(R.string.feedback_max_words, 0)
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Runs after each edit of the content field, so both the button state and the count
            // reflect the new text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //更新按钮状态
                updateSubmitState()
                tv_count_tip.text = getString(R.string.feedback_max_words, s?.length ?: 0)
            }

        })

        // The button depends on both fields, so the contact field needs its own watcher to
        // re-check the button on each edit.
        et_contact.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //更新按钮状态
                updateSubmitState()
            }

        })

    }

    private val mViewModel: FeedbackViewModel by viewModel()
    /**
     * On a true result the activity finishes after the toast; on false it stays open so the user
     * can submit again.
     */
    override fun startObserve() {
        mViewModel.let { vm ->
            vm.submitResult().observe(this, Observer {
                if (it) {
                    ToastUtils.showToast(R.string.submit_success)
                    finish()
                } else {
                    ToastUtils.showToast(R.string.submit_fail)
                }
            })

            vm.loadState().observe(this, Observer {
                // Only LOADING and COMPLETE have an effect; any other LoadState leaves the dialog
                // as it is.
                when (it) {
                    LoadState.LOADING -> showLoading()
                    LoadState.COMPLETE -> dismissLoading()
                    else -> {

                    }
                }
            })
        }
    }

    /**
     * isNullOrEmpty checks length only, so a field holding a single space counts as filled here.
     */
    private fun updateSubmitState() {
        val contact = et_contact.text
        val content = et_content.text
        val canSubmit = !contact.isNullOrEmpty() && !content.isNullOrEmpty()
        btn_submit.apply {
            isEnabled = canSubmit
        }
    }
}
