package com.seldarel.componentservice.service

/**
 * Service the web component registers with Router; it offers nothing to other components yet.
 */
interface WebComponentService
