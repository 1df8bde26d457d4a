/*
 * Sends the PIN recovery code in a plain-text SMTP mail built with JavaMail. The server and sender
 * come from app resources, and the code is formatted into the body string. Failures are logged and
 * reported as false instead of being thrown.
 */
package com.welvelix.apphider;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.Logger;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Mails the code that lets a user who forgot the PIN set a new one. The SMTP host, port and
 * sender are settings in res/values (config_lock.xml).
 */
public final class MailSender {
	private static final Logger log = new Logger(MailSender.class.getSimpleName());

	private MailSender() {
	}

	/**
	 * Sends the code to the address by SMTP. Returns false when the address is empty or the mail
	 * could not be delivered to the server.
	 */
	public static boolean sendAuthMail(Context context, String address, String code) {
		// A null or empty address returns false before any network work.
		if (TextUtils.isEmpty(address)) {
			return false;
		}
		Resources res = context.getResources();
		Properties props = new Properties();
		props.put("mail.smtp.host", res.getString(R.string.mail_smtp_host));
		props.put("mail.smtp.port", String.valueOf(res.getInteger(R.integer.mail_smtp_port)));
		// Timeouts are in milliseconds, so a server that does not answer fails after 15 seconds
		// instead of blocking indefinitely.
		props.put("mail.smtp.connectiontimeout", "15000");
		props.put("mail.smtp.timeout", "15000");
		// Transport.send does network I/O and blocks, so this method must not run on Android's
		// main thread.
		Session session = Session.getInstance(props);
		try {
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(res.getString(R.string.mail_sender_address)));
			// Strict parsing rejects a malformed address with an AddressException, which is a
			// MessagingException, so the method returns false.
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(address, true));
			message.setSubject(res.getString(R.string.mail_auth_subject), "UTF-8");
			message.setText(res.getString(R.string.mail_auth_body, code), "UTF-8");
			Transport.send(message);
			return true;
		} catch (MessagingException e) {
			// The recipient address is written to the log.
			log.error("Sending the code to " + address + " failed", e);
			return false;
		}
	}
}
