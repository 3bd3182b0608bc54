package com.ralvovio.paperwalk.pay

import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.paperwalk.AppTest
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** A test's own set-up call to the backend stand-in, as the user [ppu]. */
fun call(ppu: String, path: String, vararg fields: Pair<String, String>): String {
    val c = URL(AppTest.backend.baseUrl() + path).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("ppu", ppu)
    c.outputStream.use { out -> out.write(fields.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray()) }
    return c.inputStream.bufferedReader().readText()
}

fun field(json: String, name: String) = Regex("\"$name\"\\s*:\\s*\"([^\"]*)\"").find(json)!!.groupValues[1]

/** A new check order of a 500-character text (3.00 yuan); returns its order number. */
fun checkOrder(ppu: String, title: String) =
    field(call(ppu, "/paper/pub/article/checkText", "title" to title, "content" to "论文".repeat(250)), "orderNo")

fun AppTest.rows(list: RecyclerView, count: Int): Int {
    waitFor { list.adapter?.itemCount == count && list.childCount > 0 }
    return list.adapter!!.itemCount
}

