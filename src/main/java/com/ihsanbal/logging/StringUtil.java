/*
 * Treats null and zero-length text alike as empty.
 */
package com.ihsanbal.logging;

class StringUtil {

    static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
