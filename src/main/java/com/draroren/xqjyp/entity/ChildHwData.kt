/*
 * Parsed height and weight reply: records holding time, both measurements and their statuses.
 */
package com.draroren.xqjyp.entity

data class ChildHwData(
    var data: List<Data>
) {
    data class Data(
        var id: String,
        var child_id: String,
        var hw_time: String,
        var weight: String,
        var height: String,
        var weight_status: String,
        var height_status: String
    )
}
