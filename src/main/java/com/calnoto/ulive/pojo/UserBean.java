/*
 * Wraps a single User under the property name users; null until set.
 */
package com.calnoto.ulive.pojo;

public class UserBean {
	private User users;

	public User getUsers() {
		return users;
	}

	public void setUsers(User users) {
		this.users = users;
	}
}
