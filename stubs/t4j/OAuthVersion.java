/*
 * Stand-in for Sohu's Weibo SDK t4j.OAuthVersion: the OAuth flavour a TBlog client signs with.
 */
package t4j;

public enum OAuthVersion {
	V2
}
