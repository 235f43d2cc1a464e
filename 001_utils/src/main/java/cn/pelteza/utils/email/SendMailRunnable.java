/*
 * Wraps one SendMail so a send runs on whatever thread executes this Runnable. run() picks the
 * attachment constructor when a file was given and always sends as HTML.
 */
package cn.pelteza.utils.email;

/**
 * 邮件发送，是阻塞的，至于防止阻塞IO
 * 采用多线程的的方式
 *
 */
public class SendMailRunnable implements Runnable {
	private String email;
	private String subject;
	private String msg;
	private String file;

	public SendMailRunnable(String email, String subject,String msg,String file) {
		this.email = email;
		this.subject= subject;
		this.msg=msg;
		this.file=file;
	}
	
	public SendMailRunnable(String email, String subject, String msg) {
		this.email = email;
		this.subject= subject;
		this.msg=msg;
	}
	
	@Override
	public void run() {
		SendMail mail=null;
		// file stays null after the three-argument constructor, which selects the plain SendMail.
		if(file!=null){
			mail=new SendMail(email, subject, msg,file);
		}else{
			mail=new SendMail(email,subject,msg);
		}
		mail.setHtmlformat(true);
		mail.sendmail();
	}
}
