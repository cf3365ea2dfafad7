/*
 * Describes one wheel segment by text, icon and colour, and maps its icon to a sound type code.
 */
package com.obtator.luckySpin.library.model;

import com.obtator.R;

public class LuckyItem {
    public String text;
    public int icon;
    public int color;
    public int soundPoolId;

    /**
     * Both coin drawables share code 4. Any icon outside the switch, including 0, gives -1.
     */
    public int getSoundType() {
        switch (this.icon) {
            case R.drawable.spin_coin:
            case R.drawable.spin_coin2:
                return 4;

            case R.drawable.spin_loss:
                return 3;

            case R.drawable.spin_jackpot:
                return 5;

            default:
                return -1;
        }
    }

    public boolean isJackpot() {
        return icon == R.drawable.spin_jackpot;
    }
}
