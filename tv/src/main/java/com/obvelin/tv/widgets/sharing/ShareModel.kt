package com.obvelin.tv.widgets.sharing

import com.obvelin.tv.anlytics.Referral

class ShareModel(var text:Referral,var icon:Int,var pkg:String,var display:Int){
    override fun toString(): String {
        return text.name
    }
}
