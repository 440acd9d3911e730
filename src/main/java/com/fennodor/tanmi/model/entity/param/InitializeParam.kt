package com.fennodor.tanmi.model.entity.param

/**
 * The initialize request carries no fields; it is sent as {}.
 */
class InitializeParam
