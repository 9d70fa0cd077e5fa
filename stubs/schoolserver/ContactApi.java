/*
 * Part of the stand-in school server (see SchoolServer): contacts, address books and the timetable (F13).
 */
package schoolserver;

class ContactApi {

	static void register(final SchoolServer s) {
	}
}
