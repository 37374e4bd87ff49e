package mailserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Address;
import jakarta.mail.internet.MimeMessage;

/**
 * A plain stand-in of the feedback mail server for running here: a local SMTP server (GreenMail)
 * that accepts any AUTH user and password and keeps the mails it receives in memory.
 */
public class MailServer {

	private final GreenMail greenMail;

	private MailServer(GreenMail greenMail) {
		this.greenMail = greenMail;
	}

	/**
	 * Starts an SMTP server on 127.0.0.1.
	 * @param port the port, or 0 for a free one
	 */
	public static MailServer start(int port) {
		ServerSetup setup = new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP);
		if (port == 0) {
			setup = setup.dynamicPort();
		}
		GreenMail greenMail = new GreenMail(setup)
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		greenMail.start();
		return new MailServer(greenMail);
	}

	public int port() {
		return greenMail.getSmtp().getPort();
	}

	public void stop() {
		greenMail.stop();
	}

	/**
	 * @return each received mail as its subject, a line break and its body text, in arrival order
	 */
	public List<String> received() throws Exception {
		List<String> mails = new ArrayList<String>();
		for (MimeMessage message : greenMail.getReceivedMessages()) {
			mails.add(message.getSubject() + "\n" + message.getContent());
		}
		return mails;
	}

	/**
	 * Runs the server on port 3025 (or args[0]) and prints each mail that arrives, until killed.
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 3025;
		MailServer server = start(port);
		System.out.println("mail server stand-in listening on 127.0.0.1:" + server.port());
		int printed = 0;
		while (true) {
			server.greenMail.waitForIncomingEmail(60000L, printed + 1);
			MimeMessage[] messages = server.greenMail.getReceivedMessages();
			for (; printed < messages.length; printed++) {
				MimeMessage message = messages[printed];
				System.out.println("---- mail " + (printed + 1));
				System.out.println("Subject: " + message.getSubject());
				System.out.println("From: " + Arrays.toString(message.getFrom()));
				Address[] to = message.getAllRecipients();
				System.out.println("To: " + Arrays.toString(to));
				System.out.println(message.getContent());
				System.out.flush();
			}
		}
	}
}
