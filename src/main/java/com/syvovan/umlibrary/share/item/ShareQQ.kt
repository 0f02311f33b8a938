package com.syvovan.umlibrary.share.item

import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Shares to QQ.
 */
class ShareQQ : ShareItem(SHARE_MEDIA.QQ)
