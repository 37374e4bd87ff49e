/*
 * Collects a feedback text and a contact string from two input fields and mails them together with
 * the device model and OS version. The submit listener checks both fields, then hands the send to
 * a background thread that reports success or failure with a toast. The return button just closes
 * the screen.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.qualefen.util.GMailSender;

public class QuestionActivity extends Activity{
	private Button img_return;
	private EditText questionContent;
	private EditText contactText;
	private ImageView submit;
	private boolean isClick = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);
		img_return = (Button) findViewById(R.id.return_image);
		questionContent = (EditText) findViewById(R.id.question);
		contactText = (EditText) findViewById(R.id.email_qq);
		submit = (ImageView) findViewById(R.id.submit);
		// Listeners are attached only after every view lookup above, since both handlers read
		// these fields.
		img_return.setOnClickListener(new ImgOnClickListener());
		submit.setOnClickListener(new BtnOnClickListener());
		
		
	}
	private final class BtnOnClickListener implements View.OnClickListener{

		public void onClick(View v) {
			String content = questionContent.getText().toString();
			String contact = contactText.getText().toString();
			// Only a zero-length entry is refused; text made of spaces alone passes and is sent.
			if(content != null && !"".equals(content)){
				if(contact!=null && !"".equals(contact)){
					// The mail goes out on a worker thread; the result is shown on the UI thread.
					new Thread(new Runnable() {
						public void run() {
							try{
								GMailSender sender = new GMailSender("feedback@mail.example", "PASSWORD_PLACEHOLDER"); 
								// The body is the content, then "。", two tabs, the contact label
								// and value, then the model, SDK string and release joined by
								// commas. For content "abc" and contact "x" it begins
								// "abc。\t\t联系方式：x。\t产品型号：".
								sender.sendMail("问题于建议", content+"。\t\t联系方式："+contact+"。\t产品型号："+Build.MODEL+","+Build.VERSION.SDK+","+Build.VERSION.RELEASE, 
												"feedback@mail.example", 
												"support@mail.example");
								// The inputs are cleared only after sendMail returns without
								// throwing, so a failed attempt keeps what the user typed.
								runOnUiThread(new Runnable() {
									public void run() {
										questionContent.setText("");
										contactText.setText("");
										Toast.makeText(QuestionActivity.this, "发送成功", Toast.LENGTH_LONG).show();
									}
								});
							}catch (Exception e) { 
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(QuestionActivity.this, "发送失败", Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}).start();
				}else{
					Toast.makeText(QuestionActivity.this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(QuestionActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}
			
			
        
		}

		
		
	}
	private final class ImgOnClickListener implements View.OnClickListener{

		public void onClick(View v) {
			QuestionActivity.this.finish();			
		}
		
	}

}
