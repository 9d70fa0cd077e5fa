/*
 * Part of the stand-in school server (see SchoolServer): the old HTTP chat, chat targets and user names (F14).
 */
package schoolserver;

class ChatApi {

	static void register(final SchoolServer s) {
	}
}
