/*
 * Turns one untyped JSON value into a MainListBean for Moshi. fromJson reads the type key, then
 * fills only the sub-bean that this type calls for, and pulls every text field through getMapData.
 * The types main_item_normal and main_item_bigImg read their fields from the top-level object. The
 * other types read from a nested data object, and a type with no matching branch leaves only type
 * set.
 */
package com.melvira.paper.model.parser

import androidx.annotation.Keep

import com.melvira.paper.model.MainCateBean
import com.melvira.paper.model.MainListBean
import com.melvira.paper.model.MainListCheckBean
import com.melvira.paper.model.MainListOrderBean
import com.melvira.paper.model.MainListTitleBean

import com.squareup.moshi.FromJson

@Keep
class MainBeanAdapter {

    /**
     * Missing keys, null values and non-string values such as numbers all come back as an empty
     * string, so the built beans never hold null text; for example {"title": 5} gives "".
     */
    private fun getMapData(map: Map<*, *>, key: String): String {
        return if (map.containsKey(key) && map[key] is String) {
            map[key] as String
        } else {
            ""
        }
    }

    /**
     * Moshi hands over the already-decoded JSON, so objects arrive as maps and arrays as lists;
     * anything that is not a map yields a bean with only its default values.
     */
    @FromJson
    fun fromJson(listData: Any?): MainListBean {
        var mainListBean = MainListBean()
        if (listData is Map<*, *>) {

            // 解析type字段
            mainListBean.type = getMapData(listData, "type")
            // Both item layouts share MainListOrderBean and read its fields from the top level
            // rather than from data.
            if (mainListBean.type == "main_item_normal" || mainListBean.type == "main_item_bigImg") {
                // 解析具体的数据项
                mainListBean.mainListOrderBean = MainListOrderBean(
                    title = getMapData(listData, "title"),
                    author = getMapData(listData, "author"),
                    createTime = getMapData(listData, "createTime"),
                    jump = getMapData(listData, "jump"),
                    imageUrl = getMapData(listData, "imageUrl")
                )
            } else {
                // Other types read from the "data" object; without that object only type is set.
                if (listData["data"] is Map<*, *>) {
                    val data = listData["data"] as Map<*, *>
                    // An unrecognised type matches no branch, so only type is filled in.
                    when (mainListBean.type) {
                        "main_cate" -> {
                            // If itemList is absent or not an array, mainListCateBean is left as
                            // it was; an empty array gives an empty list.
                            if (data.containsKey("itemList") && data["itemList"] is List<*>) {
                                val list = ArrayList<MainCateBean>()
                                var itemList = data["itemList"] as List<*>
                                // Entries that are not objects are skipped, so [{...}, 3] yields
                                // one MainCateBean.
                                itemList.forEach { mapItem ->
                                    if (mapItem is Map<*, *>) {
                                        list.add(
                                            MainCateBean(
                                                title = getMapData(mapItem, "title"),
                                                subTitle = getMapData(mapItem, "subTitle"),
                                                icon = getMapData(mapItem, "icon"),
                                                jump = getMapData(mapItem, "jump")
                                            )
                                        )
                                    }
                                }
                                mainListBean.mainListCateBean = list
                            }
                        }
                        "main_item_normal" -> {
                            mainListBean.mainListOrderBean = MainListOrderBean(
                                title = getMapData(data, "title"),
                                author = getMapData(data, "author"),
                                createTime = getMapData(data, "createTime"),
                                jump = getMapData(data, "jump"),
                                imageUrl = getMapData(data, "imageUrl")
                            )
                        }
                        "main_check" -> {
                            mainListBean.mainListCheckBean = MainListCheckBean(
                                jump = getMapData(data, "jump")
                            )
                        }
                        "main_title" -> {
                            mainListBean.mainListTitleBean = MainListTitleBean(
                                title = getMapData(data, "title"),
                                jump = getMapData(data, "jump")
                            )
                        }
                    }
                }
            }


        }
        // A bean is returned for every input, including malformed ones, never null.
        return mainListBean
    }
}
