/*
 * Formats a byte count as a megabyte or kilobyte string with one decimal place, using 1024-based
 * thresholds.
 */
package app.file.size

import java.text.DecimalFormat

class FileSizes {
    companion object {
        const val pdfExtension = "pdf"
        const val docExtension = "doc"
        const val docxExtension = "docx"
        const val dotExtension = "dot"
        const val dotxExtension = "dotx"

        //判断文件大小的时候的基准值
        var megabyte = 1024.0 * 1024 //MB
            private set
        var kilobyte = 1024.0 //KB
            private set
        /**
         * Uses the largest unit the size reaches: 1536 gives "1.5KB" and 1048576 gives "1.0MB". A
         * size under 1024 meets neither branch and returns an empty string.
         */
        fun formatSize(size: Long): String {
            val decimalFormat = DecimalFormat("###.0")
            val resultBuffer = StringBuffer()
            if (size >= megabyte) {
                resultBuffer.append(decimalFormat.format(size / megabyte)).append("MB")
            } else if (size >= kilobyte) {
                resultBuffer.append(decimalFormat.format(size / kilobyte)).append("KB")
            }
            return resultBuffer.toString()
        }
    }
}
