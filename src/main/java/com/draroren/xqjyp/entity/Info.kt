/*
 * Reply holding only a status and a message.
 */
package com.draroren.xqjyp.entity

data class Info(
    var info: String,
    var status: String
)
