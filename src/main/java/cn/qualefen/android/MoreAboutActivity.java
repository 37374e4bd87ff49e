/*
 * Shows the about page, and its return button finishes the activity to go back.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MoreAboutActivity extends Activity {
	private Button img_return;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_1);
		img_return = (Button)findViewById(R.id.return_image);
		img_return.setOnClickListener(new ImgOnClickListener());
	}
	private final class ImgOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {	
		finish();
		}

	}
}
