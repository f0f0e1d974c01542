/*
 * Presenter bound to SearchResultActivity that adds no requests of its own.
 */
package com.seldato.presenter

import com.seldato.activity.SearchResultActivity

class SearchResultPresenter : BasicPresenter<SearchResultActivity>() {
}
