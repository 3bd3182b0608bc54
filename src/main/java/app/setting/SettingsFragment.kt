/*
 * Renders the settings screen in one of two states chosen by the login service: a logged-out
 * header with a login tap target and placeholder services, or a logged-in header with avatar,
 * nickname and VIP details. Data flows from SettingsViewModel.refresh() into personInfo, whose
 * observer rebuilds the header, the service strip and the settings RecyclerView. A refresh runs
 * when the view is ready, on resume while logged in, when login or logout finishes, and on any
 * RESULT_OK activity result. The purchase row, redeem button and settings items start screens for
 * a result with request codes 6 and 5, so returning from them can trigger that refresh.
 */
package app.setting

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import helper.JumpHelper
import router.Router
import app.ui.loadmore.ViewModelFragment
import app.util.ResourceHelper
import com.ralvovio.paperwalk.R
import com.ralvovio.paperwalk.model.ServiceDetail
import com.ralvovio.paperwalk.model.SettingsDataDetail
import com.ralvovio.paperwalk.service.AppService
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import multitype.MultiTypeAdapter
import util.formatDate
import util.setVisibility

/**
 * The fragment's layout comes from getLayoutId(), and the header, avatar and both lists are refilled on
 * every personInfo emission.
 */
class SettingsFragment : ViewModelFragment<SettingsViewModel>() {

    companion object

    /**
     * Resolved through Koin on first access, so it must not be touched before the fragment is
     * attached.
     */
    private val mViewModel: SettingsViewModel by lazy {
        getViewModel<SettingsViewModel>()
    }

    /**
     * May be null; every use goes through ?., so a null service counts as not logged in for
     * onResume but as logged in in observeData and showSettingsList.
     */
    private var loginService = AppService.getLoginService()

    override fun getLayoutId(): Int = R.layout.fragment_settings

    /**
     * Only a logged-in user gets a refresh on resume; a logged-out screen keeps its placeholder
     * state until a login event arrives.
     */
    override fun onResume() {
        super.onResume()
        if (loginService?.isLogin == true) {
            mViewModel.refresh()
        }
    }

    override fun onViewReady() {
        mViewModel.refresh()
        // Observers are tied to this fragment's lifecycle; a login result refreshes only when its
        // flag is true, while a logout always refreshes.
        loginService?.loginFinishLiveData?.observe(this) {
            if (it?.flag == true) {
                mViewModel.refresh()
            }
        }
        loginService?.logoutFinishLiveData?.observe(this) {
            mViewModel.refresh()
        }
    }

    override fun setupViews() {
        requireView().findViewById<TextView>(R.id.tv_title).text = ResourceHelper.getString(R.string.settings_title)
        // This click listener stays even after observeData changes the same view's text to the VIP
        // or login description.
        requireView().findViewById<TextView>(R.id.tv_sub_desc).setOnClickListener {
            JumpHelper.jump(getString(R.string.redeem_url))
        }
    }

