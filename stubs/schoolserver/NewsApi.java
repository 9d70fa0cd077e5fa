/*
 * Part of the stand-in school server (see SchoolServer): school news, featured articles, shares, class space and ranking (F12).
 */
package schoolserver;

class NewsApi {

	static void register(final SchoolServer s) {
	}
}
