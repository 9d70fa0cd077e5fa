/*
 * Part of the stand-in school server (see SchoolServer): the file server: uploads and downloads (F14, F15).
 */
package schoolserver;

class FileApi {

	static void register(final SchoolServer s) {
	}
}
