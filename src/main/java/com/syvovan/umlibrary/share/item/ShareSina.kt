package com.syvovan.umlibrary.share.item

import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Shares to Sina Weibo.
 */
class ShareSina : ShareItem(SHARE_MEDIA.SINA)
