/*
 * Builds contexts that use the language LanguageUtils reports as applied. wrapWithAppliedLanguage
 * makes a context with that locale, then wraps it in a Theme_TanMi wrapper whose override
 * configuration is forced back to it.
 */
package com.fennodor.tanmi.utils

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import com.blankj.utilcode.util.LanguageUtils
import com.fennodor.tanmi.R
import java.util.Locale

object MultiLanguageUtil {

    /**
     * 获取 Locale
     */
    fun getAppliedLocale(): Locale {
        return LanguageUtils.getAppliedLanguage()
    }

    /**
     * 手动修改语言
     */
    fun createLocalizedContext(context: Context): Context {
        val applyLocale = getAppliedLocale()
        val config = context.resources.configuration
        config.setLocale(applyLocale)
        // Sets both the single locale and a one-entry locale list, so either lookup resolves to
        // the applied language.
        config.setLocales(LocaleList(applyLocale))
        return context.createConfigurationContext(config)
    }

    /**
     * 统一多语言配置
     */
    fun wrapWithAppliedLanguage(context: Context): Context {
        return configAppcompatLanguage(createLocalizedContext(context))
    }


    /**
     * 这一步确保上下文言正确
     */
    fun configAppcompatLanguage(context: Context): Context {
        val baseConfiguration = context.resources.configuration//这个获得的是 在语言切换过程中已经设置了配置
        return object : androidx.appcompat.view.ContextThemeWrapper(context, R.style.Theme_TanMi) {
            override fun applyOverrideConfiguration(value: Configuration?) {
                // Overwrites any incoming override with the captured localized configuration so
                // AppCompat cannot reset the locale; a null value passes through unchanged.
                value?.setTo(baseConfiguration)
                super.applyOverrideConfiguration(value)
            }
        }
    }
}
