/*
 * Sends one plain-text SMTP message. The constructor takes the server settings, and the setters
 * fill in sender, recipients, subject and body. send builds a JavaMail session and transmits
 * synchronously. Failures are logged and reported as false rather than thrown, so callers learn of
 * them only from the return value.
 */
package com.calnevel.mce_pic_android_web;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import android.util.Log;

/**
 * Envoi d'un mail par SMTP (paramètres smtpServer, smtpPort, smtpUser, smtpUserPwd, smtpAuth).
 */
public class Mail {

	private String user;
	private String pwd;
	private String server;
	private String port;
	private boolean auth;
	private String[] to;
	private String from;
	private String subject;
	private String body;

	public Mail(String user, String pwd, String server, String port, boolean auth) {
		this.user = user;
		this.pwd = pwd;
		this.server = server;
		this.port = port;
		this.auth = auth;
	}

	public void setTo(String[] to) { this.to = to; }
	public void setFrom(String from) { this.from = from; }
	public void setSubject(String subject) { this.subject = subject; }
	public void setBody(String body) { this.body = body; }

	public boolean send() {
		Properties props = new Properties();
		props.put("mail.smtp.host", server);
		props.put("mail.smtp.port", port);
		// Stored as "true" or "false". The authenticator below supplies user and pwd when the
		// session needs credentials.
		props.put("mail.smtp.auth", String.valueOf(auth));
		// A new session is created on each call rather than a shared default one.
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, pwd);
			}
		});
		try {
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(from));
			// Every address in to becomes a TO recipient. If setTo was never called, the resulting
			// exception is caught and send returns false.
			InternetAddress[] adresses = new InternetAddress[to.length];
			for (int i = 0; i < to.length; i++) {
				adresses[i] = new InternetAddress(to[i]);
			}
			message.setRecipients(Message.RecipientType.TO, adresses);
			// UTF-8 keeps accented text intact in the subject and body.
			message.setSubject(subject, "UTF-8");
			message.setText(body, "UTF-8");
			// Blocks the calling thread until the server accepts or refuses the message.
			Transport.send(message);
			return true;
		} catch (Exception e) {
			Log.e("Mail", "Erreur d'envoi " + e.toString());
			return false;
		}
	}
}
