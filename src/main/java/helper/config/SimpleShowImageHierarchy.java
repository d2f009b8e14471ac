/*
 * Applies Fresco default-image settings to a GenericDraweeHierarchy. Each method sets a 300 ms
 * fade and uses one drawable as both the placeholder and the failure image. The head variants can
 * also round the image into a circle.
 */
package helper.config;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.yancy.gallerypick.R;

public class SimpleShowImageHierarchy {
    public static void setDraweeHierarchy_alive(GenericDraweeHierarchy draweeHierarchy) {//直播时间设置不同的缺省图
        draweeHierarchy.setFadeDuration(300);
        // FIT_XY stretches the default to fill the view, ignoring its aspect ratio, unlike the
        // CENTER_CROP used elsewhere.
        draweeHierarchy.setFailureImage(R.mipmap.defalut_alive, ScalingUtils.ScaleType.FIT_XY);
        draweeHierarchy.setPlaceholderImage(R.mipmap.defalut_alive, ScalingUtils.ScaleType.FIT_XY);
    }

    public static void setDraweeHierarchy_pic(GenericDraweeHierarchy draweeHierarchy) {
        draweeHierarchy.setFadeDuration(300);
        draweeHierarchy.setFailureImage(R.mipmap.default_postpic, ScalingUtils.ScaleType.CENTER_CROP);
        draweeHierarchy.setPlaceholderImage(R.mipmap.default_postpic, ScalingUtils.ScaleType.CENTER_CROP);
    }

    public static void setDraweeHierarchy_head(GenericDraweeHierarchy draweeHierarchy) {
        // Defaults are the big default head image, drawn as a circle, with no border.
        setDraweeHierarchy_head(draweeHierarchy, R.mipmap.default_head_big,true,false,0);
    }

    public static void setDraweeHierarchy_head(GenericDraweeHierarchy draweeHierarchy, int resId) {
        setDraweeHierarchy_head(draweeHierarchy, resId,true,false,0);
    }

    public static void setDraweeHierarchy_head(GenericDraweeHierarchy draweeHierarchy, int resId, boolean isCircle, boolean isSetBorderColor, int color) {
        draweeHierarchy.setFadeDuration(300);

        if(isCircle){
            // setRoundAsCircle(true) below overrides this radius, so the image ends up a circle.
            RoundingParams params = RoundingParams.fromCornersRadius(5);

            if(isSetBorderColor){
              // A border 1 wide is drawn only when one is asked for and color is nonzero, so
              // passing 0 gives no border.
              if(color!=0)
                  params.setBorder(color,1);
            }
            params.setRoundAsCircle(true);
            draweeHierarchy.setRoundingParams(params);
        }
        // Runs even when isCircle is false, so an unrounded head still gets the default image.
        draweeHierarchy.setFailureImage(resId, ScalingUtils.ScaleType.CENTER_CROP);
        draweeHierarchy.setPlaceholderImage(resId, ScalingUtils.ScaleType.CENTER_CROP);
    }
}
