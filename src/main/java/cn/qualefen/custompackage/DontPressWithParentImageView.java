package cn.qualefen.custompackage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The row's play badge; behaves as ImageBadge (no pressed look while its parent row is pressed).
 */
public class DontPressWithParentImageView extends ImageBadge {
	public DontPressWithParentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
