/*
 * Callback through which a step dialog reports that its ad step finished.
 */
package com.obtator.luckySpin;

import com.obtator.base.BaseDialog;

public interface RedeemProcessListener {
    public void onRedeemProcessStepComplete(BaseDialog dialog);
}
