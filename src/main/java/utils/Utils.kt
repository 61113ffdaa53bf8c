/*
 * Stores and reads single int, string and boolean settings keyed by string resources, and offers
 * text helpers for flattening HTML and sorting strings by their embedded numbers. Each SharedPref
 * method resolves the resource id to a string and uses that string as both the preferences file
 * name and the entry key, so every setting lives in its own file. isFirstRun goes through
 * getPrefInt, so the first-run value must be written as an int under the same resource.
 */
package utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Log
import com.melmevex.rm.R
import java.util.Collections

class Utils {

    companion object {
        fun isFirstRun(context: Context): Boolean {
            // True only when the stored value is exactly 0; a missing entry yields the default -1
            // and so false, as does any other number.
            return SharedPref.getPrefInt(context, R.string.pref_key_first_run, -1) == 0
        }

        fun convertHtmlToText(html: String) : String{
            val result : Spanned
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            }else{
                @Suppress("DEPRECATION")
                result = Html.fromHtml(html)
            }
            // Line breaks from paragraphs and br tags become spaces, so the result is a single
            // line.
            return result.toString().replace("\n", " ");
        }

        fun sortByNumbersInStrings(keySet: Array<String>): Array<String> {
            var list = keySet.toMutableList()

            // Collections.sort is stable, so strings with equal extracted numbers keep their input
            // order.
            Collections.sort(list, object : Comparator<String> {
                override fun compare(o1: String, o2: String): Int {
                   return extractInt(o1) - extractInt(o2)
                }

                internal fun extractInt(s: String): Int {
                    // All digits in the string are joined, so "a1b2" gives 12 and "item10" sorts
                    // after "item9"; a digit run too long for an Int makes parseInt throw.
                    val num = s.replace("\\D".toRegex(), "")
                    // return 0 if no digits found
                    return if (num.isEmpty()) 0 else Integer.parseInt(num)
                }

            })

            return list.toTypedArray()
        }

    }

    object SharedPref {

        fun setInt(context: Context,
                   key: Int,
                   value: Int) {
            // The same string names the preferences file and the key inside it.
            val ks = context.resources.getString(key)
            val sharedPref: SharedPreferences = context.getSharedPreferences(ks, Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPref.edit()
            editor.putInt(ks, value)
            // commit writes synchronously, so the value is on disk before this returns.
            editor.commit()
            Log.d(javaClass.name, "Set: $ks: {$value}")
        }

        fun getPrefInt(context: Context, key: Int, defaultValue: Int): Int {
            val ks = context.resources.getString(key)
            val sharedPref = context.getSharedPreferences(ks, Context.MODE_PRIVATE)
            return sharedPref.getInt(ks, defaultValue)
        }

        fun decrementInt(context: Context, key: Int) {
            // A missing entry counts as 0, so the first decrement stores -1 and the first
            // increment stores 1.
            val value = getPrefInt(context, key, 0)
            setInt(context, key, value - 1)
        }

        fun incrementInt(context: Context, key: Int) {
            val value = getPrefInt(context, key, 0)
            setInt(context, key, value + 1)
        }


        fun setString(context: Context,
                      key: Int,
                      value: String) {
            val ks = context.resources.getString(key)
            val sharedPref = context.getSharedPreferences(ks, Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPref.edit()
            editor.putString(ks, value)
            editor.commit()
            Log.d(javaClass.name, "$ks: $value")
        }

        fun getPrefString(context: Context, key: Int): String? {
            val ks = context.resources.getString(key)
            val sharedPref = context.getSharedPreferences(ks, Context.MODE_PRIVATE)
            // A missing entry returns the literal "no_value" rather than null, so callers must
            // compare against that text.
            return sharedPref.getString(ks, "no_value")
        }

        fun setBoolean(context: Context,
                       key: Int,
                       value: Boolean) {
            val ks = context.resources.getString(key)
            val sharedPref: SharedPreferences = context.getSharedPreferences(ks, Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPref.edit()
            editor.putBoolean(ks, value)
            editor.commit()
            Log.d(javaClass.name, "$ks: $value")
        }

        fun getPrefBoolean(context: Context, key: Int, defaultValue: Boolean): Boolean {
            val ks = context.resources.getString(key)
            val sharedPref = context.getSharedPreferences(ks, Context.MODE_PRIVATE)
            return sharedPref.getBoolean(ks, defaultValue)
        }

    }
}
