/*
 * Parsed temperature reply: a list of readings with times.
 */
package com.draroren.xqjyp.entity

data class ChildTempData(
    var data: List<Data>
) {
    data class Data(
        var temp: String,
        var temp_time: String
    )
}
