/*
 * A singleton holding two key strings that only this object can reassign; its init block sets them
 * to their declared values.
 */
package com.galdania.facelib.keys

object ApiKeys {
    var primaryKey = "PRIMARY_KEY_PLACEHOLDER"
        private set
    var secondaryKey = "SECONDARY_KEY_PLACEHOLDER"
        private set

    init {
        primaryKey = "PRIMARY_KEY_PLACEHOLDER"
        secondaryKey = "SECONDARY_KEY_PLACEHOLDER"
    }
}
