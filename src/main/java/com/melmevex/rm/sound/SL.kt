package com.melmevex.rm.sound

/**
 * Sound library names: an instrument is the folder of its notes, and a note code names the note's
 * file in it (sounds/ogg/<instrument><note>.ogg). The digit is the octave, "k" a komal (flat) note
 * and "t" a tivra (sharp) one.
 */
class SL {
    companion object {
        val HARMONIUM = "harmonium/"
        val FLUTE = "flute/"
        val GUITAR = "guitar/"
        val VIOLIN = "violin/"
        val PIANO = "piano/"

        val s3 = "s3"
        val r3k = "r3k"
        val r3 = "r3"
        val g3k = "g3k"
        val g3 = "g3"
        val m3 = "m3"
        val m3t = "m3t"
        val p3 = "p3"
        val d3k = "d3k"
        val d3 = "d3"
        val n3k = "n3k"
        val n3 = "n3"
        val s4 = "s4"
        val r4k = "r4k"
        val r4 = "r4"
        val g4k = "g4k"
        val g4 = "g4"
        val m4 = "m4"
        val m4t = "m4t"
        val p4 = "p4"
        val d4k = "d4k"
        val d4 = "d4"
        val n4k = "n4k"
        val n4 = "n4"
        val s5 = "s5"
        val r5k = "r5k"
        val r5 = "r5"
        val g5k = "g5k"
        val g5 = "g5"
        val m5 = "m5"
        val m5t = "m5t"
        val p5 = "p5"
        val d5k = "d5k"
        val d5 = "d5"
        val n5k = "n5k"
        val n5 = "n5"
        val s6 = "s6"
    }
}
