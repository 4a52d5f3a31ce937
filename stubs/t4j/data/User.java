/*
 * Stand-in for Sohu's Weibo SDK t4j.data.User: a Sohu Weibo user as the API returns it.
 */
package t4j.data;

public class User {
	private final String id;

	public User(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
