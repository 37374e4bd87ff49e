/*
 * Sends one plain UTF-8 text mail through an SMTP server that requires a login: sendMail builds a
 * JavaMail session whose authenticator answers with the user and password given to the
 * constructor, then addresses and sends the message. Host and port are looked up on each send, so
 * a system property set before a call takes effect for that call.
 */
package cn.qualefen.util;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 通过SMTP(需要认证)发送邮件；服务器地址和端口取自系统属性mail.smtp.host/mail.smtp.port，否则取自config.properties
 */
public class GMailSender {

	private final String user;
	private final String password;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * @param recipients addresses separated by commas
	 */
	public void sendMail(String subject, String body, String sender, String recipients) throws Exception {
		Properties props = new Properties();
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.host", setting("mail.smtp.host"));
		props.put("mail.smtp.port", setting("mail.smtp.port"));
		props.put("mail.smtp.auth", "true");
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(sender));
		// InternetAddress.parse splits the comma list and throws AddressException on a malformed
		// address.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		message.setSubject(subject, "UTF-8");
		message.setText(body, "UTF-8");
		message.setSentDate(new Date());
		Transport.send(message);
	}

	private static String setting(String key) {
		String value = System.getProperty(key);
		return value != null ? value : ConfigUtil.getValue(key);
	}
}
