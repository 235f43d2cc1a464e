/*
 * Assembles one MIME message from the values the constructors store and delivers it over SMTP with
 * JavaMail. Each sendmail call builds a fresh Session from host, port and an auth flag, then adds
 * the recipients. It then sets either a single text body or a two-part body with an attachment.
 * The shorter constructor passes a null attachment path, so it always yields the single-part form.
 * Any MessagingException from address parsing, message building or delivery is logged and reported
 * as false instead of thrown.
 */
package cn.pelteza.utils.email;

import cn.pelteza.utils.string.StringUtils;

import java.io.File;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过JavaMail经SMTP发送邮件, 可带一个附件
 */
public class SendImplement {

	private static final Logger logger = LoggerFactory.getLogger(SendImplement.class);

	String to;
	String cc;
	String bcc;
	String from;
	String host;
	int port;
	String subject;
	String messagetext;
	/**
	 * 附件路径, 为空时不带附件
	 */
	String filename;
	String username;
	String password;
	boolean htmlformat;

	public SendImplement(String to, String cc, String bcc, String from, String host, int port, String subject,
			String messagetext, String username, String password, boolean htmlformat) {
		this(to, cc, bcc, from, host, port, subject, messagetext, null, username, password, htmlformat);
	}

	public SendImplement(String to, String cc, String bcc, String from, String host, int port, String subject,
			String messagetext, String filename, String username, String password, boolean htmlformat) {
		this.to = to;
		this.cc = cc;
		this.bcc = bcc;
		this.from = from;
		this.host = host;
		this.port = port;
		this.subject = subject;
		this.messagetext = messagetext;
		this.filename = filename;
		this.username = username;
		this.password = password;
		this.htmlformat = htmlformat;
	}

	/**
	 * 服务器接受邮件返回true, 发送失败记录原因并返回false
	 */
	public boolean sendmail() {
		// A null or empty username turns login off, both in mail.smtp.auth and in the choice of
		// Transport.send below.
		boolean auth = !StringUtils.isNull(username);
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		// Properties.getProperty ignores values that are not Strings, so the int port must be
		// stored as text to be read back.
		props.put("mail.smtp.port", String.valueOf(port));
		props.put("mail.smtp.auth", String.valueOf(auth));
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(props));
			message.setFrom(new InternetAddress(from));
			// parse accepts a comma-separated list. An unparsable address throws AddressException,
			// which is a MessagingException, so it ends in the catch below.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			if (!StringUtils.isNull(cc)) {
				message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
			}
			if (!StringUtils.isNull(bcc)) {
				message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc));
			}
			message.setSubject(subject, "UTF-8");
			String type = htmlformat ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8";
			if (StringUtils.isNull(filename)) {
				message.setContent(messagetext, type);
			} else {
				// 正文与附件分为两部分, 附件用文件自己的名字
				MimeBodyPart text = new MimeBodyPart();
				text.setContent(messagetext, type);
				MimeBodyPart attachment = new MimeBodyPart();
				File file = new File(filename);
				attachment.setDataHandler(new DataHandler(new FileDataSource(file)));
				// Only the name part of the path goes into the header; for example, a path ending
				// in report.bin is sent as report.bin.
				attachment.setFileName(file.getName());
				MimeMultipart multipart = new MimeMultipart();
				multipart.addBodyPart(text);
				multipart.addBodyPart(attachment);
				message.setContent(multipart);
			}
			if (auth) {
				Transport.send(message, username, password);
			} else {
				Transport.send(message);
			}
			return true;
		} catch (MessagingException e) {
			// The caller sees only false; the cause stays in this log entry together with the TO
			// list.
			logger.error("SendImplement.sendmail() to " + to + " failed:", e);
			return false;
		}
	}
}
