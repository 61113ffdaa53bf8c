/*
 * Action that RMRewardedAdsMgr runs with the stored article, which may be null.
 */
package com.melmevex.rm.AdsMgr

import com.melmevex.rm.data.Article

interface Rewardable {
    fun rewardedAction(article: Article?)
}
