package com.syvovan.umlibrary.share.item

import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Shares to WeChat Moments.
 */
class ShareWeChatMoment : ShareItem(SHARE_MEDIA.WEIXIN_CIRCLE)
