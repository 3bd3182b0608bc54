/*
 * Turns one loosely typed JSON list item into a MainListBean, using the item's type string to
 * choose which sub-bean to fill. fromJson is a Moshi @FromJson hook that receives the raw decoded
 * value, so maps and lists arrive untyped and each field is read through getMapData. Normal and
 * big-image items take their fields from the item's top level, while the other types read from a
 * nested data map. Unknown types or a missing data map leave only type set, and non-map input
 * returns a bean with its default values.
 */
package com.ralvovio.paperwalk.model.parser

import androidx.annotation.Keep
import com.ralvovio.paperwalk.model.MainCateBean
import com.ralvovio.paperwalk.model.MainListBean
import com.ralvovio.paperwalk.model.MainListCheckBean
import com.ralvovio.paperwalk.model.MainListOrderBean
import com.ralvovio.paperwalk.model.MainListTitleBean
import com.squareup.moshi.FromJson

@Keep
class MainBeanAdapter {

    /**
     * Returns the value only when it is a String; missing keys, nulls and numbers all become an
     * empty string, so callers never get null.
     */
    private fun getMapData(map: Map<*, *>, key: String): String = if (map.containsKey(key) && map[key] is String) {
        map[key] as String
    } else {
        ""
    }

    @FromJson
    fun fromJson(listData: Any?): MainListBean {
        val bean = MainListBean()
        if (listData is Map<*, *>) {
            bean.type = getMapData(listData, "type")
            // These two types read their fields from the item's top level rather than from a
            // nested data map.
            if (bean.type == "main_item_normal" || bean.type == "main_item_bigImg") {
                bean.mainListOrderBean = MainListOrderBean(
                    title = getMapData(listData, "title"),
                    author = getMapData(listData, "author"),
                    createTime = getMapData(listData, "createTime"),
                    jump = getMapData(listData, "jump"),
                    imageUrl = getMapData(listData, "imageUrl")
                )
            } else {
                // Without a data object (absent, null or another value), only type is kept.
                if (listData["data"] is Map<*, *>) {
                    val data = listData["data"] as Map<*, *>
                    // A type that matches none of these branches leaves every sub-bean unset.
                    when (bean.type) {
                        "main_title" -> {
                            bean.mainListTitleBean = MainListTitleBean(
                                title = getMapData(data, "title"),
                                jump = getMapData(data, "jump")
                            )
                        }
                        "main_item_normal" -> {
                            bean.mainListOrderBean =
                                MainListOrderBean(
                                    title = getMapData(data, "title"),
                                    author = getMapData(data, "author"),
                                    createTime = getMapData(data, "createTime"),
                                    jump = getMapData(data, "jump"),
                                    imageUrl = getMapData(data, "imageUrl")
                                )
                        }
                        "main_check" -> {
                            bean.mainListCheckBean = MainListCheckBean(getMapData(data, "jump"))
                        }
                        "main_cate" -> {
                            // A missing or non-list itemList leaves mainListCateBean unset, while
                            // an empty list sets it to an empty list.
                            if (data.containsKey("itemList") && data["itemList"] is List<*>) {
                                val list = ArrayList<MainCateBean>()
                                for (item in data["itemList"] as List<*>) {
                                    // Non-map entries are skipped, so [{"title":"A"}, 5] gives one
                                    // MainCateBean with title A and its other fields empty.
                                    if (item is Map<*, *>) {
                                        list.add(
                                            MainCateBean(
                                                title = getMapData(item, "title"),
                                                subTitle = getMapData(item, "subTitle"),
                                                icon = getMapData(item, "icon"),
                                                jump = getMapData(item, "jump")
                                            )
                                        )
                                    }
                                }
                                bean.mainListCateBean = list
                            }
                        }
                    }
                }
            }
        }
        return bean
    }
}
