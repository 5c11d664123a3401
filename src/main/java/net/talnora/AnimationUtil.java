package net.talnora;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 素材栏的进出动画
 */
public class AnimationUtil {
    /**
     * 从下方滑到原位置
     */
    public static TranslateAnimation moveToViewLocation() {
        return moveY(1.0f, 0.0f);
    }

    /**
     * 从原位置滑到下方
     */
    public static TranslateAnimation moveToViewBottom() {
        return moveY(0.0f, 1.0f);
    }

    private static TranslateAnimation moveY(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }
}
