/*
 * Holds the SMTP host, port, sender address, login name and password that SendMail reads from
 * mail.properties. Each getter, and each setter except setSmtp, passes the value through
 * StringUtils.convertStringNull; smtp alone is stored raw and converted only when read.
 */
package cn.pelteza.utils.email;

import cn.pelteza.utils.string.StringUtils;

/**
 * 邮件参数包装类
 *
 */
public class SendVO_Email {

	String smtp;
	String port;
	String email;
	String username;
	String password;
	

	public String getSmtp() {
		return StringUtils.convertStringNull(smtp);
	}
	public void setSmtp(String smtp) {
		this.smtp = smtp;
	}
	public void setPort(String port) {
		this.port = StringUtils.convertStringNull(port);
	}
	
	/**
	 * SendMail feeds this result to Integer.parseInt, so it must hold digits.
	 */
	public String getPort() {
		return StringUtils.convertStringNull(port);
	}
	public void setEmail(String email) {
		this.email = StringUtils.convertStringNull(email);
	}
	public String getEmail() {
		return StringUtils.convertStringNull(email);
	}
	public void setUsername(String username) {
		this.username = StringUtils.convertStringNull(username);
	}
	public String getUsername() {
		return StringUtils.convertStringNull(username);
	}
	public void setPassword(String password) {
		this.password = StringUtils.convertStringNull(password);
	}
	public String getPassword() {
		return StringUtils.convertStringNull(password);
	}
}
