/*
 * An ImageView that refuses to become pressed while its parent is already pressed, so pressing the
 * parent does not also show this image's pressed state.
 */
package cn.qualefen.custompackage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ImageBadge extends ImageView{
	Context mContext;
	public ImageBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
	}
	
    @Override
    public void setPressed(boolean pressed) {
        if (pressed && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);  
    }

}
