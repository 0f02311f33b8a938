package com.seldarel.web.component

import com.seldarel.componentservice.service.WebComponentService

/**
 * The web component's service, registered by WebApplication.
 */
class WebComponentServiceImpl : WebComponentService
