package unnamed;

/**
 * Sends e-mail through the mailx command of the e-mail preferences (e.g. mailx -s "$SUBJECT" $TO;
 * it reads the body).
 */
public class MailXEmailService extends CommandEmailService {

	@Override
	String preference() {
		return "mailX";
	}

	@Override
	boolean wholeMessage() {
		return false;
	}
}
