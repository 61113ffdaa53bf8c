/*
 * Holds the app's in-memory catalogue of articles in three category lists, seeded at construction
 * with bundled offline lessons and blog entries and extendable afterwards from a JSON array
 * string. One instance is built in the companion object and returned by getInstance, so every
 * caller reads and changes the same lists and the same noSound map. addArticleFromJson parses the
 * array into Article objects, appends each to the list matching its category, and drops any entry
 * whose id is already in that list or whose category matches none of the three. getArticle then
 * looks an article up by id across the lists in a fixed order. Kotlin runs property initializers
 * and the init block in declaration order, so the lists and noSound exist before init fills them.
 */
package com.melmevex.rm.data

import android.util.Log
import com.melmevex.rm.R
import org.json.JSONArray
import org.json.JSONException

/**
 * The private constructor leaves the companion's mInstance as the only object of this class, so
 * the seeded entries are built once per process.
 */
class Data private constructor() {
    /**
     * Used only as the log tag for the duplicate report in isExists.
     */
    private val TAG = "Data"

    /**
     * After init this holds ids 0 through 12 in that order. Learn articles added later from JSON
     * are appended after them.
     */
    val learnList = ArrayList<Article>()

    /**
     * After init this holds ids 13 through 19. JSON blog articles are appended after them.
     */
    val blogsList = ArrayList<Article>()

    /**
     * init adds nothing here, so this list stays empty until addArticleFromJson receives an
     * article in the video category.
     */
    val videosList = ArrayList<Article>()

    /**
     * An empty map passed as the last constructor argument for every seeded article built without
     * createLesson: ids 5, 6 and 13 to 19. It is declared above init, so it is already set when
     * init reads it. Because it is a var, assigning a new map later does not change the argument
     * each constructor call already received.
     */
    var noSound = HashMap<String, String>()

    companion object {
        // Built eagerly when the companion object is initialized. The JVM does that once, so the
        // seed data in init is also added only once.
        private val mInstance = Data()
        @Synchronized
        fun getInstance(): Data {
            // Only returns the field created above. The lock does not take part in creating the
            // object, since that has already happened during class initialization.
            return mInstance

        }
    }

    /**
     * Linear scan comparing ids only, so the cost grows with the list size. It checks just the
     * list it is given. An article whose id sits in a different category list is not reported as a
     * duplicate.
     */
    private fun isExists(list: ArrayList<Article>, article: Article): Boolean {
        for (existing in list) {
            if (existing.id == article.id) {
                // A match is logged at error level with the incoming article's toString and then
                // reported to the caller. The existing entry is left in place.
                Log.e(TAG, "Error: duplicate entry found." + article.toString())
                return true
            }
        }

        // An empty list always reaches this point, so the first article of a category is never
        // treated as a duplicate.
        return false
    }

    /**
     * Expects response to be a JSON array whose elements are all objects. Anything else ends in
     * the catch below. Entries are merged into the shared lists rather than replacing them.
     */
    fun addArticleFromJson(response: String) {
        try {
            // Throws JSONException if the text is not a JSON array. Nothing is added in that case.
            val jsonResArray = JSONArray(response)
            // Every element is turned into an Article before any list is touched. A JSONException
            // here, such as an element that is not an object, leaves all three lists unchanged for
            // the whole response rather than half-applied.
            val list = (0 until jsonResArray.length()).map { Article(jsonResArray.getJSONObject(it)) }
            // No JSON work happens inside this loop, so once it starts every article either lands
            // in one list or is skipped.
            for (article in list) {
                // The when either yields the list to append to or skips to the next article with
                // continue. The else branch drops unknown categories without logging.
                val targetList = when (article.category) {
                    Article.CREATOR.TYPE_LEARN -> {
                        // The duplicate check runs against the list as it grows during this loop.
                        // In a response carrying two learn articles with id 20, the first is
                        // appended and the second is found by isExists and skipped. A learn
                        // article with id 3 is skipped straight away because init already seeded
                        // id 3.
                        if (isExists(learnList, article)) continue
                        learnList
                    }
                    Article.CREATOR.TYPE_BLOG -> {
                        // Only blogsList is checked here. A blog article with id 4 is accepted
                        // even though learnList already holds id 4, and getArticle(4) will still
                        // return the learn entry.
                        if (isExists(blogsList, article)) continue
                        blogsList
                    }
                    Article.CREATOR.TYPE_VIDEO -> {
                        // videosList starts empty, so only ids that arrived earlier as videos can
                        // be rejected here.
                        if (isExists(videosList, article)) continue
                        videosList
                    }
                    else -> continue
                }
                // Appending keeps arrival order, after the seeded entries.
                targetList.add(article)
            }
        } catch (e: JSONException) {
            // The error is only printed. The caller gets no signal and cannot tell a failed parse
            // from an empty array.
            e.printStackTrace()
        }
    }