    override fun observeData() {
        mViewModel.personInfo.observe(this) { personInfo ->
            if (loginService?.isLogin == false) {
                requireView().findViewById<ImageView>(R.id.iv_new_user).setVisibility(true)
                // The logged-in branch passes null here to remove this login shortcut.
                requireView().findViewById<ConstraintLayout>(R.id.layout_header)
                    .setOnClickListener(LoginClickListener)

                val avatarPlaceHolder = R.drawable.place_holder
                // Built without rounding params, so the logged-out avatar is not drawn as a
                // circle.
                var hierarchy = GenericDraweeHierarchyBuilder(resources)
                    .setPlaceholderImage(avatarPlaceHolder)
                    .build()

                requireView().findViewById<SimpleDraweeView>(R.id.iv_avatar)
                    .hierarchy = hierarchy
                requireView().findViewById<SimpleDraweeView>(R.id.iv_avatar)
                    .setImageURI("")
                requireView().findViewById<TextView>(R.id.tv_nick_name).text = getString(R.string.login_unlogin)
                requireView().findViewById<ImageView>(R.id.iv_vip_label).setVisibility(false)
                requireView().findViewById<TextView>(R.id.tv_exchange).setVisibility(false)
                requireView().findViewById<TextView>(R.id.tv_sub_desc).text = getString(R.string.login_desc)
                requireView().findViewById<RelativeLayout>(R.id.rl_vip_purchase).visibility = View.GONE

                // Fixed entries so the service strip is never empty when logged out.
                val serviceData = mutableListOf<ServiceDetail>().apply {
                    add(ServiceDetail("我的文章", "", "0"))
                    add(ServiceDetail("优惠券", "", "0"))
                    add(ServiceDetail("我的订单", "", "0"))
                }

                showServiceList(serviceData)
            } else {
                requireView().findViewById<ImageView>(R.id.iv_new_user).setVisibility(false)
                requireView().findViewById<ConstraintLayout>(R.id.layout_header)
                    .setOnClickListener(null)
                // If userInfo is null, the avatar, nickname and VIP views keep whatever the
                // previous emission set.
                personInfo.userInfo?.run {
                    // Example: isMember 1 gives place_holder_vip plus the expiry text; any other
                    // value, including 0, gives place_holder and the upgrade text.
                    val avatarPlaceHolder =
                        if (isMember == 1) R.drawable.place_holder_vip
                        else R.drawable.place_holder
                    if (isMember == 1) {
                        // The pattern uses colons between year, month and day.
                        val dateStr = expTime?.formatDate("yyyy:MM:dd")
                        requireView().findViewById<TextView>(R.id.tv_sub_desc).text = "有效期：${dateStr}"
                        requireView().findViewById<ImageView>(R.id.iv_vip_label).setVisibility(true)
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_sub_desc).text =
                            getString(R.string.settings_btn_vip)
                        requireView().findViewById<ImageView>(R.id.iv_vip_label).setVisibility(false)
                    }

                    requireView().findViewById<RelativeLayout>(R.id.rl_vip_purchase)
                        .visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rl_vip_purchase)
                        .setOnClickListener {
                            // Request code 6; the result returns through onActivityResult.
                            JumpHelper.navigateForResult(vipJump, activity, 6)
                        }
                    requireView().findViewById<TextView>(R.id.tv_exchange)
                        .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_exchange)
                        .setOnClickListener {
                            // Request code 5, shared with the settings list items.
                            Router.build("/jump/redeem")
                                .navigation(activity, 5)
                        }
                    var hierarchy = GenericDraweeHierarchyBuilder(resources)
                        .setPlaceholderImage(avatarPlaceHolder)
                        .build()
                    requireView().findViewById<SimpleDraweeView>(R.id.iv_avatar)
                        .hierarchy = hierarchy
                    val rounding = RoundingParams().apply {
                        setRoundAsCircle(true)
                    }
                    // Rounding is applied after the new hierarchy is assigned; set earlier, it
                    // would be lost when the hierarchy is replaced.
                    requireView().findViewById<SimpleDraweeView>(R.id.iv_avatar)
                        .hierarchy
                        .setRoundingParams(rounding)

                    requireView().findViewById<SimpleDraweeView>(R.id.iv_avatar)
                        .setImageURI(headPhoto)
                    requireView().findViewById<TextView>(R.id.tv_nick_name).text = nickName
                }
            }

            // Built in code on every emission regardless of login state; personInfo does not feed
            // this list.
            val settingsData = mutableListOf<SettingsDataDetail>().apply {
                add(
                    SettingsDataDetail(
                        "意见反馈",
                        "",
                        "res://drawable/${R.drawable::class.java.getField("setting_feedback").getInt(null)}",
                        "ppw://jump/feedback?login=1"
                    )
                )
                add(
                    SettingsDataDetail(
                        "帮助与客服",
                        "",
                        "res://drawable/${R.drawable::class.java.getField("setting_help").getInt(null)}",
                        "ppw://jump/h5?url=https://h5.example/help.html"
                    )
                )
                add(
                    SettingsDataDetail(
                        "关注公众号",
                        "",
                        "res://drawable/${R.drawable::class.java.getField("setting_wx").getInt(null)}",
                        "ppw://jump/attention"
                    )
                )
                add(
                    SettingsDataDetail(
                        "设置",
                        "",
                        "res://drawable/${R.drawable::class.java.getField("setting_setting").getInt(null)}",
                        "ppw://jump/subsettings"
                    )
                )
            }

            showSettingsList(settingsData)
            // A null or empty serviceData leaves the rows already shown. For example, a failed
            // fetch while logged out keeps the three placeholders added above.
            personInfo.serviceData?.let {
                showServiceList(it)
            }
        }
    }

    private fun showSettingsList(list: List<SettingsDataDetail>) {
        // The full list is used when logged in or when the service is null; only an explicit
        // logged-out state filters it.
        val innerList = if (loginService?.isLogin != false) {
            list
        } else {
            removeLogoutItem(list.toMutableList())
        }
        // A new layout manager and adapter are created on every call, so any scroll position is
        // lost.
        val linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_list_date).layoutManager = linearLayoutManager
        var adapter = MultiTypeAdapter.Builder.from(innerList)
            .register(SettingsViewHolder::class.java) { viewHolder ->
                viewHolder.setDelegate(object : SettingsViewHolder.OnItemClickListener {
                    override fun onItemClick(dataDetail: SettingsDataDetail) {
                        // Every item uses request code 5, so its RESULT_OK also triggers a
                        // refresh.
                        JumpHelper.navigateForResult(dataDetail.jump, activity, 5)
                    }
                })
            }.build()

        requireView().findViewById<RecyclerView>(R.id.rv_list_date).adapter = adapter
        adapter.notifyDataSetChanged()
    }

    // Removes the first entry whose title matches the logout label.
    private fun removeLogoutItem(list: MutableList<SettingsDataDetail>): List<SettingsDataDetail> {
        // The loop breaks right after remove because continuing to iterate a list it just changed
        // would throw ConcurrentModificationException.
        for (item in list) {
            if (item.title == getString(R.string.settings_btn_logout)) {
                list.remove(item)
                break
            }
        }
        // Returns a read-only copy, detached from the mutable list passed in.
        return list.toList()
    }

    private fun showServiceList(serviceData: List<ServiceDetail>) {
        // Returning before removeAllViews keeps the previous rows when nothing new is supplied.
        if (serviceData.isEmpty()) {
            return
        }
        // Clearing first stops rows from piling up across repeated emissions.
        requireView().findViewById<LinearLayout>(R.id.layout_service).removeAllViews()
        serviceData.forEach { item ->
            val serviceLayout = LayoutInflater.from(context)
                .inflate(
                    R.layout.item_settings_service,
                    requireView().findViewById<LinearLayout>(R.id.layout_service),
                    false
                )
            serviceLayout.findViewById<TextView>(R.id.tv_service_item_title).text = item.title
            serviceLayout.findViewById<TextView>(R.id.tv_service_item_count).text = item.count
            requireView().findViewById<LinearLayout>(R.id.layout_service).addView(serviceLayout)
            serviceLayout.setOnClickListener {
                // Plain jump, not for result, so returning from a service screen does not refresh.
                JumpHelper.jump(item.jump)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(
            "SettingsFragment",
            "requestCode=$requestCode; resultCode=$resultCode"
        )
        // Any request code counts; only the result code decides whether the screen reloads.
        if (resultCode == Activity.RESULT_OK) {
            mViewModel.refresh()
        }
    }
}
