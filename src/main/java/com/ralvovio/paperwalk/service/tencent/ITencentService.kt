/*
 * Exposes the WeChat API client and the QQ login listener held by one routed provider.
 */
package com.ralvovio.paperwalk.service.tencent

import androidx.annotation.Keep
import com.alibaba.android.arouter.facade.template.IProvider
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.tauth.IUiListener

@Keep
interface ITencentService : IProvider {
    fun getWxApi(): IWXAPI

    fun getIUiListener(): IUiListener
}
