/*
 * Part of the stand-in school server (see SchoolServer): SMS and the principal's mailbox (F10).
 */
package schoolserver;

class SmsApi {

	static void register(final SchoolServer s) {
	}
}
