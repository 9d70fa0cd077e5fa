/*
 * Part of the stand-in school server (see SchoolServer): gifts, doubi, pay service and wage (F11).
 */
package schoolserver;

class GiftApi {

	static void register(final SchoolServer s) {
	}
}
