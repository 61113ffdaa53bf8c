/*
 * Exposes a single shared AndroidSystem instance through the companion object.
 */
package com.melmevex.rm.com.caesiumstudio.cslib

class CS {


    companion object {
        val androidSystem = AndroidSystem()
    }


















}
