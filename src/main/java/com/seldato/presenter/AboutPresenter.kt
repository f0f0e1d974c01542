/*
 * Gives the about screen the shared request handling, adding no requests.
 */
package com.seldato.presenter

import com.seldato.activity.AboutActivity

class AboutPresenter : BasicPresenter<AboutActivity>()
