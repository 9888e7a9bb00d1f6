/*
 * Describes one share target; toString yields the referral name passed to share tracking.
 */
package com.obvelin.tv.widgets.sharing

import com.obvelin.tv.anlytics.Referral

class ShareModel(var referral:Referral,var icon:Int,var pkg:String,var display:Int){
    override fun toString(): String {
        return referral.name
    }
}
