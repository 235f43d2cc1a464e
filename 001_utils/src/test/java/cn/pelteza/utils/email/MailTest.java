/*
 * Runs the mail senders against a GreenMail SMTP server that a JUnit rule starts fresh for every
 * test, then checks what arrived. Deliveries are counted per address through GreenMail's user and
 * IMAP managers. Headers, parts and content are read from the received messages. The sender
 * account is added before each test.
 */
package cn.pelteza.utils.email;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.mail.Message;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.ServerSetup;

public class MailTest {

	@Rule
	public final GreenMailRule greenMail = new GreenMailRule(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void addUser() {
		// the login of test resources' mail.properties
		greenMail.setUser("sender@x.com", "sender", "secret");
	}

	/**
	 * An address with no user account counts as an empty inbox instead of causing a null
	 * dereference.
	 */
	private int inbox(String email) throws Exception {
		GreenMailUser user = greenMail.getManagers().getUserManager().getUserByEmail(email);
		return user == null ? 0 : greenMail.getManagers().getImapHostManager().getInbox(user).getMessageCount();
	}

	@Test
	public void sendsToEveryAddressOfTheList() throws Exception {
		// Semicolon separators, including a trailing one, are expected to reach each address
		// exactly once.
		assertTrue(new SendMail("a@a.com;b@b.com;", "主题", "text").sendmail());

		assertEquals(1, inbox("a@a.com"));
		assertEquals(1, inbox("b@b.com"));
		MimeMessage message = greenMail.getReceivedMessages()[0];
		assertEquals("主题", message.getSubject());
		assertEquals("sender@x.com", message.getFrom()[0].toString());
	}

	@Test
	public void usesTheCallersCcAndBcc() throws Exception {
		// BCC is checked only by its inbox count; CC is also read back from the received headers.
		assertTrue(new SendMail("a@a.com", "c@c.com", "d@d.com", "s", "text").sendmail());

		MimeMessage message = greenMail.getReceivedMessages()[0];
		assertEquals("c@c.com", message.getRecipients(Message.RecipientType.CC)[0].toString());
		assertEquals(1, inbox("c@c.com"));
		assertEquals(1, inbox("d@d.com"));
	}

	@Test
	public void attachesTheFileUnderItsName() throws Exception {
		File file = tmp.newFile("report.bin");
		// The zero and 0xff bytes show that the attachment survives as binary, without text or
		// charset changes.
		byte[] bytes = { 0, 1, 2, (byte) 0xff };
		Files.write(file.toPath(), bytes);

		assertTrue(new SendMail("a@x.com", "s", "see file", file.getPath()).sendmail());

		MimeMultipart parts = (MimeMultipart) greenMail.getReceivedMessages()[0].getContent();
		// The attachment is expected as the second part, after the body text.
		MimeBodyPart attachment = (MimeBodyPart) parts.getBodyPart(1);
		assertEquals("report.bin", attachment.getFileName());
		assertArrayEquals(bytes, IOUtils.toByteArray(attachment.getInputStream()));
	}

	@Test
	public void runnableSendsHtml() throws Exception {
		// Calling run directly keeps the send on this thread, so the mail has arrived before the
		// checks.
		new SendMailRunnable("a@x.com", "s", "<b>hi</b>").run();

		MimeMessage message = greenMail.getReceivedMessages()[0];
		assertTrue(message.getContentType().startsWith("text/html"));
		assertEquals("<b>hi</b>", message.getContent());
	}

	@Test
	public void refusedSendDeliversNothingAndIsLogged() throws Exception {
		SendMail mail = new SendMail("a@x.com", "s", "text");
		mail.password = "wrong";
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// stderr is swapped for a buffer and restored in finally; the failure is expected to be
		// logged there, not thrown.
		System.setErr(new PrintStream(log, true, "UTF-8"));
		try {
			mail.sendmail();
		} finally {
			System.setErr(err);
		}

		assertEquals(0, greenMail.getReceivedMessages().length);
		assertTrue(log.toString("UTF-8").contains("发送失败"));
	}
}