    // Looks in the learn list first, then blogs, then videos
    fun getArticle(articleId: Int): Article? {
        // Each elvis operand returns from the function directly, so the result is the first match
        // in list order, or null when no list holds the id. If the same id is present in two
        // lists, the later list's entry is never returned.
        return learnList.find { it.id == articleId }
                ?: return blogsList.find { it.id == articleId }
                ?: return videosList.find { it.id == articleId }
    }

    /**
     * Seeds the catalogue with bundled entries. These adds go straight into the lists without
     * isExists, so the ids here must stay unique: 0 to 12 for learn and 13 to 19 for blogs, each
     * image path following the pattern img/id plus the id.
     */
    init {

        // Id 0 passes thirteen titles and thirteen note sequences to createLesson, in matching
        // order. Its final sequence ends with a trailing space that stays in the stored string.
        // This entry and id 1 are the only ones seeded with false for the boolean argument.
        learnList.add(Article(0, "Alankar Saralies",
                "Alankaras help you improve the range of your voice. They are the basics which every classical singer has to master.",
                "img/id0.jpg",
                R.raw.alankar1,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_LEARN,
                false,
                Article.Utils.createLesson(
                        arrayOf("Saragam 1", "Saragam 2", "Saragam 3", "Saragam 4", "Saragam 5",
                                "Saragam 6", "Saragam 7", "Saragam 8", "Saragam 9", "Saragam 10",
                                "Saragam 11", "Saragam 12", "Saragam 13"),
                        arrayOf(
                                "Sa Re Ga Ma Pa Dha Ne SA SA Ne Dha Pa Ma Ga Re Sa",

                                "Sa Re Ga Sa Re Ga Sa Re Sa Re Ga Ma Pa Dha Ne SA SA Ne Dha SA Ne " +
                                        "Dha SA Ne SA Ne Dha Pa Ma Ga Re Sa",

                                "Sa Re Ga Ma Sa Re Ga Ma Sa Re Ga Ma Pa Dha Ne SA SA Ne Dha Pa SA Ne " +
                                        "Dha Pa SA Ne Dha Pa Ma Ga Re Sa",

                                "Sa Re Ga Re Ga Ma Ga Ma Pa Ma Pa Dha Pa Dha Ne Dha Ne SA SA Ne Dha " +
                                        "Ne Dha Pa Dha Pa Ma Pa Ma Ga Ma Ga Re Ga Re Sa",

                                "Sa Re Ga Ma Re Ga Ma Pa Ga Ma Pa Dha Ma Pa Dha Ne Pa Dha Ne SA SA Ne Dha Pa Ne Dha Pa " +
                                        "Ma Dha Pa Ma Ga Pa Ma Ga Re Ma Ga Re Sa",

                                "Sa Re Sa Re Ga Re Ga Re Ga Ma Ga Ma Ga Ma Pa Ma Pa Ma Pa Dha Pa Dha Pa Dha Ne " +
                                        "Dha Ne Dha Ne SA SA Ne SA Ne Dha Ne Dha Ne Dha Pa Dha Pa Dha Pa Ma Pa Ma Pa Ma Ga Ma Ga Ma Ga Re Ga Re Ga Re Sa",

                                "Sa Ga Re Ma Ga Pa Ma Dha Pa Ne Dha SA SA Dha Ne Pa Dha Ma Pa Ga Ma Re Ga Sa",

                                "Sa Re Sa Ga Re Ga Re Ma Ga Ma Ga Pa Ma Pa Ma Dha Pa Dha Pa Ne Dha Ne Dha SA SA Ne SA Dha Ne Dha Ne Pa Dha Pa Dha Ma Pa Ma Pa Ga Ma Ga Ma Re Ga Re Ga Sa",

                                "Re Sa Ga Re Ma Ga Pa Ma Dha Pa Ne Dha SA Ne RE SA Ne SA Dha Ne Pa Dha Ma Pa Ga Ma Re Ga Sa Re ne Sa",

                                "Sa Re Ga Sa Re Ga Ma Re Ga Ma Re Ga Ma Pa Ga Ma Pa Ga Ma Pa Dha Ma Pa Dha Ma Pa Dha " +
                                        "Ne Pa Dha Ne Pa Dha Ne SA SA Ne Dha SA Ne Dha Pa Ne Dha Pa Ne Dha Pa Ma Dha Pa Ma Dha Pa " +
                                        "Ma Ga Pa Ma Ga Pa Ma Ga Re Ma Ga Re Ma Ga Re Sa",

                                "Sa Re Ga Ma Ga Re Sa Re Ga Ma Re Ga Ma Pa Ma Ga Re Ga Ma Pa Ga Ma Pa Dha Pa Ma Ga Ma Pa Dha Ma Pa " +
                                        "Dha Ne Dha Pa Ma Pa Dha Ne Pa Dha Ne SA Ne Dha Pa Dha Ne SA SA Ne Dha Pa Dha Ne SA Ne Dha Pa Ne Dha " +
                                        "Pa Ma Pa Dha Ne Dha Pa Ma Dha Pa Ma Ga Ma Pa Dha Pa Ma Ga Pa Ma Ga Re Ga Ma Pa Ma Ga Re Ma Ga Re Sa " +
                                        "Re Ga Ma Ga Re Sa",

                                "Sa Sa Re Re Ga Ga Ma Ma Pa Pa Dha Dha Ne Ne SA SA SA SA Ne Ne Dha Dha Pa Pa Ma Ma Ga" +
                                        " Ga Re Re Sa Sa",

                                "Sa Sa Re Re Ga Ga Ma Ma Re Re Ga Ga Ma Ma Pa Pa Ga Ga Ma Ma Pa Pa " +
                                        "Dha Dha Ma Ma Pa Pa Dha Dha Ne Ne Pa Pa Dha Dha Ne Ne SA SA SA SA Ne Ne Dha Dha Pa Pa Ne Ne " +
                                        "Dha Dha Pa Pa Ma Ma Dha Dha Pa Pa Ma Ma Ga Ga Pa Pa Ma Ma Ga Ga Re Re Ma Ma Ga Ga Re Re Sa Sa "))))

        // Id 1 pairs seven titles with seven sequences. Its last sequence is the longest in this
        // lesson and is built by string concatenation across several lines.
        learnList.add(Article(1, "Alankar Saralies (Advanced)",
                "These are the advanced alankars which help you improve your singing skills further",
                "img/id1.jpg",
                R.raw.alankar2,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_LEARN,
                false,
                Article.Utils.createLesson(
                        arrayOf("Saragam 1", "Saragam 2", "Saragam 3", "Saragam 4", "Saragam 5",
                                "Saragam 6", "Saragam 7"),
                        arrayOf(
                                "Sa Re Ga Ma Pa Dha Ne SA SA Ne Dha Pa Ma Ga Re Sa",

                                "Sa Re Re Ga Ga Ma Ma Pa Pa Dha Dha Ne Ne SA SA Ne Ne Dha Dha Pa Pa Ma Ma Ga Ga Re Re Sa",

                                "Sa Re Ga Re Ga Ma Ga Ma Pa Ma Pa Dha Pa Dha Ne Dha Ne SA SA Ne Dha" +
                                        " Ne Dha Pa Dha Pa Ma Pa Ma Ga Ma Ga Re Ga Re Sa",

                                "Sa Re Ga Ma Re Ga Ma Pa Ga Ma Pa Dha Ma Pa Dha Ne Pa Dha Ne SA SA Ne Dha" +
                                        " Pa Ne Dha Pa Ma Dha Pa Ma Ga Pa Ma Ga Re Ma Ga Re Sa",

                                "Sa Re Ga Ma Pa Re Ga Ma Pa Dha Ga Ma Pa Dha Ne Ma Pa Dha Ne SA SA" +
                                        " Ne Dha Pa Ma Ne Dha Pa Ma Ga Dha Pa Ma Ga Re Pa Ma Ga Re Sa",

                                "Sa Ga Re Ma Ga Pa Ma Dha Pa Ne Dha SA SA Dha Ne Pa Dha Ma Pa Ga Ma Re Ga Sa",

                                "Sa Re Sa Sa Re Ga Re Sa Sa Re Ga Ma Ga Re Sa Sa Re Ga Ma Pa Ma Ga Re Sa Sa Re " +
                                        "Ga Ma Pa Dha Pa Ma Ga Re Sa Sa Re Ga Ma Pa Dha Ne Dha Pa Ma Ga Re Sa Sa Re Ga Ma Pa Dha Ne SA Ne Dha " +
                                        "Pa Ma Ga Re Sa Sa Re Ga Ma Pa Dha Ne SA Ne Dha Pa Ma Ga Re Sa Sa Re Ga Ma Pa Dha Ne Dha Pa Ma Ga Re Sa " +
                                        "Sa Re Ga Ma Pa Dha Pa Ma Ga Re Sa Sa Re Ga Ma Pa Ma Ga Re Sa Sa Re Ga Ma Ga Re Sa Sa Re Ga Re Sa Sa Re Sa Sa"))))

        // Id 2 passes five titles and five sequences. Upper-, lower- and title-case note tokens
        // are kept exactly as written, since the strings are passed through unchanged.
        learnList.add(Article(2, "Raga Bhoop / Bhoopali",
                "Raga Bhoop is one of the most popular Raga. Most of the songs in this raga are based on Bhakti Rasa",
                "img/id2.jpg",
                R.raw.ragabhoop,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_LEARN,
                true,
                Article.Utils.createLesson(
                        arrayOf("1.Raga", "2.Pakad", "3.Swaras", "4.Antara 1", "5.Antara 2"),
                        arrayOf(
                                "Sa Re Ga Pa Dha SA SA Dha Pa Ga Re Sa",

                                "Ga Re Sa Re Dha SA Ga Pa Dha Pa Ga Re",

                                "SA SA Dha Pa Ga Re Sa Re Ga Ga Re Ga Pa Dha Pa Ga " +
                                        "Ga Ga Re Ga Pa Dha Pa Dha SA Dha Pa Ga Re Sa Sa Ga Pa Dha Pa Dha SA SA SA " +
                                        "Dha Dha SA RE GA RE SA Dha GA GA RE SA RE RE SA Dha SA SA Dha Pa Ga Re Sa Sa",

                                "Sa Re Ga Pa " +
                                        "Dha SA Pa Ga Pa Dha Pa Ga Re Sa Sa Ga Pa Dha SA Dha SA Dha " +
                                        "Pa Ga Pa Dha Pa Ga Re Sa Sa Sa Dha Pa Dha Dha Pa Ga Pa Pa " +
                                        "Ga Re Ga Ga Re Sa",

                                "dha Sa Re Ga Re Ga Re Sa Ga Pa Dha SA Ga Pa SA Ga Re Sa dha " +
                                        "Re Sa dha pa Sa dha pa ga pa dha Sa Ga Ga Re Sa Re Re Sa dha Sa " +
                                        "Sa dha pa ga pa dha Sa"))))

        // Id 3 also passes five titles and five sequences, in the same order as the titles.
        learnList.add(Article(3, "Raga Durga",
                "Raga Durga is a Hindustani raga associated with the Hindu goddess Durga. It is a late evening Raga",
                "img/id3.jpg",
                R.raw.ragadurga,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_LEARN,
                true,
                Article.Utils.createLesson(
                        arrayOf("1.Raga", "2.Pakad", "3.Sthai", "4.Antara 1", "5.Antara 2"),
                        arrayOf(
                                "Sa Re Ma Pa Dha SA SA Dha Pa Ma Re Sa",

                                "Dha Ma Re Ma Pa Dha Ma Re Dha SA Dha Dha Pa Pa Ma Pa Dha Pa Ma Ma Re Sa " +
                                        "Re Dha SA SA Sa Sa Re Re Ma Ma Pa Pa Dha SA Dha SA Ma Ma Re Sa",

                                "Dha Ma Pa Dha SA SA Dha SA Dha SA Dha Re Sa Sa Dha SA Re Ma Re Re Sa Sa Dha " +
                                        "SA Dha Pa Ma Ma Re Sa",

                                "Sa Re Ma Pa " +
                                        "Dha SA Dha Pa Ma Pa Dha Pa Ma Ma Re Sa Ma Pa Dha SA Dha SA Dha Pa " +
                                        "Ma Pa Dha Pa Ma Ma Re Sa Sa Sa Dha Pa Dha Dha Pa Ma Pa Pa " +
                                        "Ma Re Ma Ma Re Sa",

                                "dha Sa Re Ma Re Ma Re Sa Ma Pa Dha SA Pa Dha SA Re Re Sa dha " +
                                        "Sa Sa dha pa dha dha pa ma pa dha Sa Ma Pa Dha SA Pa Dha SA Ma " +
                                        "Pa Dha SA Pa Dha SA"))))

        // Id 4 is the smallest lesson: one title and one sequence.
        learnList.add(Article(4, "Raga Saranga",
                "Raga Saranga has five shuddha swaras and one komal swaras. Here we list the aroh, avaroh and lakshan geet of Raga Saranga",
                "img/id4.jpg",
                R.raw.ragasaranga,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_LEARN,
                true,
                Article.Utils.createLesson(
                        arrayOf("1.Raga"),
                        arrayOf(
                                "Sa Re Ma Pa Ne SA SA Ne Pa Ma Re Sa"))))

        // Id 5 has no lesson data, so it gets the shared noSound map instead of a createLesson
        // result.
        learnList.add(Article(5, "Nava Rasa", "The concept of Rasa in Indian arts is about the aesthetic flavor of musical work, that evokes an emotion or feeling in the listener",
                "img/id5.jpg",
                R.raw.navarasa,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_LEARN,
                true,
                noSound))

        // Id 6 likewise takes noSound as its last argument.
        learnList.add(Article(6, "Learn About Thaats", "Thaats are a system of classification of Hindustani Ragas similar to the Mela System of Carnatic music",
                "img/id6.jpg",
                R.raw.thaat,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_LEARN,
                true,
                noSound))

        // Id 7 passes four titles and four sequences. Several tokens carry a trailing hyphen,
        // which stays part of the string.
        learnList.add(Article(7, "Raga Bhairava", "Raag Bhairav is a popular Hindustani Classical heptatonic (Sampurna) Raga of Bhairav Thaat. Traditionally it is a morning raga",
                "img/id7.jpg",
                R.raw.ragabhairav,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_LEARN,
                true,
                Article.Utils.createLesson(
                        arrayOf("1.Raga", "2.Pakad", "3. Sthai", "4. Antara"),
                        arrayOf(
                                "Sa Re- Ga Ma Pa Dha- Ne SA SA Ne Dha- Pa Ma Ga Re- Sa",
                                "Dha- Ma Re- Ga Ma Pa Ma Ga Re- Sa",
                                "Ga Ma Re- Sa ne Sa Ga Ma Dha- Dha- Pa Ma Ga Re- Sa Sa Re- Sa Ga Ma Re- Ga Ma Pa Ga Ma Re- Sa",
                                "Ga Ma Dha- Ne SA Ne SA Dha- Ne SA " +
                                        "Re- GA MA RE- SA SA RE- SA Ne SA Ne SA Ne Dha- Pa Ma Ga Re- Sa"

                        ))))

        // Id 8 passes two titles and two sequences.
        learnList.add(Article(8, "Raga Des", "Raga Des (or Desh) is an Audav Sampurna Raga in nature which uses only 5 notes in Aroh and 7 in Avaroh",
                "img/id8.jpg",
                R.raw.ragades,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_LEARN,
                true,
                Article.Utils.createLesson(
                        arrayOf("1.Raga", "2.Pakad"),
                        arrayOf(
                                "ne Sa Re Ma Pa Ne SA SA Ne Dha Pa Dha Ma Ga Re Pa Ma Ga Re Ga ne Sa",
                                "Ma Pa Ne SA RE Ne Dha Pa Ma Ga Re"
                        ))))

        // Three titles, three sequences.
        learnList.add(Article(9, "Raga Hamir",
                "Raga Hameer is a nocturnal Hindustani Classical Raga nominally placed in the Thaat Kalyan. Its Vaadi is Dhaivat and Samvaadi is Gandhar.",
                "img/id9.jpg",
                R.raw.ragahamir,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_LEARN,
                true,
                Article.Utils.createLesson(
                        arrayOf("1.Raga", "2.Pakad", "3.Antara"),
                        arrayOf(
                                "Sa Ga Ma Dha Ne SA SA Ne Dha Pa Ma Pa Ga Ma Re Sa",
                                "SA Ne Dha Pa Ma Pa Ga Ma Dha Dha Ne SA SA RE " +
                                        "SA SA Ne Dha Pa Ma Pa Ga Ma Dha Ga Ma Re Sa Sa Re Ga Ma Dha " +
                                        "Dha Ma Pa Dha Ne SA RE SA Ne Dha Pa Ma Pa Ga Ma Dha Dha Ne SA",
                                "Pa Pa SA SA SA RE SA GA MA RE SA RE " +
                                        "SA SA Ne Dha Pa Dha Ma Pa Ga Ma Re Sa Re Sa Sa Re Sa Dha Dha Pa SA RE " +
                                        "SA Ne Dha Pa Dha Ma Pa Ga Ma Dha Dha Ne SA"))))

        // Id 10 passes two titles and two sequences. The second sequence is joined from six string
        // pieces.
        learnList.add(Article(10, "Raga Kalavati",
                "Kalavati is a modern pentatonic Hindustani raga, in which Re and Ma are omitted (vergit) swaras. Kalavati belongs to the Khamaj Thaat.",
                "img/id10.jpg",
                R.raw.ragakalavati,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_LEARN,
                true,
                Article.Utils.createLesson(
                        arrayOf("1.Raga", "2.Pakad"),
                        arrayOf(
                                "Sa Ga Pa Dha Ne SA SA Ne Dha Pa Ga Pa Dha Pa Ga Sa",
                                "Sa Ga Ga Sa Sa Ga Pa Ga Sa Sa Ga Pa Dha Pa Ga Sa Sa Ga Pa Dha Ne Dha Pa Ga Sa Sa " +
                                        "Ga Ga Sa Sa Ga Pa Ga Sa Sa Ga Pa Dha Pa Ga Sa Sa Ga Pa Dha Ne Dha Pa Ga Sa Sa Ga Pa Dha Ne SA SA " +
                                        "Ne Dha Pa Ga Sa SA Ne Dha Pa Ga Sa Ne Dha Sa Ne Dha Sa Ne Dha Sa Sa Ga Ga Sa Sa Ga Pa Ga Sa Sa Ga " +
                                        "Pa Sa Ga Ga Sa Sa Ga Pa Ga Sa Sa Ga Pa Dha Pa Ga Sa Sa Sa Ga Ga Pa Pa Dha Dha Pa Pa Ga Ga Sa Sa " +
                                        "Sa Ga Ga Pa Pa Dha Dha Ne Ne Dha Dha Pa Pa Ga Ga Sa Sa Ga Pa Dha Ne Dha SA SA Ne Dha Pa Ne Dha Pa Ga Dha " +
                                        "Pa Ga Sa Pa Ga Sa Ne Ga Sa Ne Dha Sa"))))

        // Id 11 passes two titles and two sequences. Its description ends with a trailing space
        // that is stored as written.
        learnList.add(Article(11, "Raga Kedar", "Kedar, also known as Kedara, is a Hindustani classical raga. Named after Lord Shiva, the raga is placed on a high pedestal in the realms of Indian classical music. ",
                "img/id11.jpg",
                R.raw.ragakedar,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_LEARN,
                true,
                Article.Utils.createLesson(
                        arrayOf("1.Raga", "2.Pakad"),
                        arrayOf(
                                "Sa Ma Pa Ma Pa Dha Ne Dha Pa Ma Pa Sa Sa Ne Dha Pa Ma Pa Ma Sa Re Sa",
                                "Sa Ga Ga Sa Sa Ga Pa Ga Sa Sa Ga Pa Dha Pa Ga Sa " +
                                        "Sa Ga Pa Dha Ne Dha Pa Ga Sa Sa Ga Ga Sa Sa Ga Pa Ga Sa Sa Ga Pa " +
                                        "Dha Pa Ga Sa Sa Ga Pa Dha Ne Dha Pa Ga Sa Sa Ga Pa Dha Ne SA " +
                                        "SA Ne Dha Pa Ga Sa SA Ne Dha Pa Ga Sa Ne Dha Sa Ne Dha Sa Ne Dha Sa Sa " +
                                        "Ga Ga Sa Sa Ga Pa Ga Sa Sa Ga Pa Sa Ga Ga Sa Sa Ga Pa " +
                                        "Ga Sa Sa Ga Pa Dha Pa Ga Sa Sa Sa Ga Ga Pa Pa Dha Dha Pa Pa Ga Ga Sa Sa " +
                                        "Sa Ga Ga Pa Pa Dha Dha Ne Ne Dha Dha Pa Pa Ga Ga Sa Sa Ga Pa Dha Ne Dha " +
                                        "SA SA Ne Dha Pa Ne Dha Pa Ga Dha Pa Ga Sa Pa Ga Sa Ne Ga Sa Ne Dha Sa"))))

        // Three titles, three sequences; the last sequence ends with a trailing space, which stays
        // in the stored string.
        learnList.add(Article(12, "Raga Yaman", "Raga Yaman emerged from the parent musical style of Kalyan. Considered to be one of the most fundamental ragas in Hindustani tradition",
                "img/id12.jpg",
                R.raw.ragayaman,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_LEARN,
                true,
                Article.Utils.createLesson(
                        arrayOf("1.Raga", "2.Pakad", "3.Antara"),
                        arrayOf(
                                "Ne Re Ga MA Dha Ne SA SA Ne Dha Pa Ma Ga Re Sa",
                                "Ne Dha Pa Ma Pa Ga Ma Pa Pa Ma Ga Re Ne Re Ga Re Ga Ma Pa Dha Pa Ma " +
                                        "Ga Re Ga Re Sa Ne Re Ga Ma Dha Ne Re Ga Re Sa Ne Dha Pa Ma Ga Ma",
                                "Ga Ga Pa Dha Pa SA SA Ne RE GA RE SA Ne " +
                                        "Dha Pa GA RE SA Ne Dha Pa Ne Dha Pa Ma Ga Re Ga Re Sa " +
                                        "Ne Re Ga Ma Dha Ne RE GA RE SA Ne Dha Pa Ma Ga Ma "))))

        // Blogs

        blogsList.add(Article(13, "What is Sa Re Ga Ma", "Saragam refers to singing the notes instead of the words of a composition, with use of various ornamentation such as meend, gamak, kan and khatka",
                "img/id13.jpg",
                R.raw.whatissaregama,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_BLOG,
                true,
                noSound))

        // Each blog entry from here on uses TYPE_BLOG, the boolean true and noSound as its last
        // argument.
        blogsList.add(Article(14, "Understanding Ashtha Prahar", "Ashta means Eight and Prahar means a period of 3 hours. As the day is divided in 24 hours it so do the prahar of each 3 hours and hence there are 8 prahars.",
                "img/id14.jpg",
                R.raw.ashtprahar,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_BLOG,
                true,
                noSound))

        // Id 15 follows the same blog pattern with its own raw resource and image path.
        blogsList.add(Article(15, "11 Best Ragas in Bollywood", "Here are the 11 most popular Ragas which have been used in Bollywood movie songs many times.",
                "img/id15.jpg",
                R.raw.elevenbestragas,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_BLOG,
                true,
                noSound))

        // Id 16 follows the same blog pattern.
        blogsList.add(Article(16, "5 Ways to Improve Your Singing Skills", "These tips are going to change the way you have been practicing singing. These tips will help you with warm up and singing",
                "img/id16.jpg",
                R.raw.fivewayssingbetter,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_BLOG,
                true,
                noSound))

        // Id 17 follows the same blog pattern.
        blogsList.add(Article(17, "4 Reasons To Learn an Instrument as Vocalist", "Did you know that learning an instrument can do wonders to your ability to sing? Here is why",
                "img/id17.jpg",
                R.raw.fourreasons,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_BLOG,
                true,
                noSound))

        // Id 18 follows the same blog pattern.
        blogsList.add(Article(18, "What are Sruties", "Have you ever thought about the science of Octaves. This article will tell you about the relations of octaves, saragam and shrutis",
                "img/id18.jpg",
                R.raw.sruti,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_BLOG,
                true,
                noSound))

        // Id 19 is the highest seeded id. A later JSON blog article with an id from 13 to 19 is
        // rejected by isExists, while one with a new id is appended after this entry.
        blogsList.add(Article(19, "Everything about Hindustani Classical Music", "Here is everything you must know about the Hindustani Classical Music and related concepts. These are the basics but there is much more.",
                "img/id19.jpg",
                R.raw.everythingyouneed,
                Article.SRC_TYPE_OFFLINE,
                Article.TYPE_BLOG,
                true,
                noSound))
    }

}
