package unnamed;

/**
 * Sends e-mail through the sendmail command of the e-mail preferences (it reads the whole message).
 */
public class SendMailEmailService extends CommandEmailService {

	@Override
	String preference() {
		return "sendMail";
	}

	@Override
	boolean wholeMessage() {
		return true;
	}
}
