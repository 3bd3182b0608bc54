/*
 * Builds tappable consent text for a TextView by formatting a string resource around the agreement
 * and privacy names, then putting a color span and a ClickableSpan over each name. The ranges come
 * from string lengths, not from searching the text, so each method depends on how its format
 * string is laid out. bindAgreementLinks expects the names right after a prefix. bindPrivacyLinks
 * expects them after six characters and at the end. bindTermsLinks expects them at the very start
 * and at the end. Each method ends by putting the text on the view and turning on
 * LinkMovementMethod so the spans receive taps.
 */
package app.login

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import app.util.ResourceHelper
import com.ralvovio.paperwalk.R
import helper.JumpHelper

object AgreementTextBinder {
    fun bindAgreementLinks(textView: TextView) {
        // The names are fetched on their own so their lengths can size the spans, and the
        // formatted text must hold them unchanged or the ranges fall on the wrong characters.
        val agreement = ResourceHelper.getString(R.string.user_agreement_url_name)
        val privacy = ResourceHelper.getString(R.string.privacy_name)
        val prefix = ResourceHelper.getString(R.string.readed)
        // The format string takes the agreement name first and the privacy name second, and the
        // prefix is added outside it, which is why the first range starts at prefix.length.
        val text = ResourceHelper.getString(R.string.agreement_hint_format, agreement, privacy)
        // The agreement name must sit right after the prefix. For example, with a 3-char
        // prefix and a 4-char name the span covers [3, 7).
        SpannableString(prefix + text).apply {
            val agreementColor = ForegroundColorSpan(ResourceHelper.getColor(R.color.theme_color))
            val rangeStart = prefix.length
            val rangeEnd = agreement.length + rangeStart
            setSpan(agreementColor, rangeStart, rangeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View?) {
                    // Tapping the agreement range starts an ACTION_VIEW intent from the view's own
                    // context, so the system chooses which app shows the page.
                    textView.context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.docs.example/agreement.html"))
                    )
                }

                // Runs whenever the span is drawn: super applies the default link styling, then
                // the color is set to the theme color and the underline removed, so the name shows
                // as plain colored text.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ResourceHelper.getColor(R.color.theme_color)
                    ds.isUnderlineText = false
                }
            }, rangeStart, rangeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // the privacy name follows the agreement name after one separator character
            val privacyStart = rangeEnd + 1
            // Continuing the example, a rangeEnd of 7 puts privacyStart at 8, and a 4-character
            // privacy name gives the span [8, 12).
            val privacyEnd = privacyStart + privacy.length
            setSpan(agreementColor, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View?) {
                    textView.context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.docs.example/private.html"))
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ResourceHelper.getColor(R.color.theme_color)
                    ds.isUnderlineText = false
                }
            }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // A transparent highlight keeps a pressed link from flashing a background color.
            textView.highlightColor = Color.TRANSPARENT
            // Inside apply, this is the SpannableString, so the view receives the text with all
            // spans attached.
            textView.setText(this)
            // Without LinkMovementMethod the TextView passes no touches to the ClickableSpans, and
            // onClick never runs.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

    }

    fun bindPrivacyLinks(textView: TextView) {
        val agreement = ResourceHelper.getString(R.string.user_agreement_url_name)
        val privacy = ResourceHelper.getString(R.string.privacy_name)
        // Unlike bindAgreementLinks, no prefix is added, so every offset is counted within the
        // formatted text alone.
        val text = ResourceHelper.getString(R.string.certification_success_privacy, agreement, privacy)
        SpannableString(text).apply {
            val agreementColor = ForegroundColorSpan(ResourceHelper.getColor(R.color.theme_color))
            // the agreement name follows a fixed six-character prefix of the text
            val rangeStart = 6
            // With a 5-character agreement name, this gives the span [6, 11).
            val rangeEnd = agreement.length + rangeStart
            setSpan(agreementColor, rangeStart, rangeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View?) {
                    // Both spans in this method pass the same resource string to JumpHelper.jump,
                    // so tapping either name leads to the same destination.
                    JumpHelper.jump(ResourceHelper.getString(R.string.toast_download_goto_market))
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ResourceHelper.getColor(R.color.theme_color)
                    ds.isUnderlineText = false
                }
            }, rangeStart, rangeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // The privacy range is counted back from the end, so the format string must end with
            // that name: a 20-character text and a 4-character name give [16, 20).
            val privacyStart = text.length - privacy.length
            val privacyEnd = text.length
            setSpan(agreementColor, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View?) {
                    JumpHelper.jump(ResourceHelper.getString(R.string.toast_download_goto_market))
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ResourceHelper.getColor(R.color.theme_color)
                    ds.isUnderlineText = false
                }
            }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            textView.highlightColor = Color.TRANSPARENT
            textView.setText(this)
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

    }

    fun bindTermsLinks(textView: TextView) {
        val agreement = ResourceHelper.getString(R.string.user_agreement_url_name)
        val privacy = ResourceHelper.getString(R.string.privacy_name)
        val text = ResourceHelper.getString(R.string.guest_agreement_format, agreement, privacy)
        SpannableString(text).apply {
            val agreementColor = ForegroundColorSpan(ResourceHelper.getColor(R.color.theme_color))
            // Here the agreement name must open the formatted text, so its span is [0,
            // agreement.length).
            val rangeStart = 0
            val rangeEnd = agreement.length
            setSpan(agreementColor, rangeStart, rangeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View?) {
                    JumpHelper.jump(ResourceHelper.getString(R.string.toast_download_goto_market))
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ResourceHelper.getColor(R.color.theme_color)
                    ds.isUnderlineText = false
                }
            }, rangeStart, rangeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // As in bindPrivacyLinks, the privacy name must be the last part of the text for this
            // range to cover it.
            val privacyStart = text.length - privacy.length
            val privacyEnd = text.length
            setSpan(agreementColor, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View?) {
                    JumpHelper.jump(ResourceHelper.getString(R.string.toast_download_goto_market))
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ResourceHelper.getColor(R.color.theme_color)
                    ds.isUnderlineText = false
                }
            }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            textView.highlightColor = Color.TRANSPARENT
            textView.setText(this)
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

    }
}
