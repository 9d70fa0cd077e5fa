/*
 * Part of the stand-in school server (see SchoolServer): reports and the debug menu's calls (F16).
 */
package schoolserver;

class OtherApi {

	static void register(final SchoolServer s) {
	}
}
