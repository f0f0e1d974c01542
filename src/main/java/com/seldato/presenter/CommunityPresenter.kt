/*
 * Binds CommunityFragment to the presenter base without adding any requests.
 */
package com.seldato.presenter

import com.seldato.fragment.CommunityFragment

class CommunityPresenter : BasicPresenter<CommunityFragment>() {



}
