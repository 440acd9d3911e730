/*
 * Four named states: main, search, webview and addNew.
 */
package com.fennodor.tanmi.view.page.main

enum class MainStatus{
    main,
    search,
    webview, addNew
}
