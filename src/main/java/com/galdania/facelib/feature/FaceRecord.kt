/*
 * Holds a face's feature bytes and a name in private mutable properties.
 */
package com.galdania.facelib.feature

class FaceRecord(private var featureData: ByteArray, private var name: String) {

}
