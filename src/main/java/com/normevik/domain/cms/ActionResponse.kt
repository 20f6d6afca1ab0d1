package com.normevik.domain.cms

/**
 * An action attached to a CMS entry; the app reads none of its fields.
 */
class ActionResponse
