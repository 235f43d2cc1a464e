/*
 * Sends one email, either inline via sendmail() or on its own thread via start(), which calls
 * run(). A constructor records the recipients, subject, body and optionally an attachment name.
 * sendmail() then normalises the recipient list and reads SMTP settings from mail.properties. It
 * fills any cc, bcc, host, from, username and password the instance left empty, and hands
 * everything to SendImplement, whose result it only logs. Filled values are written back to the
 * fields, so a reused instance keeps them.
 */
package cn.pelteza.utils.email;

import cn.pelteza.utils.date.DateUtils;
import cn.pelteza.utils.string.StringUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 注意1：域名邮箱登陆时账号应该是邮箱的全名称
 * 
 * 注意2：第三方代发邮件，请获取相应的smtp邮件服务器地址，用户名，密码后直接调用；
 * 
 * 使用方法：
 * 直接new SendMail(...) 然后 调用sendmail()即可
 */
public class SendMail extends Thread {
	
	private static final Logger logger = LoggerFactory.getLogger(SendMail.class);
	
	/**
	 * 之后可扩展（消息提示、邮件提示、短信提示等）
	 * 暂不用
	 */
	String mailType = "";
	/**
	 * 发件人邮箱
	 */
	String from = "";
	/**
	 * 收件人邮箱，多个邮箱用逗号隔开；
	 */
	String to = "";
	/**
	 * 同to，但可以同时给多个收件人发邮件
	 */
	String cc = "";
	/**
	 * 同cc,但其它收件人看不到addresses中的内容；
	 */
	String bcc = "";
	/**
	 * SMTP服务器地址
	 */
	String host = "";
	/**
	 * 邮件附件文件名
	 */
	String filename = "";
	/**
	 * 邮件正文
	 */
	String messagetext = "";
	/**
	 * 邮件主题
	 */
	String subject = "";
	/**
	 * 自定义字段
	 */
	String params = "";
	/**
	 * 用户编号
	 */
	String userId = "";
	/**
	 * 扩展参数
	 */
	Map<String, Object> othersParams = new HashMap<String, Object>();
	/**
	 * 是否是html发送，默认是文本发送
	 */
	boolean htmlformat = false;
	/**
	 * 登录smtp厂商邮箱的用户名
	 */
	String username = "";
	/**
	 * 登录smtp厂商邮箱的密码
	 */
	String password = "";

	/**
	 * Plain mail: cc, bcc and filename keep their initial values, so sendmail may take cc and bcc
	 * from the properties file and sends without an attachment.
	 */
	public SendMail(String to, String subject, String msg) {
		// 普通邮件
		this.to = to;
		this.subject = subject;
		this.messagetext = msg;
	}

	public SendMail(String to, String subject, String msg, String mailType,String userId,Map<String, Object> params) {
		this.to = to;
		this.subject = subject;
		this.messagetext = msg;
		this.mailType = mailType;
		this.userId = userId;
		this.othersParams = params;
	}

	public SendMail(String to, String cc, String bcc, String subject, String msg) {
		// 可以同时发送给多人
		this.to = to;
		this.cc = cc;
		this.bcc = bcc;
		this.subject = subject;
		this.messagetext = msg;
	}

	/**
	 * A non-empty filename makes sendmail use the SendImplement constructor that takes an
	 * attachment.
	 */
	public SendMail(String to, String subject, String messagetext,
			String filename) {
		this.to = to;
		this.filename = filename;
		this.messagetext = messagetext;
		this.subject = subject;
	}

	/**
	 * Runs sendmail when the instance is started as a thread; its boolean result is dropped.
	 */
	@Override
	public void run() {// 创建线程跑起来
		sendmail();
	}

	public boolean sendmail() {
		logger.info("sendmail start ...");
		try {
			try{
				if (!StringUtils.isNull(to)) {
	
					to = to.replaceAll(";", ",");
					int l = to.length();
					if ((l - 1 == to.lastIndexOf(","))) {
						to = to.substring(0, l - 1);
					}
				}
				// 初始化邮件参数
				SendVO_Email vo = null;
				Properties serviceProps = new Properties();
				if (vo == null) {
					// 从mail.properties中获取smtp、from、port、username、password等信息
					// Settings are read from mail.properties on the classpath on every call; a
					// missing file makes load throw, so the call returns false.
					try (InputStream propsInput = this.getClass().getResourceAsStream("/mail.properties")) {
						serviceProps.load(propsInput);
					}
	
					String smtp = serviceProps.getProperty("Smtp");
					String port = serviceProps.getProperty("Port");
					String email = serviceProps.getProperty("Email");
					String username = serviceProps.getProperty("UserName");
					String password = serviceProps.getProperty("Password");
	
					// cc and bcc from the file apply only when the instance has none of its own.
					if (StringUtils.isNull(this.bcc)) {
						this.bcc = StringUtils.convertStringNull(serviceProps.getProperty("bcc"));
					}
	
					if (StringUtils.isNull(this.cc)) {
						this.cc = StringUtils.convertStringNull(serviceProps.getProperty("cc"));
					}
					vo = new SendVO_Email();
					vo.setSmtp(smtp);
					vo.setPort(port);
					vo.setEmail(email);
					vo.setUsername(username);
					vo.setPassword(password);
				}
	
				// Values set on the instance win over the file; these writes stay on the fields,
				// so a later call on the same object keeps them and skips the file values.
				if (host == null || host.length() == 0) {
					host = vo.getSmtp();
				}
				if (this.username == null || this.username.length() == 0) {
					this.username = vo.getUsername();
				}
	
				if (this.password == null || this.password.length() == 0) {
					this.password = vo.getPassword();
				}
	
				if (from == null || from.length() == 0) {
					from = vo.getEmail();
				}
	
				// The local username and password above are out of scope here, so these arguments
				// are the fields just filled. A non-numeric Port makes parseInt throw, which the
				// inner catch turns into a false return.
				SendImplement send = new SendImplement(to, cc, bcc, from, host,
						Integer.parseInt(vo.getPort()), subject, messagetext,
						username, password, htmlformat);
				if (!filename.equals("")) {
					send = new SendImplement(to, cc, bcc, from, host, Integer
							.parseInt(vo.getPort()), subject, messagetext,
							filename, username, password, htmlformat);
				}
				boolean sendFlag = send.sendmail();
	
				// Either outcome is only logged; the method still returns true after it.
				if (sendFlag) {
					logger.info(DateUtils.getDateTime() + " 提示:向" + to
							+ "发送邮件,身份认证并发送成功!");
				} else {
					logger.info(DateUtils.getDateTime() + " 提示:向" + to
							+ "发送邮件,身份认证并发送失败!开始不认证发送程序...");
				}
			}catch (Exception e) {
				logger.error("sendmail inner error:",e);
				return false;
			}
		}catch(Exception e){
			logger.error("sendmail error:",e);
			return true;
		}finally{
			logger.info("sendmail end ...");
		}
		return true;
	}

	/**
	 * Passed to SendImplement as its html flag; SendMailRunnable always sets it to true.
	 */
	public void setHtmlformat(boolean flg) {
		htmlformat = flg;
	}

}
