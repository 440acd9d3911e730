/*
 * Declares an empty singleton object with no members.
 */
package com.fennodor.tanmi.model.entity.local

object EmailConst
