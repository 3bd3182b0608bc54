/*
 * Provider contract exposing the shared QQ login listener and the WeChat API handle to other
 * modules.
 */
package com.melvira.paper.service.tencent

import androidx.annotation.Keep

import com.alibaba.android.arouter.facade.template.IProvider
import com.tencent.mm.opensdk.openapi.IWXAPI

import com.tencent.tauth.IUiListener

@Keep
interface ITencentService : IProvider {

    fun getQQLoginListener(): IUiListener

    fun getWxApi(): IWXAPI
}
