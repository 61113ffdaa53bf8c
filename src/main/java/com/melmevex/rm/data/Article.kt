/*
 * Article model for a lesson, video or blog entry, built in one of three ways: directly from
 * offline fields, from a Parcel, or from a JSON object. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. The JSON path builds the sound map through Utils,
 * which pairs section names with swaras by index. Offline articles load their text from a raw
 * resource whose id is stored in offlineContentId.
 */
package com.melmevex.rm.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Article : Parcelable {
    constructor(
        id: Int,
        title: String,
        desc: String,
        imgURL: String,
        offlineContentId: Int,
        srcType: String,
        category: String,
        isFree: Boolean,
        soundHashMap: HashMap<String, String>
    ) {
        this.id = id
        this.title = title
        description = desc
        this.imgURL = imgURL
        this.isFree = isFree
        this.srcType = srcType
        this.category = category
        this.soundHashMap = soundHashMap
        this.offlineContentId = offlineContentId
        // Offline articles have no online URL, so this placeholder keeps the lateinit field set
        // before writeToParcel or toString reads it.
        onlineContentUrl = "NOURL"
    }

    constructor(input: Parcel) {
        // Must stay in step with writeToParcel: id, title, description, imgURL, offlineContentId,
        // category, srcType, the isFree byte, onlineContentUrl, then the map. Swapping any pair on
        // one side only shifts every later value.
        id = input.readInt()
        // readString may return null, and calling toString on that null gives the text "null"
        // rather than throwing.
        title = input.readString().toString()
        description = input.readString().toString()
        imgURL = input.readString().toString()
        offlineContentId = input.readInt()
        category = input.readString().toString()
        srcType = input.readString().toString()
        isFree = isFree(input.readByte())
        onlineContentUrl = input.readString().toString()
        soundHashMap = input.readHashMap(HashMap::class.java.classLoader) as HashMap<String, String>
    }

    constructor(jsonObj: JSONObject) {
        try {
            id = jsonObj.getInt("id")
            title = jsonObj.getString("title")
            description = jsonObj.getString("description")
            imgURL = jsonObj.getString("imgURL")
            onlineContentUrl = jsonObj.getString("onlineContentURL")
            category = jsonObj.getString("category")
            srcType = jsonObj.getString("srcType")
            isFree = jsonObj.getBoolean("isFree")
            // This inner catch means a missing or malformed "sounds" object only leaves the map
            // empty; it does not fail the whole article.
            try {
                val soundObj = jsonObj.getJSONObject("sounds")
                val hmap: HashMap<String, String>
                // Both arrays must be present; with only one of them the article gets an empty
                // sound map.
                if (soundObj.has("sections") && soundObj.has("swaras")) {
                    val sections = soundObj.getJSONArray("sections")
                    val swaras = soundObj.getJSONArray("swaras")
                    hmap = Utils.createLessonFromJson(sections, swaras)
                } else {
                    hmap = HashMap()
                }
                soundHashMap = hmap
            } catch (e: JSONException) {
                Log.i(TAG, "No sound found")
                soundHashMap = HashMap()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // A half-built article would fail on its first read; the caller's catch keeps it out.
            throw e
        }
    }

    /**
     * Reads the raw resource and returns its content.
     */
    fun getContent(context: Context): String {
        // Any failure, such as an offlineContentId of 0 that names no resource, is caught, and the
        // fixed message below is returned instead of throwing.
        try {
            val myInput = context.resources.openRawResource(
                offlineContentId
            )
            val isr = InputStreamReader(myInput)
            val reader = BufferedReader(isr)
            val builder = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                builder.append(line)
            }
            reader.close()
            return builder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "Unable to load content :("
    }

    fun isArticleOffline(): Boolean {
        return srcType == SRC_TYPE_OFFLINE
    }

    /**
     * Any non-zero byte counts as true, which matches the 1 or 0 written for isFree in
     * writeToParcel.
     */
    private fun isFree(read: Byte): Boolean {
        return read.toInt() != 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("Id: ")
        sb.append(id)
        sb.append(" ")
        sb.append("Title: ")
        sb.append(title)
        sb.append(" ")
        sb.append("onlineURL: ")
        sb.append(onlineContentUrl)
        sb.append(" ")
        sb.append("Category: ")
        sb.append(category)
        sb.append(" ")
        sb.append("SrcType: ")
        sb.append(srcType)
        return sb.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(imgURL)
        dest.writeInt(offlineContentId)
        dest.writeString(category)
        dest.writeString(srcType)
        dest.writeByte((if (isFree) 1 else 0).toByte())
        dest.writeString(onlineContentUrl)
        dest.writeMap(soundHashMap)
    }

    /**
     * Naming the companion CREATOR lets it serve as the Parcelable creator, and it also holds the
     * type and source constants.
     */
    companion object CREATOR : Parcelable.Creator<Article> {
        val TYPE_LEARN = "LEARN"
        val TYPE_VIDEO = "VIDEO"
        val TYPE_BLOG = "BLOG"
        val SRC_TYPE_OFFLINE = "OFFLINE"

        override fun createFromParcel(parcel: Parcel): Article {
            return Article(parcel)
        }

        override fun newArray(size: Int): Array<Article?> {
            return arrayOfNulls(size)
        }
    }

    object Utils {
        /**
         * Pairs entries by index, and swaras must be at least as long as sectionNames. For
         * example, ["intro","main"] with ["sa","re"] gives {intro=sa, main=re}. A repeated section
         * name keeps its last swara, and extra swaras are ignored.
         */
        fun createLesson(sectionNames: Array<String>, swaras: Array<String>): HashMap<String, String> {
            val newSection = HashMap<String, String>()
            var i = 0
            for (s in sectionNames) {
                newSection[sectionNames[i]] = swaras[i]
                i++
            }
            return newSection
        }

        @Throws(JSONException::class)
        fun createLessonFromJson(sectionNames: JSONArray, swaras: JSONArray): HashMap<String, String> {
            // get(i).toString() turns any JSON value into text, so the number 3 becomes "3".
            val sectionArray: Array<String> = Array(sectionNames.length()) { i -> sectionNames.get(i).toString() }
            val swaraArray: Array<String> = Array(swaras.length()) { i -> swaras.get(i).toString() }
            return createLesson(sectionArray, swaraArray)
        }
    }

    lateinit var title: String
    lateinit var description: String
    lateinit var imgURL: String
    lateinit var srcType: String
    /**
     * Each constructor assigns isFree, so this default is always replaced.
     */
    var isFree = true
    lateinit var category: String
    lateinit var soundHashMap: HashMap<String, String>
    var id = 0
    var offlineContentId = 0
    lateinit var onlineContentUrl: String
    var TAG = "Article"
}
