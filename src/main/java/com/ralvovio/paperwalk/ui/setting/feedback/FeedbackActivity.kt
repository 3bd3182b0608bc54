/*
 * Collects feedback text and a contact, and passes both, trimmed, to FeedbackViewModel when submit
 * is tapped. Edits to either field re-check whether submit is enabled, and edits to the content
 * field also refresh the character-count tip. Two LiveData streams from the view model drive the
 * rest of the screen. The load state shows or hides a loading dialog. The submit result shows a
 * toast and, on success, closes the screen.
 */
package com.ralvovio.paperwalk.ui.setting.feedback

import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.ui.base.BaseVMActivity
import com.ralvovio.paperwalk.view.LoadingDialog
import feedback.FeedbackViewModel
import app.util.ResourceHelper
import kotlinx.android.synthetic.main.activity_feedback.*
import app.state.LoadState
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/jump/feedback")
class FeedbackActivity : BaseVMActivity<FeedbackViewModel>() {

    /**
     * Holds only the most recently shown dialog, because showLoading replaces it each time;
     * dismissLoading closes that one.
     */
    private var loadingDialog: LoadingDialog? = null

    private val mViewModel: FeedbackViewModel by lazy {
        getViewModel<FeedbackViewModel>()
    }

    override fun getLayoutResId(): Int = R.layout.activity_feedback

    override fun initData() {
    }

    override fun initView() {
        setToolbarTitleRes(R.string.setting_feedback)
        btn_submit.setOnClickListener {
            // Trimming happens only here, while enabling uses the raw text. Whitespace-only input
            // can therefore enable the button and reach the view model as an empty string.
            val content = et_content.text.toString().trim()
            val contact = et_contact.text.toString().trim()
            mViewModel.submitFeedback(content, contact)
        }
        // Seeded with 0 because the watcher sets the tip only after the first edit.
        tv_count_tip.text = getString(R.string.feedback_content_count_tip, 0)
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSubmitState()
                // Uses the untrimmed length, so typing "hi " shows 3; a null sequence counts as 0.
                tv_count_tip.text = getString(
                    R.string.feedback_content_count_tip,
                    s?.length ?: 0
                )
            }
        })
        et_contact.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSubmitState()
            }
        })
    }

    private fun updateSubmitState() {
        // Both fields must be non-empty, so clearing either one disables the button again.
        val enable = et_contact.text.isNullOrEmpty().not() && et_content.text.isNullOrEmpty().not()
        btn_submit.isEnabled = enable
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun startObserve() {
        mViewModel.getSubmitResult().observe(this, Observer {
            // Only success closes the screen; on failure the user stays and can submit again.
            if (it) {
                ResourceHelper.showToast(R.string.feedback_submit_success)
                finish()
            } else {
                ResourceHelper.showToast(R.string.feedback_submit_fail)
            }
        })
        mViewModel.getLoadState().observe(this, Observer {
            // States other than LOADING and COMPLETE leave the dialog as it is.
            when (it) {
                LoadState.LOADING -> {
                    showLoading()
                }
                LoadState.COMPLETE -> {
                    dismissLoading()
                }
                else -> {}
            }
        })
    }

    private fun showLoading() {
        loadingDialog = LoadingDialog(this).apply { showMessage(R.string.loading) }
    }
}
