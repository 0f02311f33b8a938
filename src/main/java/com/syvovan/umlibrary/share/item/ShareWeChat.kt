package com.syvovan.umlibrary.share.item

import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Shares to WeChat friends.
 */
class ShareWeChat : ShareItem(SHARE_MEDIA.WEIXIN)
