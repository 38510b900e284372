/*
 * Button listener that only dismisses the hint dialog it is attached to.
 */
package com.valvira.betteru.aoperation.consult

import com.valvira.betteru.custom.dialog.CommonHintDialog

class DismissHintListener : CommonHintDialog.OnCommonHintClickListener {
    override fun onClick(dialog: CommonHintDialog) {
        dialog.dismiss()
    }
}
